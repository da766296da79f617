/*
 * Fills the overall summary card with four rows of figures drawn from a SessionSummary. It clears
 * the row container and adds three-column rows built by the base class. A separator layout is
 * inflated between each pair of rows, and the summary card is then made visible. Money comes in
 * cents and durations in milliseconds, and PreflopFormatter turns them into display text; the net
 * total, hourly rate and ROI also choose their own text colors.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.SessionSummary;
import com.calnenia.preflopplus.util.PreflopFormatter;

/**
 * Holds no fields of its own; its rows come from base-class helpers and the activity it was built
 * with.
 */
public class OverallSummaryCardInitializer extends AbstractReportSummaryCardInitializer {

    public OverallSummaryCardInitializer(final Activity activity) {
        super(activity);
    }

    /**
     * This method does not check whether the summary has data itself; ParentReportsActivity calls
     * it only after hasData returns true.
     */
    public void initialize(final CardView cardView, final int rowsId, final SessionSummary summary) {
        ViewGroup rowLayout = (ViewGroup) cardView.findViewById(rowsId);

        // Emptying the container first lets the card be rebuilt on each resume without duplicate
        // rows piling up.
        rowLayout.removeAllViews();

        // Kept as raw cents so the same numbers can be both formatted and passed to
        // getTextColorFromValue for the colors of row one.
        long netTotalsInCents = summary.getNetTotalInCents();
        long hourlyAverageInCents = summary.getCentsPerHours();

        String formattedWinnings = PreflopFormatter.formatAbbreviatedCurrency(netTotalsInCents);
        String formattedWinningsPerHours = PreflopFormatter.formatAbbreviatedCurrency(hourlyAverageInCents);
        String formattedTotalDuration = PreflopFormatter.formatReportTimer(summary.getTotalDurationInMilliseconds());
        String formattedAverageSessionDuration = PreflopFormatter.formatReportTimer(summary.getAverageDurationOfSessionInMilliseconds());
        String formattedAverageDailyDuration = PreflopFormatter.formatReportTimer(summary.getAverageDurationPerDaysPlayedInMilliseconds());

        // Add Row One
        rowLayout.addView(load3ColumnSummaryRowWithData(
            R.string.report_parent_summary_label_net_result,    // label one
            formattedWinnings,                                  // value one
            R.string.report_parent_summary_label_net_hourly_rate,   // label two
            formattedWinningsPerHours,                              // value two
            R.string.report_parent_summary_label_net_total_duration,    // label three
            formattedTotalDuration,                                     // value three
            getTextColorFromValue(netTotalsInCents),                    // color one
            getTextColorFromValue(hourlyAverageInCents),                // color two
            R.color.report_text_neutral                                 // color three
        ));

        // Add separator
        rowLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        // Add Row Two
        rowLayout.addView(load3ColumnSummaryRowWithData(
            R.string.report_parent_summary_label_session_count,         // label one
            String.valueOf(summary.getPokerSessionsCount()),            // value one
            R.string.report_parent_summary_label_average_duration,      // label two
            formattedAverageSessionDuration,                            // value two
            R.string.report_parent_summary_label_average_daily_duration, // label three
            formattedAverageDailyDuration,                               // value three
            R.color.report_text_neutral,                                 // color one
            R.color.report_text_neutral,                                 // color two
            R.color.report_text_neutral                                  // color three
        ));

        // Add separator
        rowLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        // Add row three
        String formattedTotalBuyIn = PreflopFormatter.formatAbbreviatedCurrency(summary.getTotalBuyInInCents());
        String formattedAverageBuyin = PreflopFormatter.formatAbbreviatedCurrency(summary.getAverageTotalBuyInInCents());

        // Only two figures fill this row; the empty label and empty string keep the third column
        // so the cells line up with the rows above.
        rowLayout.addView(load3ColumnSummaryRowWithData(
            R.string.report_parent_summary_label_lifetime_buyin, // label one
            formattedTotalBuyIn, // value one
            R.string.report_parent_summary_label_average_buyin, // label two
            formattedAverageBuyin, // value two
            R.string.report_parent_summary_label_empty, // label three
            "", // value three
            R.color.report_text_neutral, // color one
            R.color.report_text_neutral, // color two
            R.color.report_text_neutral // color three
        ));

        // Add separator
        rowLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        // ROI and the session win percentage are both shown with a percent sign appended, but only
        // ROI gets a value-based color.
        int roi = summary.getRoi();
        rowLayout.addView(load3ColumnSummaryRowWithData(
            R.string.report_parent_summary_label_win_ratio, // label one
            summary.getSessionWinPercentage() + "%", // value one
            R.string.report_parent_summary_label_roi, // label two
            PreflopFormatter.formatAbbreviatedValue(roi) + "%", // value two
            R.string.report_parent_summary_label_empty, // label three
            "", // value three
            R.color.report_text_neutral, // color one
            getTextColorFromValue(roi), // color two
            R.color.report_text_neutral // color three
        ));

        // The card is made visible only after all four rows and their separators have been added.
        cardView.findViewById(R.id.report_parent_summary_card).setVisibility(View.VISIBLE);
    }

}
