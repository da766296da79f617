/*
 * A callback that takes the card toggle whose card has just been completed.
 */
package com.calnenia.preflopplus.ui.ranking;

interface OnCardCompleteListener {

    void onEvent(EquityCardToggleContainer card);
}
