package com.calnenia.preflopplus.ranges;

/**
 * A row of range_tablesizes (a player count) whose enabled flag the user can switch.
 */
public class UpdatableRangeTablesize {

    private final long id;
    private boolean enabled;
    private final int players;

    public UpdatableRangeTablesize(long id, boolean enabled, int players) {
        this.id = id;
        this.enabled = enabled;
        this.players = players;
    }

    public long getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPlayers() {
        return players;
    }
}
