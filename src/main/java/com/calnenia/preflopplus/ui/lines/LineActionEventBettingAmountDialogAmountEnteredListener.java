/*
 * Callback that receives a bet amount the betting dialog accepted as valid.
 */
package com.calnenia.preflopplus.ui.lines;

import java.math.BigDecimal;

public interface LineActionEventBettingAmountDialogAmountEnteredListener {

    void onAmountEntered(BigDecimal amount);

}
