/*
 * Pairs a stacksize with its display text. toString returns the text, so views that render by
 * toString show the label, while getStacksize returns the number.
 */
package com.calnenia.preflopplus.ui.ranges;

public class RangeStacksizeSpinnerLabel {

    private final Integer stacksize;
    private final String label;

    public RangeStacksizeSpinnerLabel(Integer stacksize, String label) {
        this.stacksize = stacksize;
        this.label = label;
    }

    public Integer getStacksize() {
        return stacksize;
    }

    @Override
    public String toString() {
        return label;
    }
}
