/*
 * Applies one PreflopDigit, fixed at construction, to the first selected card container when a
 * digit key is clicked. The container's card is changed in place and written back through setCard.
 * Then either the OnCardCompleteListener is told the card is complete, or the keyboard listener is
 * asked to update for the still-partial card.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;

import java.util.List;

class ClickedDigitListener implements View.OnClickListener {

    private final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;
    private List<EquityCardToggleContainer> cardToggleContainers;
    private final OnCardCompleteListener onCardCompleteListener;
    private final PreflopDigit digit;

    ClickedDigitListener(final PreflopDigit digit,
                         final List<EquityCardToggleContainer> cardToggleContainers,
                         final OnCardCompleteListener onCardCompleteListener,
                         final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener) {
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.digit = digit;
        this.cardToggleContainers = cardToggleContainers;
        this.onCardCompleteListener = onCardCompleteListener;
    }

    @Override
    public void onClick(final View view) {
        for (final EquityCardToggleContainer cardToggleContainer : cardToggleContainers) {
            if (!cardToggleContainer.isSelected()) {
                continue;
            }
            final PreflopCard existingCard = cardToggleContainer.getCard();
            // A card that already counts as complete loses its suit before the new digit goes in.
            // Pressing a digit on a finished card therefore starts a new card instead of editing
            // the finished one.
            if (existingCard.isComplete()) {
                existingCard.setSuit(null); //override staged suit
            }
            existingCard.setDigit(this.digit);
            cardToggleContainer.setCard(existingCard);

            // The card is read back from the container after setCard, and its completeness picks
            // the branch: complete goes to onCardCompleteListener, anything else re-toggles the
            // keyboard.
            final PreflopCard completedCard = cardToggleContainer.getCard();

            if (completedCard.isComplete()) {
                onCardCompleteListener.onEvent(cardToggleContainer);
            } else {
                digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(existingCard);
            }

            // Stops at the first selected container, so at most one card changes per click.
            break;
        }
    }
}
