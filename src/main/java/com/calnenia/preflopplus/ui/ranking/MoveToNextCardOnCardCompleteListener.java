/*
 * Advances the selection after a card is complete. It deselects the finished slot, selects the
 * next one in list order (wrapping at the end), and hands the new slot's card to the keyboard
 * listener so the digit or suit input matches it.
 */
package com.calnenia.preflopplus.ui.ranking;

import java.util.List;

class MoveToNextCardOnCardCompleteListener implements OnCardCompleteListener {
    private final List<EquityCardToggleContainer> cardToggleContainers;
    private final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;

    MoveToNextCardOnCardCompleteListener(List<EquityCardToggleContainer> cardToggleContainers, CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener) {
        this.cardToggleContainers = cardToggleContainers;
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
    }

    @Override
    public void onEvent(EquityCardToggleContainer card) {
        card.setSelected(false);

        // If the card isn't in the list, indexOf returns -1 and the next index becomes 0.
        int indexOfCurrentCard = cardToggleContainers.indexOf(card);

        int indexOfNextCard = indexOfCurrentCard + 1;

        // If we are out of bounds of the card containers, just go back to 0
        if (indexOfNextCard >= cardToggleContainers.size()) {
            indexOfNextCard = 0;
        }

        // Select the new card and show the view
        EquityCardToggleContainer nextCard = cardToggleContainers.get(indexOfNextCard);

        nextCard.setSelected(true);

        // Receives the card of the newly selected slot, so the keyboard state follows that card.
        digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(nextCard.getCard());
    }
}
