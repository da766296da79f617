/*
 * Reacts to a card becoming complete. It asks the activity to recalculate, then moves the
 * selection to the next container in list order, wrapping from the last back to the first. Finally
 * it refreshes the keyboard for the newly selected card, which re-enables or greys out keys for
 * whatever that card already holds.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.List;

class MoveToNextCombinatoricsCardOnCardCompleteListener implements OnCombinatoricsCardCompleteListener {

    private final List<CombinatoricsCardToggleContainer> cardToggleContainers;
    private final CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;
    private CombinatoricsActivity combinatoricsActivity;

    MoveToNextCombinatoricsCardOnCardCompleteListener(List<CombinatoricsCardToggleContainer> cardToggleContainers,
                                                      CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener,
                                                      CombinatoricsActivity combinatoricsActivity) {
        this.cardToggleContainers = cardToggleContainers;
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.combinatoricsActivity = combinatoricsActivity;
    }


    @Override
    public void onEvent(CombinatoricsCardToggleContainer container) {
        // The calculation runs before the selection moves, while the completed container is still
        // marked selected.
        combinatoricsActivity.doCalculation();

        container.setSelected(false);
        // indexOf uses equals. A container that is not in the list gives -1, so next becomes 0 and
        // the first container is selected.
        int indexOfContainer = cardToggleContainers.indexOf(container);
        // select the next one now
        int next = indexOfContainer+1;
        // Example: with 4 containers, completing index 3 gives next 4, which wraps to 0.
        if(next >= cardToggleContainers.size()) {
            next = 0;
        }
        CombinatoricsCardToggleContainer nextContainer = cardToggleContainers.get(next);
        nextContainer.setSelected(true);
        digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(nextContainer.getCard());
    }
}
