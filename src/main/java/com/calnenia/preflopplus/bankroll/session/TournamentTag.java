/*
 * Tournament tags with display labels. Constant names are comma-joined into
 * session.tournament_tags and matched back with valueOfSafely when read.
 */
package com.calnenia.preflopplus.bankroll.session;

public enum TournamentTag {
    SATELLITE("Satellite"),
    BOUNTY("Bounty"),
    SHOOTOUT("Shootout"),
    DEEPSTACK("Deepstack"),
    FREEZEOUT("Freezeout"),
    SHOTCLOCK("Shotclock"),
    BIG_BLIND_ANTE("Big Blind Ante");

    private final String label;

    /**
     * Scans the constants and matches the name exactly, including case, returning null instead of
     * throwing. "BOUNTY" gives BOUNTY, while the label "Bounty" or a null input gives null.
     */
    public static TournamentTag valueOfSafely(String tagToMatch) {

        for(TournamentTag possibleMatch : TournamentTag.values()) {

            if(possibleMatch.name().equals(tagToMatch)){
                return possibleMatch;
            }
        }

        return null;
    }

    TournamentTag(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
