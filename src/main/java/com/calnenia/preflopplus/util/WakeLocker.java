package com.calnenia.preflopplus.util;

import android.content.Context;
import android.os.PowerManager;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Holds a partial wake lock, tagged with the owning class, so the CPU keeps running while the
 * screen is off.
 */
public class WakeLocker {

    /**
     * Released automatically after this long, in case release is never reached.
     */
    private static final long MAX_HOLD_IN_MILLISECONDS = TimeUtil.ONE_MINUTE * 10;

    private final String tag;
    private PowerManager.WakeLock wakeLock;

    public WakeLocker(Class<?> owner) {
        this.tag = "preflopplus:" + owner.getSimpleName();
    }

    public void acquireWithScreenOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            PreFlopPlusLogger.w("No power manager... not acquiring wake lock [" + tag + "]");
            return;
        }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.acquire(MAX_HOLD_IN_MILLISECONDS);
    }

    /**
     * Safe to call when nothing was acquired or the lock has already timed out.
     */
    public void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
