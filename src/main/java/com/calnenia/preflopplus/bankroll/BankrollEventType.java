/*
 * Distinguishes the two kinds of bankroll entries: sessions and adjustments.
 */
package com.calnenia.preflopplus.bankroll;

public enum BankrollEventType {
    SESSION,
    ADJUSTMENT
}
