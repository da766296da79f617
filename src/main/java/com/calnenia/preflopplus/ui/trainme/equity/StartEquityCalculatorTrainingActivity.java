/*
 * Lets the user choose options for an equity drill, shows their progress, and starts the drill.
 * onCreate binds the views and builds one EquityPuzzleGeneratorOption, limited to a preflop board
 * when the license is locked. Every radio item and board checkbox writes its choice into that
 * shared object, and the start button sends it to EquityCalculatorTrainingActivity inside an
 * Intent. Each onResume refreshes the ELO label, the free attempts left today and the history
 * summary. The summary is loaded in the background, and the UI thread then fills in the counts, an
 * ELO line chart and up to twelve recent result marks.
 */
package com.calnenia.preflopplus.ui.trainme.equity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionDifficulty;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionHeroCardType;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionSpot;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistory;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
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

public class StartEquityCalculatorTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Share of the last x index added as padding on each side of the chart; with 50 entries the
     * last index is 49, so the x range runs from -2.45 to 51.45.
     */
    private static final double BUFFER_AMOUNT_X = 0.05d;
    /**
     * Share of the ELO spread (max - min) added above and below the plotted points, so a spread of
     * 100 adds 10 on each side.
     */
    private static final double BUFFER_AMOUNT_Y = 0.10d;
    /**
     * Number of result marks shown; when more history is loaded, only the entries at the end of
     * the list get marks.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;
    /**
     * Number of past drill entries fetched on each refresh, for both the chart and the result
     * marks.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;

    /**
     * Marker meaning that min or max has no value yet in renderChart; the first data point
     * replaces it.
     */
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;
    /**
     * Board choices a locked license may still use; they go to the option constructor when locked,
     * and in initializeBoardOptions their checkboxes keep a working listener with no lock icon.
     */
    private static final List<EquityPuzzleGeneratorOptionBoard> RESTRICTED_BOARD_OPTIONS = new ArrayList<EquityPuzzleGeneratorOptionBoard>(Arrays.asList(
            EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP
    ));

    /**
     * One mutable option object that every radio and checkbox listener changes and that the start
     * button puts into the Intent, so the last choices made before the click are the ones sent.
     */
    private EquityPuzzleGeneratorOption equityPuzzleGeneratorOption;
    /**
     * Gives the ELO and the number of free drills left today; read on every resume, in the chart
     * and when the start button is clicked.
     */
    private final EquityDrillsTrackingRegistry equityDrillsTrackingRegistry = new EquityDrillsTrackingRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    /**
     * Source of the pass/fail summary and the recent history list, called only from the background
     * half of updateSummary.
     */
    private final EquityTrainingHistoryService equityTrainingHistoryService = new EquityTrainingHistoryService(this);

    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_attempts;
    private ViewGroup start_trainMe_past_results_checkboxes;
    private NumberAxis xAxis;
    private NumberAxis yAxis;
    private ShinobiChart shinobiChart;
    /**
     * Set by the background command in updateSummary and read by its foreground command; the code
     * treats the last element as the most recent drill.
     */
    private List<EquityTrainingHistory> recents;
    private TextView start_trainMe_elo_primary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The chart and both axes are kept in fields so renderChart can restyle and re-range them
        // on every refresh instead of building a new chart.
        shinobiChart = (ShinobiChart) findViewById(R.id.start_trainMe_chart);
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

        // The license state picks the constructor, and so the starting hero card type, spots and
        // board set that the radio groups and checkboxes show below.
        if (this.getLicenseRegistry().isLocked()) { // Allow only a certain subset
            this.equityPuzzleGeneratorOption = new EquityPuzzleGeneratorOption(RESTRICTED_BOARD_OPTIONS);
        } else {
            this.equityPuzzleGeneratorOption = new EquityPuzzleGeneratorOption(); // Allow all
        }

        // One local is reused for all four radio groups; each addItem takes a label, whether it
        // starts selected, and a listener that writes the choice into the shared option object and
        // returns true.
        PreflopPlusRadioBoxGroup PreflopPlusRadioBoxGroup;
        PreflopPlusRadioBoxGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.equity_calculator_training_equity_options_hero_cards);
        // Starting selection comes from the option's current hero card type, so the radio buttons
        // match the defaults of whichever constructor ran.
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_board_realistic),
                equityPuzzleGeneratorOption.getHeroCardType() == EquityPuzzleGeneratorOptionHeroCardType.REALISTIC,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setHeroCardType(EquityPuzzleGeneratorOptionHeroCardType.REALISTIC);
                        return true;
                    }
                });
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_board_random),
                equityPuzzleGeneratorOption.getHeroCardType() == EquityPuzzleGeneratorOptionHeroCardType.RANDOM,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setHeroCardType(EquityPuzzleGeneratorOptionHeroCardType.RANDOM);
                        return true;
                    }
                });

        PreflopPlusRadioBoxGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.equity_calculator_training_equity_options_difficulty);
        // Difficulty selection is fixed here, with only the normal item starting selected; the
        // option's difficulty is only set when one of these items fires its listener.
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_difficulty_easy),
                false,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setDifficulty(EquityPuzzleGeneratorOptionDifficulty.EASY);
                        return true;
                    }
                });
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_difficulty_normal),
                true,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setDifficulty(EquityPuzzleGeneratorOptionDifficulty.NORMAL);
                        return true;
                    }
                });
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_difficulty_hard),
                false,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setDifficulty(EquityPuzzleGeneratorOptionDifficulty.HARD);
                        return true;
                    }
                });

        PreflopPlusRadioBoxGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.equity_calculator_training_equity_options_hero);
        // Hero spot group; the villain group below offers the same three choices but writes to the
        // villain field.
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_spots_all),
                equityPuzzleGeneratorOption.getHero() == EquityPuzzleGeneratorOptionSpot.ALL_SPOT,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setHero(EquityPuzzleGeneratorOptionSpot.ALL_SPOT);
                        return true;
                    }
                });
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_spots_cards_only),
                equityPuzzleGeneratorOption.getHero() == EquityPuzzleGeneratorOptionSpot.CARD_ONLY,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setHero(EquityPuzzleGeneratorOptionSpot.CARD_ONLY);
                        return true;
                    }
                });
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_spots_range_only),
                equityPuzzleGeneratorOption.getHero() == EquityPuzzleGeneratorOptionSpot.RANGE_ONLY,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setHero(EquityPuzzleGeneratorOptionSpot.RANGE_ONLY);
                        return true;
                    }
                });

        PreflopPlusRadioBoxGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.equity_calculator_training_equity_options_villain);
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_spots_all),
                equityPuzzleGeneratorOption.getVillain() == EquityPuzzleGeneratorOptionSpot.ALL_SPOT,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setVillain(EquityPuzzleGeneratorOptionSpot.ALL_SPOT);
                        return true;
                    }
                });
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_spots_cards_only),
                equityPuzzleGeneratorOption.getVillain() == EquityPuzzleGeneratorOptionSpot.CARD_ONLY,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setVillain(EquityPuzzleGeneratorOptionSpot.CARD_ONLY);
                        return true;
                    }
                });
        PreflopPlusRadioBoxGroup.addItem(getString(R.string.equity_calculator_training_equity_options_spots_range_only),
                equityPuzzleGeneratorOption.getVillain() == EquityPuzzleGeneratorOptionSpot.RANGE_ONLY,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setVillain(EquityPuzzleGeneratorOptionSpot.RANGE_ONLY);
                        return true;
                    }
                });

        // One checkbox per street; each gets its label, starting state and listener from the board
        // value passed in.
        this.initializeBoardOptions(R.id.equity_calculator_training_options_board_preflop, EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP);
        this.initializeBoardOptions(R.id.equity_calculator_training_options_board_flop, EquityPuzzleGeneratorOptionBoard.INCLUDE_FLOP);
        this.initializeBoardOptions(R.id.equity_calculator_training_options_board_turn, EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN);

        // Wired last, after every option control exists, since the click handler reads the option
        // object they change.
        this.initializeStartButton();
    }

    /**
     * Sets up one board checkbox in one of three ways. A board in the restricted list always gets
     * a normal toggle listener and no lock icon. Any other board, under a locked license, gets a
     * listener that forces the box back off and opens the upgrade dialog, and it shows a lock. An
     * unlocked license gives every board a normal listener. The starting check state comes from
     * whether the option object already holds the board.
     */
    private void initializeBoardOptions(final int buttonId, final EquityPuzzleGeneratorOptionBoard board) {
        // Add callback for board options
        final PreFlopPlusFormMiniCheckbox boardButton = (PreFlopPlusFormMiniCheckbox) findViewById(buttonId);
        boardButton.setLabel(board.getLabel());

        // With the restricted option only INCLUDE_PREFLOP starts checked; the flop and turn boxes
        // start unchecked.
        if (this.equityPuzzleGeneratorOption.getBoardOptions().contains(board)) {
            boardButton.toggleOn();
        } else {
            boardButton.toggleOff();
        }

        // Registers the option listeners
        if (RESTRICTED_BOARD_OPTIONS.contains(board)) {
            // Restricted boards stay usable even when the license is locked, so this branch is
            // tested before the lock check.
            boardButton.setListener(new MyPreFlopPlusFormMiniCheckboxListener(board, this.equityPuzzleGeneratorOption));
            boardButton.hideLock();
        } else if (getLicenseRegistry().isLocked()) {
            // TODO (design): Make these rules soft-coded
            boardButton.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    // Checking and unchecking both end with the box off, so a locked board can
                    // never look selected, and the option object is not changed.
                    boardButton.toggleOff();
                    onPressed();
                }

                @Override
                public void onUnchecked() {
                    boardButton.toggleOff();
                    onPressed();
                }

                private void onPressed() {
                    // The paywall event type is passed to the dialog together with the
                    // locked-board message.
                    showRestrictedOptionPopup(R.string.equity_drills_locked_board_option,
                            PaywallEventType.EQUITY_DRILLS_OPTION_SHOVE_CALL);
                }

            });
            // The lock icon shows only in the locked branch; the other two branches hide it.
            boardButton.showLock();
        } else {
            boardButton.setListener(new MyPreFlopPlusFormMiniCheckboxListener(board, this.equityPuzzleGeneratorOption));
            boardButton.hideLock();
        }


    }

    /**
     * Opens an upgrade dialog that shows the given string resource and carries the given paywall
     * event type.
     */
    private void showRestrictedOptionPopup(int messageId, PaywallEventType paywallEventType) {
        new UpgradeDialog(this, getString(messageId), paywallEventType).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_equity_calculator_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_training_title;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume, so coming back from a drill shows the ELO after that drill's
        // change.
        this.start_trainMe_elo_primary.setText(String.valueOf(equityDrillsTrackingRegistry.getElo()) + " ELO");

        // Runs before updateSummary; it reads only the tracking registry and the license, so it
        // updates the screen at once while the summary loads in the background.
        this.updateAttemptsRemainingToday();

        this.updateSummary();
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Hides the "remaining today" card for upgraded users. Otherwise it shows the number of free
     * drills left and makes both the card and the learn-more button open the upgrade offer through
     * one listener. A "check back" label is shown only when no drills are left.
     */
    private void updateAttemptsRemainingToday() {
        final View remainingCardContainer = findViewById(R.id.start_trainMe_remaining_today_container);

        if (getLicenseRegistry().isUpgraded()) {
            // They have already purchased...
            remainingCardContainer.setVisibility(View.GONE);
        } else {
            // We still have to prompt them to purchase...
            remainingCardContainer.setVisibility(View.VISIBLE);

            // Update Card
            ((TextView) findViewById(R.id.start_trainMe_remaining_today_value)).setText(String.valueOf(equityDrillsTrackingRegistry.getRemainingToday()));

            // Logs the learn-more click for analytics with the start-drills paywall id, then opens
            // the upgrade proposition screen with its own source tag.
            View.OnClickListener learnMoreCallback = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_EQUITY_DRILLS.getId());

                    UpgradePropositionActivity.startUpgradePropositionActivity(StartEquityCalculatorTrainingActivity.this, "START_EQUITY_DRILL_LEARN_MORE");
                }
            };
            View parentView = findViewById(R.id.start_trainMe_remaining_today_card);
            parentView.setOnClickListener(learnMoreCallback);

            View learnMoreBtn = findViewById(R.id.learn_more_button);
            learnMoreBtn.setOnClickListener(learnMoreCallback);

            View checkBackLabelView = findViewById(R.id.start_train_me_remaining_today_check_back_label);
            // A remaining count of 0 (or below) shows the label; 3 hides it.
            if (equityDrillsTrackingRegistry.getRemainingToday() <= 0) {
                // Show label
                checkBackLabelView.setVisibility(View.VISIBLE);
            } else {
                checkBackLabelView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Loads the summary and the last fifty entries off the UI thread, then fills in the views on
     * it. The background command returns only the summary and stores the history in the recents
     * field, which the foreground command then reads. Each call rebuilds the result marks and the
     * chart from scratch, so calling it on every resume does not pile up views.
     */
    private void updateSummary() {
        this.asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                TrainingHistorySummary summary = equityTrainingHistoryService.fetchSummary();
                // Assigned in the background command so the foreground command can read it.
                recents = equityTrainingHistoryService.fetchPastX(ITEMS_TO_RETRIEVE);
                return summary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(TrainingHistorySummary result) {
                start_train_me_fail.setText(String.valueOf(result.getFail()));
                // Gives text such as "(40%)" for a fail percent of 40; the "%" is appended before
                // String.valueOf is called.
                start_train_me_fail_percent.setText("(" + String.valueOf(result.getFailPercent() + "%") + ")");

                start_train_me_pass.setText(String.valueOf(result.getPass()));
                start_train_me_pass_percent.setText("(" + String.valueOf(result.getPassPercent() + "%") + ")");

                start_train_me_attempts.setText(String.valueOf(result.getTotal()));

                // Render past results
                start_trainMe_past_results_checkboxes.removeAllViews();
                // Cleared result marks are rebuilt below; the chart container is shown or hidden
                // by the size check.
                View chartContainerView = findViewById(R.id.start_trainMe_chart_container);
                // With 0 to 2 entries the chart container is hidden and renderChart is not called;
                // with 3 or more it is drawn and then shown.
                if (recents.size() < 3) {
                    chartContainerView.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    chartContainerView.setVisibility(View.VISIBLE);
                }

                // Render checkboxes
                final List<EquityTrainingHistory> trainMeHistory = new ArrayList<EquityTrainingHistory>(recents); // Clone

                // Marks are built from a copy of recents rather than from the field itself.
                final int size = trainMeHistory.size();
                // For 50 entries this takes subList(38, 50), the last 12; for 7 entries all 7 are
                // shown.
                final List<EquityTrainingHistory> visibleHistory = size <= MAX_ITEMS_FOR_CHECKBOX ? trainMeHistory : trainMeHistory.subList(size - MAX_ITEMS_FOR_CHECKBOX, size);

                for (EquityTrainingHistory history : visibleHistory) {
                    // Each mark is a fresh inflated layout with no parent, added to the container
                    // once its icon and background are set.
                    View selectedView = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                    View container = selectedView.findViewById(R.id.checkbox_container);
                    ImageView imageView = (ImageView) selectedView.findViewById(R.id.checkbox);
                    // Only CORRECT and WRONG set an icon and background; any other result leaves
                    // the layout's defaults.
                    switch (history.getResult()) {
                        case CORRECT:
                            imageView.setImageResource(R.drawable.ic_result_tick);
                            container.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                            break;
                        case WRONG:
                            imageView.setImageResource(R.drawable.ic_result_wrong);
                            container.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                            break;
                    }
                    // Added in list order, so the last mark on screen is the last history entry.
                    start_trainMe_past_results_checkboxes.addView(selectedView);
                }

            }
        });
    }

    /**
     * Rebuilds the ELO line chart from the history list by working backwards from the current ELO.
     * It hides the axis ticks, labels and gridlines and colours the backgrounds. Each point is
     * placed at its list index, the axis ranges are padded by the buffer constants, the crosshair
     * tooltip is styled, and every existing series is replaced with the new ELO series before the
     * chart redraws.
     */
    private void renderChart(List<EquityTrainingHistory> result) {
        // Remove tick labels/ticks/gridlines in X & Y axis
        xAxis.getStyle().getTickStyle().setLabelsShown(false);
        // Ticks, labels and gridlines are hidden on both axes, so only the line and the tooltip
        // show values.
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        yAxis.getStyle().getTickStyle().setLabelsShown(false);
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        // Chart, canvas and plot area all use the same background colour.
        shinobiChart
                .getStyle()
                .setBackgroundColor(
                        getResources().getColor(R.color.bankroll_card_chart_background));
        shinobiChart
                .getStyle()
                .setCanvasBackgroundColor(
                        getResources().getColor(R.color.bankroll_card_chart_background));
        shinobiChart
                .getStyle()
                .setPlotAreaBackgroundColor(
                        getResources().getColor(R.color.bankroll_card_chart_background));

        // Walk backwards from the current ELO, undoing each result's change
        SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();
        // The newest point is the live ELO from the registry, not a value saved in the history.
        final long currentElo = equityDrillsTrackingRegistry.getElo();
        // The x axis spans 0 to this index, with one unit per history entry.
        final long lastIdx = result.size() - 1;
        long max = DEFAULT_Y_VALUE;
        long min = DEFAULT_Y_VALUE;
        // Holds the ELO after entry i when that point is plotted, then becomes the ELO before it.
        long rawElo = currentElo;
        // Walks from newest to oldest. With current ELO 1020 and changes +15 at index 1 and -5 at
        // index 0, point 1 is 1020, rawElo becomes 1005, point 0 is 1005, and the loop ends with
        // rawElo 1010.
        for (int i = result.size() - 1; i >= 0; i--) {
            EquityTrainingHistory history = result.get(i);
            dataAdapter.add(new DataPoint<Long, Long>((long) i, rawElo));
            // The marker check lets the first point set both min and max; after that only smaller
            // or larger values replace them.
            if (min == DEFAULT_Y_VALUE || rawElo < min) {
                min = rawElo;
            }
            if (max == DEFAULT_Y_VALUE || rawElo > max) {
                max = rawElo;
            }
            rawElo -= history.getEloChange();
        }
        
        // Add acceptable buffer around edges
        final double bufferRangeY = BUFFER_AMOUNT_Y * (max - min);
        // For the example above, a spread of 15 gives a y padding of 1.5 (range 1003.5 to 1021.5),
        // and a last index of 1 gives an x padding of 0.05.
        final double bufferRangeX = BUFFER_AMOUNT_X * lastIdx;

        // Starting ranges are set before the series is added, so the chart opens with the padded
        // view.
        xAxis.setDefaultRange(new NumberRange(-bufferRangeX, (double) lastIdx + bufferRangeX));
        yAxis.setDefaultRange(new NumberRange(min - bufferRangeY, (double) max + bufferRangeY));

        // Reference line at 1000 ELO
        final LineSeries controlSeries = new LineSeries();
        // Flat line at ELO 1000 from the first to the last index, titled "0", with a thin line in
        // its own colour.
        final SimpleDataAdapter<Long, Long> controlDataAdapter = new SimpleDataAdapter<Long, Long>();
        controlDataAdapter.add(new DataPoint<Long, Long>(0l, 1000l));
        controlDataAdapter.add(new DataPoint<Long, Long>(lastIdx, 1000l));
        controlSeries.setDataAdapter(controlDataAdapter);
        controlSeries.setTitle("0");
        controlSeries.setShownInLegend(true);
        ((LineSeriesStyle) controlSeries.getStyle()).setLineWidth(1.0f);
        ((LineSeriesStyle) controlSeries.getStyle()).setLineColor(getResources().getColor(
                R.color.bankroll_card_chart_zero_series_line_color));

        // Actual ELO
        final LineSeries eloSeries = new LineSeries();
        // Values below 0 use the below-baseline colours set further down; values above it use the
        // main line and area colours.
        eloSeries.setBaseline(0);
        eloSeries.setDataAdapter(dataAdapter);
        eloSeries.setShownInLegend(false);
        eloSeries.setCrosshairEnabled(true);
        // Floating crosshair with a tooltip, so tapping the line shows point values even though
        // the axes have no labels.
        this.shinobiChart.getCrosshair().enableTooltip(true);
        this.shinobiChart.getCrosshair().setMode(Crosshair.Mode.FLOATING);

        this.shinobiChart
                .getCrosshair()
                .getStyle()
                .setLineColor(
                        getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        this.shinobiChart
                .getCrosshair()
                .getStyle()
                .setTooltipTextColor(
                        getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        // The crosshair line width matches the reference line width of 1.
        this.shinobiChart.getCrosshair().getStyle().setLineWidth(1.0f);
        this.shinobiChart
                .getCrosshair()
                .getStyle()
                .setTooltipBorderColor(
                        getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        this.shinobiChart
                .getCrosshair()
                .getStyle()
                .setTooltipBackgroundColor(
                        getResources().getColor(
                                R.color.bankroll_card_chart_tooltip_background_color));
        // Tooltip text size is a fixed number here, not read from resources.
        this.shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18); // TODO Fix where
                                                                            // hard coded

        LineSeriesStyle eloSeriesStyle = (LineSeriesStyle) eloSeries.getStyle();
        // Flat fill draws a solid area under the line, using the area colour set below.
        eloSeriesStyle.setFillStyle(SeriesStyle.FillStyle.FLAT);

        final int primaryLineColor = getResources().getColor(
                R.color.start_equity_drills_line_color);
        // The later setLineColor(Color.WHITE) replaces this value, so the line is white while the
        // area outline keeps the primary colour.
        eloSeriesStyle.setLineColor(primaryLineColor);
        eloSeriesStyle.setAreaLineColor(primaryLineColor);
        eloSeriesStyle.setLineColor(Color.WHITE);
        eloSeriesStyle.setAreaColor(getResources()
                .getColor(R.color.start_equity_drills_area_color));
        // Line and area outline are both 2 wide, twice the crosshair and reference lines.
        eloSeriesStyle.setLineWidth((float) 2);
        eloSeriesStyle.setAreaLineWidth((float) 2);

        final int baselineColorToUse = getResources().getColor(
                R.color.bankroll_card_chart_below_baseline_line_color);
        // Line, area outline and area fill below the baseline all share one colour, with a
        // separate gradient colour for the area.
        eloSeriesStyle.setLineColorBelowBaseline(baselineColorToUse);
        eloSeriesStyle.setAreaLineColorBelowBaseline(baselineColorToUse);
        eloSeriesStyle.setAreaColorBelowBaseline(baselineColorToUse);
        eloSeriesStyle.setAreaColorGradientBelowBaseline(getResources()
                .getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient));

        // Remove all series
        List<Series> allSeries = shinobiChart.getSeries();
        // The series list is copied before removal so the loop does not walk the list it is
        // changing; this clears the series from earlier renders.
        List<Series> allSeriesForDeletion = new ArrayList<Series>(allSeries);
        for (Series s : allSeriesForDeletion) {
            shinobiChart.removeSeries(s);
        }

        // Only the ELO series is added after the clear.
        shinobiChart.addSeries(eloSeries);
        shinobiChart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        // The legend is positioned but hidden, so series titles and legend flags are not
        // displayed.
        shinobiChart.getLegend().setVisibility(View.GONE);
        // Selection targets one data point at a time.
        eloSeries.setSelectionMode(Series.SelectionMode.POINT_SINGLE);

        // Controls the text of the crosshair tooltip while the user tracks along the line.
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(new StartTrainMeTrackingInfoChangedForTooltipListener());

        // Applies all the style, range and series changes made above in one redraw.
        shinobiChart.redrawChart();
    }

    /**
     * Sets up the floating start button so each click reads the free attempts left at that moment.
     * With attempts left, it starts the drill screen at once. With none left, the same Intent
     * waits behind the paywall and starts only when the user passes it.
     */
    private void initializeStartButton() {
        final MaterialButton startButton = (MaterialButton) findViewById(R.id.extended_fab);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Read on each click, not cached, because a finished drill changes the count while
                // this screen stays alive.
                long remainingToday = equityDrillsTrackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Equity Drills remaining today is [" + remainingToday + "]...");

                final Intent intent = new Intent(StartEquityCalculatorTrainingActivity.this, EquityCalculatorTrainingActivity.class);
                // Puts the option object into the Intent with the choices made so far; later
                // toggles need another click to take effect.
                intent.putExtra(EquityCalculatorTrainingActivity.BUNDLE_KEY_OPTIONS, equityPuzzleGeneratorOption);
                // A count of 0 or below takes the paywall path. Its message is built with
                // MessageFormat from the free-per-day limit, and the paywall event type is
                // START_EQUITY_DRILLS.
                if (remainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(intent);
                        }
                    }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()),
                            PaywallEventType.START_EQUITY_DRILLS);
                } else {
                    startActivity(intent);
                }
            }

        });
    }

    // No hamburger for training
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
