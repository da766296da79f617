/*
 * Represents one pause within a bullet, with a start time and a stop time that stays null while
 * the break is still running. Its duration and its on-break state are derived from those two
 * times, and its action timestamp is the start time.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.Date;

public class BulletBreak implements BulletAction, Serializable {

    private static final long serialVersionUID = -8842296766288420761L;
    private final Long id;
    private final Long bulletId;
    private final Date startAt;
    private final Date stopAt;
    private final String note;

    public BulletBreak(Long id, Long bulletId, Date startAt, Date stopAt, String note) {
        this.id = id;
        this.bulletId = bulletId;
        this.startAt = startAt;
        this.stopAt = stopAt;
        this.note = note;
    }

    public boolean isFinished() {
        return !isOnBreak();
    }

    /**
     * A null stop time means the break is still open.
     */
    public boolean isOnBreak() {
        return getStopAt() == null;
    }

    /**
     * An open break is measured up to the current clock time, so repeated calls return growing
     * values. For example, a break started 15 minutes ago with no stop time returns about 900000.
     */
    public long getDurationInMilliseconds() {
        long start = startAt.getTime();
        if (stopAt == null) {
            return System.currentTimeMillis() - start;
        }
        long end = stopAt.getTime();
        return end - start;
    }

    public Long getId() {
        return id;
    }

    public Long getBulletId() {
        return bulletId;
    }

    public Date getStartAt() {
        return startAt;
    }

    public Date getStopAt() {
        return stopAt;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public Date getTimestamp() {
        return getStartAt();
    }
}
