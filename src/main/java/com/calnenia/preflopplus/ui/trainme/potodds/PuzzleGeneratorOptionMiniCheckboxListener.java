/*
 * Keeps one board option in step with a mini checkbox: checking adds the board to the shared
 * PotOddsGeneratorOption and unchecking removes it, so the generator option changes the moment the
 * box is toggled.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;

class PuzzleGeneratorOptionMiniCheckboxListener implements PreFlopPlusFormMiniCheckboxListener {

    private final PotOddsGeneratorOptionBoard board;
    private PotOddsGeneratorOption generatorOption;

    PuzzleGeneratorOptionMiniCheckboxListener(PotOddsGeneratorOptionBoard board, PotOddsGeneratorOption generatorOption) {
        this.board = board;
        this.generatorOption = generatorOption;
    }

    @Override
    public void onChecked() {
        generatorOption.addBoardOption(board);
    }

    @Override
    public void onUnchecked() {
        generatorOption.removeBoardOption(board);

    }
}
