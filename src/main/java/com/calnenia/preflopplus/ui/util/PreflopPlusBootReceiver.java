/*
 * When the device finishes booting, derives the wall-clock moment of boot and stores it in
 * SystemIndependentTimeRegistry; any other broadcast action is only logged.
 */
package com.calnenia.preflopplus.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calnenia.preflopplus.util.SystemIndependentTimeRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PreflopPlusBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PreFlopPlusLogger.i("PreflopPlusBootReceiver#onReceive with action [" + action + "]");

        // Built for every broadcast, though only the boot action writes to it.
        SystemIndependentTimeRegistry systemIndependentTimeRegistry = new SystemIndependentTimeRegistry(context);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            //This payload will be received basically as soon as the device starts
            long millisecondsSinceBoot = SystemClock.elapsedRealtime();
            long now = System.currentTimeMillis();
            // Current wall-clock time minus the time elapsed since boot gives when boot happened.
            // For example, now 1,000,000 with 30,000 ms since boot stores 970,000.
            long timeOfBootToStore = now - millisecondsSinceBoot;
            PreFlopPlusLogger.i("Now [" + now + "] and millisecondsSinceBoot [" + millisecondsSinceBoot + "]ms ... so timeOfBootToStore is [" + timeOfBootToStore + "]ms");
            systemIndependentTimeRegistry.setTimeOfBoot(timeOfBootToStore);
        }
    }
}
