/*
 * Handles a click on one equity card container by making it the only selected card container and
 * clearing the selection of every range container. For the clicked container, it asks the
 * digit/suit keyboard listener to update which buttons may be pressed for that container's card.
 * The card container list and the range container list are shared with the code that builds them,
 * and this listener only flips their selection state.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;

import java.util.List;

class CardContainerClickedListener implements View.OnClickListener {
    private final EquityCardToggleContainer containerToggle;
    private List<EquityCardToggleContainer> cardToggleContainers;
    private final CardSelectionDigitSuitKeyboardToggleListener listener;
    private final List<EquityRangeToggleContainer> rangeContainers;

    CardContainerClickedListener(EquityCardToggleContainer containerToggle, List<EquityCardToggleContainer> cardToggleContainers, CardSelectionDigitSuitKeyboardToggleListener cardSelectionDigitSuitKeyboardToggleListener, List<EquityRangeToggleContainer> rangeContainers) {
        this.containerToggle = containerToggle;
        this.cardToggleContainers = cardToggleContainers;
        this.listener = cardSelectionDigitSuitKeyboardToggleListener;
        this.rangeContainers = rangeContainers;
    }

    @Override
    public void onClick(View view) {
        // Containers are matched by reference (==), not by equals. If containerToggle is not in
        // the list, every card container is deselected and the keyboard is not refreshed.
        for (EquityCardToggleContainer c : cardToggleContainers) {
            if (c == containerToggle) {
                c.setSelected(true);
                // toggle card number and suits
                PreflopCard card = c.getCard();

                // The keyboard is refreshed with the clicked container's card, so its buttons
                // reflect the cards already held by the other containers.
                listener.toggleDigitSuitSelectionForSelectedCard(card);
            } else {
                c.setSelected(false);
            }
        }
        // Card and range selection exclude each other, so every range container is cleared, even
        // one that was not selected.
        for (EquityRangeToggleContainer c : rangeContainers) {
            c.setSelected(false);
        }
    }

}
