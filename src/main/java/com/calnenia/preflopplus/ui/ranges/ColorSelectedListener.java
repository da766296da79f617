/*
 * Callback that receives the user's chosen color as a string.
 */
package com.calnenia.preflopplus.ui.ranges;

interface ColorSelectedListener {
    void onColorSelected(String selectedColor);
}
