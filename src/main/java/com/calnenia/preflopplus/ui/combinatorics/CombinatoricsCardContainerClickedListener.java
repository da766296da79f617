/*
 * Makes the tapped container the only selected one by walking every container, selecting the match
 * and deselecting all others. It then refreshes the keyboard for the tapped container's card.
 * Tapping a container that is already selected keeps it selected and only refreshes the keys.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.List;

// This can happen when the user clicks on a card container
class CombinatoricsCardContainerClickedListener implements View.OnClickListener {

    private final CombinatoricsCardToggleContainer containerToggle;
    private List<CombinatoricsCardToggleContainer> cardToggleContainers;
    private final CombinatoricsCardSelectionDigitSuitKeyboardToggleListener listener;

    CombinatoricsCardContainerClickedListener(
            CombinatoricsCardToggleContainer containerToggle,
            List<CombinatoricsCardToggleContainer> cardToggleContainers,
            CombinatoricsCardSelectionDigitSuitKeyboardToggleListener listener) {
        this.containerToggle = containerToggle;
        this.cardToggleContainers = cardToggleContainers;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        for (CombinatoricsCardToggleContainer container : cardToggleContainers) {
            // This is a reference comparison, so two containers holding equal cards are still told
            // apart.
            if (container == containerToggle) {
                container.setSelected(true);
                PreflopCard card = container.getCard();
                listener.toggleDigitSuitSelectionForSelectedCard(card);
            } else {
                container.setSelected(false);
            }
        }
    }

}
