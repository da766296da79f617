/*
 * Accepts every amount, including zero and negative ones, and always reports an empty error
 * message.
 */
package com.calnenia.preflopplus.lines;

import java.math.BigDecimal;

/**
 * Null implementation presumes valid
 */
class LineActionBetAmountValidatorNullImpl implements LineActionBetAmountValidator {

    @Override
    public String getErrorMessage() {
        return "";
    }

    @Override
    public boolean isValid(BigDecimal newAmount) {
        return true;
    }

}
