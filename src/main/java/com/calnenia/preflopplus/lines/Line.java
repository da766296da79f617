/*
 * Models a postflop hand line: starting pot, effective stack, hero, villain and optional flop,
 * turn and river streets. Each street's pot is the previous street's pot plus that street's
 * additional pot. The stack at the start of a street is the effective stack minus each player's
 * share of the pot growth since preflop. The completion checks chain flop, then turn, then river,
 * each also requiring the villain range for that street.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Line implements BugReportable {

    /**
     * Defaults to nine-handed until set; the stack maths below does not use it.
     */
    private TableSize tablesize = TableSize.NINE;
    private BigDecimal startingPot;
    private BigDecimal effectiveStacksize;
    private LineHero hero = new LineHero();
    private LineVillain villain = new LineVillain();
    private LineFlop flop;
    private LineTurn turn;
    private LineRiver river;

    private Long id;
    private Date createdOn;

    public Line() {

    }

    public Line(Long id, Date createdOn) {
        this();
        this.id = id;
        this.createdOn = createdOn;
    }

    public LineRiver getRiver() {
        return river;
    }

    public void setRiver(LineRiver river) {
        this.river = river;
        // The street receives the line's id as it is now; changing the id later does not update
        // streets already set. A null argument throws NullPointerException.
        this.river.setLineId(getId());
    }

    public LineTurn getTurn() {
        return turn;
    }

    public void setTurn(LineTurn turn) {
        this.turn = turn;
        this.turn.setLineId(getId());
    }

    public LineFlop getFlop() {
        return flop;
    }

    public void setFlop(LineFlop flop) {
        this.flop = flop;
        this.flop.setLineId(getId());
    }

    public TableSize getTablesize() {
        return tablesize;
    }

    public void setTablesize(TableSize tablesize) {
        this.tablesize = tablesize;
    }

    public BigDecimal getStartingPot() {
        return startingPot;
    }

    public void setStartingPot(BigDecimal startingPot) {
        this.startingPot = startingPot;
    }

    public BigDecimal getEffectiveStacksize() {
        return effectiveStacksize;
    }

    public void setEffectiveStacksize(BigDecimal effectiveStacksize) {
        this.effectiveStacksize = effectiveStacksize;
    }

    public LineHero getHero() {
        return hero;
    }

    public void setHero(LineHero hero) {
        this.hero = hero;
    }

    public LineVillain getVillain() {
        return villain;
    }

    public void setVillain(LineVillain villain) {
        this.villain = villain;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public boolean isFlopComplete() {
        // Requires all three flop cards complete and a villain flop range; a missing flop yields
        // false rather than an exception.
        return getFlop() != null &&
                getFlop().getBoardCard1().isComplete() &&
                getFlop().getBoardCard2().isComplete() &&
                getFlop().getBoardCard3().isComplete() &&
                getVillain().getFlopRange() != null;
    }

    public boolean isTurnComplete() {
        return isFlopComplete() &&
                getTurn() != null &&
                getTurn().getBoardCard4().isComplete() &&
                getVillain().getTurnRange() != null;
    }

    public boolean isRiverComplete() {
        // `isTurnComplete` already includes the flop check, so the explicit `isFlopComplete` call
        // is covered twice.
        return isFlopComplete() &&
                isTurnComplete() &&
                getRiver() != null &&
                getRiver().getBoardCard5().isComplete() &&
                getVillain().getRiverRange() != null;
    }

    public boolean isFinished() {
        // The line counts as finished when the flop or turn action ends in a fold, or as soon as
        // any river exists, whatever its action.
        if (getFlop() != null && getFlop().isFinished()) {
            return true;
        }
        if (getTurn() != null && getTurn().isFinished()) {
            return true;
        }
        return getRiver() != null;
    }

    public BigDecimal getEffectiveStacksizeAtStartOfFlop() {
        return getEffectiveStacksizeFromPotAtStartOfStreet(getStartingPot());
    }

    public BigDecimal getEffectiveStacksizeAtStartOfTurn() {
        return getEffectiveStacksizeFromPotAtStartOfStreet(getFlopPotSize());
    }


    public BigDecimal getEffectiveStacksizeAtStartOfRiver() {
        return getEffectiveStacksizeFromPotAtStartOfStreet(getTurnPotSize());
    }

    private BigDecimal getEffectiveStacksizeFromPotAtStartOfStreet(BigDecimal potAtStartOfStreet) {
        final BigDecimal potDiffFromPreflopAmongAllPlayers = potAtStartOfStreet.subtract(startingPot);
        // Example: starting pot 10, pot at start of turn 30, effective stack 100. The growth is
        // 20, split over 2 players gives 10.00 (two decimals, HALF_UP), leaving 90.00.
        final BigDecimal potDiffFromPreflopPerPlayer = potDiffFromPreflopAmongAllPlayers.divide(new BigDecimal(getPlayerCount()), 2, RoundingMode.HALF_UP);
        return effectiveStacksize.subtract(potDiffFromPreflopPerPlayer);
    }

    public BigDecimal getFlopPotSize() {
        // Needs a flop to be set; the turn and river sizes build on this one and so also need
        // every earlier street.
        return getStartingPot().add(getFlop().getAdditionalPotSize());
    }

    public BigDecimal getTurnPotSize() {
        return getFlopPotSize().add(getTurn().getAdditionalPotSize());
    }

    public BigDecimal getRiverPotSize() {
        return getTurnPotSize().add(getRiver().getAdditionalPotSize());
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        lines.add("createdOn : " + createdOn);
        lines.add("tablesize : " + tablesize);
        lines.add("startingPot : " + startingPot);
        lines.add("effectiveStacksize : " + effectiveStacksize);
        lines.add("hero: " + hero);
        lines.add("villain: " + villain);
        lines.add("flop: " + flop);
        lines.add("turn: " + turn);
        lines.add("river: " + river);
        return lines;
    }

    /**
     * Fixed at two, heads-up, regardless of the table size.
     */
    private int getPlayerCount() {
        return 2;
    }

    @Override
    public String getLabel() {
        return "Line Check";
    }
}
