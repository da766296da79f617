/*
 * Pairs a list of BigDecimal scores, one slot for each NashHand constant, with the DataLookupKey
 * that identifies where the scores apply. getDefaultRawData builds an all-zero instance whose list
 * is as long as NashHand.values().
 */
package com.calnenia.preflopplus.database;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NashRawData {

    private final List<BigDecimal> data;
    private final DataLookupKey dataLookupKey;

    public static NashRawData getDefaultRawData() {
        // Sizing the list from NashHand.values() keeps it index-aligned with the NashHand
        // constants.
        final int length = NashHand.values().length;
        final List<BigDecimal> data = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            data.add(new BigDecimal(0));
        }
        // The key is fixed, so every default instance carries the same key.
        return new NashRawData(data, new DataLookupKey(ShoveOrCall.CALL, Ante.BIG_BLIND_ANTE, TableSize.THREE, HeroPosition.UTG, VillainPosition.UTG, EffectiveStacksize.EIGHT));
    }

    /**
     * Stores the caller's list without copying it, so later changes the caller makes to that list
     * show through getData.
     */
    public NashRawData(final List<BigDecimal> data, final DataLookupKey dataLookupKey) {
        this.data = data;
        this.dataLookupKey = dataLookupKey;
    }

    public DataLookupKey getDataLookupKey() {
        return dataLookupKey;
    }

    public List<BigDecimal> getData() {
        return data;
    }
}
