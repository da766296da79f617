/*
 * Shows a dialog without a title that lays the given ComplexRangeType list out in rows of up to
 * three cells. Each cell shows the range's label, a hand chart drawn by
 * NashHandChartBitmapGenerator, and a select button. Rows are filled in list order in the
 * constructor. Choosing a cell passes that range's hand set to the ComplexRangeSelectedListener
 * and dismisses the dialog.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.ranges.ComplexRangeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ComplexRangesSelectionDialog extends Dialog {

    /**
     * Twenty-five rows of three cells cap the grid at 75 ranges; any ranges past that are never
     * shown.
     */
    private static final List<Integer> rowIds = new ArrayList<>(Arrays.asList(
            R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5
            , R.id.row6, R.id.row7, R.id.row8, R.id.row9, R.id.row10
            , R.id.row11, R.id.row12, R.id.row13, R.id.row14, R.id.row15
            , R.id.row16, R.id.row17, R.id.row18, R.id.row19, R.id.row20
            , R.id.row21, R.id.row22, R.id.row23, R.id.row24, R.id.row25));
    private final ComplexRangeSelectedListener complexRangeSelectedListener;
    private final List<ComplexRangeType> ranges;
    private final NashHandChartBitmapGenerator bitmapGenerator;

    public ComplexRangesSelectionDialog(final Context context, final List<ComplexRangeType> ranges,
                                        final ComplexRangeSelectedListener complexRangeSelectedListener) {
        super(context);
        this.ranges = ranges;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.complex_ranges_selection_dialog);
        this.bitmapGenerator = new NashHandChartBitmapGenerator(
                context, context.getResources().getDimensionPixelSize(R.dimen.equity_calculator_complex_range_selection_chart_width));
        this.complexRangeSelectedListener = complexRangeSelectedListener;

        // Fill rows three ranges at a time until the ranges run out
        final Iterator<ComplexRangeType> rangeIterator = new ArrayList<>(ranges).iterator();
        // Example: with 7 ranges, rows 1 and 2 get three each, and row 3 gets the seventh plus two
        // nulls. At row 4 the first lookup returns null and the loop stops, so later rows are left
        // as the layout defines them.
        for (final int rowId : rowIds) {
            final ComplexRangeType range = getNextIfAvailable(rangeIterator);
            if (range == null) {
                break;
            }
            final ComplexRangeType range2 = getNextIfAvailable(rangeIterator);
            final ComplexRangeType range3 = getNextIfAvailable(rangeIterator);
            initializeRow(rowId, range, range2, range3);
        }
    }

    /**
     * Returning null once the iterator is used up marks a cell as empty for initializeRow.
     */
    private ComplexRangeType getNextIfAvailable(final Iterator<ComplexRangeType> rangeIterator) {
        if (rangeIterator.hasNext()) {
            return rangeIterator.next();
        }
        return null;
    }

    private void initializeRow(final int rowId, final ComplexRangeType range1,
                               final ComplexRangeType range2, final ComplexRangeType range3) {
        // The first cell is always filled, since the constructor never calls this with a null
        // first range; only cells two and three can be empty.
        final View row = findViewById(rowId);
        initializeButton((LinearLayout) row.findViewById(R.id.cell1), range1);
        if (range2 != null) {
            initializeButton((LinearLayout) row.findViewById(R.id.cell2), range2);
        } else {
            makeHide(row.findViewById(R.id.cell2));
        }
        if (range3 != null) {
            initializeButton((LinearLayout) row.findViewById(R.id.cell3), range3);
        } else {
            makeHide(row.findViewById(R.id.cell3));
        }
        row.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding by transparency keeps the cell's space in the row, so the filled cells stay in their
     * positions.
     */
    private void makeHide(final View cellView) {
        cellView.setAlpha(0.0f);
    }

    /**
     * Relies on the cell's child order: the label text at index 0, the chart image at 1 and the
     * select button at 2.
     */
    private void initializeButton(final LinearLayout layout, final ComplexRangeType range) {
        final Set<NashHand> hands = range.getHands();
        final Bitmap bitmap = bitmapGenerator.generateChartFor(hands);
        final TextView labelView = (TextView) layout.getChildAt(0);
        labelView.setText(range.getLabel());
        final ImageView chartView = (ImageView) layout.getChildAt(1);
        chartView.setImageBitmap(bitmap);
        final AppCompatButton selectButton = (AppCompatButton) layout.getChildAt(2);
        // One listener serves both the button and the whole cell, so tapping either one selects
        // the range.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                complexRangeSelectedListener.onEvent(hands);
                dismiss();
            }
        };
        selectButton.setOnClickListener(clickListener);
        layout.setOnClickListener(clickListener);
        // Full opacity is the counterpart of makeHide and marks the cell as filled.
        layout.setAlpha(1.0f);
    }

    /**
     * Receives the hand set of the chosen range once per selection, just before the dialog closes.
     */
    public interface ComplexRangeSelectedListener {
        void onEvent(final Set<NashHand> hands);
    }
}
