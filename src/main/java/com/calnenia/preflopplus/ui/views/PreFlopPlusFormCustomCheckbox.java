/*
 * Wraps an inflated CheckBox and switches its text appearance between an on style and an off style
 * whenever its state changes. The checked field mirrors the state. The change listener set up in
 * initView handles taps, and toggleOn and toggleOff drive the box from code.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

public class PreFlopPlusFormCustomCheckbox extends LinearLayout {

    private CheckBox form_custom_checkbox;
    private int styleOn = R.style.PreFlopPlus_Form_ToggleButtonTextOn;
    private int styleOff = R.style.PreFlopPlus_Form_ToggleButtonTextOff;
    /**
     * Starts false whatever the layout declares. Only the listener and the toggle methods update
     * it.
     */
    private boolean checked = false;

    public PreFlopPlusFormCustomCheckbox(Context context) {
        super(context);
        initView();
    }

    public PreFlopPlusFormCustomCheckbox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setLabel(String label) {
        form_custom_checkbox.setText(label);
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggleOff() {
        // setChecked fires the listener only when the state actually changes. The next two lines
        // make the style and the field correct even when the box was already off.
        form_custom_checkbox.setChecked(false);
        form_custom_checkbox.setTextAppearance(getContext(), styleOff);
        this.checked = false;
    }

    public void toggleOn() {
        form_custom_checkbox.setChecked(true);
        form_custom_checkbox.setTextAppearance(getContext(), styleOn);
        this.checked = true;
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.form_custom_checkbox, (ViewGroup) this);
        form_custom_checkbox = view.findViewById(R.id.form_custom_checkbox);
        // Keeps the style and the checked field in step for user taps as well as for setChecked
        // calls from code.
        form_custom_checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                if (isOn) {
                    form_custom_checkbox.setTextAppearance(getContext(), styleOn);
                } else {
                    form_custom_checkbox.setTextAppearance(getContext(), styleOff);
                }
                checked = isOn;
            }
        });
    }
}
