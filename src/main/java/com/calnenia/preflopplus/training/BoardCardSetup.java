/*
 * Names the four board stages, from preflop through river.
 */
package com.calnenia.preflopplus.training;

public enum BoardCardSetup {
    PREFLOP, FLOP, TURN, RIVER
}
