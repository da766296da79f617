/*
 * Holds one manual bankroll change as a bankroll event of the ADJUSTMENT type: a signed amount in
 * cents, with its date and an optional note. The sign decides whether the change adds to or takes
 * from the bankroll.
 */
package com.calnenia.preflopplus.bankroll.adjustments;

import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollEventType;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class BankrollAdjustment implements BankrollEvent {

    private static final long serialVersionUID = -619593649517807665L;

    private Long foreignTypeId;
    private Long id;
    private Date adjustedOn;
    private Long totalInCents;
    /**
     * Free text. A null or blank value counts as no note for hasNote.
     */
    private String note;

    public BankrollAdjustment(Long id, Date adjustedOn, Long totalInCents, String note) {
        this.id = id;
        this.adjustedOn = adjustedOn;
        this.totalInCents = totalInCents;
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public BankrollEventType getType() {
        return BankrollEventType.ADJUSTMENT;
    }

    @Override
    public Long getForeignTypeId() {
        return foreignTypeId;
    }

    @Override
    public Date getTimestamp() {
        return adjustedOn;
    }

    @Override
    public long getTotalInCents() {
        return totalInCents;
    }

    /**
     * Drops the sign, so -2500 and 2500 both give 2500; pair it with isAdd to show the direction.
     */
    public long getAbsoluteTotalInCents() {
        return Math.abs(totalInCents);
    }

    /**
     * Zero counts as an addition.
     */
    public boolean isAdd() {
        return totalInCents >= 0;
    }

    public boolean hasNote() {
        return StringUtils.isNotBlank(getNote());
    }
}
