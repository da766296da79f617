/*
 * Holds one radio box's label, image resource id and inflated button view;
 * PreflopPlusRadioBoxGroup keeps these so that unselectAll can reach each button's label and icon.
 */
package com.calnenia.preflopplus.ui.views;

import android.view.View;

public class PreflopPlusRadioBoxItem {

    private final String label;

    private final int imageResourceId;

    private final View buttonContainer;

    public PreflopPlusRadioBoxItem(String label, int imageResourceId, View buttonContainer) {
        this.label = label;
        this.imageResourceId = imageResourceId;
        this.buttonContainer = buttonContainer;
    }

    public View getButtonContainer() {
        return buttonContainer;
    }

    public String getLabel() {
        return label;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
