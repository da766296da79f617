/*
 * Works out the current wall-clock time as a recorded boot time plus the time since boot, so once
 * a boot time is stored, later changes to the device clock do not move the result. The boot time
 * lives in its own private SharedPreferences file, written by setTimeOfBoot and read on every call
 * to getSystemIndependentTime.
 */
package com.calnenia.preflopplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class SystemIndependentTimeRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.SystemIndependentTimeRegistry";

    private static final String TIME_OF_BOOT = "TIME_OF_BOOT";

    private final Context context;

    public SystemIndependentTimeRegistry(Context context) {
        this.context = context;
    }

    public void setTimeOfBoot(final long timeOfBootInMillisecondsSinceEpoch) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(TIME_OF_BOOT, timeOfBootInMillisecondsSinceEpoch);
        editor.commit();
    }

    public long getSystemIndependentTime() {
        final long timeSinceBoot = SystemClock.elapsedRealtime();
        // With no stored boot time this fallback makes the sum below come out at about
        // System.currentTimeMillis().
        final long defaultBootTimeInMillisecondsSinceEpoch = System.currentTimeMillis() - timeSinceBoot;
        final long bootTimeInMillisecondsSinceEpoch = getPreferences().getLong(TIME_OF_BOOT, defaultBootTimeInMillisecondsSinceEpoch);
        PreFlopPlusLogger.i("#getSystemIndependentTime : timeSinceBoot [" + timeSinceBoot + "]ms, defaultBootTimeInMillisecondsSinceEpoch [" + defaultBootTimeInMillisecondsSinceEpoch + "], bootTimeInMillisecondsSinceEpoch [" + bootTimeInMillisecondsSinceEpoch + "]ms");
        // The stored time must belong to the current boot, since elapsedRealtime restarts at zero
        // on reboot; e.g. a stored 1,000,000 plus 5,000 elapsed gives 1,005,000.
        final long systemIndependentTime = bootTimeInMillisecondsSinceEpoch + timeSinceBoot;
        PreFlopPlusLogger.i("#getSystemIndependentTime : systemIndependentTime since epoch [" + bootTimeInMillisecondsSinceEpoch + "]ms");
        return systemIndependentTime;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

}
