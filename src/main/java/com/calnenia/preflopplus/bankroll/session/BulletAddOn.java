/*
 * Represents one add-on bought for a bullet, with its amount held as positive cents. The signed
 * amount turns it into money paid in, and its action timestamp is its creation time.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.Date;

public class BulletAddOn implements Serializable, BulletAction {

    private static final long serialVersionUID = -1225366839935366259L;
    private Long id;
    private Long bulletId;
    private Date createdOn;
    private Long amountInCents;
    private String note;

    public BulletAddOn(Long id, Long bulletId, Date createdOn, Long amountInCents, String note) {
        this.id = id;
        this.bulletId = bulletId;
        this.createdOn = createdOn;
        this.amountInCents = amountInCents;
        this.note = note;
    }

    public Long getId() {
        return id;
    }

    public Long getBulletId() {
        return bulletId;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public Long getAmountInCents() {
        return amountInCents;
    }

    public Long getSignedAmountInCents() {
        // Negated the same way as a buy-in: 2500 becomes -2500.
        return amountInCents * -1;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public Date getTimestamp() {
        return getCreatedOn();
    }

}
