/*
 * Two-valued decision: either GOOD or FOLD.
 */
package com.calnenia.preflopplus.training;

public enum Decision {
    GOOD, FOLD
}
