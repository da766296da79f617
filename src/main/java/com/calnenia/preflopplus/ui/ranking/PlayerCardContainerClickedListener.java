/*
 * Extends the base card-click handling for a player's card. After the inherited handling runs, it
 * selects the range container that the card belongs to.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import java.util.List;

class PlayerCardContainerClickedListener extends CardContainerClickedListener {
    private final EquityRangeToggleContainer belongsToRangeContainer;

    PlayerCardContainerClickedListener(EquityCardToggleContainer clickedCard, List<EquityCardToggleContainer> cardToggleContainers, CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener, List<EquityRangeToggleContainer> rangeToggleContainers, EquityRangeToggleContainer belongsToRangeContainer) {
        super(clickedCard, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers);
        this.belongsToRangeContainer = belongsToRangeContainer;
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, so the range's selection listener fires after any
        // selection changes the base class makes.
        super.onClick(v);

        this.belongsToRangeContainer.setSelected(true);
    }
}
