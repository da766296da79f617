/*
 * Adds a board option to a shared puzzle generator option when its checkbox is checked, and
 * removes it when the checkbox is unchecked.
 */
package com.calnenia.preflopplus.ui.trainme.equity;

import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;

/**
 * A listener for equity board option checkbox events
 */
class MyPreFlopPlusFormMiniCheckboxListener implements PreFlopPlusFormMiniCheckboxListener {

    private final EquityPuzzleGeneratorOptionBoard option;
    /**
     * Shared option set that is changed in place; the listener keeps no other state of its own.
     */
    private EquityPuzzleGeneratorOption puzzleGeneratorOption;


    MyPreFlopPlusFormMiniCheckboxListener(final EquityPuzzleGeneratorOptionBoard option, EquityPuzzleGeneratorOption puzzleGeneratorOption) {
        this.option = option;
        this.puzzleGeneratorOption = puzzleGeneratorOption;
    }


    @Override
    public void onChecked() {
        puzzleGeneratorOption.addBoardOption(option);
    }

    @Override
    public void onUnchecked() {
        puzzleGeneratorOption.removeBoardOption(option);
    }
}
