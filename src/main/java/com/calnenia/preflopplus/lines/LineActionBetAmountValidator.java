/*
 * Contract for testing a proposed bet amount and reporting why it was rejected.
 */
package com.calnenia.preflopplus.lines;

import java.math.BigDecimal;

public interface LineActionBetAmountValidator {

    String getErrorMessage();

    boolean isValid(BigDecimal newAmount);

}
