/*
 * Groups effective stack sizes into five labelled bands of six consecutive values each, for
 * picking a training range. Neighbouring bands share their boundary value: TEN is in both
 * FIVE_TO_TEN and TEN_TO_FIFTEEN, and TWENTY is in both FIFTEEN_TO_TWENTY and
 * TWENTY_TO_TWENTY_FIVE. Each constant keeps its display label and its sizes in the order they are
 * listed.
 */
package com.calnenia.preflopplus.ui.trainme;

import com.calnenia.preflopplus.nash.EffectiveStacksize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum EffectiveStacksizeRange {

    FIVE_TO_TEN("5 - 10", EffectiveStacksize.FIVE, EffectiveStacksize.SIX, EffectiveStacksize.SEVEN, EffectiveStacksize.EIGHT, EffectiveStacksize.NINE, EffectiveStacksize.TEN),
    TEN_TO_FIFTEEN("10 - 15", EffectiveStacksize.TEN, EffectiveStacksize.ELEVEN, EffectiveStacksize.TWELVE, EffectiveStacksize.THIRTEEN, EffectiveStacksize.FOURTEEN, EffectiveStacksize.FIFTEEN),
    FIFTEEN_TO_TWENTY("15 - 20", EffectiveStacksize.FIFTEEN, EffectiveStacksize.SIXTEEN, EffectiveStacksize.SEVENTEEN, EffectiveStacksize.EIGHTEEN, EffectiveStacksize.NINETEEN, EffectiveStacksize.TWENTY),
    TWENTY_TO_TWENTY_FIVE("20 - 25", EffectiveStacksize.TWENTY, EffectiveStacksize.TWENTY_ONE, EffectiveStacksize.TWENTY_TWO, EffectiveStacksize.TWENTY_THREE, EffectiveStacksize.TWENTY_FOUR, EffectiveStacksize.TWENTY_FIVE),
    TWENTY_FIVE_TO_THIRTY("25 - 30", EffectiveStacksize.TWENTY_FIVE, EffectiveStacksize.TWENTY_SIX, EffectiveStacksize.TWENTY_SEVEN, EffectiveStacksize.TWENTY_EIGHT, EffectiveStacksize.TWENTY_NINE, EffectiveStacksize.THIRTY);

    private final String label;
    private final List<EffectiveStacksize> effectiveStacksizes;


    EffectiveStacksizeRange(final String label, final EffectiveStacksize... effectiveStacksizes) {
        this.label = label;
        // The varargs array is copied into a new ArrayList that the constant owns.
        // getEffectiveStacksizes hands out this same list, so every caller shares one list per
        // constant for the life of the process.
        this.effectiveStacksizes = new ArrayList<>(Arrays.asList(effectiveStacksizes));
    }

    public String getLabel() {
        return label;
    }

    public List<EffectiveStacksize> getEffectiveStacksizes() {
        return effectiveStacksizes;
    }

}
