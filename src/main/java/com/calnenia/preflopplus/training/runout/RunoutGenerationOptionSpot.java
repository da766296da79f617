package com.calnenia.preflopplus.training.runout;

/**
 * Controls whether a side is dealt a single hand, given its whole range, or either.
 */
public enum RunoutGenerationOptionSpot {
    /**
     * Uses both card spots and range spots randomly.
     */
    ALL_SPOT,
    /**
     * Restricts to range only.
     */
    RANGE_ONLY,
    /**
     * Restricts to card-vs-card only.
     */
    CARD_ONLY
}
