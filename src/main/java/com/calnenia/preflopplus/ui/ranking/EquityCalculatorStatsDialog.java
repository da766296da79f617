/*
 * Shows a dialog that breaks one set of hand-evaluation stats into a percentage per hand category,
 * and lets the user switch between two sets passed in. The constructor fills the views from the
 * hero-only stats first, then adds two radio items whose listeners each swap statsToShow and
 * redraw. showStatsFor and getPercentFor both read the statsToShow field, so it must be assigned
 * before either runs.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranking.PokerHandEvaluationStats;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;

import java.math.BigDecimal;

class EquityCalculatorStatsDialog extends Dialog {
    /**
     * The stats currently shown; every percentage is computed against this object's total.
     */
    private PokerHandEvaluationStats statsToShow;

    EquityCalculatorStatsDialog(Activity context, final PokerHandEvaluationStats heroOnlyStats, final PokerHandEvaluationStats heroTotalStats) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_equity_calculator_stats);

        // Assigned before the first showStatsFor call, so the dialog opens on the hero-only stats.
        // This matches the hero-only radio item being the only one added with true.
        statsToShow = heroOnlyStats;

        showStatsFor();

        PreflopPlusRadioBoxGroup heroOnlyWinsToggle = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_equity_calculator_stats);
        heroOnlyWinsToggle.addItem(context.getString(R.string.equity_calculator_stats_dialog_toggle_only_hero_wins), true, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                statsToShow = heroOnlyStats;
                showStatsFor();
                return true;
            }
        });

        heroOnlyWinsToggle.addItem(context.getString(R.string.equity_calculator_stats_dialog_toggle_all_games), false, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                statsToShow = heroTotalStats;
                showStatsFor();
                return true;
            }
        });
    }



    private void showStatsFor() {
        // An identity check against the shared EMPTY instance. When it matches, the text views
        // keep whatever the layout or the previous selection left in them.
        if (PokerHandEvaluationStats.EMPTY == statsToShow) {
            // Nothing to show
            return;
        }
        TextView statsTextView;
        statsTextView = (TextView) findViewById(R.id.dialog_equity_calculator_stats_pair_double);
        statsTextView.setText(getPercentFor(statsToShow.getPairDouble()));
        statsTextView = (TextView) findViewById(R.id.dialog_equity_calculator_stats_highcard);
        statsTextView.setText(getPercentFor(statsToShow.getHighCard()));
        statsTextView = (TextView) findViewById(R.id.dialog_equity_calculator_stats_flush);
        statsTextView.setText(getPercentFor(statsToShow.getFlush()));
        statsTextView = (TextView) findViewById(R.id.dialog_equity_calculator_stats_straight);
        statsTextView.setText(getPercentFor(statsToShow.getStraight()));
        statsTextView = (TextView) findViewById(R.id.dialog_equity_calculator_stats_pair);
        statsTextView.setText(getPercentFor(statsToShow.getPairSingle()));
        statsTextView = (TextView) findViewById(R.id.dialog_equity_calculator_stats_triple);
        statsTextView.setText(getPercentFor(statsToShow.getTriple()));
        statsTextView = (TextView) findViewById(R.id.dialog_equity_calculator_stats_quad);
        statsTextView.setText(getPercentFor(statsToShow.getFourOfAKind()));
        statsTextView = (TextView) findViewById(R.id.dialog_equity_calculator_stats_full_house);
        statsTextView.setText(getPercentFor(statsToShow.getFullHouse()));
    }

    /**
     * Formats one category count as a percentage of the total, rounded half-up to one decimal
     * place. A total of zero gives "0.0%" instead of dividing by zero.
     */
    private String getPercentFor(long amount) {
        float val = statsToShow.getTotal(); // Force decimal division
        // Lets check for divide by zero just in case....
        if (val != 0) {
            // Example: amount 1 and total 3 give 33.333…, which is rounded to "33.3%" below.
            float perc = ((amount / val) * 100);
            val = perc;
        } else {
            val = 0;
        }
        return new BigDecimal(val).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "%";
    }
}
