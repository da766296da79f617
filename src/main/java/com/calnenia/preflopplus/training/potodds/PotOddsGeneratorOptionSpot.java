/*
 * Three choices for a player's spot in a generated puzzle; options default to CARD_ONLY for hero
 * and ALL_SPOT for villain.
 */
package com.calnenia.preflopplus.training.potodds;

public enum PotOddsGeneratorOptionSpot {

    ALL_SPOT,
    RANGE_ONLY,
    CARD_ONLY

}
