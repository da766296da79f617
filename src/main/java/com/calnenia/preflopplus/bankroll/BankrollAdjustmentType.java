/*
 * Direction of a bankroll adjustment, each paired with its sign character.
 */
package com.calnenia.preflopplus.bankroll;

public enum BankrollAdjustmentType {

    ADD("+"),
    DEDUCT("-");

    private final String symbol;

    BankrollAdjustmentType(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

}
