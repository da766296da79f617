/*
 * Shows big-blind amounts as chip totals, using one chips-per-big-blind factor picked at random
 * for each instance. The factor is fixed in the constructor, so every amount one converter formats
 * uses the same scale. Formatting itself is left to PreflopFormatter.
 */
package com.calnenia.preflopplus.ui.renderer;

import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChipsPotOddsCurrencyConverter implements PotOddsCurrencyConverter {

    /**
     * Precision 1 with HALF_UP keeps one significant digit: 150 becomes 2E+2, 1500 becomes 2E+3
     * and 420000 becomes 4E+5.
     */
    private static BigDecimal createRoundedDollars(double value) {
        return new BigDecimal(value, new MathContext(1, RoundingMode.HALF_UP));
    }

    /**
     * After rounding, 150 and 200 both give 200, so that factor is twice as likely to be picked as
     * the others.
     */
    private static final List<BigDecimal> ONE_BBS_IN_DOLLARS = new ArrayList<>(Arrays.asList(
            createRoundedDollars(150d),
            createRoundedDollars(200d),
            createRoundedDollars(300d),
            createRoundedDollars(500d),
            createRoundedDollars(600d),
            createRoundedDollars(800d),
            createRoundedDollars(1000d),
            createRoundedDollars(1500d),
            createRoundedDollars(3000d),
            createRoundedDollars(5000d),
            createRoundedDollars(20000d),
            createRoundedDollars(420000d)));
    private final BigDecimal factorToMultiply;

    public ChipsPotOddsCurrencyConverter() {
        List<BigDecimal> values = new ArrayList<>(ONE_BBS_IN_DOLLARS);
        // The constant is shuffled as a copy, so the shared list keeps its order. The first
        // element after the shuffle is a uniform random pick.
        Collections.shuffle(values);
        factorToMultiply = values.get(0);
    }

    @Override
    public String formatFromBbs(BigDecimal bigBlinds) {
        BigDecimal dollars = bigBlinds.multiply(factorToMultiply);
        return PreflopFormatter.formatForShortenedCurrencyInDollars(dollars);
    }

    @Override
    public String formatFromBbs(int bigBlinds) {
        // Widens the int to a BigDecimal and reuses the same multiplication path.
        return formatFromBbs(new BigDecimal(bigBlinds));
    }


}
