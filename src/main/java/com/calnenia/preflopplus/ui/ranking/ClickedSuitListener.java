/*
 * Mirrors the digit listener for suits. The suit fixed at construction is applied to the first
 * selected card container, and the card is written back through setCard. Then either completion is
 * reported to the OnCardCompleteListener or the keyboard listener is toggled for the partial card.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopSuit;

import java.util.List;

class ClickedSuitListener implements View.OnClickListener {

    private final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;
    private OnCardCompleteListener onCardCompleteListener;
    private final PreflopSuit suit;
    private List<EquityCardToggleContainer> cardToggleContainers;

    ClickedSuitListener(final PreflopSuit suit,
                        final List<EquityCardToggleContainer> cardToggleContainers,
                        final OnCardCompleteListener onCardCompleteListener,
                        final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener) {
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.onCardCompleteListener = onCardCompleteListener;
        this.suit = suit;
        this.cardToggleContainers = cardToggleContainers;
    }

    @Override
    public void onClick(final View view) {
        for (final EquityCardToggleContainer cardToggleContainer : cardToggleContainers) {
            if (!cardToggleContainer.isSelected()) {
                continue;
            }
            final PreflopCard existingCard = cardToggleContainer.getCard();
            // A card that already counts as complete loses its digit before the new suit is set.
            // Tapping a suit on a finished card thus starts a new card rather than changing the
            // suit of the finished one.
            if (existingCard.isComplete()) {
                existingCard.setDigit(null); //override staged digit
            }
            existingCard.setSuit(this.suit);

            cardToggleContainer.setCard(existingCard);
            // Completeness is checked on the card read back after setCard; only an incomplete card
            // re-toggles the keyboard.
            final PreflopCard completedCard = cardToggleContainer.getCard();
            if (completedCard.isComplete()) {
                onCardCompleteListener.onEvent(cardToggleContainer);
            } else {
                digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(existingCard);
            }

            // Only the first selected container is changed per click.
            break;
        }
    }
}
