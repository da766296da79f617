/*
 * Holds the tournament-only attributes of a session: an optional speed and a tag list that the
 * service fills through getTags while reading a row.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PokerSessionTournamentFields implements Serializable {

    private static final long serialVersionUID = 6639197351193581319L;

    private TournamentSpeed speed;

    /**
     * Starts empty and is never replaced, so getTags never returns null and callers can add to it
     * directly.
     */
    private List<TournamentTag> tags = new ArrayList<TournamentTag>();

    public void setSpeed(TournamentSpeed speed) {
        this.speed = speed;
    }

    public TournamentSpeed getSpeed() {
        return speed;
    }

    public List<TournamentTag> getTags() {
        return tags;
    }

    /**
     * Returns the speed's label, or an empty string when no speed was stored.
     */
    public String getLabel() {
        if (speed != null) {
            return this.speed.getLabel();
        }

        return "";
    }
}
