/*
 * Callback pair that PreFlopPlusFormMiniCheckbox calls when its checkbox turns on or off.
 */
package com.calnenia.preflopplus.ui.views;

public interface PreFlopPlusFormMiniCheckboxListener {

    void onChecked();

    void onUnchecked();
}
