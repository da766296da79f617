/*
 * Sets up the start screen of the combinatorics trainer and refreshes it each time the screen is
 * resumed. It shows the current ELO, the free attempts left today, the pass and fail totals, a
 * strip of recent results and a line chart of ELO history. onCreate picks the board options from
 * the license state, creates the chart axes, binds the views and wires up the start button and the
 * board checkboxes. onResume reloads the summary on a background thread and fills the views in the
 * foreground callback. The option object is shared by the checkbox listeners and the start intent,
 * and recents is handed from the background step to the foreground step.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistory;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.trainme.StartTrainMeTrackingInfoChangedForTooltipListener;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckbox;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.shinobicontrols.charts.Crosshair;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.Legend;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.SeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartCombinatoricsTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Holds only INCLUDE_FLOP. It is the whole board option set for a locked license, and it also
     * marks which checkboxes stay editable while locked.
     */
    private static final List<CombinatoricsPuzzleGeneratorOptionBoard> RESTRICTED_BOARD_OPTIONS = new ArrayList<>(Arrays.asList(
            CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP));

    /**
     * Marks the min and max ELO as not yet set while renderChart scans the history.
     */
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;

    /**
     * Number of past history entries loaded for both the chart and the result strip.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;
    /**
     * Fraction of the largest x index added as padding on each side of the x axis. With maxIndex
     * 49, the padding is 2.45 and the range is -2.45 to 51.45.
     */
    private static final double BUFFER_AMOUNT_X = .05;
    /**
     * Fraction of the ELO spread added above and below the y axis range.
     */
    private static final double BUFFER_AMOUNT_Y = .1;
    /**
     * Only the last 12 loaded entries are shown as result checkboxes.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;

    private final CombinatoricsTrackingRegistry trackingRegistry = new CombinatoricsTrackingRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private final CombinatoricsTrainerHistoryService historyService = new CombinatoricsTrainerHistoryService(this);

    private TextView start_trainMe_elo_primary;
    private TextView start_train_me_attempts;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_pass;
    private TextView start_train_me_fail_percent;
    private TextView start_train_me_fail;
    private ViewGroup start_trainMe_past_results_checkboxes;
    private ShinobiChart shinobiChart;
    private NumberAxis xAxis;
    private NumberAxis yAxis;

    /**
     * Written by the background command in updateSummary and read by its foreground command. It
     * stays null until the first load finishes.
     */
    private List<CombinatoricsTrainerHistory> recents;

    /**
     * Must be assigned before initializeBoardOption runs, because each checkbox reads it for its
     * starting state and its listener gets this same object.
     */
    private CombinatoricsPuzzleGeneratorOption option;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A locked license starts with only the restricted board options. Otherwise the
        // no-argument constructor decides the defaults.
        if (getLicenseRegistry().isLocked()) {
            option = new CombinatoricsPuzzleGeneratorOption(RESTRICTED_BOARD_OPTIONS);
        } else {
            option = new CombinatoricsPuzzleGeneratorOption();
        }

        shinobiChart = findViewById(R.id.start_trainMe_chart);
        shinobiChart.setLicenseKey(getString(R.string.shinobi_license_key));
        // The axes are kept in fields so renderChart can restyle them and reset their ranges on
        // every refresh.
        xAxis = new NumberAxis();
        shinobiChart.setXAxis(xAxis);
        yAxis = new NumberAxis();
        shinobiChart.setYAxis(yAxis);

        start_trainMe_elo_primary = findViewById(R.id.start_trainMe_elo_primary);
        start_train_me_attempts = findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = findViewById(R.id.start_train_me_pass_percent);
        start_train_me_fail = findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = findViewById(R.id.start_train_me_fail_percent);
        start_trainMe_past_results_checkboxes = findViewById(R.id.start_trainMe_past_results_checkboxes);

        // The start listener reads option only when tapped, so any checkbox changes made before
        // the tap go into the intent.
        initializeStartButton();

        initializeBoardOption(R.id.training_options_board_flop, CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP);
        initializeBoardOption(R.id.training_options_board_turn, CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_TURN);
        initializeBoardOption(R.id.training_options_board_river, CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER);
    }

    /**
     * Sets up one board checkbox. Its starting on or off state mirrors whether option already
     * contains boardOption. Its listener depends on whether the option is restricted and whether
     * the license is locked.
     */
    private void initializeBoardOption(int viewId, CombinatoricsPuzzleGeneratorOptionBoard boardOption) {
        final PreFlopPlusFormMiniCheckbox temp = findViewById(viewId);
        temp.setLabel(boardOption.getLabel());

        if (option.getBoardOptions().contains(boardOption)) {
            temp.toggleOn();
        } else {
            temp.toggleOff();
        }

        // Restricted options such as the flop stay editable even on a locked license, so they get
        // the normal listener and no lock icon.
        if (RESTRICTED_BOARD_OPTIONS.contains(boardOption)) {
            temp.setListener(new CombinatoricsGeneratorOptionMiniCheckboxListener(boardOption, option));
            temp.hideLock();
        } else if (getLicenseRegistry().isLocked()) {
            temp.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    temp.toggleOff();
                    showRestrictedOptionPopup(R.string.start_combinatorics_training_locked_board_option, PaywallEventType.COMBINATORICS_TRAINING_OPTION_BOARD);
                }

                @Override
                public void onUnchecked() {
                    temp.toggleOff();
                    showRestrictedOptionPopup(R.string.start_combinatorics_training_locked_board_option, PaywallEventType.COMBINATORICS_TRAINING_OPTION_BOARD);
                }
            });
            temp.showLock();
        } else {
            temp.setListener(new CombinatoricsGeneratorOptionMiniCheckboxListener(boardOption, option));
            temp.hideLock();
        }
    }

    /**
     * Resolves the message resource and opens an upgrade dialog tagged with the given paywall
     * event type.
     */
    private void showRestrictedOptionPopup(int stringResource, PaywallEventType paywallEventType) {
        new UpgradeDialog(this, getString(stringResource), paywallEventType).show();
    }

    /**
     * Wires the start button. Each tap reads today's remaining count and builds an intent carrying
     * option under BUNDLE_KEY_OPTIONS.
     */
    private void initializeStartButton() {
        MaterialButton extendedFab = findViewById(R.id.extended_fab);

        extendedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long remainingToday = trackingRegistry.getRemainingToday();

                PreFlopPlusLogger.d("Combinatorics puzzles remaining today is [" + remainingToday + "]...");

                final Intent intent = new Intent(StartCombinatoricsTrainingActivity.this, CombinatoricsTrainingActivity.class);
                intent.putExtra(CombinatoricsTrainingActivity.BUNDLE_KEY_OPTIONS, option);

                // With zero or fewer attempts left, the trainer opens only from onPassedPaywall.
                // The blurb is filled by MessageFormat with the license's free-trainings-per-day
                // figure.
                if (remainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(intent);
                        }
                    }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.START_COMBINATORICS_TRAINER);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs on first show and on every return to the screen, for example after a training session,
     * so the ELO, counts and chart reflect the latest results.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Shows the value as the ELO number followed by " ELO", for example "1020 ELO".
        start_trainMe_elo_primary.setText(String.valueOf(trackingRegistry.getElo()) + " ELO");

        updateAttemptsRemainingToday();
        updateSummary();
    }

    /**
     * Upgraded licenses hide the remaining-today panel entirely. Otherwise it shows the count, and
     * both the card and the learn more button report an analytics event and open the upgrade
     * proposition screen.
     */
    private void updateAttemptsRemainingToday() {
        View remainingTodayContainer = findViewById(R.id.start_trainMe_remaining_today_container);

        if (getLicenseRegistry().isUpgraded()) {
            remainingTodayContainer.setVisibility(View.GONE);
        } else {
            remainingTodayContainer.setVisibility(View.VISIBLE);

            TextView remainingTodayValueView = findViewById(R.id.start_trainMe_remaining_today_value);
            remainingTodayValueView.setText(String.valueOf(trackingRegistry.getRemainingToday()));

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_COMBINATORICS_TRAINER.getId());

                    UpgradePropositionActivity.startUpgradePropositionActivity(StartCombinatoricsTrainingActivity.this, "START_COMBINATORICS_LEARN_MORE");
                }
            };
            View cardView = findViewById(R.id.start_trainMe_remaining_today_card);
            cardView.setOnClickListener(clickListener);

            View clickHolder = findViewById(R.id.learn_more_button);
            clickHolder.setOnClickListener(clickListener);

            // The check-back label appears only once the remaining count reaches zero or below.
            View checkBackLabel = findViewById(R.id.start_train_me_remaining_today_check_back_label);
            if (trackingRegistry.getRemainingToday() <= 0) {
                checkBackLabel.setVisibility(View.VISIBLE);
            } else {
                checkBackLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the summary and the last ITEMS_TO_RETRIEVE history entries off the main thread, then
     * fills the text, chart and result strip in the foreground callback.
     */
    private void updateSummary() {
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                TrainingHistorySummary summary = historyService.fetchSummary();
                // recents is assigned before the summary is returned, so the foreground step can
                // read it.
                recents = historyService.fetchPastX(ITEMS_TO_RETRIEVE);
                return summary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(TrainingHistorySummary summary) {
                start_train_me_fail.setText(String.valueOf(summary.getFail()));
                // The percent value is concatenated before String.valueOf, so a fail percent of 40
                // shows as "(40%)".
                start_train_me_fail_percent.setText("(" + String.valueOf(summary.getFailPercent() + "%)"));

                start_train_me_pass.setText(String.valueOf(summary.getPass()));
                start_train_me_pass_percent.setText("(" + String.valueOf(summary.getPassPercent() + "%)"));

                start_train_me_attempts.setText(String.valueOf(summary.getTotal()));

                // Clears the previous result boxes so repeated resumes don't stack duplicates.
                start_trainMe_past_results_checkboxes.removeAllViews();

                View chartContainer = findViewById(R.id.start_trainMe_chart_container);
                // The chart needs at least three entries. With fewer, the whole chart container is
                // hidden and renderChart is not called.
                if (recents.size() < 3) {
                    chartContainer.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    chartContainer.setVisibility(View.VISIBLE);
                }

                // Copies recents before trimming it, then keeps only the tail. With 50 entries,
                // subList(38, 50) keeps the last 12.
                List<CombinatoricsTrainerHistory> temp = new ArrayList<>(recents);
                int size = temp.size();
                if (size > MAX_ITEMS_FOR_CHECKBOX) {
                    temp = temp.subList(size - MAX_ITEMS_FOR_CHECKBOX, size);
                }

                for (CombinatoricsTrainerHistory history : temp) {
                    View inflated = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                    View checkboxContainer = inflated.findViewById(R.id.checkbox_container);
                    ImageView checkboxImage = (ImageView) inflated.findViewById(R.id.checkbox);

                    // Results other than CORRECT or WRONG keep the inflated layout's default image
                    // and background.
                    switch (history.getResult()) {
                        case CORRECT:
                            checkboxImage.setImageResource(R.drawable.ic_result_tick);
                            checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                            break;
                        case WRONG:
                            checkboxImage.setImageResource(R.drawable.ic_result_wrong);
                            checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                            break;
                        default:
                            break;
                    }

                    start_trainMe_past_results_checkboxes.addView(inflated);
                }
            }
        });
    }

    /**
     * Hides every axis label, tick and gridline, then rebuilds the ELO series starting from the
     * current ELO. The last entry is plotted at index size - 1 with today's rating, and earlier
     * points are found by subtracting each entry's ELO change.
     */
    private void renderChart(List<CombinatoricsTrainerHistory> recentHistory) {
        xAxis.getStyle().getTickStyle().setLabelsShown(false);
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        yAxis.getStyle().getTickStyle().setLabelsShown(false);
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        int backgroundColor = getResources().getColor(R.color.bankroll_card_chart_background);
        shinobiChart.getStyle().setBackgroundColor(backgroundColor);
        shinobiChart.getStyle().setCanvasBackgroundColor(backgroundColor);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(backgroundColor);

        SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<>();
        long currentElo = trackingRegistry.getElo();

        // maxIndex keeps the newest x position and is used for the axis range.
        long index = recentHistory.size() - 1;
        long maxIndex = index;
        long maxY = DEFAULT_Y_VALUE;
        long minY = DEFAULT_Y_VALUE;
        // Walk back from the newest entry, undoing each ELO change to get the earlier ratings
        for (int i = recentHistory.size() - 1; i >= 0; i--) {
            CombinatoricsTrainerHistory history = recentHistory.get(i);

            DataPoint<Long, Long> dataPoint = new DataPoint<>(index, currentElo);
            dataAdapter.add(dataPoint);

            // The first point sets both min and max because they still hold the sentinel. Later
            // points only widen them.
            if (minY == DEFAULT_Y_VALUE || currentElo < minY) {
                minY = currentElo;
            }

            if (maxY == DEFAULT_Y_VALUE || currentElo > maxY) {
                maxY = currentElo;
            }

            currentElo = currentElo - history.getEloChange();
            index--;
        }

        // For min 1005 and max 1020, the padding is 1.5, giving a y range of 1003.5 to 1021.5. For
        // maxIndex 2, the x padding is 0.1, giving -0.1 to 2.1.
        double bufferY = (maxY - minY) * BUFFER_AMOUNT_Y;
        double bufferX = (double) maxIndex * BUFFER_AMOUNT_X;

        xAxis.setDefaultRange(new NumberRange(
                (double) -bufferX,
                (maxIndex + (double) bufferX)
        ));

        yAxis.setDefaultRange(new NumberRange(
                (minY - (double) bufferY),
                (maxY + (double) bufferY)
        ));

        LineSeries lineZeroSeries = new LineSeries();
        SimpleDataAdapter<Long, Long> trendLineDataAdapter = new SimpleDataAdapter<>();
        trendLineDataAdapter.add(new DataPoint<>(0L, 1000L));
        trendLineDataAdapter.add(new DataPoint<>(maxIndex, 1000L));

        lineZeroSeries.setDataAdapter(trendLineDataAdapter);
        lineZeroSeries.setTitle("0");
        lineZeroSeries.setShownInLegend(true);
        ((LineSeriesStyle) lineZeroSeries.getStyle()).setLineWidth(1);
        ((LineSeriesStyle) lineZeroSeries.getStyle()).setLineColor(getResources().getColor(R.color.bankroll_card_chart_zero_series_line_color));

        // With the baseline at 0, the below-baseline colors set later apply only to ELO values
        // under zero.
        LineSeries lineSeries = new LineSeries();
        lineSeries.setBaseline(0);
        lineSeries.setDataAdapter(dataAdapter);
        lineSeries.setShownInLegend(false);

        // Enables a floating crosshair with a styled tooltip on the ELO series.
        lineSeries.setCrosshairEnabled(true);
        shinobiChart.getCrosshair().enableTooltip(true);
        shinobiChart.getCrosshair().setMode(Crosshair.Mode.FLOATING);
        shinobiChart.getCrosshair().getStyle().setLineColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        shinobiChart.getCrosshair().getStyle().setLineWidth(1);
        shinobiChart.getCrosshair().getStyle().setTooltipBorderColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipBackgroundColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_background_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18);

        // The line color is set twice, and the later call with white is the one that takes effect.
        LineSeriesStyle style = (LineSeriesStyle) lineSeries.getStyle();
        style.setFillStyle(SeriesStyle.FillStyle.FLAT);
        style.setLineColor(getResources().getColor(R.color.start_combinatorics_trainer_line_color));
        style.setAreaLineColor(getResources().getColor(R.color.start_combinatorics_trainer_line_color));
        style.setLineColor(Color.WHITE);
        style.setAreaColor(getResources().getColor(R.color.start_combinatorics_trainer_area_color));
        style.setLineWidth(2);
        style.setAreaLineWidth(2);
        style.setLineColorBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color));
        style.setAreaLineColorBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color));
        style.setAreaColorBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color));
        style.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient));

        // Copies the chart's series list before removing from it, so no series from an earlier
        // render remains.
        List<Series> series = shinobiChart.getSeries();
        List<Series> temp = new ArrayList<>(series);
        for (Series serie : temp) {
            shinobiChart.removeSeries(serie);
        }

        // Only the ELO series is added, so the chart shows just that line.
        shinobiChart.addSeries(lineSeries);

        shinobiChart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        // The legend is placed and then hidden, so no series titles appear.
        shinobiChart.getLegend().setVisibility(View.GONE);

        lineSeries.setSelectionMode(Series.SelectionMode.POINT_SINGLE);
        // Attaches the tooltip listener that reacts to crosshair tracking on the chart.
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(new StartTrainMeTrackingInfoChangedForTooltipListener());

        // Redraws the chart so the new ranges, styles and series show without waiting for a layout
        // pass.
        shinobiChart.redrawChart();
    }

    /**
     * Supplies the layout that AbstractPreFlopActivity inflates. All the view ids looked up here
     * must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.start_combinatorics_training;
    }

    /**
     * Supplies the title resource shown in this screen's header.
     */
    @Override
    protected int getScreenTitleResource() {
        return R.string.combinatorics_training_title;
    }

    /**
     * Returns false so this screen has no hamburger menu.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
