/*
 * Runs as a background thread that refreshes a discount countdown TextView about every 200 ms
 * until stopSafely is called. Each pass posts a UI-thread task. That task subtracts the time
 * elapsed since the status was queried from the remaining time at query, then formats the result.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.widget.TextView;

import com.calnenia.preflopplus.billing.HeavyDiscountStatus;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateHeavyDiscountTimer extends Thread {

    private final HeavyDiscountStatus heavyDiscountStatus;
    private final TextView discount_timer;
    private Activity activity;
    private AtomicBoolean running = new AtomicBoolean(true);

    public UpdateHeavyDiscountTimer(Activity activity, HeavyDiscountStatus heavyDiscountStatus, TextView discount_timer){
        this.activity = activity;
        this.heavyDiscountStatus = heavyDiscountStatus;
        this.discount_timer = discount_timer;
    }

    public synchronized void stopSafely() {
        this.running.set(false);
    }

    @Override
    public void run(){
        // The flag is checked once per pass, so after stopSafely at most one more update is
        // posted; updates already queued still run.
        while(this.running.get()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long measuredNow = System.currentTimeMillis();
                        // For example, 3,600,000 ms remaining at query time and 60,000 ms elapsed
                        // leave 3,540,000 ms.
                        long msSinceBegunTimer = measuredNow - heavyDiscountStatus.getTimeQueried().getTime();
                        long millisUntilFinished = heavyDiscountStatus.getMillisRemaining() - msSinceBegunTimer;

                        discount_timer.setText(PreflopFormatter.formatHoursTimer(millisUntilFinished));
                    } catch (Exception e) {
                        PreFlopPlusLogger.e("Failure to update timer", e);
                    }
                }
            });
            ThreadUtil.sleepFor(200);
        }
        PreFlopPlusLogger.d("Heavy discount timer stopped");
    }
}
