/*
 * Lists the ante options; each has a short label that toString returns, a full label, a key
 * exposed for file names, and a numeric ante value that matches the percentage in the label for
 * the percentage options.
 */
package com.calnenia.preflopplus.nash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum  Ante {

    ZERO_PERCENT("No Ante", "0", 0, "No Ante"),
    TWELVE_POINT_FIVE_PERCENT("12.5%", "125", 12.5, "12.5% Ante"),
    TEN_PERCENT("10%", "10", 10, "10% Ante"),
    TWENTY_PERCENT("20%", "20", 20, "20% Ante"),
    BIG_BLIND_ANTE("Big Blind", "bigblind", 100, "Big Blind Ante");

    private final String label;
    private final String filenameKey;
    private final double ante;
    private final String fullLabel;

    Ante(String label, String filenameKey, double ante, String fullLabel) {
        this.label = label;
        this.filenameKey = filenameKey;
        this.ante = ante;
        this.fullLabel = fullLabel;
    }

    public String getFullLabel() {
        return fullLabel;
    }

    public double getAnte() {
        return ante;
    }

    public String getLabel() {
        return label;
    }

    public String getFilenameKey() {
        return filenameKey;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Copies all constants into a list, shuffles it and takes the first element, so each constant
     * has the same chance of being picked.
     */
    public static Ante getRandom() {
        List<Ante> values = new ArrayList<>(Arrays.asList(Ante.values()));
        Collections.shuffle(values);
        return values.get(0);
    }

}
