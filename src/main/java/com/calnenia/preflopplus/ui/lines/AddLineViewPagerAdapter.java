/*
 * Pager adapter that serves pre-built views from a map keyed by page position. A view is added to
 * the container when its page is instantiated and removed when it is destroyed. No paging state is
 * saved or restored.
 */
package com.calnenia.preflopplus.ui.lines;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class AddLineViewPagerAdapter extends PagerAdapter {

    /**
     * The caller's map is stored by reference, so changes made to it later are seen by getCount
     * and instantiateItem.
     */
    private final Map<Integer, View> pages;

    public AddLineViewPagerAdapter(Map<Integer, View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return pages.size();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (this) {
            // The map must hold a view for every position from 0 to getCount()-1. A missing key
            // yields null, which cannot be added to the container.
            View view = pages.get(position);
            container.addView(view, 0);
            return view;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == o;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // do nothing
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // do nothing
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
