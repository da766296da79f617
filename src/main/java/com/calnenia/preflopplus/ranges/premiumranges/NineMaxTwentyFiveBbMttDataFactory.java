/*
 * Maps only the NINE table size to the file name "nine_max_25bb_mtt". Each call builds a new
 * HashMap, so callers may change it freely.
 */
package com.calnenia.preflopplus.ranges.premiumranges;

import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;

import java.util.HashMap;
import java.util.Map;

public class NineMaxTwentyFiveBbMttDataFactory implements PremiumRangeDataFactory {
    @Override
    public Map<InBuiltRangeTablesizes, String> createTablesizeToRangeFilenames() {
        final var map = new HashMap<InBuiltRangeTablesizes, String>();
        map.put(InBuiltRangeTablesizes.NINE, "nine_max_25bb_mtt");
        return map;
    }
}
