/*
 * Checks a proposed bet against zero and the acting seat's remaining stack, keeping a localized
 * message for the failed check.
 */
package com.calnenia.preflopplus.lines;

import android.content.Context;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;
import java.text.MessageFormat;

class BetLineActionBetAmountValidator implements LineActionBetAmountValidator {

    /**
     * Stays null until a check fails. A later passing check leaves the last failure message in
     * place.
     */
    private String errorMessage = null;
    private Context context;
    private BigDecimal remainingStacksizeOfSeatActionIsOn;

    BetLineActionBetAmountValidator(Context context, BigDecimal remainingStacksizeOfSeatActionIsOn) {
        this.context = context;
        this.remainingStacksizeOfSeatActionIsOn = remainingStacksizeOfSeatActionIsOn;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public boolean isValid(BigDecimal newAmount) {
        // The comparison uses doubles, and zero or negative amounts are rejected. An amount equal
        // to the remaining stack passes: with 50 remaining, 50 is valid and 50.01 is not.
        if (newAmount.doubleValue() <= 0) {
            errorMessage = context.getString(R.string.add_line_action_row_amount_validation_error_bet);
            return false;
        } else if (newAmount.doubleValue() > remainingStacksizeOfSeatActionIsOn.doubleValue()) {
            errorMessage = MessageFormat.format(
                    context.getString(R.string.add_line_action_row_amount_validation_error_bet_raise_over_stacksize),
                    PreflopFormatter.formatAbbreviatedValue(remainingStacksizeOfSeatActionIsOn.doubleValue()));
            return false;
        } else {
            return true;
        }
    }

}
