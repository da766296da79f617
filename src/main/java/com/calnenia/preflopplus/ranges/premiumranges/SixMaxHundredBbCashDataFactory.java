/*
 * Maps only the SIX table size to the file name "six_max_100bb_cash_6". Each call builds a new
 * HashMap, so callers may change it freely.
 */
package com.calnenia.preflopplus.ranges.premiumranges;

import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;

import java.util.HashMap;
import java.util.Map;

public class SixMaxHundredBbCashDataFactory implements PremiumRangeDataFactory {
    @Override
    public Map<InBuiltRangeTablesizes, String> createTablesizeToRangeFilenames() {
        final var map = new HashMap<InBuiltRangeTablesizes, String>();
        map.put(InBuiltRangeTablesizes.SIX, "six_max_100bb_cash_6");
        return map;
    }
}
