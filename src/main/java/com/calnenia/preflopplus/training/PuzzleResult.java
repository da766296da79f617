/*
 * Outcome of a puzzle: either CORRECT or WRONG.
 */
package com.calnenia.preflopplus.training;

public enum PuzzleResult {
    CORRECT, WRONG
}
