/*
 * Lists the requested filter-options display types and turns stored text into one of them without
 * throwing.
 */
package com.calnenia.preflopplus.ui.nash;

import org.apache.commons.lang3.StringUtils;

public enum NashChartFilterOptionsDisplayType {

    DEFAULT, ALWAYS_SLIDER

    ;

    /**
     * Compares the trimmed input case-insensitively, so " always_slider " yields ALWAYS_SLIDER.
     * Null, blank or unrecognised names fall back to DEFAULT, where valueOf would throw.
     */
    public static NashChartFilterOptionsDisplayType valueOfSafely(String name) {
        if (StringUtils.isNotBlank(name)) {
            String nameTrimmed = name.trim();
            for (NashChartFilterOptionsDisplayType nashChartFilterOptionsDisplayType : values()) {
                if (nashChartFilterOptionsDisplayType.name().equalsIgnoreCase(nameTrimmed)) {
                    return nashChartFilterOptionsDisplayType;
                }
            }
        }

        return DEFAULT;
    }

}
