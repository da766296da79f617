/*
 * Holds one stack size in big blinds with its row id and an enabled flag, which is the only field
 * that can change after construction.
 */
package com.calnenia.preflopplus.ranges;

/**
 * A row of range_stacksizes whose enabled flag the user can switch.
 */
public class UpdatableRangeStacksize {

    private final long id;
    private boolean enabled;
    private final int bbs;

    public UpdatableRangeStacksize(long id, boolean enabled, int bbs) {
        this.id = id;
        this.enabled = enabled;
        this.bbs = bbs;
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

    public int getBbs() {
        return bbs;
    }
}
