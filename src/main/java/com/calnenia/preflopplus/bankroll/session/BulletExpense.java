/*
 * Holds one miscellaneous expense charged to a bullet: row id, owning bullet id, positive amount
 * in cents, a free-text type and the creation time, serializable as a whole.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.Date;

public class BulletExpense implements Serializable, BulletAction {
    private static final long serialVersionUID = 3407962322516317044L;
    private Long id;
    private Long bulletId;
    private String note; // always null, not stored in the database
    private Long totalInCents;
    private String type;
    private Date createdOn;

    public BulletExpense(Long id, Long bulletId, Long totalInCents, String type, Date createdOn) {
        this.id = id;
        this.bulletId = bulletId;
        this.note = null;
        this.totalInCents = totalInCents;
        this.type = type;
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

    /**
     * Negates the stored total so the expense reads as money going out, e.g. 2500 becomes -2500;
     * totalInCents must be non-null or unboxing throws.
     */
    public Long getSignedAmountInCents(){
        return getTotalInCents() * -1;
    }

    public String getType() {
        return type;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * Exposes the creation time as the BulletAction timestamp.
     */
    @Override
    public Date getTimestamp() {
        return getCreatedOn();
    }
}
