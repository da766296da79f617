/*
 * REALISTIC keeps range-fitting hero cards; RANDOM redraws each from the deck.
 */
package com.calnenia.preflopplus.training.equity;

public enum EquityPuzzleGeneratorOptionHeroCardType {
    REALISTIC, RANDOM
}
