package com.calnenia.preflopplus.ui.util;

/**
 * @param <T> the result of completing work in the background
 */
public interface ProgressBarEnabledUiWork<T> {
    /**
     * Receives the value from doWorkInBackground on the UI thread.
     */
    void doWorkInForeground(T result);
}
