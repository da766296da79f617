/*
 * Holds one cash-out of a bullet: its row id, owning bullet id, amount in cents and the time it
 * was recorded, serializable so the whole object can be passed along.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.Date;

public class BulletCashout implements Serializable, BulletAction {
    private static final long serialVersionUID = 7174605000765912014L;
    private Long id;
    private Long bulletId;
    private String note; // not stored in the database
    private Long totalInCents;
    private Date createdOn;

    public BulletCashout(Long id, Long bulletId, String note, Long totalInCents, Date createdOn) {
        this.id = id;
        this.bulletId = bulletId;
        this.note = note;
        this.totalInCents = totalInCents;
        this.createdOn = createdOn;
    }

    public Long getId() {
        return id;
    }

    public Long getBulletId() {
        return bulletId;
    }

    @Override
    public String getNote() {
        return note;
    }

    public Long getTotalInCents() {
        return totalInCents;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * Exposes the creation time through the BulletAction interface, so a cash-out's timestamp is
     * the moment it was recorded.
     */
    @Override
    public Date getTimestamp() {
        return getCreatedOn();
    }
}
