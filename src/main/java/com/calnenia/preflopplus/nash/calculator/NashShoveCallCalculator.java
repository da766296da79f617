/*
 * Turns a chart state into a NashResult. Six fields of the state form a lookup key, and the
 * database returns a list of probabilities for that key. Each probability is then paired with the
 * NashHand constant at the same index. When no row exists, built-in default data is used instead
 * of failing. The time taken is logged.
 */
package com.calnenia.preflopplus.nash.calculator;

import android.content.Context;

import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.database.NashRawData;
import com.calnenia.preflopplus.database.PreFlopDatabase;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NashShoveCallCalculator {

    /**
     * Created once per calculator from the given context and reused for every lookup.
     */
    private final PreFlopDatabase preFlopDatabase;

    public NashShoveCallCalculator(Context context) {
        preFlopDatabase = new PreFlopDatabase(context);
    }

    public NashResult calculate(NashChartState chartState) {

        long start = System.currentTimeMillis();

        PreFlopPlusLogger.d("Calculating nash result for state: " + chartState);

        List<NashCell> materialisedCells = new ArrayList<>();

        DataLookupKey dataLookupKey = new DataLookupKey(
                chartState.getShoveOrCall(),
                chartState.getAnte(),
                chartState.getTableSize(),
                chartState.getHeroPosition(),
                chartState.getVillainPosition(),
                chartState.getEffectiveStacksize());

        NashRawData nashRawData = preFlopDatabase.get(dataLookupKey);

        // A missing row is logged as a warning rather than thrown.
        if (nashRawData == null) {
            PreFlopPlusLogger.w("Could not find any data for this state ... using default values");
            nashRawData = NashRawData.getDefaultRawData();
        }

        NashHand[] allHands = NashHand.values();
        List<BigDecimal> rawData = nashRawData.getData();

        // Index i maps to the i-th enum constant, so the stored data must follow NashHand
        // declaration order. More values than constants throws ArrayIndexOutOfBoundsException.
        // Fewer values leaves the remaining hands without a cell, and getEvFor then reports those
        // hands as zero.
        for (int i = 0; i < rawData.size(); i++) {
            BigDecimal probability = rawData.get(i);
            NashHand nashHand = allHands[i];
            materialisedCells.add(new NashCell(nashHand, probability));
        }

        long deltaMillis = System.currentTimeMillis() - start;
        PreFlopPlusLogger.i("Calculated [" + materialisedCells.size() + "] results in [" + deltaMillis + "]ms");
        return new NashResult(materialisedCells);
    }

}
