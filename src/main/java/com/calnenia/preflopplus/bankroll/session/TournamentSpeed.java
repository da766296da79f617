/*
 * Tournament speeds with display labels. Constant names are stored in
 * session.tournament_speed_type and restored with valueOf, so renaming one breaks stored rows.
 */
package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.util.PreflopEnum;

public enum TournamentSpeed implements PreflopEnum {
    HYPER("Hyper"),
    TURBO("Turbo"),
    NORMAL("Normal"),
    SLOW("Slow");

    private final String label;

    /**
     * The default is NORMAL.
     */
    public static TournamentSpeed getDefault() {
        return NORMAL;
    }

    TournamentSpeed(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
