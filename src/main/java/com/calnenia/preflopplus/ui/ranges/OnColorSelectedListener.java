/*
 * Applies a color picked as a hex string to one range overlay and to the circle icon that shows
 * it, so the model and the view change together.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

class OnColorSelectedListener implements ColorSelectedListener {

    private final RangeOverlay rangeOverlay;
    private final ImageView rangeCircleIcon;

    public OnColorSelectedListener(RangeOverlay rangeOverlay, ImageView rangeCircleIcon) {
        this.rangeOverlay = rangeOverlay;
        this.rangeCircleIcon = rangeCircleIcon;
    }

    @Override
    public void onColorSelected(String hexValue) {
        // Color.parseColor throws IllegalArgumentException on an unparseable string, before
        // anything is changed.
        int intValue = Color.parseColor(hexValue);
        rangeOverlay.setColor(intValue);
        rangeCircleIcon.setImageTintList(ColorStateList.valueOf(intValue));
    }
}
