/*
 * Shows a group of labelled check boxes inside a container inflated from a layout, and keeps at
 * least one of them checked. addItem inflates each box, styles it, wires a change listener and
 * records it in items. The listener scans items to decide whether an uncheck is allowed, so every
 * box must be added through addItem. clearCheckboxes empties both the list and the container so
 * the two stay in step.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;

public class PreflopPlusCheckBoxGroup extends LinearLayout {

    /**
     * Child container found in the inflated group layout; every check box is added here, never to
     * this view directly.
     */
    private ViewGroup custom_check_box_container;

    /**
     * Every box added since the last clear, in insertion order; the uncheck rule scans it for
     * other checked boxes.
     */
    private List<PreflopPlusCheckboxItem> items = new ArrayList<>();

    /**
     * Pairs a label with its inflated check box; only the check box is read.
     */
    private class PreflopPlusCheckboxItem {
        private final String label;
        private final CheckBox checkbox;

        private PreflopPlusCheckboxItem(String label, CheckBox checkbox) {
            this.label = label;
            this.checkbox = checkbox;
        }
    }

    public PreflopPlusCheckBoxGroup(Context context) {
        super(context);
        initView();
    }

    public PreflopPlusCheckBoxGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void addItem(String label, boolean selected, final PreflopPlusCheckBoxSelectedListener selectedListener,
                        final PreflopPlusCheckBoxSelectedListener unSelectedListener) {

        // Inflated without a parent so it can be added to the container below, and given the
        // unchecked text style first.
        final CheckBox checkbox = (CheckBox) inflate(getContext(), R.layout.squashed_form_custom_checkbox_box_button, null);
        checkbox.setText(label);
        checkbox.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText);

        // The initial selection is applied before the listener is attached, so neither listener
        // fires for it.
        if (selected) {
            selectView(checkbox);
        }

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_On);

                    selectedListener.onEvent();
                } else {
                    // Example: with boxes A and B both checked, unchecking A finds B still checked
                    // and is allowed; unchecking B afterwards finds nothing checked and is
                    // reversed.
                    boolean weHaveOtherSelectedCheckboxes = false;
                    for (PreflopPlusCheckboxItem checkboxItem : items) {
                        if (checkboxItem.checkbox!=checkbox &&
                            checkboxItem.checkbox.isChecked()) {

                            weHaveOtherSelectedCheckboxes = true;
                            break;
                        }
                    }

                    if (weHaveOtherSelectedCheckboxes) {
                        checkbox.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText);

                        unSelectedListener.onEvent();
                    } else {
                        // At least one checkbox must stay selected
                        checkbox.setChecked(true);

                        // The text style is not touched on this path, so the box keeps the On
                        // style it had while checked.
                        PreFlopPlusLogger.w("This is the last selected checkbox... cannot have zero selected. So ignoring attempt to unselect.");
                    }
                }
            }
        });


        // The view and its list entry are added together, and clearCheckboxes removes both.
        custom_check_box_container.addView(checkbox);

        items.add(new PreflopPlusCheckboxItem(label, checkbox));
    }

    private void selectView(CheckBox checkBox) {

        checkBox.setChecked(true);

        checkBox.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_On);
    }

    private void initView() {
        ViewGroup formCustomRadioBox = (ViewGroup) inflate(getContext(), R.layout.form_custom_checkbox_group, this);

        custom_check_box_container = (ViewGroup) formCustomRadioBox.findViewById(R.id.custom_check_box_container);

        // Empties the container so it holds only boxes added through addItem.
        custom_check_box_container.removeAllViews();
    }

    /**
     * Clears the check boxes off the group so we can add new ones.
     */
    public void clearCheckboxes() {
        items.clear();
        custom_check_box_container.removeAllViews();
    }
}
