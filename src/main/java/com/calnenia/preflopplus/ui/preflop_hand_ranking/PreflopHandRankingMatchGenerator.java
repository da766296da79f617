package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;

import java.util.Set;

/**
 * Interface for returning the Nash Hands corresponding to a hand ranking selection.
 */
public interface PreflopHandRankingMatchGenerator {
    /**
     * Both overloads return the selected hands; a percentage of 0 or less returns an empty set in
     * the shown implementations.
     */
    Set<NashHand> generateHandsFor(HandRankingModel model, TopRankSelection top);
    Set<NashHand> generateHandsFor(HandRankingModel model, int top);
    String getLabel();
}
