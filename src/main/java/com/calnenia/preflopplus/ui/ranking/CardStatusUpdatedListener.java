/*
 * Callback pair signalling that a card has been completed or has been reset.
 */
package com.calnenia.preflopplus.ui.ranking;

public interface CardStatusUpdatedListener {
    void onComplete();

    void onReset();
}
