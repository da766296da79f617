/*
 * Callback a check box group runs when a box is checked or unchecked.
 */
package com.calnenia.preflopplus.ui.views;

public interface PreflopPlusCheckBoxSelectedListener {

    boolean onEvent();
}
