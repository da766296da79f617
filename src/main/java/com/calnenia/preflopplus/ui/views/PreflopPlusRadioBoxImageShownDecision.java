/*
 * Consulted once per item as it is added; false hides the icon.
 */
package com.calnenia.preflopplus.ui.views;

/**
 * Allows a client to decide if the image in the radio box is shown.
 */
public interface PreflopPlusRadioBoxImageShownDecision {

    boolean shouldShowIcon();
}
