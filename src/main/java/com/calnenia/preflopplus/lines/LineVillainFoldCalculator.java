/*
 * Estimates how often a villain folds by comparing hand combinations. The original range given to
 * the constructor and the villain's remaining range are both expanded into concrete hole cards,
 * with the hero's two cards and every known board card removed. The share of original combinations
 * the villain no longer holds is returned as the fold percentage.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCalculator;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LineVillainFoldCalculator {

    private Set<NashHand> ogRange;
    private final CombinatoricsCalculator combinatoricsCalculator;

    public LineVillainFoldCalculator(Set<NashHand> ogRange) {
        this.ogRange = ogRange;
        combinatoricsCalculator = new CombinatoricsCalculator();
    }

    /**
     * Fold percent is 100 minus remaining combinations over original combinations times 100,
     * rounded half up to one decimal. Example: 200 original and 50 remaining gives 100 - 25 =
     * 75.0; 3 original and 1 remaining gives 66.666... which rounds to 66.7.
     */
    public BigDecimal calculateVillainFoldPercent(Line line, Set<NashHand> villainRange, LineFlop flop, LineTurn turn, LineRiver river) {
        Set<PreflopCard> deadCards = new HashSet<>(Arrays.asList(line.getHero().getCard1(), line.getHero().getCard2()));
        // Each street is checked on its own, so a turn or river card is still removed even when
        // flop is null.
        if (flop != null) {
            addDeadCard(deadCards, flop.getBoardCard1());
            addDeadCard(deadCards, flop.getBoardCard2());
            addDeadCard(deadCards, flop.getBoardCard3());
        }
        if (turn != null) {
            addDeadCard(deadCards, turn.getBoardCard4());
        }
        if (river != null) {
            addDeadCard(deadCards, river.getBoardCard5());
        }
        Set<PreflopHoleCards> ogRangeHands = combinatoricsCalculator.expandRange(ogRange, deadCards);
        Set<PreflopHoleCards> villainHands = combinatoricsCalculator.expandRange(villainRange, deadCards);
        float rangeSize = ogRangeHands.size();

        // With no original combinations left after removing dead cards the ratio cannot be formed,
        // so the villain is treated as folding everything.
        if (rangeSize <= 0) {
            return new BigDecimal(100);
        }

        float foldPercent = 100 - (villainHands.size() / rangeSize) * 100;

        BigDecimal result = new BigDecimal(foldPercent).setScale(1, BigDecimal.ROUND_HALF_UP);
        // Results at or above 100 are returned as a plain 100 without the one-decimal scale, the
        // same value as the empty-range case.
        if (result.doubleValue() >= 100.0) {
            return new BigDecimal(100);
        }
        return result;
    }

    /**
     * Board cards that are null or not complete are skipped, so a partly entered board only
     * removes the cards that are fully set.
     */
    private void addDeadCard(Set<PreflopCard> deadCards, PreflopCard card) {
        if (card!= null && card.isComplete()) {
            deadCards.add(card);
        }
    }

}
