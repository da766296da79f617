/*
 * Hands a fixed set of prebuilt views to a ViewPager, one per position, looked up from the map
 * passed in. The pager calls instantiateItem to attach a page and destroyItem to detach it. Each
 * view also serves as its own key object, so matching views to keys is a plain identity check. No
 * pager state is saved or restored.
 */
package com.calnenia.preflopplus.ui.billing;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class PostflopPlusCrossPromotionPropositionViewPagerAdapter extends PagerAdapter {

    private final Map<Integer, View> pages;

    public PostflopPlusCrossPromotionPropositionViewPagerAdapter(Map<Integer, View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        synchronized (this) {
            // Positions are looked up as Integer keys, so the map needs keys 0 to getCount()-1; a
            // missing key gives a null view.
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
        // instantiateItem returns the view itself as the key, so reference equality is enough to
        // pair them.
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
