/*
 * Choices for how many additional opponents a pot odds puzzle may include. Each constant carries a
 * display label and the list of counts it allows, with ALL allowing 1, 2 and 3.
 */
package com.calnenia.preflopplus.training.equity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PotOddsGeneratorOptionAdditionalOpponents {
    ALL("All", 1, 2, 3),
    ONE("1", 1),
    TWO("2", 2),
    THREE("3", 3);

    private final String label;
    private List<Integer> playerCount;

    PotOddsGeneratorOptionAdditionalOpponents(String label, Integer... playerCounts) {
        this.label = label;
        // The varargs are copied into a new ArrayList, so each constant owns a mutable list, and
        // getPlayerCount hands that list out directly.
        playerCount = new ArrayList<>(Arrays.asList(playerCounts));
    }

    public List<Integer> getPlayerCount() {
        return playerCount;
    }

    public String getLabel() {
        return label;
    }
}
