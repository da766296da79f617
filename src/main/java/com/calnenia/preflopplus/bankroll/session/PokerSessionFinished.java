/*
 * Records how a finished session ended: winnings in cents given at construction and an optional
 * placing set afterwards. The total is the winnings unchanged, and hasPosition is true only once a
 * non-null position has been set.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;

public class PokerSessionFinished implements Serializable {
    private static final long serialVersionUID = 6720009647828411824L;

    public PokerSessionFinished(Long winningInCents) {
        this.winningInCents = winningInCents;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    private Long winningInCents;
    private Integer position;

    public Long getWinningInCents() {
        return winningInCents;
    }

    public Integer getPosition() {
        return position;
    }

    public Long getTotalInCents() {
        return this.getWinningInCents();
    }

    public boolean hasPosition() {
        return getPosition() != null;
    }
}
