/*
 * Lists the two session kinds. Each name() is stored in session.type and read back with valueOf,
 * so renaming a constant breaks existing rows.
 */
package com.calnenia.preflopplus.bankroll.session;

public enum PokerSessionType {

    CASH("Cash"),
    TOURNAMENT("Tournament");

    private final String label;

    PokerSessionType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static PokerSessionType getDefault() {
        return CASH;
    }
}
