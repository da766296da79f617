/*
 * Start screen for the EV trainer. It shows the player's ELO, the free puzzles left today,
 * pass/fail totals, an ELO history chart and a row of recent results, and it lets the player pick
 * spots and whether hero equity is shown. onCreate binds views and wires the option controls, and
 * onResume refreshes the counters. Summary and history are then loaded on a background command and
 * rendered in a foreground one. The mutable `option` field is shared by the checkbox and radio
 * listeners and is put into the launch intent only when the start button is tapped.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.training.ev.EvTrainerHistory;
import com.calnenia.preflopplus.training.ev.EvTrainerHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.trainme.StartTrainMeTrackingInfoChangedForTooltipListener;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckbox;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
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
import java.util.HashSet;
import java.util.List;

public class StartEvTrainingActivity extends AbstractPreFlopActivity {

    private TextView start_trainMe_elo_primary;
    private TextView start_train_me_attempts;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;

    /**
     * Sentinel meaning "not yet set" for the running min and max in renderChart; Long.MIN_VALUE is
     * used so a real ELO value will not be mistaken for it.
     */
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;
    private NumberAxis xAxis;
    private NumberAxis yAxis;
    private ShinobiChart shinobiChart;
    /**
     * Holds one inflated tick or cross view per recent result and is emptied and refilled on every
     * summary refresh.
     */
    private ViewGroup start_trainMe_past_results_checkboxes;

    /**
     * Written by the background command in updateSummary and read by its foreground command; the
     * code treats the last element as the newest entry.
     */
    private List<EvTrainerHistory> recents;
    /**
     * Starts with every spot enabled. Listeners add and remove spots in this set, and it is read
     * at click time, so any changes made before tapping start go into the intent.
     */
    private EvPuzzleGenerationOption option = new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())));

    private final EvTrainerTrackingRegistry trackingRegistry = new EvTrainerTrackingRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

    /**
     * Fraction of the x span added as padding on each side of the chart; with 49 steps that is
     * 2.45 units.
     */
    private static final double BUFFER_AMOUNT_X = 0.05d;
    /**
     * Fraction of the ELO span (max minus min) added above and below the line.
     */
    private static final double BUFFER_AMOUNT_Y = 0.1d;
    private static final int ITEMS_TO_RETRIEVE = 50;
    /**
     * Only the newest this-many results get a tick or cross view, even though up to 50 are fetched
     * for the chart.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private final EvTrainerHistoryService historyService = new EvTrainerHistoryService(this);

    @Override
    protected int getLayoutId() {
        return R.layout.start_ev_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ev_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shinobiChart = findViewById(R.id.start_trainMe_chart);
        // Sets the chart library license key from a string resource before the axes are
        // configured.
        shinobiChart.setLicenseKey(getString(R.string.shinobi_license_key));

        // Axes are created once here and restyled on every renderChart call.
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

        // Each initializer reads the current `option` state, so the controls start out showing its
        // defaults.
        initializeStartButton();
        initializeOptionsStudySpot();
        initializeOptionsHeroEquity();
    }

    private void initializeOptionsStudySpot() {
        initializeOptionStudySpot(R.id.ev_training_options_spot_calling, EvPuzzleGenerationOptionSpot.CALLING_EV);
        initializeOptionStudySpot(R.id.ev_training_options_spot_betting, EvPuzzleGenerationOptionSpot.BETTING_EV);
    }

    /**
     * Binds one spot checkbox to `option`: checking adds the spot and unchecking removes it.
     * Because the spots are a set, adding an existing spot changes nothing.
     */
    private void initializeOptionStudySpot(int viewId, final EvPuzzleGenerationOptionSpot type) {
        final PreFlopPlusFormMiniCheckbox checkbox = findViewById(viewId);
        checkbox.setLabel(type.getLabel());
        checkbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                option.getSpots().add(type);
            }
            @Override
            public void onUnchecked() {
                option.getSpots().remove(type);
            }
        });
        // The initial toggle mirrors the set and runs after the listener is attached. With the
        // default option, both spot checkboxes start checked.
        if(option.getSpots().contains(type)) {
            checkbox.toggleOn();
        } else {
            checkbox.toggleOff();
        }
    }

    /**
     * Builds a two-item radio group whose selected item follows option.isShowEquity(); each item's
     * listener writes its fixed boolean back into `option`.
     */
    private void initializeOptionsHeroEquity() {
        PreflopPlusRadioBoxGroup group = findViewById(R.id.ev_training_options_hero_equity);
        boolean showEquity = option.isShowEquity();
        group.addItem(
                getString(R.string.start_ev_trainer_options_hero_equity_option_show),
                showEquity,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setShowEquity(true);
                        return true;
                    }
                });
        group.addItem(
                getString(R.string.start_ev_trainer_options_hero_equity_option_hide),
                !showEquity,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setShowEquity(false);
                        return true;
                    }
                });
    }

    private void initializeStartButton() {
        MaterialButton materialButton = findViewById(R.id.extended_fab);
        materialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remaining count is read on each tap rather than cached, so a quota used up
                // elsewhere is still seen.
                long remainingToday = trackingRegistry.getRemainingToday();

                PreFlopPlusLogger.d("Ev Trainer puzzles remaining today is [" + remainingToday + "]...");
                final Intent intent = new Intent(StartEvTrainingActivity.this, EvTrainingActivity.class);
                // The options are attached before branching, so the direct path and the paywall
                // path launch with the same intent.
                intent.putExtra(EvTrainingActivity.BUNDLE_KEY_OPTIONS, option);
                // At zero or below, the launch goes through the paywall handler, and the trainer
                // starts only from onPassedPaywall.
                if (remainingToday <= 0) {
                    getPaywallHandler()
                            .executeWithUpgrade(
                                    new DefaultOnPaywallEventListener() {
                                        @Override
                                        public void onPassedPaywall() {
                                            startActivity(intent);
                                        }

                                    },
                                    MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()),
                                    PaywallEventType.START_EV_TRAINER);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs whenever the screen reappears, for example after returning from a training session,
        // so ELO, quota and history are reloaded each time.
        super.onResume();
        start_trainMe_elo_primary.setText(String.valueOf(trackingRegistry.getElo()) + " ELO");
        updateAttemptsRemainingToday();
        updateSummary();
    }

    private void updateAttemptsRemainingToday() {
        final View container = findViewById(R.id.start_trainMe_remaining_today_container);
        // Upgraded users have no daily limit shown, so the whole remaining-today container is
        // hidden for them.
        if (getLicenseRegistry().isUpgraded()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            TextView remaining_today_value = findViewById(R.id.start_trainMe_remaining_today_value);
            remaining_today_value.setText(String.valueOf(trackingRegistry.getRemainingToday()));
            // One listener is shared by the card and the learn-more button, and both open the
            // upgrade proposition screen.
            final View.OnClickListener learnMoreListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_COMBINATORICS_TRAINER.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(StartEvTrainingActivity.this, "START_EV_LEARN_MORE");
                }
            };
            findViewById(R.id.start_trainMe_remaining_today_card).setOnClickListener(learnMoreListener);
            findViewById(R.id.learn_more_button).setOnClickListener(learnMoreListener);
            View remaining_today_check_back_label = findViewById(R.id.start_train_me_remaining_today_check_back_label);
            long remainingToday = trackingRegistry.getRemainingToday();
            // The check-back hint appears only once the free quota is at zero or below.
            if (remainingToday <= 0) {
                remaining_today_check_back_label.setVisibility(View.VISIBLE);
            } else {
                remaining_today_check_back_label.setVisibility(View.GONE);
            }
        }
    }

    private void updateSummary() {
        // Both history fetches run off the UI thread, and the foreground command then updates
        // views with the returned summary.
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                TrainingHistorySummary summary = historyService.fetchSummary();
                // `recents` is set as a side effect rather than returned, and the foreground
                // command reads the field afterwards.
                recents = historyService.fetchPastX(ITEMS_TO_RETRIEVE);
                return summary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(TrainingHistorySummary summary) {
                start_train_me_fail.setText(String.valueOf(summary.getFail()));
                start_train_me_fail_percent.setText("(" + String.valueOf(summary.getFailPercent() + "%)"));
                start_train_me_pass.setText(String.valueOf(summary.getPass()));
                start_train_me_pass_percent.setText("(" + String.valueOf(summary.getPassPercent() + "%)"));
                start_train_me_attempts.setText(String.valueOf(summary.getTotal()));

                // Previous result views are cleared first, because otherwise each onResume would
                // append another row of ticks.
                start_trainMe_past_results_checkboxes.removeAllViews();
                View chartContainer = findViewById(R.id.start_trainMe_chart_container);
                // The chart needs at least three points; with fewer, its container is hidden and
                // renderChart is not called.
                if (recents.size() < 3) {
                    chartContainer.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    chartContainer.setVisibility(View.VISIBLE);
                }

                // Copying before subList leaves `recents` untouched. With 50 entries, subList(38,
                // 50) keeps the 12 newest, oldest first.
                List<EvTrainerHistory> copy = new ArrayList<>(recents);
                int limit = copy.size();
                if (limit > MAX_ITEMS_FOR_CHECKBOX) {
                    copy = copy.subList(limit - MAX_ITEMS_FOR_CHECKBOX, limit);
                }
                for (EvTrainerHistory history : copy) {
                    // Inflated without a parent and then added to the container below.
                    View recentResult = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                    View checkbox = recentResult.findViewById(R.id.checkbox_container);
                    ImageView image = recentResult.findViewById(R.id.checkbox);
                    // Only CORRECT and WRONG set an icon and background; any other result keeps
                    // the layout's defaults.
                    switch (history.getResult()) {
                        case CORRECT:
                            image.setImageResource(R.drawable.ic_result_tick);
                            checkbox.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                            break;
                        case WRONG:
                            image.setImageResource(R.drawable.ic_result_wrong);
                            checkbox.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                            break;
                        default:
                            break;
                    }
                    start_trainMe_past_results_checkboxes.addView(recentResult);
                }
            }
        });
    }

    /**
     * Styles the chart as a bare line with no ticks or gridlines and rebuilds ELO history
     * backwards from the current value. It sets padded axis ranges and replaces all series with
     * the new line.
     */
    private void renderChart(List<EvTrainerHistory> history) {
        xAxis.getStyle().getTickStyle().setLabelsShown(false);
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        yAxis.getStyle().getTickStyle().setLabelsShown(false);
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        // The same colour is applied to the chart, canvas and plot area so no panel edges show.
        int background = getResources().getColor(R.color.bankroll_card_chart_background);
        shinobiChart.getStyle().setBackgroundColor(background);
        shinobiChart.getStyle().setCanvasBackgroundColor(background);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(background);

        SimpleDataAdapter<Long, Long> data = new SimpleDataAdapter<>();

        long currentEloValue = trackingRegistry.getElo();
        // `count` is the last x coordinate. It is used for the x range and for the end of the
        // reference line, while `index` is consumed by the loop.
        int count = history.size() - 1;
        int index = history.size() - 1;

        long min = DEFAULT_Y_VALUE;
        long max = DEFAULT_Y_VALUE;
        // Walk back from the current ELO, undoing each recorded change to rebuild earlier values
        while (index >= 0) {
            EvTrainerHistory historyItem = history.get(index);
            // Points are added in descending x order. Each point is plotted before its own change
            // is subtracted, so the value at index i is the ELO after entry i.
            data.add(new DataPoint<>((long) index, currentEloValue));
            // The sentinel check makes the first value set both min and max, whatever its sign.
            if (min == DEFAULT_Y_VALUE || currentEloValue < min) {
                min = currentEloValue;
            }
            if (max == DEFAULT_Y_VALUE || currentEloValue > max) {
                max = currentEloValue;
            }
            // Example: current ELO 1020 and changes [+10, -5, +15] give points (2,1020), (1,1005)
            // and (0,1010), then 1000 after the loop. That makes min 1005 and max 1020.
            currentEloValue = currentEloValue - historyItem.getEloChange();
            index--;
        }

        // For that example the y buffer is 0.1 * 15 = 1.5, giving a range of 1003.5 to 1021.5. If
        // every value is equal, the span and buffer are 0 and the range has zero height.
        double yAxisBufferAmount = BUFFER_AMOUNT_Y * (max - min);
        // With count 2 the x buffer is 0.1, giving an x range of -0.1 to 2.1.
        double xAxisBufferAmount = BUFFER_AMOUNT_X * count;

        xAxis.setDefaultRange(new NumberRange(
                Double.valueOf(-xAxisBufferAmount),
                Double.valueOf(count + xAxisBufferAmount)
        ));
        yAxis.setDefaultRange(new NumberRange(
                Double.valueOf(min - yAxisBufferAmount),
                Double.valueOf(max + yAxisBufferAmount)
        ));

        // Builds a flat reference line at ELO 1000 across the same x span as the history, titled
        // "0".
        LineSeries zeroSeries = new LineSeries();
        SimpleDataAdapter<Long, Long> zeroData = new SimpleDataAdapter<>();
        zeroData.add(new DataPoint<>(0L, 1000L));
        zeroData.add(new DataPoint<>((long) count, 1000L));

        zeroSeries.setDataAdapter(zeroData);
        zeroSeries.setTitle("0");
        zeroSeries.setShownInLegend(true);
        ((LineSeriesStyle) zeroSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) zeroSeries.getStyle()).setLineColor(getResources().getColor(R.color.bankroll_card_chart_zero_series_line_color));

        LineSeries series = new LineSeries();
        // Baseline 0 selects the below-baseline colours set further down for any part of the line
        // under zero.
        series.setBaseline(0);
        series.setDataAdapter(data);
        series.setShownInLegend(false);

        // The crosshair floats with a tooltip, styled with the bankroll chart colour resources.
        series.setCrosshairEnabled(true);
        shinobiChart.getCrosshair().enableTooltip(true);
        shinobiChart.getCrosshair().setMode(Crosshair.Mode.FLOATING);
        shinobiChart.getCrosshair().getStyle().setLineColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        shinobiChart.getCrosshair().getStyle().setLineWidth(1f);
        shinobiChart.getCrosshair().getStyle().setTooltipBorderColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipBackgroundColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_background_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18f);

        LineSeriesStyle lineStyle = ((LineSeriesStyle) series.getStyle());
        // Flat fill shades the area under the line with the area colour.
        lineStyle.setFillStyle(SeriesStyle.FillStyle.FLAT);
        lineStyle.setLineColor(getResources().getColor(R.color.start_ev_trainer_line_color));
        lineStyle.setAreaLineColor(getResources().getColor(R.color.start_ev_trainer_line_color));
        lineStyle.setLineColor(Color.WHITE);
        lineStyle.setAreaColor(getResources().getColor(R.color.start_ev_trainer_area_color));
        lineStyle.setLineWidth(2f);
        lineStyle.setAreaLineWidth(2f);
        // Everything below the baseline uses the bankroll chart's below-baseline colours, with a
        // gradient colour for the area fill.
        lineStyle.setLineColorBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color));
        lineStyle.setAreaLineColorBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color));
        lineStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color));
        lineStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient));

        List<Series> seriesList = shinobiChart.getSeries();
        // Iterating a copy means removeSeries does not alter the list being looped over.
        List<Series> copy = new ArrayList<>(seriesList);
        for (Series seriesObj : copy) {
            shinobiChart.removeSeries(seriesObj);
        }
        // Only the history series is added after clearing, so repeated renders on each onResume
        // never stack lines.
        shinobiChart.addSeries(series);

        shinobiChart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        // The legend is positioned and then hidden.
        shinobiChart.getLegend().setVisibility(View.GONE);

        series.setSelectionMode(Series.SelectionMode.POINT_SINGLE);
        // The tracking listener feeds the crosshair tooltip; redrawChart then applies the new
        // data, ranges and styles.
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(new StartTrainMeTrackingInfoChangedForTooltipListener());
        shinobiChart.redrawChart();
    }
}
