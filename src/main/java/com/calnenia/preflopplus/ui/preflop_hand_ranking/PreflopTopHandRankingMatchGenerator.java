/*
 * Selects the strongest given share of the 169 hands under a chosen model. The model's table is
 * copied and sorted in descending order, and the value at the share's position becomes the cutoff.
 * Every hand whose entry is at or above the cutoff is kept. The selection overload unwraps a
 * percentage and delegates to the int overload.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreflopTopHandRankingMatchGenerator extends AbstractPreflopHandRankingMatchGenerator implements PreflopHandRankingMatchGenerator {

    @Override
    public Set<NashHand> generateHandsFor(HandRankingModel model, TopRankSelection top) {
        PreFlopPlusLogger.i("Generating preflop hand ranking for " + model + "] and selection " + top + "]");
        return generateHandsFor(model, top.getPercentage());
    }

    @Override
    public Set<NashHand> generateHandsFor(HandRankingModel model, int percentage) {
        PreFlopPlusLogger.i("Generating preflop hand ranking for [" + model + "] and percentage [" + percentage + "]");

        // Needed because a share of 0 would otherwise give index 0 and keep the strongest hand.
        if (percentage <= 0) {
            return new HashSet<>();
        }

        List<Float> evs;
        // Any model other than RAW_EQUITY uses RANDOM_EQUITY. A null model throws when switched
        // on.
        switch (model) {
            case RAW_EQUITY: evs = CARD_RAW_EQUITY; break;
            case EQUITY_VS_RANDOM_NINE_HANDS:
            default: evs = RANDOM_EQUITY; break;
        }
        float lowestEvToAccept = calculateLowestEvToAccept((float) percentage/100f, evs);

        Set<NashHand> hands = new HashSet<>();
        int i = 0;
        for (NashHand hand : NashHand.values()) {
            float handEv = evs.get(i);
            if (handEv >= lowestEvToAccept) {
                hands.add(hand);
            }
            i++;
        }

        return hands;
    }

    private float calculateLowestEvToAccept(float topPercent, List<Float> rawEquityForNashHands) {
        List<Float> copiedList = new ArrayList<>(rawEquityForNashHands);
        Collections.sort(copiedList, new Comparator<Float>() {
            @Override
            public int compare(Float lhs, Float rhs) {
                return rhs.compareTo(lhs);
            }
        });

        // With 169 entries and 25%, the index is (int)42.25 = 42, so the 43rd largest value is the
        // cutoff and 43 hands plus any ties are kept. At 100%, the index 169 is clamped to 168, so
        // every hand is kept.
        int index = (int)(copiedList.size() * topPercent);
        if (index >= copiedList.size()) { index = copiedList.size() - 1; }
        return copiedList.get(index);
    }

    @Override
    public String getLabel() {
        return "Top %";
    }
}
