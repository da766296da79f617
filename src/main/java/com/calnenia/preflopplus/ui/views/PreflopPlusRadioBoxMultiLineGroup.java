/*
 * Spreads radio boxes over three PreflopPlusRadioBoxGroup rows inflated from a layout, filling
 * each row to columnCount items before moving to the next. Each item gets a wrapper listener that
 * asks the caller's listener and clears every row when it accepts, so at most one box stays selected across
 * all rows. rowItems counts the items added and currentRadioBoxGroup is the row being filled;
 * nothing resets them.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows you to have multiple lines of radio boxes where only one is selected across all lines.
 */
public class PreflopPlusRadioBoxMultiLineGroup extends LinearLayout {

    public static final PreflopPlusRadioBoxImageShownDecision ALWAYS_HIDE = new PreflopPlusRadioBoxImageShownDecision() {
        @Override
        public boolean shouldShowIcon() {
            return false;
        }
    };

    /**
     * Number of items added so far; it decides which row the next item goes into.
     */
    private int rowItems = 0;

    /**
     * Items per row, read from attributes; the default is 1.
     */
    private int columnCount = 1;

    private List<PreflopPlusRadioBoxGroup> lines = new ArrayList<>();

    private ViewGroup custom_radio_box_container;

    private PreflopPlusRadioBoxGroup currentRadioBoxGroup;
    private int radioBoxLayoutType;

    public PreflopPlusRadioBoxMultiLineGroup(Context context) {
        super(context);
        initView();
    }

    public PreflopPlusRadioBoxMultiLineGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before initView because the layout chosen there depends on
        // radioBoxLayoutType. Index 0 is columnCount and index 1 is the layout type.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PreflopPlusRadioBoxMultiLineGroup,
                0, 0);

        try {
            columnCount = a.getInt(0, 1);
            radioBoxLayoutType = a.getInt(1, 0);
        } finally {
            a.recycle();
        }

        initView();
    }

    /**
     * Adds a radio box with the provided label with a nil image resource id.
     * @param label
     * @param selected
     * @param selectedListener
     */
    public void addItem(String label, boolean selected, PreflopPlusRadioBoxSelectedListener selectedListener) {

        addItem(label, -1, -1,
                -1,
                selected, ALWAYS_HIDE, selectedListener);
    }

    public void addItem(String label, int imageResourceId, final int imageOffTint, final int imageOnTint,
                        boolean selected, PreflopPlusRadioBoxImageShownDecision shouldShowImage,
                        final PreflopPlusRadioBoxSelectedListener selectedListener) {

        // Example: with columnCount 3, items 0 to 2 go to line1, item 3 gives rowIndex 1 and
        // switches to line2, and item 6 starts line3. Each row is made visible when it gets its
        // first item.
        if ((rowItems % columnCount) == 0) {
            int rowIndex = rowItems / columnCount;

            currentRadioBoxGroup = lines.get(rowIndex);
            currentRadioBoxGroup.setVisibility(VISIBLE);
        }

        // Asks the caller first; when it accepts, clears every row, including rows other than the
        // clicked one, and returns true; the inner group marks the clicked box when that answer is true.
        PreflopPlusRadioBoxSelectedListener lineListener = new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {

                boolean accepted = selectedListener.onEvent();
                if (accepted)
                    for(PreflopPlusRadioBoxGroup radioBoxGroup : lines)
                        radioBoxGroup.unselectAll(imageOffTint);

                return accepted;
            }
        };

        currentRadioBoxGroup.addItem(label, imageResourceId, imageOffTint, imageOnTint, selected, shouldShowImage, lineListener);

        rowItems++;
    }

    private void initView() {

        // Layout type 1 is tiny
        if (radioBoxLayoutType == 1) {
            custom_radio_box_container = (LinearLayout) inflate(getContext(), R.layout.form_custom_multi_line_radio_box_tiny, this);
        }
        else {
            custom_radio_box_container = (LinearLayout) inflate(getContext(), R.layout.form_custom_multi_line_radio_box, this);
        }

        // Rows are looked up by id in the fixed order line1, line2, line3, which is the order they
        // fill.
        lines.add((PreflopPlusRadioBoxGroup) custom_radio_box_container.findViewById(R.id.line1));
        lines.add((PreflopPlusRadioBoxGroup) custom_radio_box_container.findViewById(R.id.line2));
        lines.add((PreflopPlusRadioBoxGroup) custom_radio_box_container.findViewById(R.id.line3));

        // Empties each row so that it holds only items added through addItem.
        for (PreflopPlusRadioBoxGroup radioBoxGroup : lines)
            radioBoxGroup.clearRadioBoxes();
    }
}
