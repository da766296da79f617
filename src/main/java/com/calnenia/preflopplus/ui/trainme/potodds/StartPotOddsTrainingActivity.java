/*
 * Builds the setup screen for pot-odds drills. It shows the player's ELO, the attempts left today,
 * pass and fail totals, a chart of recent ELO and a row of recent result marks, and it lets the
 * player pick generator options before starting. onCreate wires every option control to one shared
 * PotOddsGeneratorOption, and each radio box or checkbox overwrites a field of it when picked.
 * onResume rereads the numbers each time the screen shows, loading history on a background thread
 * and drawing the counters, chart and marks in the foreground callback. The start button sends the
 * current option object to PotOddsTrainingActivity, going through the paywall first when no
 * attempts remain today.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionAdditionalOpponents;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionCurrency;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionSpot;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistory;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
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
import java.util.List;

/**
 * Holds the views looked up once in onCreate, the chart axes that renderChart restyles, and the
 * option object that every control edits; recents is written by the background load and read by
 * its foreground step.
 */
public class StartPotOddsTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Supplies both the ELO shown on screen and the count of attempts remaining today, which
     * decides whether the start button goes through the paywall.
     */
    private final PotOddsTrackingRegistry potOddsTrackingRegistry = new PotOddsTrackingRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    /**
     * Runs a background command and hands its result to a foreground command; updateSummary uses
     * it to keep history loading off the main thread.
     */
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;
    /**
     * Fractions of each plotted span added as padding on both sides of the chart axes; renderChart
     * shows worked numbers.
     */
    private static final double BUFFER_AMOUNT_X = 0.05;
    private static final double BUFFER_AMOUNT_Y = 0.1;
    /**
     * Number of past drills loaded for the chart; only the last MAX_ITEMS_FOR_CHECKBOX entries of
     * that list become result marks.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;
    private PotOddsTrainingHistoryService potOddsTrainingHistoryService = new PotOddsTrainingHistoryService(this);
    private TextView start_trainMe_elo_primary;
    private TextView start_train_me_attempts;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;
    private ViewGroup start_trainMe_past_results_checkboxes;
    private ShinobiChart shinobiChart;
    private NumberAxis xAxis;
    private NumberAxis yAxis;
    /**
     * Assigned on the background thread in updateSummary and read only in the foreground callback
     * that follows, so it stays null until the first load finishes.
     */
    private List<PotOddsTrainingHistory> recents;
    /**
     * One options object shared by every listener built in onCreate and sent with the start
     * intent; it is created once per activity instance, so choices survive onResume but not a new
     * instance.
     */
    private PotOddsGeneratorOption option;

    /**
     * Board stages a locked licence may still use; the restricted PotOddsGeneratorOption is built
     * from this list, and initializeBoardOption leaves these checkboxes editable and without a
     * lock.
     */
    private static final List<PotOddsGeneratorOptionBoard> RESTRICTED_BOARD_OPTIONS = new ArrayList<>(Arrays.asList(PotOddsGeneratorOptionBoard.INCLUDE_PREFLOP));

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The licence key is set before the chart is configured; both axes are created once here,
        // attached to the chart, and restyled on every renderChart call.
        shinobiChart = (ShinobiChart) findViewById(R.id.start_trainMe_chart);
        // Set the license key for the chart.
        shinobiChart.setLicenseKey(getString(R.string.shinobi_license_key));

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
        start_trainMe_past_results_checkboxes = (ViewGroup) findViewById(R.id.start_trainMe_past_results_checkboxes);

        // The start button listener reads option only when clicked, so wiring it before option is
        // assigned below is fine.
        initializeStartButton();

        // A locked licence gets an option limited to RESTRICTED_BOARD_OPTIONS. The checkbox ticks
        // set in initializeBoardOption are read from this object, so it must exist before those
        // calls.
        if (getLicenseRegistry().isLocked()) {
            option = new PotOddsGeneratorOption(RESTRICTED_BOARD_OPTIONS);
        } else {
            option = new PotOddsGeneratorOption();
        }

        //Hero Equity Option
        PreflopPlusRadioBoxGroup heroEquityOptionRadioBoxes = (PreflopPlusRadioBoxGroup) findViewById(R.id.pot_odds_training_options_hero_equity);
        // Each radio group is pre-selected from the option's current value: the boolean passed to
        // addItem marks the item whose enum matches, and that item's listener writes the same enum
        // back into option when picked.
        PotOddsGeneratorOptionAdditionalStats additionalEquityStats = option.getAdditionalStats();

        heroEquityOptionRadioBoxes
                .addItem(
                        getString(R.string.start_pot_odds_options_hero_equity_option_show),
                        additionalEquityStats == PotOddsGeneratorOptionAdditionalStats.SHOW,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setAdditionalStats(PotOddsGeneratorOptionAdditionalStats.SHOW);
                                return true;
                            }
                        }
                );
        heroEquityOptionRadioBoxes
                .addItem(
                        getString(R.string.start_pot_odds_options_hero_equity_option_hide),
                        additionalEquityStats == PotOddsGeneratorOptionAdditionalStats.HIDE,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setAdditionalStats(PotOddsGeneratorOptionAdditionalStats.HIDE);
                                return true;
                            }
                        }
                );

        //Hero Option
        PreflopPlusRadioBoxGroup potOddsTrainingOptionsHero = (PreflopPlusRadioBoxGroup) findViewById(R.id.pot_odds_training_options_hero);
        // Hero and villain each choose among all spots, cards only, or range only; both groups use
        // the same three labels but write to different fields of option.
        PotOddsGeneratorOptionSpot heroSpotOption = option.getHero();

        potOddsTrainingOptionsHero
                .addItem(
                        getString(R.string.start_pot_odds_options_spots_all),
                        heroSpotOption == PotOddsGeneratorOptionSpot.ALL_SPOT,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setHero(PotOddsGeneratorOptionSpot.ALL_SPOT);
                                return true;
                            }
                        }
                );
        potOddsTrainingOptionsHero
                .addItem(getString(R.string.start_pot_odds_options_spots_cards_only),
                        heroSpotOption == PotOddsGeneratorOptionSpot.CARD_ONLY,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setHero(PotOddsGeneratorOptionSpot.CARD_ONLY);
                                return true;
                            }
                        }
                );
        potOddsTrainingOptionsHero
                .addItem(getString(R.string.start_pot_odds_options_spots_range_only),
                        heroSpotOption == PotOddsGeneratorOptionSpot.RANGE_ONLY,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setHero(PotOddsGeneratorOptionSpot.RANGE_ONLY);
                                return true;
                            }
                        }
                );

        // Villain Option
        PreflopPlusRadioBoxGroup potOddsTrainingOptionsVillain = (PreflopPlusRadioBoxGroup) findViewById(R.id.pot_odds_training_options_villain);
        PotOddsGeneratorOptionSpot villainSpotOption = option.getVillain();

        potOddsTrainingOptionsVillain
                .addItem(
                        getString(R.string.start_pot_odds_options_spots_all),
                        villainSpotOption == PotOddsGeneratorOptionSpot.ALL_SPOT,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setVillain(PotOddsGeneratorOptionSpot.ALL_SPOT);
                                return true;
                            }
                        }
                );
        potOddsTrainingOptionsVillain
                .addItem(
                        getString(R.string.start_pot_odds_options_spots_cards_only),
                        villainSpotOption == PotOddsGeneratorOptionSpot.CARD_ONLY,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setVillain(PotOddsGeneratorOptionSpot.CARD_ONLY);
                                return true;
                            }
                        }
                );
        potOddsTrainingOptionsVillain
                .addItem(getString(R.string.start_pot_odds_options_spots_range_only),
                        villainSpotOption == PotOddsGeneratorOptionSpot.RANGE_ONLY,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setVillain(PotOddsGeneratorOptionSpot.RANGE_ONLY);
                                return true;
                            }
                        }
                );

        // Board Options
        initializeBoardOption(R.id.pot_odds_training_options_board_preflop, PotOddsGeneratorOptionBoard.INCLUDE_PREFLOP);
        // Each board stage has its own checkbox, so several stages can be on at once, unlike the
        // single-choice radio groups above.
        initializeBoardOption(R.id.pot_odds_training_options_board_flop, PotOddsGeneratorOptionBoard.INCLUDE_FLOP);
        initializeBoardOption(R.id.pot_odds_training_options_board_turn_and_river, PotOddsGeneratorOptionBoard.INCLUDE_TURN_RIVER);


        //Opponent Options
        final PreflopPlusRadioBoxGroup potOddsTrainingOptionsOpponents = (PreflopPlusRadioBoxGroup) findViewById(R.id.start_pot_odds_options_opponents_value);

        PotOddsGeneratorOptionAdditionalOpponents opponentOption = option.getAdditionalOpponents();

        // Adds one radio item per enum constant, in declaration order, each labelled by the
        // constant's own getLabel, so a new constant appears here with no change to this loop.
        for (final PotOddsGeneratorOptionAdditionalOpponents additionalOpponent : PotOddsGeneratorOptionAdditionalOpponents.values()) {
            potOddsTrainingOptionsOpponents
                    .addItem(
                            additionalOpponent.getLabel(),
                            opponentOption == additionalOpponent,
                            new PreflopPlusRadioBoxSelectedListener() {
                                @Override
                                public boolean onEvent() {
                                    option.setAdditionalOpponents(additionalOpponent);
                                    return true;
                                }
                            }
                    );
        }

        //Unit Type Options
        final PreflopPlusRadioBoxGroup potOddsTrainingOptionsUnitType = (PreflopPlusRadioBoxGroup) findViewById(R.id.pot_odds_training_options_unit_type);

        // Units are listed by hand, so a new currency constant would need its own item added here.
        PotOddsGeneratorOptionCurrency unitTypeOption = option.getCurrency();

        potOddsTrainingOptionsUnitType
                .addItem(
                        PotOddsGeneratorOptionCurrency.BBS.getLabel(),
                        unitTypeOption == PotOddsGeneratorOptionCurrency.BBS,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setCurrency(PotOddsGeneratorOptionCurrency.BBS);
                                return true;
                            }
                        }
                );
        potOddsTrainingOptionsUnitType
                .addItem(
                        PotOddsGeneratorOptionCurrency.CHIPS.getLabel(),
                        unitTypeOption == PotOddsGeneratorOptionCurrency.CHIPS,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                option.setCurrency(PotOddsGeneratorOptionCurrency.CHIPS);
                                return true;
                            }
                        }
                );
    }

    /**
     * Sets up one board checkbox. Its tick comes from whether option already contains the stage,
     * and its listener decides whether a tap edits option or opens the upgrade dialog. Stages in
     * RESTRICTED_BOARD_OPTIONS are editable for every licence; other stages are editable only when
     * the licence is not locked.
     */
    private void initializeBoardOption(final int checkboxId, final PotOddsGeneratorOptionBoard generatorOption) {
        final PreFlopPlusFormMiniCheckbox boardOption = (PreFlopPlusFormMiniCheckbox) findViewById(checkboxId);
        boardOption.setLabel(generatorOption.getLabel());
        if (this.option.getBoardOptions().contains(generatorOption)) {
            boardOption.toggleOn();
        } else {
            boardOption.toggleOff();
        }

        if (RESTRICTED_BOARD_OPTIONS.contains(generatorOption)) {
            boardOption.setListener(new PuzzleGeneratorOptionMiniCheckboxListener(generatorOption, this.option));
            boardOption.hideLock();
        } else {
            // For locked users
            if (getLicenseRegistry().isLocked()) {
                // For a locked licence both tick and untick force the box back off and show the
                // upgrade dialog, so option never gains this stage through the box.
                boardOption.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        boardOption.toggleOff();
                        showRestrictedOptionPopup(R.string.pot_odds_locked_board_option, PaywallEventType.POT_ODDS_OPTION_BOARD);
                    }

                    @Override
                    public void onUnchecked() {
                        boardOption.toggleOff();
                        showRestrictedOptionPopup(R.string.pot_odds_locked_board_option, PaywallEventType.POT_ODDS_OPTION_BOARD);
                    }
                });
                boardOption.showLock();
            } else {
                boardOption.setListener(new PuzzleGeneratorOptionMiniCheckboxListener(generatorOption, this.option));
                boardOption.hideLock();
            }
        }
    }

    /**
     * Shows the upgrade dialog titled with the given string resource and tagged with the paywall
     * event type passed in.
     */
    private void showRestrictedOptionPopup(final int stringId, final PaywallEventType paywallEventType) {
        final String title = getString(stringId);
        new UpgradeDialog(this, title, paywallEventType).show();

    }

    /**
     * Runs every time the screen becomes visible, including on return from a drill, so ELO,
     * remaining attempts and history are all reread rather than kept from earlier.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // For example, an ELO of 1000 is shown as "1000 ELO".
        start_trainMe_elo_primary.setText(String.valueOf(potOddsTrackingRegistry.getElo()) + " ELO");

        updateAttemptsRemainingToday();
        updateSummary();
    }

    /**
     * Upgraded licences see no allowance card at all. For others the card shows
     * getRemainingToday(), opens the upgrade proposal when the card or its learn-more button is
     * tapped, and shows the check-back label only when the count is zero or below.
     */
    private void updateAttemptsRemainingToday() {
        final View checkBackContainer = findViewById(R.id.start_trainMe_remaining_today_container);
        if (getLicenseRegistry().isUpgraded()) {
            checkBackContainer.setVisibility(View.GONE);
        } else {
            checkBackContainer.setVisibility(View.VISIBLE);

            final TextView upgrades_today_value = (TextView) findViewById(R.id.start_trainMe_remaining_today_value);
            upgrades_today_value.setText(String.valueOf(potOddsTrackingRegistry.getRemainingToday()));

            // One listener serves both the card and the learn-more button; it reports the click to
            // analytics before opening the upgrade proposal screen.
            final View.OnClickListener upgradeOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_EQUITY_DRILLS.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(StartPotOddsTrainingActivity.this, "START_POT_ODDS_LEARN_MORE");
                }
            };

            findViewById(R.id.start_trainMe_remaining_today_card).setOnClickListener(upgradeOnclickListener);
            findViewById(R.id.learn_more_button).setOnClickListener(upgradeOnclickListener);

            final View checkBackLabel = findViewById(R.id.start_train_me_remaining_today_check_back_label);
            if (potOddsTrackingRegistry.getRemainingToday() <= 0) {
                checkBackLabel.setVisibility(View.VISIBLE);
            } else {
                checkBackLabel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the summary and up to ITEMS_TO_RETRIEVE recent drills off the main thread, then fills
     * the counters, chart and result marks in the foreground callback. That callback reads
     * recents, which the background step has already set.
     */
    private void updateSummary() {
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            public TrainingHistorySummary execute() {
                final TrainingHistorySummary summary = potOddsTrainingHistoryService.fetchSummary();
                // Stored in the field rather than returned because the command yields only the
                // summary; the foreground step depends on this assignment having run first.
                recents = potOddsTrainingHistoryService.fetchPastX(ITEMS_TO_RETRIEVE);
                return summary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            public void execute(final TrainingHistorySummary summary) {
                start_train_me_fail.setText(String.valueOf(summary.getFail()));
                // Produces text such as "(25%)" for a 25 percent failure rate; the "%)" is joined
                // to the number inside String.valueOf and the bracket is added in front.
                start_train_me_fail_percent.setText("(" + String.valueOf(summary.getFailPercent() + "%)"));

                start_train_me_pass.setText(String.valueOf(summary.getPass()));
                start_train_me_pass_percent.setText("(" + String.valueOf(summary.getPassPercent() + "%)"));

                start_train_me_attempts.setText(String.valueOf(summary.getTotal()));

                // Cleared first because onResume calls this method on every return, and old rows
                // would otherwise pile up next to the new ones.
                start_trainMe_past_results_checkboxes.removeAllViews();

                View chartContainer = findViewById(R.id.start_trainMe_chart_container);

                // With zero, one or two drills the whole chart container is hidden and renderChart
                // is skipped.
                if (recents.size() < 3) {
                    chartContainer.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    chartContainer.setVisibility(View.VISIBLE);
                }

                // Copied so that the trimming below leaves recents unchanged.
                List<PotOddsTrainingHistory> adjustedRecents = new ArrayList<>(recents);

                int total = adjustedRecents.size();
                if (total > MAX_ITEMS_FOR_CHECKBOX) {
                    // Keeps the final twelve entries: with 50 drills, subList(38, 50) yields
                    // indices 38 through 49.
                    adjustedRecents = adjustedRecents.subList(total - MAX_ITEMS_FOR_CHECKBOX, total);
                }
                // Each entry becomes one inflated mark, a tick for CORRECT and a cross for WRONG;
                // any other result leaves the row's inflated default look.
                for (PotOddsTrainingHistory p : adjustedRecents) {
                    final View row = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);

                    final View checkboxContainer = row.findViewById(R.id.checkbox_container);
                    final ImageView checkbox = (ImageView) row.findViewById(R.id.checkbox);

                    switch (p.getResult()) {
                        case CORRECT:
                            checkbox.setImageResource(R.drawable.ic_result_tick);
                            checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                            break;
                        case WRONG:
                            checkbox.setImageResource(R.drawable.ic_result_wrong);
                            checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                            break;
                    }

                    start_trainMe_past_results_checkboxes.addView(row);
                }
            }
        });
    }

    /**
     * Plots ELO against drill index by walking backwards from the current ELO and undoing each
     * entry's ELO change, since the entries are read only for that change. It also sets padded
     * axis ranges, styles the line and crosshair, and replaces whatever series the chart held
     * before.
     */
    private void renderChart(List<PotOddsTrainingHistory> history) {
        // Hide the axis labels.
        xAxis.getStyle().getTickStyle().setLabelsShown(false);
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);
        yAxis.getStyle().getTickStyle().setLabelsShown(false);
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        // Chart, canvas and plot area are all painted with the same colour resource.
        int bankrollCardChartBackground = getResources().getColor(R.color.bankroll_card_chart_background);

        shinobiChart.getStyle().setBackgroundColor(bankrollCardChartBackground);
        shinobiChart.getStyle().setCanvasBackgroundColor(bankrollCardChartBackground);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(bankrollCardChartBackground);


        SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();

        // Starting value of the backward walk: the point at the highest index gets the current
        // ELO.
        long currentYValue = potOddsTrackingRegistry.getElo();

        // Last index, used as the right edge of the x range; with 50 entries it is 49.
        long xValue = history.size() - 1;

        // Using a loop to flip the ordering of the array (we want earliest first - the last item returned)
        long minY = Long.MIN_VALUE;
        // Long.MIN_VALUE means no value yet, so the first plotted point sets both bounds.
        long maxY = Long.MIN_VALUE;

        // Walks from the last index down to 0 and adds each point at its own index, so the series
        // reads left to right in index order although it is built right to left. For example, ELO
        // 1020 with changes +10, -5 and +15 at indices 0, 1 and 2 gives points (2, 1020), (1,
        // 1005) and (0, 1010); the last subtraction, reaching 1000, is never plotted.
        for (int i = history.size() - 1; i >= 0; i--) {
            PotOddsTrainingHistory eloHistory = history.get(i);

            dataAdapter.add(new DataPoint<Long, Long>((long) i, currentYValue));

            if (minY == Long.MIN_VALUE || currentYValue < minY) {
                minY = currentYValue;
            }
            if (maxY == Long.MIN_VALUE || currentYValue > maxY) {
                maxY = currentYValue;
            }

            // Undoes this entry's change to get the rating before it, which becomes the value for
            // the next lower index.
            currentYValue = currentYValue - eloHistory.getEloChange();

        }

        // Pads each axis by a fraction of its span. An ELO spread from 1000 to 1020 gives bufferY
        // 2 and a y range of 998 to 1022; a last index of 49 gives bufferX 2.45 and an x range of
        // -2.45 to 51.45. When every point has the same ELO, the y padding is zero.
        double bufferY = (maxY - minY) * BUFFER_AMOUNT_Y;
        double bufferX = xValue * BUFFER_AMOUNT_X;
        xAxis.setDefaultRange(new NumberRange(-bufferX, xValue + bufferX));
        yAxis.setDefaultRange(new NumberRange(minY - bufferY, maxY + bufferY));

        LineSeries zeroLineSeries = new LineSeries();
        SimpleDataAdapter<Long, Long> baselineAdapter = new SimpleDataAdapter<>();
        baselineAdapter.add(new DataPoint<>(0L, 1000L));
        baselineAdapter.add(new DataPoint<>(xValue, 1000L));
        zeroLineSeries.setDataAdapter(baselineAdapter);
        zeroLineSeries.setTitle("0");
        zeroLineSeries.setShownInLegend(true);
        ((LineSeriesStyle) zeroLineSeries.getStyle()).setLineWidth(1);
        ((LineSeriesStyle) zeroLineSeries.getStyle()).setLineColor(getResources().getColor(R.color.bankroll_card_chart_zero_series_line_color));

        LineSeries mainSeries = new LineSeries();

        // Values below 0 are drawn with the below-baseline colours set further down.
        mainSeries.setBaseline(0);
        mainSeries.setDataAdapter(dataAdapter);
        mainSeries.setShownInLegend(false);
        mainSeries.setCrosshairEnabled(true);
        // Crosshair tooltips are enabled and styled for the whole chart; mainSeries is the series
        // here with crosshair enabled.
        shinobiChart.getCrosshair().enableTooltip(true);
        shinobiChart.getCrosshair().setMode(Crosshair.Mode.FLOATING);
        shinobiChart.getCrosshair().getStyle().setLineColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        shinobiChart.getCrosshair().getStyle().setLineWidth(1);
        shinobiChart.getCrosshair().getStyle().setTooltipBorderColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipBackgroundColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_background_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18);

        // A flat fill shades the area under the line with the area colour set below.
        LineSeriesStyle seriesStyle = (LineSeriesStyle) mainSeries.getStyle();
        seriesStyle.setFillStyle(SeriesStyle.FillStyle.FLAT);

        int startPotOddsLineColor = getResources().getColor(R.color.start_pot_odds_line_color);
        seriesStyle.setLineColor(startPotOddsLineColor);
        seriesStyle.setAreaLineColor(startPotOddsLineColor);
        seriesStyle.setLineColor(Color.WHITE);
        seriesStyle.setAreaColor(getResources().getColor(R.color.start_pot_odds_area_color));
        seriesStyle.setLineWidth(2);
        seriesStyle.setAreaLineWidth(2);

        int bankrollCardChartBelowBaselineLineColor = getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color);
        seriesStyle.setLineColorBelowBaseline(bankrollCardChartBelowBaselineLineColor);
        seriesStyle.setAreaLineColorBelowBaseline(bankrollCardChartBelowBaselineLineColor);
        seriesStyle.setAreaColorBelowBaseline(bankrollCardChartBelowBaselineLineColor);
        seriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient));

        // Every existing series is removed before the new one is added, so repeated calls from
        // onResume replace the line instead of stacking copies. The loop runs over a copy so that
        // removing series does not change the list being iterated.
        List<Series> allSeries = shinobiChart.getSeries();
        List<Series> toBeRemoved = new ArrayList<>(allSeries);
        for (Series s : toBeRemoved) {
            shinobiChart.removeSeries(s);
        }

        shinobiChart.addSeries(mainSeries);
        shinobiChart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        shinobiChart.getLegend().setVisibility(View.GONE);
        mainSeries.setSelectionMode(Series.SelectionMode.POINT_SINGLE);

        shinobiChart.setOnTrackingInfoChangedForTooltipListener(new StartTrainMeTrackingInfoChangedForTooltipListener());

        // Redraws once so the new ranges, styles and series all take effect together.
        shinobiChart.redrawChart();
    }


    /**
     * Wires the start button. Each click rereads the remaining count, and the intent carries
     * option with whatever the controls have set by that moment.
     */
    private void initializeStartButton() {
        final MaterialButton extended_fab = (MaterialButton) findViewById(R.id.extended_fab);
        extended_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long attemptsRemainingToday = potOddsTrackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Pot Odds remaining today is [" + attemptsRemainingToday + "]...");
                final Intent intent = new Intent(StartPotOddsTrainingActivity.this, PotOddsTrainingActivity.class);
                // The options reach the drill screen as an intent extra under BUNDLE_KEY_OPTIONS.
                intent.putExtra(PotOddsTrainingActivity.BUNDLE_KEY_OPTIONS, option);

                // At zero or fewer attempts the drill starts only from onPassedPaywall. The dialog
                // text fills the free daily allowance from the licence registry into the string's
                // placeholder.
                if (attemptsRemainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(
                            new DefaultOnPaywallEventListener() {
                                @Override
                                public void onPassedPaywall() {
                                    startActivity(intent);
                                }
                            },
                            MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()),
                            PaywallEventType.START_POT_ODDS
                    );
                } else {
                    // Attempts remain, so the drill starts directly with no paywall.
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Layout that holds every view id looked up in onCreate and the other methods.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.start_pot_odds_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.pot_odds_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
