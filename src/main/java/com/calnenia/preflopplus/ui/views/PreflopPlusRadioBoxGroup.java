/*
 * Shows a row of single-choice radio boxes, each a clickable inflated container with an icon and a
 * label. Selection is marked with setSelected plus text styles and icon tints. When the view is
 * inflated from XML, styled attributes set the button layout, a fixed width and a dark background,
 * and addItem reads them for every item it builds. A click asks the item's listener first and
 * moves the selection only when it returns true. unselectAll is public so an outer group can clear
 * this row too.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreflopPlusRadioBoxGroup extends LinearLayout {

    /**
     * Every item added since the last clear; unselectAll walks it to reset each button.
     */
    private List<PreflopPlusRadioBoxItem> items = new ArrayList<>();

    /**
     * Off tint of each added button, keyed by its container.
     */
    private Map<View, Integer> offTints = new HashMap<>();

    private ViewGroup custom_radio_box_container;
    /**
     * 0 default, 1 squashed, 2 tiny, read from attributes; the one-argument constructor leaves it
     * 0.
     */
    private int radioBoxLayoutType;

    /**
     * Dimension resource for each button's width, or UNSPECIFIED_WIDTH to keep the width from the
     * inflated layout.
     */
    private int widthResourceId;
    public static final int UNSPECIFIED_WIDTH = -1;

    private boolean darkMmode;

    /**
     * Shared decision used by the label-only addItem so that no icon is shown.
     */
    public static final PreflopPlusRadioBoxImageShownDecision ALWAYS_HIDE = new PreflopPlusRadioBoxImageShownDecision() {
        @Override
        public boolean shouldShowIcon() {
            return false;
        }
    };

    public PreflopPlusRadioBoxGroup(Context context) {
        super(context);
        initView();
    }

    public PreflopPlusRadioBoxGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

        // Attributes are read at fixed indices: 0 layout type, 1 dark mode, 2 width resource, each
        // with a default when absent. recycle in finally returns the array even if a read throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PreflopPlusRadioBoxGroup,
                0, 0);

        try {
            radioBoxLayoutType = a.getInt(0, 0);
            widthResourceId = a.getResourceId(2, UNSPECIFIED_WIDTH);
            darkMmode = a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    public void clearRadioBoxes() {
        items.clear();
        offTints.clear();
        custom_radio_box_container.removeAllViews();
    }

    /**
     * Adds an item with a nil resource id.
     *
     * @param label
     * @param selected
     * @param selectedListener
     */
    public void addItem(String label, boolean selected, PreflopPlusRadioBoxSelectedListener selectedListener) {

        // Passes -1 for the image and both tints; ALWAYS_HIDE keeps the icon hidden.
        addItem(label, -1, -1,
                -1,
                selected, ALWAYS_HIDE, selectedListener);
    }

    /**
     * @param label
     * @param imageResourceId
     * @param imageOffTint    This colour is used when the item is not selected.
     * @param imageOnTint     This colour is used when the item is selected.
     * @param selected
     * @param shouldShowImage
     * @param selectedListener
     */
    public void addItem(String label, int imageResourceId,
                        final int imageOffTint, final int imageOnTint, boolean selected,
                        PreflopPlusRadioBoxImageShownDecision shouldShowImage,
                        final PreflopPlusRadioBoxSelectedListener selectedListener) {

        final View buttonContainer;

        // Layout type 2 is tiny, 1 is squashed, anything else is the default
        if (radioBoxLayoutType == 2) {
            buttonContainer = inflate(getContext(), R.layout.tiny_form_custom_radio_box_button, null);
        } else if (radioBoxLayoutType == 1) {
            buttonContainer = inflate(getContext(), R.layout.squashed_form_custom_radio_box_button, null);
        } else {
            buttonContainer = inflate(getContext(), R.layout.form_custom_radio_box_button, null);
        }

        if (darkMmode) {
            buttonContainer.setBackground(getResources().getDrawable(R.drawable.form_custom_radio_box_background_darkmode));
        }

        // Example: a 48dp width resource on a screen of density 2 gives 96 pixels, and the button
        // fills its parent's height.
        if (widthResourceId != UNSPECIFIED_WIDTH) {
            int pixels = getResources().getDimensionPixelSize(widthResourceId);
            buttonContainer.setLayoutParams(new LinearLayoutCompat.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The item is recorded before its views are configured; unselectAll can only reset buttons
        // that are in this list.
        items.add(new PreflopPlusRadioBoxItem(label, imageResourceId, buttonContainer));
        offTints.put(buttonContainer, imageOffTint);

        ImageView imageView = (ImageView) buttonContainer.findViewById(R.id.custom_radio_box_icon);
        TextView labelView = (TextView) buttonContainer.findViewById(R.id.label);

        // The icon starts with the off tint. The label style below depends on both dark mode and
        // the tiny layout.
        if (shouldShowImage.shouldShowIcon()) {
            imageView.setImageResource(imageResourceId);
            imageView.setVisibility(VISIBLE);
            imageView.setImageTintList(ColorStateList.valueOf(imageOffTint));
        }
        else {
            imageView.setVisibility(GONE);
        }

        labelView.setText(label);

        if (darkMmode) {
            if (radioBoxLayoutType == 2) {
                labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText_darkmode);
            } else {
                labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_darkmode);
            }

        } else {

            if (radioBoxLayoutType == 2) {
                labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText);
            } else {
                labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText);
            }
        }


        // On click the listener runs first. If it returns true, every item in this row is reset
        // and the clicked one is marked; otherwise nothing changes.
        buttonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener.onEvent()) {
                    unselectAll(imageOffTint);

                    selectView(v, imageOnTint);
                }
            }
        });

        // The initial selection goes straight through selectView, so the listener is not called
        // and other items are not cleared; if several items are passed as selected, all of them
        // show as selected.
        if (selected) {
            selectView(buttonContainer, imageOnTint);
        }

        custom_radio_box_container.addView(buttonContainer);
    }


    /**
     * Resets every item to unselected with the text style for the current mode, and tints every
     * icon with its own off tint, falling back to the tint passed in when none is recorded.
     */
    public void unselectAll(int imageOffTint) {

        for (PreflopPlusRadioBoxItem item : items) {
            item.getButtonContainer().setSelected(false);

            TextView labelView = (TextView) item.getButtonContainer().findViewById(R.id.label);
            if (darkMmode) {
                if (radioBoxLayoutType == 2) {
                    labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText_darkmode);
                } else {
                    labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_darkmode);
                }

            } else {

                if (radioBoxLayoutType == 2) {
                    labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText);
                } else {
                    labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText);
                }

            }

            ImageView imageView = (ImageView) item.getButtonContainer().findViewById(R.id.custom_radio_box_icon);
            Integer ownOffTint = offTints.get(item.getButtonContainer());
            imageView.setImageTintList(ColorStateList.valueOf(ownOffTint != null ? ownOffTint : imageOffTint));
        }
    }

    /**
     * Marks one button selected. The On text style is chosen by layout size only and is the same
     * in dark mode.
     */
    private void selectView(View buttonContainer, int imageOnTint) {
        buttonContainer.setSelected(true);

        TextView labelView = (TextView) buttonContainer.findViewById(R.id.label);
        if (radioBoxLayoutType == 2) {
            labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText_On);
        } else {
            labelView.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_On);
        }

        ImageView imageView = (ImageView) buttonContainer.findViewById(R.id.custom_radio_box_icon);
        imageView.setImageTintList(ColorStateList.valueOf(imageOnTint));
    }

    /**
     * Inflates the group layout into this view and empties its container so that only items from
     * addItem appear.
     */
    private void initView() {
        ViewGroup formCustomRadioBox = (ViewGroup) inflate(getContext(), R.layout.form_custom_radio_box, this);

        custom_radio_box_container = (ViewGroup) formCustomRadioBox.findViewById(R.id.custom_radio_box_container);

        custom_radio_box_container.removeAllViews();
    }
}
