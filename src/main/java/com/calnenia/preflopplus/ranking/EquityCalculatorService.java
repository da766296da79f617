/*
 * Keeps a running count of equity calculations in private SharedPreferences; getCount reads it,
 * defaulting to 0, and increment stores it one higher.
 */
package com.calnenia.preflopplus.ranking;

import android.content.Context;
import android.content.SharedPreferences;

public class EquityCalculatorService {
    private static final String EQUITY_CALCULATIONS_COUNT_KEY = "EQUITY_CALCULATIONS_COUNT_KEY";
    private final Context context;

    public EquityCalculatorService(final Context context) {
        this.context = context;
    }

    public void increment() {
        final int currentScore = getCount();
        final int updatedScore = currentScore + 1;
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(EQUITY_CALCULATIONS_COUNT_KEY, updatedScore);
        // commit saves the new value before returning; on the first call the missing key reads as
        // 0, so 1 is stored.
        editor.commit();
    }

    public int getCount() {
        return getPreferences().getInt(EQUITY_CALCULATIONS_COUNT_KEY, 0);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("com.calnenia.preflopplus.preferences.EquityCalculatorService", Context.MODE_PRIVATE);
    }
}
