/*
 * When its card slot is selected, this enables the range button, gives it the enabled background
 * and attaches the click listener passed in at construction; unselection leaves the button
 * unchanged.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.R;

class EnableRangeButtonListener implements CardSelectedListener {

    private final View rangeButton;
    private final View.OnClickListener rangeButtonClickedListener;

    public EnableRangeButtonListener(final View rangeButton, final View.OnClickListener rangeButtonClickedListener) {
        this.rangeButton = rangeButton;
        this.rangeButtonClickedListener = rangeButtonClickedListener;
    }
    @Override
    public void onSelected() {
        rangeButton.setEnabled(true);
        rangeButton.setBackgroundResource(R.color.equity_calculator_card_range_box_enabled);
        // The listener is attached again on each selection, because DisableRangeButtonListener
        // sets it to null.
        rangeButton.setOnClickListener(rangeButtonClickedListener);
    }

    @Override
    public void onUnselected() {
        // No op.
    }
}
