/*
 * Argument-free callback; DO_NOTHING is a shared instance whose onEvent does nothing.
 */
package com.calnenia.preflopplus.util;

public interface PreflopGeneralListener {
    PreflopGeneralListener DO_NOTHING = new PreflopGeneralListener() {
        @Override
        public void onEvent() {
        }
    };

    void onEvent();
}
