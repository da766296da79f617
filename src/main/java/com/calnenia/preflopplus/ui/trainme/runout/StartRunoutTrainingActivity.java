/*
 * Shows the start screen for runout training: the player's ELO, pass and fail totals, daily
 * attempts left, a chart of recent ELO and a row of recent result marks, plus hero and villain
 * spot choices and a start button. onCreate binds the views and chart axes, fills both option
 * groups from the current option object and wires the start button. Each onResume refreshes the
 * ELO and daily allowance, then loads the summary and recent history on a background command and
 * renders them in a foreground command. The start button sends the same option object, as changed
 * by the radio groups, to RunoutTrainingActivity. When no free attempts remain it first goes
 * through the paywall handler.
 */
package com.calnenia.preflopplus.ui.trainme.runout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.runout.RunoutGenerationOptionSpot;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerationOption;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistory;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.trainme.StartTrainMeTrackingInfoChangedForTooltipListener;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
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
import java.util.List;

/**
 * Supplies its layout, title and hamburger setting to AbstractPreFlopActivity through the
 * overrides at the end. Its helper objects are created in field initializers with this activity
 * passed in, so they exist before onCreate runs.
 */
public class StartRunoutTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Fraction of the ELO span added above and below the plotted values, so the line never touches
     * the chart edges.
     */
    private static final double BUFFER_AMOUNT_Y = 0.10;
    /**
     * Fraction of the last index added on each side of the x range.
     */
    private static final double BUFFER_AMOUNT_X = 0.05;
    /**
     * Number of recent history entries fetched for the chart and the result marks.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;
    /**
     * Cap on result marks drawn; only the tail of the fetched list is shown.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;
    /**
     * Sentinel marking the min and max ELO as not yet set in renderChart.
     */
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;

    private ShinobiChart shinobiChart;

    private TextView start_trainMe_elo_primary;
    private TextView start_train_me_attempts;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;

    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;
    private ViewGroup start_trainMe_past_results_checkboxes;

    /**
     * Assigned on the background thread in updateSummary and read in its foreground callback,
     * which relies on that callback running after the background command returns.
     */
    private List<RunoutTrainerHistory> recents;

    /**
     * Starts with whatever values its constructor sets; those decide which radio item is checked
     * at first. The radio listeners then change it, and the start button sends this instance as
     * the intent extra.
     */
    private RunoutPuzzleGenerationOption option = new RunoutPuzzleGenerationOption();


    private final RunoutTrackingRegistry trackingRegistry = new RunoutTrackingRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private final RunoutTrainerHistoryService historyService = new RunoutTrainerHistoryService(this);



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The axes are created once here and kept in fields, so each later renderChart call
        // restyles and re-ranges the same axes.
        shinobiChart = (ShinobiChart) findViewById(R.id.start_trainMe_chart);
        shinobiChart.setLicenseKey(this.getString(R.string.shinobi_license_key));

        xAxis = new NumberAxis();
        shinobiChart.setXAxis(xAxis);

        yAxis = new NumberAxis();
        shinobiChart.setYAxis(yAxis);

        start_trainMe_elo_primary = (TextView) findViewById(R.id.start_trainMe_elo_primary);
        start_train_me_attempts = (TextView) findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = (TextView) findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = (TextView) findViewById(R.id.start_train_me_pass_percent);

        start_train_me_fail = (TextView) findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = (TextView) findViewById(R.id.start_train_me_fail_percent);

        start_trainMe_past_results_checkboxes= (ViewGroup) findViewById(R.id.start_trainMe_past_results_checkboxes);

        // Both groups read the option's current hero and villain values to pick their initially
        // checked item.
        initializeHeroOption();
        initializeVillainOption();

        // Runs once per creation; the click handler reads the remaining count on each click, so it
        // does not need rewiring on resume.
        initializeStartButton();
    }

    /**
     * Adds three items to the villain group: all spots, cards only and range only. Each item is
     * checked only if it matches the option's current villain value. Selecting one writes that
     * value back into option, and its listener returns true.
     */
    private void initializeVillainOption() {
        final PreflopPlusRadioBoxGroup villainGroup = findViewById(R.id.training_options_villain);
        final RunoutGenerationOptionSpot villain = option.getVillain();
        villainGroup.addItem(getString(R.string.runout_training_options_spots_all),
                villain == RunoutGenerationOptionSpot.ALL_SPOT, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setVillain(RunoutGenerationOptionSpot.ALL_SPOT);
                        return true;
                    }
                });

        villainGroup.addItem(getString(R.string.runout_training_options_spots_cards_only),
                villain == RunoutGenerationOptionSpot.CARD_ONLY, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setVillain(RunoutGenerationOptionSpot.CARD_ONLY);
                        return true;
                    }
                });

        villainGroup.addItem(getString(R.string.runout_training_options_spots_range_only),
                villain == RunoutGenerationOptionSpot.RANGE_ONLY, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setVillain(RunoutGenerationOptionSpot.RANGE_ONLY);
                        return true;
                    }
                });
    }

    /**
     * Mirrors initializeVillainOption for the hero group, writing the selected spot into option's
     * hero value.
     */
    private void initializeHeroOption() {
        final PreflopPlusRadioBoxGroup heroGroup = findViewById(R.id.training_options_hero);
        final RunoutGenerationOptionSpot hero = option.getHero();
        heroGroup.addItem(getString(R.string.runout_training_options_spots_all),
                hero == RunoutGenerationOptionSpot.ALL_SPOT, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setHero(RunoutGenerationOptionSpot.ALL_SPOT);
                        return true;
                    }
                });

        heroGroup.addItem(getString(R.string.runout_training_options_spots_cards_only),
                hero == RunoutGenerationOptionSpot.CARD_ONLY, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setHero(RunoutGenerationOptionSpot.CARD_ONLY);
                        return true;
                    }
                });

        heroGroup.addItem(getString(R.string.runout_training_options_spots_range_only),
                hero == RunoutGenerationOptionSpot.RANGE_ONLY, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setHero(RunoutGenerationOptionSpot.RANGE_ONLY);
                        return true;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ELO shown is current when the user comes back from a
        // training session.
        start_trainMe_elo_primary.setText(String.valueOf(trackingRegistry.getElo()) + " ELO");
        updateAttemptsRemainingToday();
        // Reloads history on every resume. renderChart clears the old series and the result row is
        // emptied before refilling, so repeated loads don't add duplicates.
        updateSummary();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * Upgraded users never see the daily allowance container. Everyone else sees the count left
     * today. The card and the learn-more button share one listener, which reports the click to
     * analytics and opens the upgrade screen.
     */
    private void updateAttemptsRemainingToday() {
        final View start_trainMe_remaining_today_container = findViewById(R.id.start_trainMe_remaining_today_container);
        if (getLicenseRegistry().isUpgraded()) {
            start_trainMe_remaining_today_container.setVisibility(View.GONE);
        } else {
            start_trainMe_remaining_today_container.setVisibility(View.VISIBLE);
            TextView start_trainMe_remaining_today_value = (TextView) findViewById(R.id.start_trainMe_remaining_today_value);
            start_trainMe_remaining_today_value.setText(String.valueOf(trackingRegistry.getRemainingToday()));
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_RUNOUT_TRAINER.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(StartRunoutTrainingActivity.this,
                            "START_RUNOUT_TRAINER_LEARN_MORE");
                }
            };


            findViewById(R.id.start_trainMe_remaining_today_card).setOnClickListener(onClickListener);
            findViewById(R.id.learn_more_button).setOnClickListener(onClickListener);

            View start_train_me_remaining_today_check_back_label = findViewById(R.id.start_train_me_remaining_today_check_back_label);
            // A count of zero or less shows the check-back label; any positive count hides it.
            if (trackingRegistry.getRemainingToday() <= 0) {
                start_train_me_remaining_today_check_back_label.setVisibility(View.VISIBLE);
            } else {
                start_train_me_remaining_today_check_back_label.setVisibility(View.GONE);
            }
        }
    }


    private void updateSummary() {
        // Both fetches run off the main thread. The summary is handed to the foreground command as
        // its result, while the recent list goes through the recents field.
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
                                  @Override
                                  public TrainingHistorySummary execute() {
                                      final TrainingHistorySummary summary = historyService.fetchSummary();
                                      recents = historyService.fetchPastX(ITEMS_TO_RETRIEVE);
                                      return summary;
                                  }
                              }, new ForegroundCommand<TrainingHistorySummary>() {
                                  @Override
                                  public void execute(TrainingHistorySummary summary) {

                                      start_train_me_fail.setText(String.valueOf(summary.getFail()));
                                      // The percent value is wrapped in brackets, so 25 becomes
                                      // "(25%)".
                                      start_train_me_fail_percent.setText("(" + String.valueOf(summary.getFailPercent() + "%)"));

                                      start_train_me_pass.setText(String.valueOf(summary.getPass()));
                                      start_train_me_pass_percent.setText("(" + String.valueOf(summary.getPassPercent() + "%)"));

                                      start_train_me_attempts.setText(String.valueOf(summary.getTotal()));

                                      // Clears marks from any earlier load before new ones are
                                      // added.
                                      start_trainMe_past_results_checkboxes.removeAllViews();

                                      final View start_trainMe_chart_container = findViewById(R.id.start_trainMe_chart_container);
                                      final int COUNT_FOR_CHART_TO_SHOW = 3;
                                      // With fewer than three entries, for example two, the chart
                                      // container is hidden and renderChart is not called, so the
                                      // chart keeps whatever it last drew.
                                      if (recents.size() < COUNT_FOR_CHART_TO_SHOW) {
                                          start_trainMe_chart_container.setVisibility(View.GONE);
                                      } else {
                                          renderChart(recents);
                                          start_trainMe_chart_container.setVisibility(View.VISIBLE);
                                      }

                                      // Only the most recent results get a checkbox
                                      List<RunoutTrainerHistory> copy = new ArrayList<>(recents);
                                      int size = copy.size();
                                      // With 50 entries, the sublist runs from 38 to 50, which
                                      // gives the last 12 entries in list order. Lists of 12 or
                                      // fewer are drawn whole.
                                      if(size > MAX_ITEMS_FOR_CHECKBOX) {
                                          copy = copy.subList(size-MAX_ITEMS_FOR_CHECKBOX, size);
                                      }

                                      for(RunoutTrainerHistory history : copy) {

                                          // Each entry gets its own inflated mark view, which is
                                          // appended to the row in list order.
                                          final View inflate = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                                          final View checkbox_container = (View)inflate.findViewById(R.id.checkbox_container);
                                          final ImageView checkbox = (ImageView) inflate.findViewById(R.id.checkbox);
                                          // Results other than WRONG and CORRECT keep the inflated
                                          // layout's default icon and background.
                                          switch(history.getResult()) {
                                              case WRONG:
                                                  checkbox.setImageResource(R.drawable.ic_result_wrong);
                                                  checkbox_container.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                                                  break;
                                              case CORRECT:
                                                  checkbox.setImageResource(R.drawable.ic_result_tick);
                                                  checkbox_container.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                                                  break;
                                              default:
                                                  break;
                                          }
                                          start_trainMe_past_results_checkboxes.addView(inflate);
                                      }
                                  }
                              }
        );
    }

    private NumberAxis yAxis;
    private NumberAxis xAxis;

    /**
     * Draws one line of ELO against list index. It works backwards from the current ELO, takes
     * each entry's ELO change away in turn, and fits both axis ranges around the values it
     * produced. Any earlier series are removed before the new one is added, and then the chart is
     * redrawn.
     */
    private void renderChart(List<RunoutTrainerHistory> model) {

        // Ticks, labels and gridlines are hidden on both axes, so only the line and its area are
        // drawn.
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

        // Each point's x is the entry's list index and its y is an ELO value.
        SimpleDataAdapter<Long, Long> timeseries = new SimpleDataAdapter<>();

        long currentValue = trackingRegistry.getElo();
        long minValue = DEFAULT_Y_VALUE;
        long maxValue = DEFAULT_Y_VALUE;

        // Used for the right edge of the x range; with 50 entries it is 49.
        final long lastIndex = model.size() - 1;

        // Walks from the last entry to the first, which makes the last entry the newest. Point i
        // holds the ELO after entry i. For example, with current ELO 1020, a last change of +15
        // and the change before it -5, the points at the last three indices are 1020, 1005 and
        // 1010.
        for (int i = model.size() - 1; i >= 0; i--) {
            RunoutTrainerHistory bankrollHistory = model.get(i);
            timeseries.add(new DataPoint<>(Long.valueOf(i), currentValue));
            // The first value seen replaces the sentinel; after that, only smaller or larger
            // values move min and max.
            if(minValue == DEFAULT_Y_VALUE) {
                minValue = currentValue;
            } else if(currentValue < minValue) {
                minValue = currentValue;
            }

            if(maxValue == DEFAULT_Y_VALUE) {
                maxValue = currentValue;
            } else if(currentValue > maxValue) {
                maxValue = currentValue;
            }
            currentValue -= bankrollHistory.getEloChange(); //step back to the previous ELO
        }

        //Give the y axis a user friendly bit of buffer on both ends
        double buffer = (maxValue - minValue) * BUFFER_AMOUNT_Y;
        //Give the x axis a user friendly bit of buffer on both ends
        double xBuffer = lastIndex * BUFFER_AMOUNT_X;
        // With 50 entries the x buffer is 49 × 0.05 = 2.45, so the range is -2.45 to 51.45.
        xAxis.setDefaultRange(new NumberRange(-xBuffer, lastIndex + xBuffer));
        // For ELO between 980 and 1080, the buffer is 100 × 0.10 = 10, giving 970 to 1090. If all
        // values are equal, the buffer is zero and the range collapses to that single value.
        yAxis.setDefaultRange(new NumberRange(minValue - buffer, maxValue + buffer));

        //////////////////////////////////////////////
        //Reference line at 1000 ELO

        LineSeries referenceSeries = new LineSeries();

        SimpleDataAdapter<Long, Long> referenceDataAdapter = new SimpleDataAdapter<Long, Long>();
        referenceDataAdapter.add(new DataPoint<Long, Long>(0L, 1000L));
        referenceDataAdapter.add(new DataPoint<Long, Long>(lastIndex, 1000L));
        referenceSeries.setDataAdapter(referenceDataAdapter);
        referenceSeries.setTitle("" + 0);
        referenceSeries.setShownInLegend(true);
        ((LineSeriesStyle) referenceSeries.getStyle()).setLineWidth(1f);
        int color = getResources().getColor(R.color.bankroll_card_chart_zero_series_line_color);
        ((LineSeriesStyle) referenceSeries.getStyle()).setLineColor(color);

        //////////////////////////////////////////////
        //Now go ahead and create the actual display

        LineSeries series = new LineSeries();
        // Points below zero use the below-baseline colors set further down; everything above zero
        // uses the normal line and area colors.
        series.setBaseline(0);
        series.setDataAdapter(timeseries);
        series.setShownInLegend(false);
        // The series-level crosshair flag and the chart-level tooltip below both need to be on for
        // tooltips to appear on this line.
        series.setCrosshairEnabled(true); // enable series tooltip behavior

        shinobiChart.getCrosshair().enableTooltip(true); // enable global tooltip

        // The remaining crosshair lines style the tooltip with the shared chart colors and a text
        // size of 18.
        shinobiChart.getCrosshair().setMode(Crosshair.Mode.FLOATING);
        shinobiChart.getCrosshair().getStyle().setLineColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        shinobiChart.getCrosshair().getStyle().setLineWidth(1f);
        shinobiChart.getCrosshair().getStyle().setTooltipBorderColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipBackgroundColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_background_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18);

        LineSeriesStyle style = (LineSeriesStyle) series.getStyle();
        // Flat fill draws a solid area under the line, using the area colors set next.
        style.setFillStyle(SeriesStyle.FillStyle.FLAT);

        int area_line_color = getResources().getColor(R.color.start_runout_trainer_line_color);

        style.setLineColor(area_line_color);
        style.setAreaLineColor(area_line_color);
        style.setLineColor(Color.WHITE);
        style.setAreaColor(getResources().getColor(R.color.start_runout_trainer_area_color));
        style.setLineWidth(2);
        style.setAreaLineWidth(2);

        int color_bankroll_card_chart_below_baseline_line_color = getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color);

        style.setLineColorBelowBaseline(color_bankroll_card_chart_below_baseline_line_color);
        style.setAreaLineColorBelowBaseline(color_bankroll_card_chart_below_baseline_line_color);
        style.setAreaColorBelowBaseline(color_bankroll_card_chart_below_baseline_line_color);
        style.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient));

        // Loops over a copy, so removing series from the chart does not change the list being
        // walked. Without this step, every resume would add another line on top of the earlier
        // ones.
        List<Series> oldSeries =  shinobiChart.getSeries();
        List<Series> theDeleted = new ArrayList<Series>(oldSeries);
        for(Series theSeries : theDeleted) {
            shinobiChart.removeSeries(theSeries);
        }
        shinobiChart.addSeries(series);

        shinobiChart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        // The legend is placed but hidden, and this series is also excluded from it.
        shinobiChart.getLegend().setVisibility(View.GONE);

        // Single-point selection goes with the crosshair, so touches pick one data point for the
        // tooltip.
        series.setSelectionMode(Series.SelectionMode.POINT_SINGLE);
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(new StartTrainMeTrackingInfoChangedForTooltipListener());

        // The redraw applies the new ranges, styles and series in one pass.
        shinobiChart.redrawChart();
    }

    private void initializeStartButton() {
        final MaterialButton start_train_me_start = (MaterialButton) findViewById(R.id.extended_fab);
        start_train_me_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so attempts used in a session that has just ended are
                // counted.
                long remainingToday = trackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Runout Trainer remaining today is [" + remainingToday + "]...");
                final Intent intent = new Intent(StartRunoutTrainingActivity.this, RunoutTrainingActivity.class);
                // The option carries the hero and villain spots chosen in the radio groups.
                intent.putExtra(RunoutTrainingActivity.BUNDLE_KEY_OPTIONS, option);

                // At zero or below, the intent only starts through onPassedPaywall. The upgrade
                // prompt's text is filled with the free daily training count from the license
                // registry.
                if (remainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(intent);
                        }
                    }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()),
                            PaywallEventType.START_RUNOUT_TRAINER);
                } else {
                    // Attempts remain, so training starts with no paywall check.
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The base class gets this screen's layout resource through this method.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.start_runout_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.runout_training_title;
    }

    /**
     * False turns off the hamburger for this screen.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
