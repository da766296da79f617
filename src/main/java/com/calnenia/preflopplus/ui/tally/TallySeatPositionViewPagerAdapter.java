/*
 * Serves a fixed map of prebuilt views as ViewPager pages. instantiateItem attaches the stored
 * view and returns the view itself as the page key, isViewFromObject compares by identity, and
 * destroyItem detaches it. Nothing is saved or restored, since the caller builds the pages.
 */
package com.calnenia.preflopplus.ui.tally;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class TallySeatPositionViewPagerAdapter extends PagerAdapter {
    final private Map<Integer, View> pages;

    /**
     * The map is used as given; its keys must run 0 to size-1 because getCount is the map size and
     * positions are looked up directly.
     */
    public TallySeatPositionViewPagerAdapter(final Map<Integer, View> pages) {
        this.pages = pages;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (this) {
            View page = pages.get(position);
            // Index 0 inserts the page before the container's existing children.
            container.addView(page, 0);
            return (page);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return pages.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        return;
    }

    @Override
    public Parcelable saveState() {
        return (null);
    }

}
