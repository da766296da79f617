/*
 * Small form checkbox that swaps text styles on change, can show a lock icon beside it, and
 * reports changes to a listener. initView inflates the layout and wires a change listener that
 * restyles the box, notifies the listener and records the state. It then applies the off style to
 * match the starting value of checked. The attribute constructor afterwards reads an optional
 * label resource. toggleOn and toggleOff go through the same change listener whenever the state
 * really changes.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

public class PreFlopPlusFormMiniCheckbox extends LinearLayout {

    private CheckBox form_custom_checkbox;
    private View form_mini_checkbox_lock_icon;

    private int styleOn = R.style.PreFlopPlus_Form_MiniCheckbox_ToggleButtonTextOn;
    private int styleOff = R.style.PreFlopPlus_Form_MiniCheckbox_ToggleButtonTextOff;

    private boolean checked = false;
    /**
     * Starts as a no-op so the change listener can always call it, even before setListener is
     * used.
     */
    private PreFlopPlusFormMiniCheckboxListener listener = new PreFlopPlusFormMiniCheckboxListener() {
        @Override
        public void onChecked() {

        }

        @Override
        public void onUnchecked() {

        }
    };

    public PreFlopPlusFormMiniCheckbox(Context context) {
        super(context);
        initView();
    }

    public PreFlopPlusFormMiniCheckbox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();


        // Must run after initView, because setLabel writes to the inflated checkbox.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PreFlopPlusFormMiniCheckbox, 0, 0);
        try {
            // -1 means the attribute is missing. In that case no label is set and the layout's own
            // text stays.
            int labelId = array.getResourceId(0, -1);
            if (labelId != -1) {
                String label = context.getString(labelId);
                setLabel(label);
            }
        } finally {
            array.recycle();
        }
    }

    public void setListener(PreFlopPlusFormMiniCheckboxListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        form_custom_checkbox.setText(label);
    }

    /**
     * The left padding makes room for the lock icon. hideLock sets all padding to zero, which also
     * removes any padding the layout gave the checkbox.
     */
    public void showLock() {
        form_mini_checkbox_lock_icon.setVisibility(VISIBLE);

        Resources res = getResources();
        int paddingLeft = res.getDimensionPixelSize(R.dimen.form_mini_checkbox_checkbox_padding_left);
        form_custom_checkbox.setPadding(paddingLeft,0,0,0);
    }

    public void hideLock() {
        form_mini_checkbox_lock_icon.setVisibility(GONE);
        form_custom_checkbox.setPadding(0,0,0,0);
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggleOff() {
        // If the box is already off, setChecked fires no change and the listener is not called.
        // The next two lines still force the style and the state.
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
        View view = inflate(getContext(), R.layout.form_mini_checkbox, (ViewGroup) this);

        form_mini_checkbox_lock_icon = view.findViewById(R.id.form_mini_checkbox_lock_icon);

        form_custom_checkbox = view.findViewById(R.id.form_custom_checkbox);

        // In each branch the style is applied first and the callback runs next. checked is updated
        // only after the callback, so a listener that calls isChecked sees the previous state.
        form_custom_checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                if (isOn) {
                    form_custom_checkbox.setTextAppearance(getContext(), styleOn);
                    listener.onChecked();
                } else {
                    form_custom_checkbox.setTextAppearance(getContext(), styleOff);
                    listener.onUnchecked();
                }
                checked = isOn;
            }
        });
        // Matches the starting false value of checked. Without this line the box would show
        // whatever style the layout declares.
        form_custom_checkbox.setTextAppearance(getContext(), styleOff);
    }
}
