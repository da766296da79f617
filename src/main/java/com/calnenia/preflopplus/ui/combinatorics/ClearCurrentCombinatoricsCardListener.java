/*
 * Handles a tap on the clear control by finding the first selected card container and giving it a
 * new, empty PreflopCard. It then refreshes which digit and suit keys can be pressed for that card
 * and asks the activity to recalculate. The container list, keyboard toggler and activity are all
 * held by reference and used only inside onClick.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.List;

class ClearCurrentCombinatoricsCardListener implements View.OnClickListener {

    private CombinatoricsActivity combinatoricsActivity;
    private List<CombinatoricsCardToggleContainer> cardToggleContainers;
    private final CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;

    ClearCurrentCombinatoricsCardListener(
            CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener,
            List<CombinatoricsCardToggleContainer> cardToggleContainers,
            CombinatoricsActivity combinatoricsActivity) {
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.cardToggleContainers = cardToggleContainers;
        this.combinatoricsActivity = combinatoricsActivity;
    }

    @Override
    public void onClick(View v) {
        for (CombinatoricsCardToggleContainer c : cardToggleContainers) {
            if (c.isSelected()) {
                // A new card object replaces the old one instead of clearing its fields, so the
                // old card object itself is not changed.
                PreflopCard card = new PreflopCard();
                c.setCard(card);
                digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(card);
                combinatoricsActivity.doCalculation();
                // Only the first selected container is cleared. If no container is selected,
                // nothing happens, and that includes no recalculation.
                break;
            }
        }
    }
}
