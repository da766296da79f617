package com.calnenia.preflopplus.sqlite;

/**
 * The stack-size bands that range_spot.stacksize_type held by name before version 22. Migration0022
 * turns each band into its smallest stack, the same values as InBuiltRangeStacksizes.
 */
enum RangeStacksize {

    FIFTEEN_TO_TWENTY_FIVE(15),
    TWENTY_FIVE_TO_FORTY(25),
    FORTY_TO_SIXTY(40),
    SIXTY_TO_ONE_HUNDRED(60),
    ONE_HUNDRED_PLUS(100);

    private final int minStacksize;

    RangeStacksize(int minStacksize) {
        this.minStacksize = minStacksize;
    }

    /**
     * Returns null instead of throwing for a null or unknown name.
     */
    static RangeStacksize valueOfSafely(String name) {
        for (RangeStacksize value : values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }

    int getMinStacksize() {
        return minStacksize;
    }
}
