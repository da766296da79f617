package com.calnenia.preflopplus.ui.ranking;

import com.calnenia.preflopplus.R;

import java.math.BigDecimal;

/**
 * Formats equity as a percentage rounded half-up to one decimal place. For example, 45.25f becomes
 * "45.3%".
 */
public class PercentageEquityValueOutputFormatter implements EquityValueOutputFormatter {
    private static final int SCALE = 1;

    @Override
    public String formatEquity(float equityProvided) {
        return formatWithRounding(equityProvided) + "%";
    }

    private BigDecimal formatWithRounding(float equityProvided) {
        // BigDecimal is built from the float's exact binary value before rounding.
        return new BigDecimal(equityProvided).setScale(SCALE, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public int getLabelResourceId() {
        return R.string.equity_calculator_stats_dialog_cannot_switch_n1_1_percent_label_percent;
    }
}
