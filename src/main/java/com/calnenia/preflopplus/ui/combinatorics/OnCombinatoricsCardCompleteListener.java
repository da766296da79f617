/*
 * Callback the digit and suit key handlers invoke once the selected card becomes complete.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

interface OnCombinatoricsCardCompleteListener {
    void onEvent(CombinatoricsCardToggleContainer cardContainer);
}
