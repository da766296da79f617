/*
 * Callback run on a radio box click; returning true lets the selection move.
 */
package com.calnenia.preflopplus.ui.views;

public interface PreflopPlusRadioBoxSelectedListener {

    boolean onEvent();
}
