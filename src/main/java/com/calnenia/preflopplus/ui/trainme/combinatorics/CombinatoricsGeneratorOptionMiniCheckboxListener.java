/*
 * Keeps a puzzle generator option's board options in step with one mini checkbox: checking adds
 * this listener's board value to the option's board-options collection, and unchecking removes it
 * again.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;

class CombinatoricsGeneratorOptionMiniCheckboxListener implements PreFlopPlusFormMiniCheckboxListener {

    /**
     * The board value this checkbox stands for, fixed at construction, so every check or uncheck
     * touches the same entry.
     */
    private final CombinatoricsPuzzleGeneratorOptionBoard type;
    private final CombinatoricsPuzzleGeneratorOption option;

    public CombinatoricsGeneratorOptionMiniCheckboxListener(CombinatoricsPuzzleGeneratorOptionBoard type, CombinatoricsPuzzleGeneratorOption option) {
        this.type = type;
        this.option = option;
    }

    @Override
    public void onChecked() {
        option.getBoardOptions().add(type);
    }

    @Override
    public void onUnchecked() {
        option.getBoardOptions().remove(type);
    }
}
