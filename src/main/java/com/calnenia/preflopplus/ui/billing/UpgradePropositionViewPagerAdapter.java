/*
 * Supplies a ViewPager with ready-made views stored in a map keyed by page position.
 * instantiateItem adds the view for a position to the container, and destroyItem removes it again.
 * The returned object is the view itself, so isViewFromObject compares references. Saving and
 * restoring pager state are no-ops.
 */
package com.calnenia.preflopplus.ui.billing;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class UpgradePropositionViewPagerAdapter extends PagerAdapter {

    private final Map<Integer, View> pages;

    public UpgradePropositionViewPagerAdapter(Map<Integer, View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        synchronized (this) {
            // Needs a map entry for every position from 0 to size-1; an absent key yields a null
            // view.
            View view = pages.get(position);
            collection.addView(view, 0);
            return view;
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
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object returned by instantiateItem is the page view, so an identity check is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
