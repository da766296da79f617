/*
 * Pairs a player count with its display text. toString returns the text, so views that render by
 * toString show the label, while getPlayers returns the number.
 */
package com.calnenia.preflopplus.ui.ranges;

public class RangeTablesizeSpinnerLabel {

    private final Integer players;
    private final String label;

    public RangeTablesizeSpinnerLabel(Integer players, String label) {
        this.players = players;
        this.label = label;
    }

    public Integer getPlayers() {
        return players;
    }

    @Override
    public String toString() {
        return label;
    }
}
