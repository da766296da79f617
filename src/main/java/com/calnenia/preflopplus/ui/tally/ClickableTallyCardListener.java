/*
 * Contract between a tally card and its stored per-item counter.
 */
package com.calnenia.preflopplus.ui.tally;

interface ClickableTallyCardListener {

    long increment();

    long getCurrent();

}
