/*
 * Holds the flop of a line: its three board cards, the action on that street, a finished flag, and
 * its own id and its parent line's id. getAdditionalPotSize passes through to the action, so the
 * action must be set before that call.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;

import java.math.BigDecimal;

public class LineFlop {
    /**
     * Neither constructor sets this field; it stays null until setAction is called.
     */
    private LineAction action;
    /**
     * Only the constructor or setFinished changes this flag; nothing here derives it from the
     * action.
     */
    private boolean finished;
    private Long id;
    private Long lineId;
    /**
     * The no-argument constructor keeps these placeholder cards; the full constructor replaces
     * them with the passed cards.
     */
    private PreflopCard boardCard1 = new PreflopCard();
    private PreflopCard boardCard2 = new PreflopCard();
    private PreflopCard boardCard3 = new PreflopCard();

    public LineFlop() {
    }

    public LineFlop(Long id, Long lineId, PreflopCard boardCard1, PreflopCard boardCard2, PreflopCard boardCard3, boolean finished) {
        this.finished = finished;
        this.id = id;
        this.lineId = lineId;
        this.boardCard1 = boardCard1;
        this.boardCard2 = boardCard2;
        this.boardCard3 = boardCard3;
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

    public PreflopCard getBoardCard1() {
        return boardCard1;
    }

    public void setBoardCard1(PreflopCard boardCard1) {
        this.boardCard1 = boardCard1;
    }

    public PreflopCard getBoardCard2() {
        return boardCard2;
    }

    public void setBoardCard2(PreflopCard boardCard2) {
        this.boardCard2 = boardCard2;
    }

    public PreflopCard getBoardCard3() {
        return boardCard3;
    }

    public void setBoardCard3(PreflopCard boardCard3) {
        this.boardCard3 = boardCard3;
    }

    /**
     * Delegates to the street's action and throws a NullPointerException when no action has been
     * set.
     */
    public BigDecimal getAdditionalPotSize() {
        return action.getAdditionalPot();
    }

    @Override
    public String toString() {
        return "LineFlop{" +
                "id=" + id +
                ", lineId=" + lineId +
                ", finished=" + finished +
                ", boardCard1=" + boardCard1 +
                ", boardCard2=" + boardCard2 +
                ", boardCard3=" + boardCard3 +
                ", action=" + action +
                '}';
    }
}
