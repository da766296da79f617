/*
 * Timer thread for a session screen. Until stopThisRunning is called, it posts a task to the
 * activity's UI thread, then sleeps 200 ms, and repeats. Each posted task runs every update
 * listener while holding the shared lock object. After the loop ends, one further UI task runs the
 * cleanup listeners under the same lock. The listener lists and the lock are owned by the caller,
 * which is expected to change the lists under that same lock.
 */
package com.calnenia.preflopplus.ui.session;

import android.app.Activity;

import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.List;

class PokerSessionCounterThread extends Thread {

    private final Activity activity;
    private final Object lockObject;
    private final List<PreflopGeneralListener> updateEachCycleListeners;
    private final List<PreflopGeneralListener> cleanupListeners;
    /**
     * Volatile so the loop sees a stop request from another thread, even one made before start.
     */
    private volatile boolean running = true;

    PokerSessionCounterThread(final Activity activity, final List<PreflopGeneralListener> updateEachCycleListeners, final List<PreflopGeneralListener> cleanupListeners, final Object lockObject) {
        this.activity = activity;
        this.updateEachCycleListeners = updateEachCycleListeners;
        this.cleanupListeners = cleanupListeners;
        this.lockObject = lockObject;
    }

    @Override
    public void run() {
        PreFlopPlusLogger.d("Counter running thread started");
        // every .2 second
        while (running) {
            // runOnUiThread does not wait for the task here, so if the UI thread is busy, several
            // ticks can queue up and run back to back.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // TODO keying indiviudal listsn to update each cycle listeners might be better
                    synchronized (lockObject) {
                        for (final PreflopGeneralListener listener : updateEachCycleListeners) {
                            listener.onEvent();
                        }
                    }

                }
            });
            // The sleep comes after the post, so the first tick fires at once. A stop request is
            // seen only at the next check of running, so one more tick may be posted up to about
            // 200 ms after stopping.
            ThreadUtil.sleepFor(200L);
        }
        // Posted exactly once, after the loop has exited; it can still be queued behind update
        // ticks that have not run yet.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lockObject) {
                    for (final PreflopGeneralListener listener : cleanupListeners) {
                        listener.onEvent();
                    }
                }
            }
        });
        PreFlopPlusLogger.d("Counter running thread stopped");
    }

    public void stopThisRunning() {
        // Only clears the flag; the thread ends on its own at the next loop check and then posts
        // the cleanup.
        running = false;
    }

}
