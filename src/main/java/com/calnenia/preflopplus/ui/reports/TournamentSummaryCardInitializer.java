/*
 * Fills the tournament summary card's row container from a TournamentOnlySummary. It builds four
 * three-column rows with separator views between them. The container is cleared first; a summary
 * without data leaves it empty and does not change the card's visibility. Net result, hourly rate
 * and ROI are coloured through the inherited getTextColorFromValue, and all other values use the
 * neutral colour.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.TournamentOnlySummary;
import com.calnenia.preflopplus.util.PreflopFormatter;

public class TournamentSummaryCardInitializer extends AbstractReportSummaryCardInitializer {


    public TournamentSummaryCardInitializer(Activity activity) {
        super(activity);
    }

    public void initialize(CardView cardView, int tournamentRows, TournamentOnlySummary summary) {
        ViewGroup rows = (ViewGroup) cardView.findViewById(tournamentRows);
        // Clearing happens before the no-data check, so old rows never remain. Because onResume
        // calls this on every reload, rows are replaced rather than duplicated.
        rows.removeAllViews();
        if (!summary.hasSummary()) {
            return;
        }

        long netTotalInCents = summary.getTotalInCents();
        long usdHourlyInCents = summary.getCentsPerHours();
        String showNetHarness = PreflopFormatter.formatAbbreviatedCurrency(netTotalInCents);
        String showUsdHarness = PreflopFormatter.formatAbbreviatedCurrency(usdHourlyInCents);
        // All three durations are in milliseconds and share the report timer format: the total,
        // the average per session and the average per day played.
        String timerText = PreflopFormatter.formatReportTimer(summary.getTotalDurationInMilliseconds());
        String averageDurationText = PreflopFormatter.formatReportTimer(summary.getAverageDurationOfSessionInMilliseconds());
        String averageDailyDuration = PreflopFormatter.formatReportTimer(summary.getAverageDurationPerDaysPlayedInMilliseconds());

        rows.addView(load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_net_result, showNetHarness, R.string.report_parent_summary_label_net_hourly_rate, showUsdHarness, R.string.report_parent_summary_label_net_total_duration, timerText, getTextColorFromValue(netTotalInCents), getTextColorFromValue(usdHourlyInCents), R.color.report_text_neutral));
        // The separator is inflated with no parent and then attached by addView, so it ends up in
        // the rows container.
        rows.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));
        rows.addView(load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_session_count, String.valueOf(summary.getTotalSessionsCount()), R.string.report_parent_summary_label_average_duration, averageDurationText, R.string.report_parent_summary_label_average_daily_duration, averageDailyDuration, R.color.report_text_neutral, R.color.report_text_neutral, R.color.report_text_neutral));
        rows.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));
        // This row has only two values; the third column gets the empty label and an empty string
        // to keep the three-column layout.
        rows.addView(load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_lifetime_buyin, PreflopFormatter.formatAbbreviatedCurrency(summary.getTotalBuyInInCents()), R.string.report_parent_summary_label_average_buyin, PreflopFormatter.formatAbbreviatedCurrency(summary.getAverageTotalBuyInInCents()), R.string.report_parent_summary_label_empty, "", R.color.report_text_neutral, R.color.report_text_neutral, R.color.report_text_neutral));
        rows.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));
        // ROI is an int here; it is shown with a percent sign and coloured by its sign, while the
        // win percentage stays neutral.
        int roi = summary.getRoi();
        rows.addView(load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_win_ratio, summary.getSessionWinPercentage() + "%", R.string.report_parent_summary_label_roi, PreflopFormatter.formatAbbreviatedValue(roi) + "%", R.string.report_parent_summary_label_empty, "", R.color.report_text_neutral, getTextColorFromValue(roi), R.color.report_text_neutral));
        // The card is made visible only after all rows are built; the early return above skips
        // this step.
        View tournamentView = cardView.findViewById(R.id.report_parent_tournament_card);
        tournamentView.setVisibility(View.VISIBLE);
    }
}
