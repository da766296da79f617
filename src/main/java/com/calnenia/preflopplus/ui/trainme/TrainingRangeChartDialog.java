/*
 * A cancelable dialog without a title bar that shows a label and a 13 by 13 hand chart,
 * highlighting the hands in the given set. The List constructor turns its argument into a HashSet
 * and delegates to the Set constructor. That constructor sets up the window and content view, then
 * renderFullColorChart fills every cell, in NashHand declaration order, with its hand label and an
 * on or off color and text style.
 */
package com.calnenia.preflopplus.ui.trainme;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrainingRangeChartDialog extends Dialog {

    private final Context context;

    public TrainingRangeChartDialog(final Context context, List<NashHand> hands, final String label) {
        // The HashSet drops duplicates and makes the repeated contains checks constant time.
        this(context, new HashSet<NashHand>(hands), label);
    }

    public TrainingRangeChartDialog(final Context context, final Set<NashHand> hands, final String label) {
        super(context);

        this.context = context;
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.training_range_chart_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);


        final TextView textView = (TextView) findViewById(R.id.equity_drills_range_chart_dialog_title);
        textView.setText(label);

        renderFullColorChart(hands);
    }

    private void renderFullColorChart(Set<NashHand> hands) {
        final int colorActive = context.getResources().getColor(R.color.equity_drills_train_me_option_range_chart_dialog_cell_on);
        final int colorNotActive = context.getResources().getColor(R.color.equity_drills_train_me_option_range_chart_dialog_cell_off);

        ViewGroup currRow = null;
        int index = 0;
        // The enum order must match the layout. Index maps to row index / 13 and column index %
        // 13, so index 14 goes to row 1, column 1.
        for (final NashHand hand : NashHand.values()) {
            final int row = index / 13;
            final int col = index % 13;

            // The row view is looked up only at column 0. currRow is null before that, and index 0
            // always sets it first.
            if (col == 0) {
                final int rowId = NashChartActivity.ROW_IDS.get(row);
                currRow = (ViewGroup) findViewById(rowId);
            }

            final int cellId = NashChartActivity.ROW_CELL_IDS.get(col);
            final ViewGroup cell = (ViewGroup) currRow.findViewById(cellId);
            final View cellBackground = cell.findViewById(R.id.nash_chart_cell_background);

            final TextView cellHand = (TextView) cell.findViewById(R.id.nash_chart_cell_hand);
            cellHand.setText(hand.toLabel());

            // The same membership test picks both the background color and the text style, so a
            // cell's color and text always agree.
            final int colorBackground = hands.contains(hand) ? colorActive : colorNotActive;

            if (hands.contains(hand)) {
                cellHand.setTextAppearance(context, R.style.equity_drills_range_chart_dialog_cell_text_on);
            } else {
                cellHand.setTextAppearance(context, R.style.equity_drills_range_chart_dialog_cell_text_off);
            }

            cellBackground.setBackgroundColor(colorBackground);

            index++;
        }
    }

}
