/*
 * Table sizes with display labels. Constant names are stored in session.tablesize_type and read
 * back with valueOf, so they must keep their names.
 */
package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.util.PreflopEnum;

public enum TablesizeType implements PreflopEnum {
    TWO("Headsup"),
    THREE("3-Max"),
    SIX("6-Max"),
    EIGHT("8-Max"),
    NINE("Full Ring"),
    TEN("10-Max");

    private final String label;

    /**
     * The default is NINE, labelled Full Ring.
     */
    public static TablesizeType getDefault() {
        return NINE;
    }

    TablesizeType(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
