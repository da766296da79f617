/*
 * Serves a fixed map of already-built page views to a pager, keyed by position, so keys must run
 * from 0 to size minus 1. instantiateItem adds that position's view to the container and returns
 * the view itself as the page key. isViewFromObject therefore compares by identity, and
 * destroyItem removes the same view.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class EquityCalculatorRangeSelectionViewPagerAdapter extends PagerAdapter {

    private final Map<Integer, View> pages;

    public EquityCalculatorRangeSelectionViewPagerAdapter(Map<Integer, View> views) {
        this.pages = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (this) {
            final View view = pages.get(position);
            container.addView(view,0);
            return view;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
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
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // do nothing
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 92% of the pager width, so part of the next page stays visible.
        return 0.92f;
    }
}
