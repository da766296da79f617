/*
 * Chooses whether the generator gives a side a range, cards, or either at random.
 */
package com.calnenia.preflopplus.training.equity;

public enum EquityPuzzleGeneratorOptionSpot {
    ALL_SPOT, RANGE_ONLY, CARD_ONLY
}
