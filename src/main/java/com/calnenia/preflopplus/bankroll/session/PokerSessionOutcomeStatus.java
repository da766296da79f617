/*
 * Results that getOutcomeStatus can return, with INCOMPLETE used while a session has no end time.
 */
package com.calnenia.preflopplus.bankroll.session;

public enum PokerSessionOutcomeStatus {
    WIN,
    BREAK_EVEN,
    LOSS,
    INCOMPLETE
}
