/*
 * Fills the cash-game card of the reports screen with rows of labelled, formatted figures taken
 * from a CashOnlySummary. Both entry points first clear the row container found by id inside the
 * card. They then add rows built by the base class, with separators between rows, and finally make
 * the card visible. initialize builds four three-column rows of money, time, count and percentage
 * figures, and initializeBB builds two two-column rows in big blinds. Amounts arrive in cents or
 * milliseconds, and PreflopFormatter turns them into text before they reach a row.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.CashOnlySummary;
import com.calnenia.preflopplus.util.PreflopFormatter;

/**
 * Holds no fields of its own; everything it draws comes from the summary passed in, plus
 * base-class helpers and the activity given to the constructor.
 */
public class CashSummaryCardInitializer extends AbstractReportSummaryCardInitializer {

    public CashSummaryCardInitializer(final Activity activity) {
        super(activity);
    }

    /**
     * Rebuilds the rows inside cardView's child rowsId from cashOnlySummary; rowsId must name a
     * ViewGroup inside the card or the cast fails. Calling it again replaces the old rows rather
     * than appending to them, because the container is emptied first.
     */
    public void initialize(final CardView cardView, final int rowsId, final CashOnlySummary cashOnlySummary) {
        final ViewGroup rowLayout = (ViewGroup) cardView.findViewById(rowsId);
        rowLayout.removeAllViews();

        // With no summary the container is left empty and the card's visibility is not touched, so
        // a card that starts hidden stays hidden.
        if (!cashOnlySummary.hasSummary()) {
            return;
        }

        // The two money figures are kept as raw cents because, besides being formatted, they also
        // pick the text colors of the first two cells in row one.
        final long netTotalInCents = cashOnlySummary.getTotalInCents();
        final long centsPerHours = cashOnlySummary.getCentsPerHours();

        final String formattedWinnings = PreflopFormatter.formatAbbreviatedCurrency(netTotalInCents);
        final String formattedWinningsPerHours = PreflopFormatter.formatAbbreviatedCurrency(centsPerHours);

        final String formattedTotalDuration =
            PreflopFormatter.formatReportTimer(cashOnlySummary.getTotalDurationInMilliseconds());

        final String formattedAverageSessionDuration =
            PreflopFormatter.formatReportTimer(cashOnlySummary.getAverageDurationOfSessionInMilliseconds());

        final String formattedAverageDailyDuration =
            PreflopFormatter.formatReportTimer(cashOnlySummary.getAverageDurationPerDaysPlayedInMilliseconds());

        // Add Row One
        rowLayout.addView(load3ColumnSummaryRowWithData(
            R.string.report_parent_summary_label_net_result, // label one
            formattedWinnings, // value one
            R.string.report_parent_summary_label_net_hourly_rate, // label two
            formattedWinningsPerHours, // value two
            R.string.report_parent_summary_label_net_total_duration, // label three
            formattedTotalDuration, // value three
            getTextColorFromValue(netTotalInCents), // color one
            getTextColorFromValue(centsPerHours), // color two
            R.color.report_text_neutral // color three
        ));

        // Add separator
        addHorizontalSeparator(rowLayout);

        // Add Row Two
        rowLayout.addView(load3ColumnSummaryRowWithData(
            R.string.report_parent_summary_label_session_count, // label one
            String.valueOf(cashOnlySummary.getTotalSessionsCount()), // value one
            R.string.report_parent_summary_label_average_duration, // label two
            formattedAverageSessionDuration, // value two
            R.string.report_parent_summary_label_average_daily_duration, // label three
            formattedAverageDailyDuration, // value three
            R.color.report_text_neutral, // color one
            R.color.report_text_neutral, // color two
            R.color.report_text_neutral // color three
        ));

        // Add separator
        addHorizontalSeparator(rowLayout);

        // Add row three
        final String formattedTotalBuyIn =
            PreflopFormatter.formatAbbreviatedCurrency(cashOnlySummary.getTotalBuyInInCents());
        final String formattedAverageBuyin =
            PreflopFormatter.formatAbbreviatedCurrency(cashOnlySummary.getAverageTotalBuyInInCents());

        // Only two figures fill this row; the empty label and empty string keep a third column so
        // the cells line up with the three-column rows above.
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
        addHorizontalSeparator(rowLayout);

        // ROI is an int and is shown with a percent sign appended after formatting; it also picks
        // its own cell color, while the win ratio beside it stays neutral.
        final int roi = cashOnlySummary.getRoi();
        rowLayout.addView(load3ColumnSummaryRowWithData(
            R.string.report_parent_summary_label_win_ratio, // label one
            cashOnlySummary.getSessionWinPercentage() + "%", // value one
            R.string.report_parent_summary_label_roi, // label two
            PreflopFormatter.formatAbbreviatedValue(roi) + "%", // value two
            R.string.report_parent_summary_label_empty, // label three
            "", // value three
            R.color.report_text_neutral, // color one
            getTextColorFromValue(roi), // color two
            R.color.report_text_neutral // color three
        ));

        // The card is shown only after all four rows and three separators are in place.
        cardView.setVisibility(View.VISIBLE);
    }

    /**
     * Big-blind view of the same summary, in two two-column rows with one separator between them.
     * It builds its rows without a hasSummary check, so the figures are whatever the getters
     * return.
     */
    public void initializeBB(final CardView cardView, final int rowsId, final CashOnlySummary cashOnlySummary) {
        final ViewGroup rowLayout = (ViewGroup) cardView.findViewById(rowsId);
        rowLayout.removeAllViews();

        final double netBBTotal = cashOnlySummary.getNetBigBlind();
        final double netBBHourlyRate = cashOnlySummary.getNetBigBlindHourlyRate();
        // The unit text comes from resources through the activity and is appended after a space to
        // each formatted value in both rows.
        final String unitsBB = getActivity().getString(R.string.units_bb);

        // Only row one's cells are colored by value; the per-session and per-day figures in row
        // two use the neutral color.
        final int rowOneColorOne = getTextColorFromValue(netBBTotal);
        final int rowOneColorTwo = getTextColorFromValue(netBBHourlyRate);

        // Add Row One
        rowLayout.addView(load2ColumnSummaryRowWithData(
            R.string.report_drill_down_cash_bb_net_result, // label one
            PreflopFormatter.formatAbbreviatedValue(netBBTotal) + " " + unitsBB, // value one
            R.string.report_drill_down_cash_bb_hourly_rate, // label two
            PreflopFormatter.formatAbbreviatedValue(netBBHourlyRate) + " " + unitsBB, // value two
            rowOneColorOne, // color one
            rowOneColorTwo // color two
        ));

        // Add separator
        addHorizontalSeparator(rowLayout);

        final double bigBlindPerSession = cashOnlySummary.getBigBlindPerSession();
        final double bigBlindPerDay = cashOnlySummary.getBigBlindPerDay();

        // Add Row Two
        rowLayout.addView(load2ColumnSummaryRowWithData(
            R.string.report_drill_down_cash_bb_per_session, // label one
            PreflopFormatter.formatAbbreviatedValue(bigBlindPerSession) + " " + unitsBB, // value one
            R.string.report_drill_down_cash_bb_per_day, // label two
            PreflopFormatter.formatAbbreviatedValue(bigBlindPerDay) + " " + unitsBB, // value two
            R.color.report_text_neutral, // color one
            R.color.report_text_neutral // color two
        ));

        cardView.setVisibility(View.VISIBLE);
    }

}
