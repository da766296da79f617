/*
 * Selects the weakest given share of the 169 hands under a chosen model. The int overload picks
 * the model's table and derives a cutoff value from it. It then walks NashHand.values() alongside
 * the table by index and keeps every hand at or below the cutoff. The selection overload only
 * unwraps a percentage and delegates.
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

public class PreflopBottomHandRankingMatchGenerator extends AbstractPreflopHandRankingMatchGenerator implements PreflopHandRankingMatchGenerator {

    @Override
    public Set<NashHand> generateHandsFor(HandRankingModel model, TopRankSelection selection) {
        PreFlopPlusLogger.i("Generating preflop BOTTOM hand ranking for " + model + "] and selection " + selection + "]");
        return generateHandsFor(model, selection.getPercentage());
    }

    @Override
    public Set<NashHand> generateHandsFor(HandRankingModel model, int percentage) {
        PreFlopPlusLogger.i("Generating preflop BOTTOM hand ranking for [" + model + "] and percentage [" + percentage + "]");

        // Without this check, a share of 0 would still yield index 0 and include the weakest hand.
        if (percentage <= 0) {
            return new HashSet<>();
        }

        List<Float> evs;
        switch (model) {
            case RAW_EQUITY: evs = CARD_RAW_EQUITY; break;
            case EQUITY_VS_RANDOM_NINE_HANDS:
            default: evs = RANDOM_EQUITY; break;
        }
        float highestEvToAccept = calculateHighestEvToAccept((float) percentage/100f, evs);

        Set<NashHand> hands = new HashSet<>();
        int i = 0;
        for (NashHand hand : NashHand.values()) {
            float handEv = evs.get(i);
            if (handEv <= highestEvToAccept) {
                hands.add(hand);
            }
            i++;
        }

        return hands;
    }

    private float calculateHighestEvToAccept(float bottomPercent, List<Float> rawEquityForNashHands) {
        // Sorting a copy keeps the shared static table in NashHand order. Sorting the
        // Arrays.asList-backed list in place would reorder it and break the index pairing for both
        // generators.
        List<Float> copiedList = new ArrayList<>(rawEquityForNashHands);
        Collections.sort(copiedList, new Comparator<Float>() {
            @Override
            public int compare(Float lhs, Float rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // The list is in ascending order. With 169 entries and 10%, the index is (int)16.9 = 16,
        // so the 17th smallest value becomes the cutoff and 17 hands plus any ties are kept. At
        // 100% or more the index is 169 or higher, which is clamped to the last index, so every
        // hand is kept.
        int index = (int)(copiedList.size() * bottomPercent);
        if (index >= copiedList.size()) { index = copiedList.size() - 1; }
        return copiedList.get(index);
    }

    @Override
    public String getLabel() {
        return "Bot %";
    }
}
