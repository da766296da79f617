/*
 * Shows the reports screen: a summary card, a bankroll chart, a day-of-week chart, and cash and
 * tournament cards, each filled by its own initializer. On every resume it runs two background
 * loads in sequence through PreflopAsyncExecutor, first the session summary and then the bankroll.
 * Only after both finish on the foreground side are the day-of-week, cash and tournament cards
 * built from the stored summary. When the summary has no data the chain stops at a no-data card
 * that links to the bankroll screen. The chart menu's chosen measure is kept in a field, so each
 * rebuild draws the chart with it.
 */
package com.calnenia.preflopplus.ui.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.reports.CashOnlySummary;
import com.calnenia.preflopplus.bankroll.reports.SessionSummary;
import com.calnenia.preflopplus.bankroll.reports.SessionSummaryService;
import com.calnenia.preflopplus.bankroll.reports.TournamentOnlySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import java.util.List;

public class ParentReportsActivity extends AbstractPreFlopActivity {

    private Bankroll bankroll;
    /**
     * Written by loadSummaryReport's background step and read afterwards by the nested listeners
     * in onResume and by the day-of-week menu.
     */
    private SessionSummary summary;
    /**
     * Current measure for the day-of-week chart; it starts at ROI and persists across resumes, so
     * a reload draws the chart with the last choice made in the menu.
     */
    private DayOfTheWeekReportType dayOfTheWeekReportType = DayOfTheWeekReportType.getDefault();

    private final TimeOfDayChartCardInitializer timeOfDayChartCardInitializer = new TimeOfDayChartCardInitializer(ParentReportsActivity.this);

    private PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private BankrollService bankrollService = new BankrollService(this);
    private final SessionSummaryService sessionSummaryService = new SessionSummaryService(this);
    /**
     * Each initializer is built once with this activity and reused on every reload.
     */
    private final CashSummaryCardInitializer cashSummaryCardInitializer = new CashSummaryCardInitializer(ParentReportsActivity.this);
    private final TournamentSummaryCardInitializer tournamentSummaryCardInitializer = new TournamentSummaryCardInitializer(ParentReportsActivity.this);
    private final OverallSummaryCardInitializer overallSummaryCardInitializer = new OverallSummaryCardInitializer(ParentReportsActivity.this);
    private final BankrollChartCardInitializer bankrollChartCardInitializer = new BankrollChartCardInitializer(ParentReportsActivity.this);

    @Override
    protected int getLayoutId() {
        return R.layout.report_parent;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.reports_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu and its listener are set up once here, while the data-driven cards are rebuilt
        // in onResume.
        initializeDayChartOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: the bankroll chart loads only after the summary load found data, and the
        // remaining cards need the summary field that the first step stored, so they run in the
        // innermost listener.
        loadSummaryReport(new PreflopGeneralListener() {
            @Override
            public void onEvent() {
                loadBankrollChart(new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        addTimeOfTheDayCard(summary);
                        addCashCard(summary);
                        addTournamentCard(summary);
                    }
                });
            }
        });
    }

    /**
     * Fetches the summary off the main thread, then on the foreground side either shows the
     * summary card and calls onFinishedListener, or shows the no-data card. In the no-data case
     * the listener is never called, so nothing after it in onResume runs.
     */
    private void loadSummaryReport(final PreflopGeneralListener onFinishedListener) {
        asyncExecutor.execute(new BackgroundCommand<SessionSummary>() {
            @Override
            public SessionSummary execute() {
                // Stored in the field as well as returned, because later listeners and the menu
                // take the summary from the field rather than from this callback.
                summary = sessionSummaryService.getSummary();

                return summary;
            }
        }, new ForegroundCommand<SessionSummary>() {
            @Override
            public void execute(final SessionSummary summary) {
                final View noDataCard = findViewById(R.id.report_parent_no_data_card);

                if (summary.hasData()) {
                    noDataCard.setVisibility(View.GONE);

                    addSummaryCard(summary);

                    onFinishedListener.onEvent();
                } else {
                    noDataCard.setVisibility(View.VISIBLE);

                    // This listener is set again on each resume that finds no data;
                    // setOnClickListener replaces the previous one, so a click still starts only
                    // one activity.
                    findViewById(R.id.report_parent_no_data_card_open_session_screen).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            startActivity(new Intent(ParentReportsActivity.this, BankrollActivity.class));
                        }
                    });
                }
            }
        });
    }

    /**
     * Follows the same pattern as loadSummaryReport for the bankroll: it fetches in the
     * background, then draws the chart from the events in reverse chronological order. It also
     * shows the chart card, wires its more button and signals completion.
     */
    private void loadBankrollChart(final PreflopGeneralListener onFinishedListener) {
        asyncExecutor.execute(new BackgroundCommand<Bankroll>() {
            @Override
            public Bankroll execute() {
                bankroll = bankrollService.fetch();

                return bankroll;
            }
        }, new ForegroundCommand<Bankroll>() {
            @Override
            public void execute(final Bankroll bankroll) {
                List<BankrollEvent> eventsInReverseChronologicalOrder = bankroll.getEventsInReverseChronologicalOrder();
                bankrollChartCardInitializer.initializeBankrollChart(eventsInReverseChronologicalOrder, R.id.bankroll_chart);
                findViewById(R.id.report_parent_chart_bankroll).setVisibility(View.VISIBLE);

                // ADD MORE LISTENER
                findViewById(R.id.bankroll_button_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent intent = new Intent(ParentReportsActivity.this, BankrollReportsActivity.class);
                        // The bankroll is handed to the next screen as an intent extra under a
                        // literal string key, so it must be a type putExtra accepts, and the
                        // receiving screen must read the same key.
                        intent.putExtra("BankrollReportsActivity.BUNDLE_KEY_BANKROLL", bankroll);
                        startActivity(intent);
                    }
                });

                // Called last, so the remaining cards are built only after the chart card is
                // shown.
                onFinishedListener.onEvent();
            }
        });
    }

    /**
     * Draws the chart from the summary's per-day map using whichever measure the menu last set.
     */
    private void addTimeOfTheDayCard(SessionSummary summary) {
        View card = findViewById(R.id.report_parent_chart_day_of_week);

        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, summary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);
        card.setVisibility(View.VISIBLE);
    }

    private void initializeDayChartOptions() {
        final View card = findViewById(R.id.report_parent_chart_day_of_week);

        Toolbar toolbar = (Toolbar) card.findViewById(R.id.card_toolbar);
        toolbar.inflateMenu(R.menu.card_roi_bar_chart_menu);

        // Each item stores its measure and redraws at once from the summary field; the stored
        // measure is also what addTimeOfTheDayCard uses on the next resume.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.report_parent_day_of_week_roi:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.ROI;

                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart,
                            summary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);
                        return true;

                    case R.id.report_parent_day_of_week_hour_totals:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.NET_HOURLY;

                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart,
                            summary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);
                        return true;

                    case R.id.report_parent_day_of_week_totals:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.NET;

                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart,
                            summary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);
                        return true;
                }

                // Items not matched above return false, so the toolbar treats them as unhandled.
                return false;
            }
        });
    }

    /**
     * Fills the tournament card from the summary's tournament part and wires its more button to
     * the tournament reports screen.
     */
    private void addTournamentCard(final SessionSummary summary) {
        CardView cardView = (CardView) findViewById(R.id.report_parent_tournament_card);

        TournamentOnlySummary tournamentOnlySummary = summary.getTournamentOnlySummary();
        tournamentSummaryCardInitializer.initialize(cardView, R.id.report_parent_tournament_card_rows, tournamentOnlySummary);

        findViewById(R.id.tournament_button_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(ParentReportsActivity.this, TournamentGamesReportsActivity.class));
            }
        });
    }

    /**
     * Works like addTournamentCard for cash games; if the cash summary has no summary, the cash
     * initializer leaves the card empty and its visibility unchanged.
     */
    private void addCashCard(final SessionSummary summary) {
        CashOnlySummary cashOnlySummary = summary.getCashOnlySummary();

        CardView cardView = (CardView) findViewById(R.id.report_parent_cash_card);
        cashSummaryCardInitializer.initialize(cardView, R.id.report_parent_cash_card_rows, cashOnlySummary);

        findViewById(R.id.cash_button_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(ParentReportsActivity.this, CashGamesReportsActivity.class));
            }
        });
    }

    /**
     * Called only from the data branch of loadSummaryReport, so the overall card is built only
     * when the summary has data.
     */
    private void addSummaryCard(final SessionSummary summary) {
        CardView cardView = (CardView) findViewById(R.id.report_parent_summary_card);

        overallSummaryCardInitializer.initialize(cardView, R.id.report_parent_summary_card_rows, summary);
    }

}
