/*
 * Supported poker game variants, each carrying the display label that PreflopEnum's getLabel
 * returns. Only MIXED's label differs from its constant name.
 */
package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.util.PreflopEnum;

public enum GameType implements PreflopEnum {
    NLH("NLH"),
    PLO("PLO"),
    PLO8("PLO8"),
    HORSE("HORSE"),
    MIXED("Mixed");

    private final String label;

    GameType(final String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
