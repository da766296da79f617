/*
 * Holds the turn of a line: the fourth board card, the action on that street, a finished flag, and
 * its own id and its parent line's id. As with the flop and river, the pot figure comes from the
 * action, so the action must be set before that figure is read.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;

import java.math.BigDecimal;

public class LineTurn {
    /**
     * Both constructors leave this null; it is set only through setAction.
     */
    private LineAction action;
    private boolean finished;
    private Long id;
    private Long lineId;
    /**
     * A placeholder card until the full constructor or setBoardCard4 replaces it.
     */
    private PreflopCard boardCard4 = new PreflopCard();

    public LineTurn() {
    }

    public LineTurn(Long id, Long lineId, PreflopCard boardCard4, boolean finished) {
        this.finished = finished;
        this.id = id;
        this.lineId = lineId;
        this.boardCard4 = boardCard4;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public LineAction getAction() {
        return action;
    }

    public void setAction(LineAction action) {
        this.action = action;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public PreflopCard getBoardCard4() {
        return boardCard4;
    }

    public void setBoardCard4(PreflopCard boardCard4) {
        this.boardCard4 = boardCard4;
    }

    /**
     * Reads the additional pot from the action; with no action set this throws a
     * NullPointerException.
     */
    public BigDecimal getAdditionalPotSize() {
        return action.getAdditionalPot();
    }

    @Override
    public String toString() {
        return "LineTurn{" +
                "id=" + id +
                ", finished=" + finished +
                ", lineId=" + lineId +
                ", boardCard4=" + boardCard4 +
                ", action=" + action +
                '}';
    }
}
