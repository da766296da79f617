package com.calnenia.preflopplus.ranges.premiumranges;

import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;

import java.util.Map;

/**
 * Creates the data for premium ranges
 */
public interface PremiumRangeDataFactory {
    /**
     * Maps each supported table size to a range file name; sizes left out have no premium data.
     */
    public Map<InBuiltRangeTablesizes, String> createTablesizeToRangeFilenames();
}
