/*
 * Pairs a NashRawData with a DataLookupKey. The constructor does not check that this key matches
 * the one inside rawData.
 */
package com.calnenia.preflopplus.database;

public class NashRawDataCombination {

    private final NashRawData rawData;
    private final DataLookupKey key;

    public NashRawDataCombination(final NashRawData rawData, final DataLookupKey key) {
        this.rawData = rawData;
        this.key = key;
    }

    public NashRawData getRawData() {
        return rawData;
    }

    public DataLookupKey getKey() {
        return key;
    }
}
