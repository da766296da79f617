/*
 * Immutable pair of a threshold and the suffix printed once a value reaches it; PreflopFormatter
 * walks a list of these, largest first.
 */
package com.calnenia.preflopplus.util;

class ShortenedDollarValueTranslation {

    private final double minimumValue;
    private final String label;

    public ShortenedDollarValueTranslation(double minimumValue, String label) {
        this.minimumValue = minimumValue;
        this.label = label;
    }

    public double getMinimumValue() {
        return minimumValue;
    }

    public String getLabel() {
        return label;
    }

}
