/*
 * Screen that shows tournament-only reports. Each onResume loads the summary in the background,
 * then fills the day-of-week chart, the overall summary card and the table size, game type and
 * speed breakdown cards on the foreground callback. The chosen day-of-week report type is kept in
 * a field, so later reloads keep the last menu choice. The card's toolbar menu redraws only the
 * chart, using the summary cached by the most recent load.
 */
package com.calnenia.preflopplus.ui.reports;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.SessionSummaryService;
import com.calnenia.preflopplus.bankroll.reports.TournamentOnlySummary;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;

public class TournamentGamesReportsActivity extends AbstractPreFlopActivity {

    /**
     * Set by the background command and read by the foreground callback and the chart menu; null
     * until the first load returns.
     */
    private TournamentOnlySummary summary;
    /**
     * Kept across onResume reloads, so a reload redraws the chart with the type last picked from
     * the menu.
     */
    private DayOfTheWeekReportType dayOfTheWeekReportType = DayOfTheWeekReportType.getDefault();
    private final TimeOfDayChartCardInitializer timeOfDayChartCardInitializer = new TimeOfDayChartCardInitializer(this);
    private final SessionSummaryService sessionSummaryService = new SessionSummaryService(this);
    private PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private final TournamentSummaryCardInitializer tournamentSummaryCardInitializer = new TournamentSummaryCardInitializer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is set up in onCreate so it is inflated once per activity instance rather than
        // on every resume.
        initializeDayChartOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background step both stores the summary in the field and returns it, so the
        // foreground step's argument and the field refer to the same object.
        asyncExecutor.execute(new BackgroundCommand<TournamentOnlySummary>() {
            @Override
            public TournamentOnlySummary execute() {
                summary = sessionSummaryService.getSummary().getTournamentOnlySummary();
                return summary;
            }
        }, new ForegroundCommand<TournamentOnlySummary>() {
            @Override
            public void execute(TournamentOnlySummary tournamentOnlySummary) {
                // addTimeOfDay reads the summary field, while the other cards take the callback
                // argument; both hold the same object after this load.
                addTimeOfDay();
                addCashCard(tournamentOnlySummary);
                addTablesize(tournamentOnlySummary);
                addGameType(tournamentOnlySummary);
                addSpeed(tournamentOnlySummary);
            }
        });
    }

    private void addTimeOfDay() {
        CardView dayCard = (CardView) findViewById(R.id.report_parent_chart_day_of_week);
        // The card is passed as the parent view so the title lookup stays inside this card; the
        // card is made visible only after the chart has been built.
        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, summary.getDayOfTheWeekSummaryMap(), dayCard, dayOfTheWeekReportType);
        dayCard.setVisibility(View.VISIBLE);
    }

    private void initializeDayChartOptions() {
        final View card = findViewById(R.id.report_parent_chart_day_of_week);
        final Toolbar toolbar = (Toolbar) card.findViewById(R.id.card_toolbar);
        toolbar.inflateMenu(R.menu.card_roi_bar_chart_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each option stores the new type before redrawing, so the next resume reload uses
                // it too. Returning true marks the click as handled, and false passes unknown
                // items on.
                switch (item.getItemId()) {
                    case R.id.report_parent_day_of_week_totals:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.NET;
                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, summary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);
                        return true;
                    case R.id.report_parent_day_of_week_hour_totals:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.NET_HOURLY;
                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, summary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);
                        return true;
                    case R.id.report_parent_day_of_week_roi:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.ROI;
                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, summary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);
                        return true;
                }
                return false;
            }
        });
    }

    private void addSpeed(TournamentOnlySummary summary) {
        // The speed card is filled only when speed data exists; the table size and game type cards
        // are filled on every load.
        if (summary.hasSpeedSummary()) {
            CardView speedCard = (CardView) findViewById(R.id.report_cash_speed_card);
            tournamentSummaryCardInitializer.initializeColumnSummary(speedCard, R.id.report_cash_speed_card_rows, TournamentSpeed.values(), summary.getSpeedSummaries());
        }
    }

    private void addGameType(TournamentOnlySummary summary) {
        CardView gameTypeCard = (CardView) findViewById(R.id.report_cash_gametype_card);
        tournamentSummaryCardInitializer.initializeColumnSummary(gameTypeCard, R.id.report_cash_gametype_card_rows, GameType.values(), summary.getGameTypeSummaries());
    }

    private void addTablesize(TournamentOnlySummary summary) {
        CardView tablesizeCard = (CardView) findViewById(R.id.report_cash_tablesize_card);
        tournamentSummaryCardInitializer.initializeColumnSummary(tablesizeCard, R.id.report_cash_tablesize_card_rows, TablesizeType.values(), summary.getTablesizeSummaries());
    }

    private void addCashCard(TournamentOnlySummary summary) {
        CardView cashCard = (CardView) findViewById(R.id.report_parent_tournament_card);
        tournamentSummaryCardInitializer.initialize(cashCard, R.id.report_parent_tournament_card_rows, summary);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tournament_games_reports;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.report_parent_tournaments_title;
    }
}
