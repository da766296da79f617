/*
 * Holds one generated equity puzzle: the hero and villain cards, the board, each side's range and
 * the two equities computed for that setup. All fields are set once in the constructor;
 * EquityPuzzleGenerator builds it and EquityPuzzleOptionsGenerator reads the hero equity to build
 * answer bands. As a BugReportable it also renders every field as text lines under a fixed label.
 */
package com.calnenia.preflopplus.training.equity;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class EquityPuzzle implements Serializable, BugReportable {

    private static final long serialVersionUID = 2046073662325901814L;

    private final PreflopCard heroCard1;
    private final PreflopCard heroCard2;
    private final PreflopCard villainCard1;
    private final PreflopCard villainCard2;
    /**
     * Holds zero, three or four cards as dealt by the generator; the constructor copies the given
     * list, and the getter returns that copy itself.
     */
    private final List<PreflopCard> boardCards;
    /**
     * Set to EquityPuzzleRange.EMPTY by the generator for a side given specific cards instead of a
     * range.
     */
    private final EquityPuzzleRange heroRange;
    private final EquityPuzzleRange villainRange;
    private final double heroEquity;
    private final double villainEquity;

    public EquityPuzzle(PreflopCard heroCard1,
                        PreflopCard heroCard2,
                        PreflopCard villainCard1,
                        PreflopCard villainCard2,
                        List<PreflopCard> boardCards,
                        EquityPuzzleRange heroRange,
                        EquityPuzzleRange villainRange,
                        double heroEquity,
                        double villainEquity) {
        this.heroCard1 = heroCard1;
        this.heroCard2 = heroCard2;
        this.villainCard1 = villainCard1;
        this.villainCard2 = villainCard2;
        this.boardCards = new ArrayList<>(boardCards);
        this.heroRange = heroRange;
        this.villainRange = villainRange;
        this.heroEquity = heroEquity;
        this.villainEquity = villainEquity;
    }

    /**
     * Truncates the stored double toward zero, so 49.9 becomes 49; villain equity is cut the same
     * way, so the two ints can sum to less than the doubles.
     */
    public int getHeroEquity() {
        return (int) heroEquity;
    }

    public int getVillainEquity() {
        return (int) villainEquity;
    }

    public EquityPuzzleRange getHeroRange() {
        return heroRange;
    }

    public EquityPuzzleRange getVillainRange() {
        return villainRange;
    }

    public PreflopCard getHeroCard1() {
        return heroCard1;
    }

    public PreflopCard getHeroCard2() {
        return heroCard2;
    }

    public PreflopCard getVillainCard1() {
        return villainCard1;
    }

    public PreflopCard getVillainCard2() {
        return villainCard2;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    @Override
    public List<String> getMetadataLines() {
        final List<String> lines = new ArrayList<>();
        lines.add("heroCard1: " + heroCard1);
        lines.add("heroCard2: " + heroCard2);
        lines.add("villainCard1: " + villainCard1);
        lines.add("villainCard2: " + villainCard2);
        lines.add("boardCards: " + ArrayUtils.toString(boardCards));
        lines.add("heroRange: " + heroRange);
        lines.add("villainRange: " + villainRange);
        lines.add("heroEquity: " + heroEquity);
        lines.add("villainEquity: " + villainEquity);
        return lines;
    }

    @Override
    public String getLabel() {
        return "Equity Drills";
    }
}
