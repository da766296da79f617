/*
 * Bundles everything one EV puzzle needs: board cards, hero, the live villain, seats, base pot,
 * the correct answer and the answer choices. The constructor fills the fixed data. Package-private
 * setters attach the betting or calling detail and the game table afterwards, so these stay null
 * until set. getSpotType chooses the spot from whether a betting detail is present, and
 * getMetadataLines dumps every field for bug reports.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTable;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class EvPuzzle implements BugReportable {

    /**
     * When bettingEv is set, the puzzle counts as a betting spot whatever callingEv holds.
     */
    private BettingEvCalculationDetail bettingEv;
    private CallingEvCalculationDetail callingEv;

    /**
     * Null until setGameTable is called.
     */
    private EvGameTable gameTable;

    private final List<PreflopCard> boardCards;
    private final Integer correctEv;
    private final List<Integer> evOptions;
    private final EvLiveVillain villain;
    private final EvHero hero;
    private final List<SeatPosition> allSeats;
    private final int tablesize;
    private final Integer basePotsize;

    public EvPuzzle(List<PreflopCard> boardCards, Integer correctEv, List<Integer> evOptions, EvLiveVillain villain, EvHero hero, List<SeatPosition> allSeats, int tablesize, Integer basePotsize) {
        this.boardCards = boardCards;
        this.correctEv = correctEv;
        this.evOptions = evOptions;
        this.villain = villain;
        this.hero = hero;
        this.allSeats = allSeats;
        this.tablesize = tablesize;
        this.basePotsize = basePotsize;
    }

    /**
     * The betting detail wins, so a puzzle with both details reports BETTING_EV and one with
     * neither reports CALLING_EV.
     */
    public EvPuzzleGenerationOptionSpot getSpotType() {
        if (getBettingEv() != null) {
            return EvPuzzleGenerationOptionSpot.BETTING_EV;
        } else {
            return EvPuzzleGenerationOptionSpot.CALLING_EV;
        }
    }

    public BettingEvCalculationDetail getBettingEv() {
        return bettingEv;
    }

    void setBettingEv(BettingEvCalculationDetail bettingEv) {
        this.bettingEv = bettingEv;
    }

    void setCallingEv(CallingEvCalculationDetail callingEv) {
        this.callingEv = callingEv;
    }

    public CallingEvCalculationDetail getCallingEv() {
        return callingEv;
    }

    public Integer getBasePotsize() {
        return basePotsize;
    }

    public EvGameTable getGameTable() {
        return gameTable;
    }

    void setGameTable(EvGameTable gameTable) {
        this.gameTable = gameTable;
    }

    /**
     * Every seat except the hero's and the villain's; six seats with hero and villain in two of
     * them leave four. A new set is built on each call, so changing the result does not touch
     * allSeats, and duplicate seats collapse.
     */
    public Set<SeatPosition> getFoldedSeats() {
        Set<SeatPosition> folded = new HashSet<>(this.allSeats);
        folded.remove(hero.getSeatPosition());
        folded.remove(villain.getSeatPosition());
        return folded;
    }

    public EvLiveVillain getVillain() {
        return villain;
    }

    public EvHero getHero() {
        return hero;
    }

    public List<SeatPosition> getAllSeats() {
        return allSeats;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    public int getTablesize() {
        return tablesize;
    }

    public Integer getCorrectEv() {
        return correctEv;
    }

    public List<Integer> getEvOptions() {
        return evOptions;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        // ArrayUtils.toString gives the element-by-element form only for arrays; a List argument
        // falls back to its own toString, and null prints as "{}".
        lines.add("boardCards: " + ArrayUtils.toString(this.boardCards));
        lines.add("correctEv: " + this.correctEv);
        lines.add("evOptions: " + ArrayUtils.toString(this.evOptions));
        lines.add("villain: " + this.villain);
        lines.add("hero: " + this.hero);
        lines.add("allSeats: " + ArrayUtils.toString(this.allSeats));
        lines.add("tablesize: " + this.tablesize);
        lines.add("basePotsize: " + this.basePotsize);
        // A detail that was never set appears as "null".
        lines.add("callingEv: " + this.callingEv);
        lines.add("bettingEv: " + this.bettingEv);
        return lines;
    }

    @Override
    public String getLabel() {
        // The same fixed label is returned for every EV puzzle.
        return "EV Trainer";
    }
}
