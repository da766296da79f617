/*
 * Two-way switch for whether extra statistics accompany a puzzle; options default to HIDE.
 */
package com.calnenia.preflopplus.training.potodds;

public enum PotOddsGeneratorOptionAdditionalStats {

    SHOW,
    HIDE

}
