/*
 * Lists two hand-ranking models as plain constants with no behaviour attached.
 */
package com.calnenia.preflopplus.preflop_hand_ranking;

public enum HandRankingModel {
    EQUITY_VS_RANDOM_NINE_HANDS,
    RAW_EQUITY,
}
