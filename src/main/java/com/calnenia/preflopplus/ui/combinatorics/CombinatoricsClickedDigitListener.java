/*
 * Applies a pressed digit key to the card in the selected container, mirroring the suit key
 * handler with the roles swapped. Pressing a digit on a complete card clears its suit first, so
 * the press begins a new card with only this digit. When the digit completes the card, the
 * completion listener is told and takes over. Otherwise the keyboard is refreshed, so suits that
 * would duplicate a complete card already in use become unpressable.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.List;

// Clicked digit on digit suit keyboard
class CombinatoricsClickedDigitListener implements View.OnClickListener {

    private final PreflopDigit digit;
    private List<CombinatoricsCardToggleContainer> cardToggleContainers;
    private final CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;
    private final OnCombinatoricsCardCompleteListener onCardCompleteListener;

    CombinatoricsClickedDigitListener(PreflopDigit digit,
                                      List<CombinatoricsCardToggleContainer> cardToggleContainers,
                                      OnCombinatoricsCardCompleteListener onCardCompleteListener,
                                      CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener) {
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.digit = digit;
        this.cardToggleContainers = cardToggleContainers;
        this.onCardCompleteListener = onCardCompleteListener;
    }

    @Override
    public void onClick(View v) {
        for (CombinatoricsCardToggleContainer container : cardToggleContainers) {
            if (container.isSelected()) {
                PreflopCard card = container.getCard();
                // Example: a complete card gets a new digit. Its suit is cleared, the card becomes
                // incomplete, and the else branch below refreshes the keys.
                if (card.isComplete()) {
                    card.setSuit(null);
                }
                card.setDigit(digit);
                container.setCard(card);
                if (container.getCard().isComplete()) {
                    onCardCompleteListener.onEvent(container);
                } else {
                    digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(card);
                }
                // Stops after the first selected container. Nothing happens if no container is
                // selected.
                break;
            }
        }
    }
}
