/*
 * Holds one villain's data inside a line: its id, the line it belongs to, its seat, the hand range
 * it holds at the start and on each street, an integer equity per street and a fold percentage per
 * street. The class does no calculation of its own; other code fills the ranges through the
 * constructor or setters and stores results with the setters. The range sets are kept and returned
 * by reference, so a caller that changes a set taken from a getter changes this villain's range
 * too.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class LineVillain {

    /**
     * Fold percentages stay null until a setter is called, so toString prints null for any street
     * whose fold percentage has not been stored.
     */
    private BigDecimal flopFoldPercent;
    private BigDecimal turnFoldPercent;
    private BigDecimal riverFoldPercent;

    /**
     * Equities are plain ints that start at 0, so an unset street cannot be told apart from a
     * street whose equity really is 0.
     */
    private int startEquity;
    private int flopEquity;
    private int turnEquity;
    private int riverEquity;

    private Long id;
    private Long lineId;
    private SeatPosition seatPosition;

    /**
     * Each range starts as an empty HashSet so the no-arg constructor yields usable sets; the full
     * constructor and the setters replace them with the caller's sets, including null if null is
     * passed.
     */
    private Set<NashHand> startingRange = new HashSet<>();
    private Set<NashHand> flopRange = new HashSet<>();
    private Set<NashHand> turnRange = new HashSet<>();
    private Set<NashHand> riverRange = new HashSet<>();

    public LineVillain() {
        // no-op
    }

    /**
     * Calls this() first, then assigns the given sets directly without copying, so the caller and
     * this object share the same set instances; fold percentages stay null and equities stay 0.
     */
    public LineVillain(Long id, Long lineId, SeatPosition seatPosition, Set<NashHand> startingRange, Set<NashHand> flopRange, Set<NashHand> turnRange, Set<NashHand> riverRange) {
        this();
        this.id = id;
        this.lineId = lineId;
        this.seatPosition = seatPosition;
        this.startingRange = startingRange;
        this.flopRange = flopRange;
        this.turnRange = turnRange;
        this.riverRange = riverRange;
    }

    public BigDecimal getFlopFoldPercent() {
        return flopFoldPercent;
    }

    public void setFlopFoldPercent(BigDecimal flopFoldPercent) {
        this.flopFoldPercent = flopFoldPercent;
    }

    public BigDecimal getTurnFoldPercent() {
        return turnFoldPercent;
    }

    public void setTurnFoldPercent(BigDecimal turnFoldPercent) {
        this.turnFoldPercent = turnFoldPercent;
    }

    public BigDecimal getRiverFoldPercent() {
        return riverFoldPercent;
    }

    public void setRiverFoldPercent(BigDecimal riverFoldPercent) {
        this.riverFoldPercent = riverFoldPercent;
    }

    public int getStartEquity() {
        return startEquity;
    }

    public void setStartEquity(int startEquity) {
        this.startEquity = startEquity;
    }

    public int getFlopEquity() {
        return flopEquity;
    }

    public void setFlopEquity(int flopEquity) {
        this.flopEquity = flopEquity;
    }

    public int getTurnEquity() {
        return turnEquity;
    }

    public void setTurnEquity(int turnEquity) {
        this.turnEquity = turnEquity;
    }

    public int getRiverEquity() {
        return riverEquity;
    }

    public void setRiverEquity(int riverEquity) {
        this.riverEquity = riverEquity;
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

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public void setSeatPosition(SeatPosition seatPosition) {
        this.seatPosition = seatPosition;
    }

    /**
     * Returns the live set, not a copy; adding or removing hands through it alters this villain's
     * starting range.
     */
    public Set<NashHand> getStartingRange() {
        return startingRange;
    }

    public void setStartingRange(Set<NashHand> startingRange) {
        this.startingRange = startingRange;
    }

    public Set<NashHand> getFlopRange() {
        return flopRange;
    }

    public void setFlopRange(Set<NashHand> flopRange) {
        this.flopRange = flopRange;
    }

    public Set<NashHand> getTurnRange() {
        return turnRange;
    }

    public void setTurnRange(Set<NashHand> turnRange) {
        this.turnRange = turnRange;
    }

    public Set<NashHand> getRiverRange() {
        return riverRange;
    }

    public void setRiverRange(Set<NashHand> riverRange) {
        this.riverRange = riverRange;
    }

    /**
     * Ranges are rendered through ArrayUtils.toString, which prints "{}" for a null range instead
     * of throwing.
     */
    @Override
    public String toString() {
        return "LineVillain{" +
                "id=" + id +
                ", lineId=" + lineId +
                ", seatPosition=" + seatPosition +
                ", startingRange=" + ArrayUtils.toString(startingRange) +
                ", flopRange=" + ArrayUtils.toString(flopRange) +
                ", turnRange=" + ArrayUtils.toString(turnRange) +
                ", riverRange=" + ArrayUtils.toString(riverRange) +
                ", startEquity=" + startEquity +
                ", flopEquity=" + flopEquity +
                ", turnEquity=" + turnEquity +
                ", riverEquity=" + riverEquity +
                ", flopFoldPercent=" + flopFoldPercent +
                ", turnFoldPercent=" + turnFoldPercent +
                ", riverFoldPercent=" + riverFoldPercent +
                '}';
    }
}
