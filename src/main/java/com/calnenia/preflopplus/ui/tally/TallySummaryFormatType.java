/*
 * Summary display modes with the labels shown in format-change snackbars. PERCENTAGE is the
 * default, and getNext alternates between the two values.
 */
package com.calnenia.preflopplus.ui.tally;

public enum TallySummaryFormatType {

    PERCENTAGE("Percentages"),
    RAW_VALUE("Raw Values")

    ;

    private String label;

    TallySummaryFormatType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static TallySummaryFormatType getDefault() {
        return PERCENTAGE;
    }

    /**
     * PERCENTAGE maps to RAW_VALUE and anything else maps to PERCENTAGE, so repeated calls
     * alternate.
     */
    public TallySummaryFormatType getNext() {
        TallySummaryFormatType next;
        switch (this) {
            case PERCENTAGE:
                next = RAW_VALUE;
                break;
            case RAW_VALUE:
            default:
                next = PERCENTAGE;
        }

        return next;
    }



}
