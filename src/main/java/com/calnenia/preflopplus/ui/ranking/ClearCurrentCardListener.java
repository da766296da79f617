/*
 * Clears whichever card slot and range slot are currently selected when its view is clicked. The
 * first selected card container gets a fresh PreflopCard, and the digit/suit keyboard is toggled
 * for that same card. Then the first selected range container is cleared.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;

import java.util.List;

class ClearCurrentCardListener implements View.OnClickListener {

    private List<EquityCardToggleContainer> cardToggleContainers;
    private final List<EquityRangeToggleContainer> rangeToggleContainers;
    private final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;

    ClearCurrentCardListener(final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener,
                             final List<EquityCardToggleContainer> cardToggleContainers,
                             final List<EquityRangeToggleContainer> rangeToggleContainers) {
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.cardToggleContainers = cardToggleContainers;
        this.rangeToggleContainers = rangeToggleContainers;
    }

    @Override
    public void onClick(final View view) {
        // Only the first selected card container is touched, because the break ends the loop. The
        // keyboard listener gets the same empty card instance the container now holds, so both
        // show the same state.
        for (final EquityCardToggleContainer cardToggleContainer : cardToggleContainers) {
            if (cardToggleContainer.isSelected()) {
                final PreflopCard emptyCard = new PreflopCard();
                cardToggleContainer.setCard(emptyCard);
                digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(emptyCard);
                break;
            }
        }
        // This loop runs whether or not the card loop found anything, so one click can clear both
        // a selected card and a selected range.
        for (final EquityRangeToggleContainer rangeToggleContainer : rangeToggleContainers) {
            if (rangeToggleContainer.isSelected()) {
                rangeToggleContainer.clear();
                break;
            }
        }
    }
}
