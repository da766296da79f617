/*
 * Checks a proposed raise amount against the last action amount and the acting seat's remaining
 * stack, building a localized error message from Android string resources when the check fails.
 */
package com.calnenia.preflopplus.lines;

import android.content.Context;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;
import java.text.MessageFormat;

class RaiseLineActionBetAmountValidator implements LineActionBetAmountValidator {

    private Context context;
    private BigDecimal remainingStacksizeOfSeatActionIsOn;
    private BigDecimal lastActionAmount;
    /**
     * errorMessage is only written on failure and never cleared, so it is meaningful only right
     * after isValid has returned false.
     */
    private String errorMessage = null;

    RaiseLineActionBetAmountValidator(Context context, BigDecimal remainingStacksizeOfSeatActionIsOn, BigDecimal lastActionAmount) {
        this.context = context;
        this.remainingStacksizeOfSeatActionIsOn = remainingStacksizeOfSeatActionIsOn;
        this.lastActionAmount = lastActionAmount;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public boolean isValid(BigDecimal value) {
        // A raise must be strictly greater than the last action amount, and amounts are compared
        // as doubles. Example with last action 2 and stack 10: 2 fails here, 10.5 fails the next
        // check, 10 passes.
        if (value.doubleValue() <= lastActionAmount.doubleValue()) {
            errorMessage = MessageFormat.format(context.getString(R.string.add_line_action_row_amount_validation_error_raise), PreflopFormatter.formatAbbreviatedValue(lastActionAmount.doubleValue()));
            return false;
        }
        if (value.doubleValue() > remainingStacksizeOfSeatActionIsOn.doubleValue()) {
            errorMessage = MessageFormat.format(context.getString(R.string.add_line_action_row_amount_validation_error_bet_raise_over_stacksize), PreflopFormatter.formatAbbreviatedValue(remainingStacksizeOfSeatActionIsOn.doubleValue()));
            return false;
        }
        return true;
    }
}
