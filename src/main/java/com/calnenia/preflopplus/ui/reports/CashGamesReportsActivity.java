/*
 * Cash games report screen. onResume loads the cash-only summary in a background command and keeps
 * it in a field. Then, in the foreground, it fills the day-of-week chart and the cash, big blind,
 * table size and game type cards. The day-of-week card's toolbar menu, set up once in onCreate,
 * switches the chart between net, hourly net and ROI and redraws it from the stored summary. The
 * chosen report type is kept in a field, so a later resume redraws with the same choice.
 */
package com.calnenia.preflopplus.ui.reports;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.CashOnlySummary;
import com.calnenia.preflopplus.bankroll.reports.SessionSummaryService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;

public class CashGamesReportsActivity extends AbstractPreFlopActivity {

    private final SessionSummaryService sessionSummaryService = new SessionSummaryService(this);
    private final CashSummaryCardInitializer cashSummaryCardInitializer = new CashSummaryCardInitializer(this);
    private final TimeOfDayChartCardInitializer timeOfDayChartCardInitializer = new TimeOfDayChartCardInitializer(this);
    /**
     * Set by the background command and read by addTimeOfDay and the menu handler, neither of
     * which is passed a summary.
     */
    private CashOnlySummary cashOnlySummary;
    private PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    /**
     * The current day-of-week metric; it starts at the default and only the card menu changes it.
     */
    private DayOfTheWeekReportType dayOfTheWeekReportType = DayOfTheWeekReportType.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Menu setup runs once here rather than on every resume, so the toolbar menu is inflated
        // only once; it needs the card to be in the view hierarchy already.
        initializeDayChartOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        asyncExecutor.execute(new BackgroundCommand<CashOnlySummary>() {
            @Override
            public CashOnlySummary execute() {

                // Written to the field before returning, so that addTimeOfDay and the menu handler
                // can read it later.
                cashOnlySummary = sessionSummaryService.getSummary().getCashOnlySummary();
                return cashOnlySummary;
            }
        }, new ForegroundCommand<CashOnlySummary>() {
            @Override
            public void execute(CashOnlySummary cashOnlySummary) {
                // addTimeOfDay reads the field rather than the parameter, and at this point both
                // hold the same summary.
                addTimeOfDay();

                addCashCard(cashOnlySummary);
                addBB(cashOnlySummary);
                addTablesize(cashOnlySummary);
                addGameType(cashOnlySummary);


            }
        });

    }


    /**
     * Draws the chart with the current report type and then reveals the card.
     */
    private void addTimeOfDay() {
        CardView card = (CardView) findViewById(R.id.report_parent_chart_day_of_week);

        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, cashOnlySummary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);

        card.setVisibility(View.VISIBLE);
    }

    private void initializeDayChartOptions() {

        final View card = findViewById(R.id.report_parent_chart_day_of_week);
        final Toolbar toolbar = (Toolbar) card.findViewById(R.id.card_toolbar);
        toolbar.inflateMenu(R.menu.card_roi_bar_chart_menu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each known item records the new type and redraws the same chart from the stored
                // summary; returning true marks the click as handled, and false passes unknown
                // items on.
                switch (item.getItemId()) {
                    case R.id.report_parent_day_of_week_hour_totals:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.NET_HOURLY;

                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, cashOnlySummary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);

                        return true;
                    case R.id.report_parent_day_of_week_roi:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.ROI;

                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, cashOnlySummary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);

                        return true;
                    case R.id.report_parent_day_of_week_totals:
                        dayOfTheWeekReportType = DayOfTheWeekReportType.NET;

                        timeOfDayChartCardInitializer.initializeChart(R.id.day_of_week_chart, cashOnlySummary.getDayOfTheWeekSummaryMap(), card, dayOfTheWeekReportType);

                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    private void addGameType(CashOnlySummary cashOnlySummary) {
        CardView cashCardGameTypes = (CardView) findViewById(R.id.report_cash_gametype_card);

        // GameType.values() supplies the items in declaration order.
        cashSummaryCardInitializer.initializeColumnSummary(cashCardGameTypes, R.id.report_cash_gametype_card_rows, GameType.values(), cashOnlySummary.getGameTypeSummaries());
    }

    private void addTablesize(CashOnlySummary cashOnlySummary) {
        CardView tablesizeCard = (CardView) findViewById(R.id.report_cash_tablesize_card);

        // TablesizeType.values() supplies the items in declaration order.
        cashSummaryCardInitializer.initializeColumnSummary(tablesizeCard, R.id.report_cash_tablesize_card_rows, TablesizeType.values(), cashOnlySummary.getTablesizeSummaries());
    }

    private void addBB(CashOnlySummary cashOnlySummary) {
        CardView bbCard = (CardView) findViewById(R.id.report_cash_bb_card);

        cashSummaryCardInitializer.initializeBB(bbCard, R.id.report_cash_bb_card_rows, cashOnlySummary);

    }

    private void addCashCard(CashOnlySummary cashOnlySummary) {
        CardView cashCard = (CardView) findViewById(R.id.report_parent_cash_card);

        cashSummaryCardInitializer.initialize(cashCard, R.id.report_parent_cash_card_rows, cashOnlySummary);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cash_games_reports;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.report_parent_cash_title;
    }

    /**
     * Returns false, marking this as a screen without the hamburger menu.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
