package com.calnenia.preflopplus.ui.util;

/**
 * @param <T> the return result after completing work
 */
public interface ProgressBarEnabledBackgroundWork<T> {
    /**
     * Runs off the UI thread; its result goes to doWorkInForeground.
     */
    T doWorkInBackground();
}
