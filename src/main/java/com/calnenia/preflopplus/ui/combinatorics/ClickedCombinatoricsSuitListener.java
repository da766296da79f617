/*
 * Applies a pressed suit key to the card in the selected container. If that card already has both
 * digit and suit, its digit is dropped, so the press starts a new card with only this suit.
 * Otherwise the suit fills in the missing half. A card that becomes complete is passed to the
 * completion listener, which takes over. An incomplete card only triggers a refresh of the
 * pressable keys.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.List;

// Clicked suit on digit suit keyboard
class ClickedCombinatoricsSuitListener implements View.OnClickListener {

    private final PreflopSuit suit;
    private List<CombinatoricsCardToggleContainer> cardToggleContainers;
    private final CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;
    private OnCombinatoricsCardCompleteListener onCardCompleteListener;

    ClickedCombinatoricsSuitListener(PreflopSuit suit,
                                     List<CombinatoricsCardToggleContainer> cardToggleContainers,
                                     OnCombinatoricsCardCompleteListener onCardCompleteListener,
                                     CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener) {
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.onCardCompleteListener = onCardCompleteListener;
        this.suit = suit;
        this.cardToggleContainers = cardToggleContainers;
    }

    @Override
    public void onClick(View v) {
        for (CombinatoricsCardToggleContainer container : cardToggleContainers) {
            if (container.isSelected()) {
                PreflopCard card = container.getCard();
                // Example: the selected card is complete, so the digit is cleared and the suit
                // replaced. The card is now incomplete, so the else branch below runs instead of
                // completion.
                if (card.isComplete()) {
                    card.setDigit(null);
                }
                card.setSuit(suit);
                // The card was changed in place; it is passed back through setCard so the
                // container is handed the updated card.
                container.setCard(card);
                if (container.getCard().isComplete()) {
                    onCardCompleteListener.onEvent(container);
                } else {
                    digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(card);
                }
                // Stops after the first selected container. If none is selected, the key press
                // does nothing.
                break;
            }
        }
    }

}
