/*
 * Holds the river of a line: the fifth board card, the action on that street, a finished flag, and
 * its own id and its parent line's id. It has the same layout as the flop and turn holders,
 * differing only in its single card.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;

import java.math.BigDecimal;

public class LineRiver {
    /**
     * Both constructors leave this null; set it before calling getAdditionalPotSize, which reads
     * from it.
     */
    private LineAction action;
    private boolean finished;
    private Long id;
    private Long lineId;
    /**
     * A placeholder card until the full constructor or setBoardCard5 replaces it.
     */
    private PreflopCard boardCard5 = new PreflopCard();

    public LineRiver() {
    }

    public LineRiver(Long id, Long lineId, PreflopCard boardCard5, boolean finished) {
        this.finished = finished;
        this.id = id;
        this.lineId = lineId;
        this.boardCard5 = boardCard5;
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

    public PreflopCard getBoardCard5() {
        return boardCard5;
    }

    public void setBoardCard5(PreflopCard boardCard5) {
        this.boardCard5 = boardCard5;
    }

    /**
     * Passes the additional pot straight through from the action; it throws when no action is set.
     */
    public BigDecimal getAdditionalPotSize() {
        return action.getAdditionalPot();
    }

    @Override
    public String toString() {
        return "LineRiver{" +
                "id=" + id +
                ", lineId=" + lineId +
                ", finished=" + finished +
                ", boardCard5=" + boardCard5 +
                ", action=" + action +
                '}';
    }
}
