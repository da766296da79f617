package com.calnenia.preflopplus.util;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class ThreadUtil {

    /**
     * Sleeps the calling thread; an interruption ends the sleep early and restores the interrupt
     * flag instead of throwing.
     */
    public static void sleepFor(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            PreFlopPlusLogger.w("Sleep of [" + milliseconds + "]ms was interrupted", e);
            Thread.currentThread().interrupt();
        }
    }
}
