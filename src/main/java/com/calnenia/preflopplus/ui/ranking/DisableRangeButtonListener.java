/*
 * When its card slot is selected, this greys out and disables the range button and removes its
 * click listener; unselection leaves the button unchanged.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.R;

class DisableRangeButtonListener implements CardSelectedListener {

    private final View rangeButton;

    public DisableRangeButtonListener(final View rangeButton) {
        this.rangeButton = rangeButton;
    }
    @Override
    public void onSelected() {
        rangeButton.setEnabled(false);
        rangeButton.setBackgroundResource(R.color.equity_calculator_card_range_box_disabled);
        rangeButton.setOnClickListener(null);
    }

    @Override
    public void onUnselected() {
        // No op.
    }
}
