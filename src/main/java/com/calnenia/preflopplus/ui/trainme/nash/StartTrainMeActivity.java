/*
 * Lets the user pick options for a preflop shove/call training session, shows their past training
 * results, and launches the session. All option buttons read from and write to one shared
 * TrainingOptions object, which the start button passes to TrainMeActivity. On a locked license,
 * the options start limited to a free subset. Buttons outside that subset show a lock and open an
 * upgrade dialog instead of toggling. Each onResume redraws every option button from the current
 * options and loads the history summary in the background. The foreground step then fills the
 * stats, up to 12 result tiles and, when there are at least 3 results, an ELO chart.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistory;
import com.calnenia.preflopplus.training.history.TrainingHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.trainme.EffectiveStacksizeRange;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.calnenia.preflopplus.nash.Ante.BIG_BLIND_ANTE;
import static com.calnenia.preflopplus.nash.Ante.TEN_PERCENT;
import static com.calnenia.preflopplus.nash.Ante.TWELVE_POINT_FIVE_PERCENT;
import static com.calnenia.preflopplus.nash.Ante.TWENTY_PERCENT;
import static com.calnenia.preflopplus.nash.Ante.ZERO_PERCENT;
import static com.calnenia.preflopplus.nash.ShoveOrCall.CALL;
import static com.calnenia.preflopplus.nash.ShoveOrCall.CALL_REJAM;
import static com.calnenia.preflopplus.nash.ShoveOrCall.REJAM;
import static com.calnenia.preflopplus.nash.ShoveOrCall.SHOVE;
import static com.calnenia.preflopplus.nash.TableSize.NINE;
import static com.calnenia.preflopplus.nash.TableSize.SIX;

/**
 * Screen that holds the training options and the results dashboard. The layout comes from
 * getLayoutId, and the base activity supplies the license registry and paywall handler.
 */
public class StartTrainMeActivity extends AbstractPreFlopActivity {

    /**
     * The only shove/call mode a locked license may select. It is also the starting selection when
     * the license is locked.
     */
    private static final List<ShoveOrCall> RESTRICTED_SHOVE_CALL_OPTIONS = new ArrayList<>(Arrays.asList(SHOVE));
    /**
     * Ante choices that stay usable on a locked license. Any ante not listed here gets a lock
     * while the license is locked.
     */
    private static final List<Ante> RESTRICTED_ANTE_OPTIONS = new ArrayList<>(Arrays.asList(TEN_PERCENT, TWELVE_POINT_FIVE_PERCENT));

    /**
     * Table sizes that stay usable on a locked license. The same list seeds the options at
     * creation and decides which table-size buttons are locked.
     */
    private static final List<TableSize> RESTRICTED_TABLESIZE_OPTIONS = new ArrayList<>(Arrays.asList(SIX, NINE));

    /**
     * How many recent training results to fetch. The same list feeds both the ELO chart and the
     * result tiles.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;

    /**
     * Fraction of the x span added as padding on each side of the chart. With 50 points the span
     * is 49, so each side gets 2.45.
     */
    private static final double BUFFER_AMOUNT_X = 0.05D;
    /**
     * Fraction of the ELO min-to-max span added above and below the plotted line, so it does not
     * touch the chart edges.
     */
    private static final double BUFFER_AMOUNT_Y = 0.1D;

    /**
     * Cap on result tiles. Only the newest 12 of the fetched results are shown as tiles.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;

    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;

    /**
     * Source of the current ELO and of how many puzzles remain today. It is read on resume, when
     * the chart is built and when start is clicked.
     */
    private final TrainMeTrackingRegistry trainMeTrackingRegistry = new TrainMeTrackingRegistry(this);
    /**
     * Reads the summary counts and recent results. It is only called from the background half of
     * updateSummary.
     */
    private final TrainingHistoryService trainingHistoryService = new TrainingHistoryService(this);
    /**
     * Runs a background command and then hands its result to a foreground command. Only the
     * foreground part touches views.
     */
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    /**
     * Mutable selection shared by every option button listener and sent to TrainMeActivity. It is
     * created once in onCreate, so changes survive onResume re-rendering.
     */
    private TrainingOptions trainingOptions;

    /**
     * Set by the background fetch. The foreground step reads the summary from its argument rather
     * than from this field.
     */
    private TrainingHistorySummary historySummary;
    /**
     * Recent results, which the chart treats as oldest first with the newest last. They are
     * assigned in the background step before it returns, so the foreground step can read them.
     */
    private List<TrainingHistory> recents;

    /**
     * Shows the current ELO, refreshed on every resume.
     */
    private TextView start_trainMe_elo_primary;

    private TextView start_train_me_attempts;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;

    /**
     * Holds the inflated result tiles. It is cleared before each refill so tiles do not pile up
     * across resumes.
     */
    private ViewGroup start_trainMe_past_results_checkboxes;

    // Analytics
    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    // Shinobi chart bits n bobs
    private ShinobiChart shinobiChart;
    /**
     * Created once and reused: renderChart only restyles these axes and resets their default
     * ranges.
     */
    private NumberAxis xAxis;
    private NumberAxis yAxis;

    /**
     * Wires views and the chart axes once. The values shown are filled later in onResume, which
     * runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shinobiChart = findViewById(R.id.start_trainMe_chart);
        // The chart needs its license key set before it is used.
        shinobiChart.setLicenseKey(getString(R.string.shinobi_license_key));

        xAxis = new NumberAxis();
        shinobiChart.setXAxis(xAxis);

        yAxis = new NumberAxis();
        shinobiChart.setYAxis(yAxis);

        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

        // Must run before onResume, because every render method reads trainingOptions.
        initializeTrainingOptions();

        start_trainMe_elo_primary = findViewById(R.id.start_trainMe_elo_primary);

        start_train_me_attempts = findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = findViewById(R.id.start_train_me_pass_percent);
        start_train_me_fail = findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = findViewById(R.id.start_train_me_fail_percent);

        start_trainMe_past_results_checkboxes = findViewById(R.id.start_trainMe_past_results_checkboxes);

        // The start listener reads trainingOptions when clicked, not when attached, so later
        // option changes are included in what gets sent.
        initializeStartButton();
    }

    /**
     * Picks the starting options. A locked license gets only the free shove/call, ante and
     * table-size choices but every seat position. Otherwise the default constructor's choices are
     * used.
     */
    private void initializeTrainingOptions() {
        if (getLicenseRegistry().isLocked()) {
            trainingOptions = new TrainingOptions(RESTRICTED_SHOVE_CALL_OPTIONS, RESTRICTED_ANTE_OPTIONS, RESTRICTED_TABLESIZE_OPTIONS, new ArrayList<>(Arrays.asList(SeatPosition.values())));
        } else {
            trainingOptions = new TrainingOptions();
        }
    }

    /**
     * Refreshes everything that may have changed while away, such as ELO, daily allowance, upgrade
     * state and history. Option buttons are rebuilt from trainingOptions, and their listeners are
     * replaced each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Example: an ELO of 1040 is shown as "1040 ELO".
        start_trainMe_elo_primary.setText(String.valueOf(trainMeTrackingRegistry.getElo()) + " " + "ELO");

        updateAttemptsRemainingToday();
        // Starts an asynchronous load. The stats, tiles and chart appear only when its foreground
        // callback runs.
        updateSummary();

        renderShoveCallOption();
        renderAnteOption();
        renderTablesizeOption();
        renderHeroSeatPositions();
        renderStacksizes();
        renderMarginalCallsOnlyButton();
    }

    /**
     * Hides the daily-allowance card for upgraded licenses. Otherwise it shows the remaining
     * count, points the card and the learn-more button to the upgrade screen, and shows a
     * check-back label once nothing is left.
     */
    private void updateAttemptsRemainingToday() {
        final View container = findViewById(R.id.start_trainMe_remaining_today_container);

        if (getLicenseRegistry().isUpgraded()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            final TextView remaingNowTextView = findViewById(R.id.start_trainMe_remaining_today_value);
            remaingNowTextView.setText(String.valueOf(trainMeTrackingRegistry.getRemainingToday()));


            // Shared by the card and the button so both report the same analytics event and open
            // the same upgrade screen.
            final View.OnClickListener sendToUpgrade = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_TRAIN_ME.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(StartTrainMeActivity.this, "START_TRAIN_ME_LEARN_MORE");
                }
            };

            final View learnMoreLinkContainer = findViewById(R.id.start_trainMe_remaining_today_card);
            learnMoreLinkContainer.setOnClickListener(sendToUpgrade);

            final View learnMoreButton = findViewById(R.id.learn_more_button);
            learnMoreButton.setOnClickListener(sendToUpgrade);

            final View checkBackInLabel = findViewById(R.id.start_train_me_remaining_today_check_back_label);
            // Zero or a negative count both mean the allowance is used up, so the check-back label
            // appears.
            if (trainMeTrackingRegistry.getRemainingToday() <= 0) {
                checkBackInLabel.setVisibility(View.VISIBLE);
            } else {
                checkBackInLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reflects the marginal-spots flag on its checkbox. Toggling the checkbox writes straight back
     * into trainingOptions.
     */
    private void renderMarginalCallsOnlyButton() {
        final PreFlopPlusFormMiniCheckbox button = findViewById(R.id.marginal_calls_only_options_button);
        button.setLabel(getString(R.string.start_train_me_options_marginal_calls_label));
        // Both states are set explicitly, so a reused button never keeps an old check mark.
        if (trainingOptions.isMarginalSpotsOnly()) {
            button.toggleOn();
        } else {
            button.toggleOff();
        }

        button.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.setMarginalSpotsOnly(true);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.setMarginalSpotsOnly(false);
            }
        });
    }

    /**
     * Builds the five effective-stack-size buttons from the current set of ranges. Each button
     * owns one range.
     */
    private void renderStacksizes() {
        final Set<EffectiveStacksizeRange> stacksizeRanges = trainingOptions.getStacksizeRanges();

        this.initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_5_10, EffectiveStacksizeRange.FIVE_TO_TEN);
        this.initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_10_15, EffectiveStacksizeRange.TEN_TO_FIFTEEN);
        this.initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_15_20, EffectiveStacksizeRange.FIFTEEN_TO_TWENTY);
        this.initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_20_25, EffectiveStacksizeRange.TWENTY_TO_TWENTY_FIVE);
        this.initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_25_30, EffectiveStacksizeRange.TWENTY_FIVE_TO_THIRTY);
    }

    /**
     * Labels a stack-size button from its range and checks it if the range is selected. Toggling
     * then adds the range to, or removes it from, the live set in trainingOptions.
     */
    private void initializeStacksizesButton(final Set<EffectiveStacksizeRange> stacksizeRanges, final int id, final EffectiveStacksizeRange stacksizeRange) {
        final PreFlopPlusFormMiniCheckbox button = findViewById(id);
        button.setLabel(stacksizeRange.getLabel());
        // Only the checked state is set here. Stack sizes have no locked variants, so every button
        // gets the plain toggle listener.
        if (stacksizeRanges.contains(stacksizeRange)) {
            button.toggleOn();
        }

        // The listener reads trainingOptions.getStacksizeRanges() at click time instead of the
        // captured parameter, so it edits whatever set the options hold then.
        button.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.getStacksizeRanges().add(stacksizeRange);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.getStacksizeRanges().remove(stacksizeRange);
            }
        });
    }

    /**
     * Maps each seat to its button id, then walks the seats in order of action to label, check and
     * wire each button.
     */
    private void renderHeroSeatPositions() {
        // Every seat returned by allInOrderOfAction needs an entry here. A missing one makes
        // idMap.get return null, and unboxing that into findViewById throws a
        // NullPointerException.
        final Map<SeatPosition, Integer> idMap = new HashMap<>();
        idMap.put(SeatPosition.SB, R.id.hero_seat_position_option_SB);
        idMap.put(SeatPosition.BB, R.id.hero_seat_position_option_BB);
        idMap.put(SeatPosition.UTG, R.id.hero_seat_position_option_UTG);
        idMap.put(SeatPosition.UTG1, R.id.hero_seat_position_option_UTG1);
        idMap.put(SeatPosition.MP, R.id.hero_seat_position_option_MP);
        idMap.put(SeatPosition.MP1, R.id.hero_seat_position_option_MP1);
        idMap.put(SeatPosition.MP2, R.id.hero_seat_position_option_MP2);
        idMap.put(SeatPosition.MP3, R.id.hero_seat_position_option_MP3);
        idMap.put(SeatPosition.CO, R.id.hero_seat_position_option_CO);
        idMap.put(SeatPosition.BTN, R.id.hero_seat_position_option_BTN);


        for (final SeatPosition seatPosition : SeatPosition.allInOrderOfAction()) {
            final PreFlopPlusFormMiniCheckbox button = findViewById(idMap.get(seatPosition));
            button.setLabel(seatPosition.getLabel());
            // Seat positions are never locked. Both states are set so a button always matches the
            // options on each resume.
            if (trainingOptions.getSeatPositions().contains(seatPosition)) {
                button.toggleOn();
            } else {
                button.toggleOff();
            }

            button.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    trainingOptions.getSeatPositions().add(seatPosition);
                }

                @Override
                public void onUnchecked() {
                    trainingOptions.getSeatPositions().remove(seatPosition);
                }
            });
        }
    }

    /**
     * Builds the eight table-size buttons, from 2 to 9 players. Locking is decided per button in
     * initializeTablesizeButton.
     */
    private void renderTablesizeOption() {
        final Set<TableSize> tableSizes = trainingOptions.getTableSizes();

        this.initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_2, TableSize.TWO);
        this.initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_3, TableSize.THREE);
        this.initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_4, TableSize.FOUR);
        this.initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_5, TableSize.FIVE);
        this.initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_6, TableSize.SIX);
        this.initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_7, TableSize.SEVEN);
        this.initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_8, TableSize.EIGHT);
        this.initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_9, TableSize.NINE);
    }

    /**
     * Sets label and checked state, then attaches either the real toggle listener or, for a
     * non-free size on a locked license, a listener that undoes the tap and opens the upgrade
     * dialog.
     */
    private void initializeTablesizeButton(final Set<TableSize> tableSizes, final int id, final TableSize tableSize) {
        final PreFlopPlusFormMiniCheckbox button = findViewById(id);
        // The label is the player count after a leading space. Example: a table of six shows " 6".
        button.setLabel(" " + String.valueOf(tableSize.getPlayersCount()));
        if (tableSizes.contains(tableSize)) {
            button.toggleOn();
        } else {
            button.toggleOff();
        }

        // The toggle listener edits the live table-size set in trainingOptions. It is only
        // attached when the size is free or the license is unlocked.
        final PreFlopPlusFormMiniCheckboxListener toggleListener = new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.getTableSizes().add(tableSize);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.getTableSizes().remove(tableSize);
            }
        };

        // Free sizes (6 and 9) are always usable and never show a lock, whatever the license
        // state.
        if (RESTRICTED_TABLESIZE_OPTIONS.contains(tableSize)) {
            button.setListener(toggleListener);
            button.hideLock();
        } else {
            if (getLicenseRegistry().isLocked()) {
                // Both callbacks force the button off, so a locked size never ends up checked and
                // never reaches trainingOptions. Each tap shows the upgrade dialog.
                button.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        button.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_tablesize_option, PaywallEventType.TRAIN_ME_OPTION_TABLESIZE);
                    }

                    @Override
                    public void onUnchecked() {
                        button.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_tablesize_option, PaywallEventType.TRAIN_ME_OPTION_TABLESIZE);
                    }
                });
                button.showLock();
            } else {
                // Unlocked license: every size is selectable, and any earlier lock icon is
                // removed.
                button.setListener(toggleListener);
                button.hideLock();
            }
        }
    }

    /**
     * Builds the four shove/call mode buttons. Only SHOVE stays usable on a locked license.
     */
    private void renderShoveCallOption() {
        final Set<ShoveOrCall> shoveOrCalls = trainingOptions.getShoveOrCalls();

        this.initializeShoveOrCallButton(shoveOrCalls, R.id.shove_call_options_button_shove, SHOVE);
        this.initializeShoveOrCallButton(shoveOrCalls, R.id.shove_call_options_button_call, CALL);
        this.initializeShoveOrCallButton(shoveOrCalls, R.id.shove_call_options_button_rejam, REJAM);
        this.initializeShoveOrCallButton(shoveOrCalls, R.id.shove_call_options_button_call_rejam, CALL_REJAM);
    }


    /**
     * Same pattern as the table-size buttons: the label comes from a string resource, and locked
     * modes revert the tap and show the upgrade dialog with the shove/call message and paywall
     * event.
     */
    private void initializeShoveOrCallButton(final Set<ShoveOrCall> shoveOrCalls, final int id, final ShoveOrCall shoveOrCall) {
        final PreFlopPlusFormMiniCheckbox button = findViewById(id);
        button.setLabel(getString(shoveOrCall.getLabelStringResourceId()));
        if (shoveOrCalls.contains(shoveOrCall)) {
            button.toggleOn();
        } else {
            button.toggleOff();
        }

        final PreFlopPlusFormMiniCheckboxListener toggleListener = new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.getShoveOrCalls().add(shoveOrCall);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.getShoveOrCalls().remove(shoveOrCall);
            }
        };

        // SHOVE is in the free list, so it always gets the real listener and no lock.
        if (RESTRICTED_SHOVE_CALL_OPTIONS.contains(shoveOrCall)) {
            button.setListener(toggleListener);
            button.hideLock();
        } else {
            // For CALL, REJAM and CALL_REJAM on a locked license, the tap is reverted and the
            // upgrade dialog opens.
            if (getLicenseRegistry().isLocked()) {
                button.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        button.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_shove_call_option, PaywallEventType.TRAIN_ME_OPTION_SHOVE_CALL);
                    }

                    @Override
                    public void onUnchecked() {
                        button.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_shove_call_option, PaywallEventType.TRAIN_ME_OPTION_SHOVE_CALL);
                    }
                });
                button.showLock();
            } else {
                button.setListener(toggleListener);
                button.hideLock();
            }
        }
    }

    /**
     * Opens the upgrade dialog with the given message, tagged with the paywall event that
     * identifies which option was blocked.
     */
    private void showRestrictedOptionPopup(final int popupDialogMessageId, final PaywallEventType paywallEventType) {
        final String popupMessage = getString(popupDialogMessageId);

        final UpgradeDialog dialog = new UpgradeDialog(this, popupMessage, paywallEventType);
        dialog.show();
    }

    /**
     * Builds the five ante buttons. Only the 10% and 12.5% antes stay usable on a locked license.
     */
    private void renderAnteOption() {
        final Set<Ante> antes = trainingOptions.getAntes();

        this.initializeAnteButton(antes, R.id.ante_options_button_zero, ZERO_PERCENT);
        this.initializeAnteButton(antes, R.id.ante_options_button_ten, TEN_PERCENT);
        this.initializeAnteButton(antes, R.id.ante_options_button_twelve, TWELVE_POINT_FIVE_PERCENT);
        this.initializeAnteButton(antes, R.id.ante_options_button_twenty, TWENTY_PERCENT);
        this.initializeAnteButton(antes, R.id.ante_options_button_big, BIG_BLIND_ANTE);
    }

    /**
     * Same locking pattern as the other option buttons, using the ante message and paywall event.
     * The label comes from the ante itself.
     */
    private void initializeAnteButton(final Set<Ante> antes, final int id, final Ante ante) {
        final PreFlopPlusFormMiniCheckbox button = findViewById(id);
        button.setLabel(ante.getLabel());
        if (antes.contains(ante)) {
            button.toggleOn();
        } else {
            button.toggleOff();
        }

        final PreFlopPlusFormMiniCheckboxListener toggleListener = new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.getAntes().add(ante);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.getAntes().remove(ante);
            }
        };

        // Free antes keep their real listener and never show a lock.
        if (RESTRICTED_ANTE_OPTIONS.contains(ante)) {
            button.setListener(toggleListener);
            button.hideLock();
        } else {
            // Zero, 20% and big-blind antes on a locked license revert the tap and open the
            // upgrade dialog.
            if (getLicenseRegistry().isLocked()) {
                button.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        button.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_ante_option, PaywallEventType.TRAIN_ME_OPTION_ANTE);
                    }

                    @Override
                    public void onUnchecked() {
                        button.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_ante_option, PaywallEventType.TRAIN_ME_OPTION_ANTE);
                    }
                });
                button.showLock();
            } else {
                button.setListener(toggleListener);
                button.hideLock();
            }
        }
    }


    /**
     * Fetches the summary and the last 50 results off the main thread, then fills the counts, the
     * chart and the result tiles on the foreground side.
     */
    private void updateSummary() {
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                // Both fetches run in the background, so they must not touch views.
                historySummary = trainingHistoryService.fetchSummary();
                // Stored in the field rather than returned, because the foreground side reads
                // recents from the field.
                recents = trainingHistoryService.fetchPastX(ITEMS_TO_RETRIEVE);

                return historySummary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(final TrainingHistorySummary summary) {
                start_train_me_fail.setText(String.valueOf(summary.getFail()));

                // Example: a fail percent of 25 is shown as "(25%)". The same format is used for
                // the pass percent.
                start_train_me_fail_percent.setText("(" + String.valueOf(summary.getFailPercent() + "%)"));

                start_train_me_pass.setText(String.valueOf(summary.getPass()));

                start_train_me_pass_percent.setText("(" + String.valueOf(summary.getPassPercent() + "%)"));

                start_train_me_attempts.setText(String.valueOf(summary.getTotal()));

                // Old tiles are removed first because this runs on every resume.
                start_trainMe_past_results_checkboxes.removeAllViews();

                final View chartContainer = findViewById(R.id.start_trainMe_chart_container);

                // Fewer than 3 results hides the chart container. It also skips renderChart, so a
                // chart drawn earlier is left as it was.
                if (recents.size() < 3) {
                    chartContainer.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    chartContainer.setVisibility(View.VISIBLE);
                }

                // A copy is taken, so the sublist below views this copy and not the fetched list.
                final List<TrainingHistory> displayHistories = new ArrayList<>(recents);

                final int numberOfItems = displayHistories.size();
                final List<TrainingHistory> histories;
                // Keeps only the newest 12 results. Example: 50 items gives subList(38, 50), which
                // is indices 38 to 49. With 12 or fewer, all are shown.
                if (numberOfItems > MAX_ITEMS_FOR_CHECKBOX) {
                    histories =  displayHistories.subList(numberOfItems - MAX_ITEMS_FOR_CHECKBOX, numberOfItems);
                } else {
                    histories = displayHistories;
                }

                for (final TrainingHistory history : histories) {
                    // Each tile is inflated without a parent and added to the container
                    // afterwards.
                    final View checkboxItem = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);

                    final View checkboxContainer = checkboxItem.findViewById(R.id.checkbox_container);
                    final ImageView imageView = checkboxItem.findViewById(R.id.checkbox);

                    // Only CORRECT and WRONG get an icon and background. Any other result keeps
                    // the layout's default look.
                    switch (history.getResult()) {
                        case CORRECT: {
                            imageView.setImageResource(R.drawable.ic_result_tick);
                            checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                            break;
                        }
                        case WRONG: {
                            imageView.setImageResource(R.drawable.ic_result_wrong);
                            checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                            break;
                        }
                    }

                    start_trainMe_past_results_checkboxes.addView(checkboxItem);
                }
            }
        });
    }

    /**
     * Rebuilds the ELO line by starting at the current ELO and walking back through the results.
     * The point for each result is taken, and then that result's change is subtracted. It also
     * pads both axis ranges, styles the series and crosshair, and replaces any series drawn
     * before.
     */
    private void renderChart(final List<TrainingHistory> trainingHistories) {
        // Tick labels, ticks and gridlines are hidden on both axes, so only the line and its area
        // are drawn.
        xAxis.getStyle().getTickStyle().setLabelsShown(false);
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        yAxis.getStyle().getTickStyle().setLabelsShown(false);
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        final int backgroundColor = getResources().getColor(R.color.bankroll_card_chart_background);
        shinobiChart.getStyle().setBackgroundColor(backgroundColor);
        shinobiChart.getStyle().setCanvasBackgroundColor(backgroundColor);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(backgroundColor);

        // ELO series
        final SimpleDataAdapter<Long, Long> eloAdapter = new SimpleDataAdapter<>();
        // Long.MIN_VALUE marks "no value yet", so the first point always sets both the min and the
        // max.
        long maxValue = Long.MIN_VALUE;
        long minValue = Long.MIN_VALUE;

        // The newest point is the current ELO, not a stored value. The earlier points are derived
        // from it.
        final long latest = trainMeTrackingRegistry.getElo();

        // The last index is the x of the newest result. Example: 4 results give x from 0 to 3.
        final long maxXValue = trainingHistories.size() - 1;

        long runningY = latest;


        // Walk back from the current ELO, undoing each change to get earlier values
        for (int i = trainingHistories.size() - 1; i >= 0; i--) {
            // Walks from the newest result to the oldest. The value plotted at i is the ELO after
            // that result. Example: ELO 1040 with changes +10, -5, +20, +15 gives points (3,1040),
            // (2,1025), (1,1005) and (0,1010).
            final TrainingHistory latestHistory = trainingHistories.get(i);
            eloAdapter.add(new DataPoint<>((long) i, runningY));

            // Tracks the min and max of the plotted values only. The value left after the last
            // subtraction is never plotted.
            if (minValue == Long.MIN_VALUE || runningY < minValue) {
                minValue = runningY;
            }

            if (maxValue == Long.MIN_VALUE || runningY > maxValue) {
                maxValue = runningY;
            }

            // Undoing this result's change gives the ELO after the result before it. In the
            // example, 1040 - 15 = 1025 becomes the value at index 2.
            runningY = runningY - latestHistory.getEloChange();
        }

        // In the example, max 1040 and min 1005 give 35 × 0.1 = 3.5. A flat line gives 0, so there
        // is no vertical padding.
        double additionalSpaceYAxis = (maxValue - minValue) * BUFFER_AMOUNT_Y;
        // In the example, maxXValue 3 gives 0.15 of padding on each side.
        double additionalSpaceXAxis = maxXValue * BUFFER_AMOUNT_X;

        // The example gives an x range of -0.15 to 3.15.
        xAxis.setDefaultRange(new NumberRange(-additionalSpaceXAxis, maxXValue + additionalSpaceXAxis));
        // The example gives a y range of 1001.5 to 1043.5.
        yAxis.setDefaultRange(new NumberRange(minValue - additionalSpaceYAxis, maxValue + additionalSpaceYAxis));

        final LineSeries zeroSeries = new LineSeries();
        final SimpleDataAdapter<Long,Long> zeroAdapter = new SimpleDataAdapter<>();
        zeroAdapter.add(new DataPoint<>(0L, 1000L));
        zeroAdapter.add(new DataPoint<>(maxXValue, 1000L));
        zeroSeries.setDataAdapter(zeroAdapter);
        zeroSeries.setTitle("0");
        zeroSeries.setShownInLegend(true);
        ((LineSeriesStyle)zeroSeries.getStyle()).setLineWidth(1.0f);
        ((LineSeriesStyle)zeroSeries.getStyle()).setLineColor(getResources().getColor(R.color.bankroll_card_chart_zero_series_line_color));


        // ELO line series
        final LineSeries pnlSeries = new LineSeries();
        // The below-baseline colors set later apply to parts of the line under 0.
        pnlSeries.setBaseline(0);
        pnlSeries.setDataAdapter(eloAdapter);
        pnlSeries.setShownInLegend(false);
        // Lets the floating crosshair tooltip follow points on this series.
        pnlSeries.setCrosshairEnabled(true);

        // Interaction
        shinobiChart.getCrosshair().enableTooltip(true);
        // The crosshair floats with the touch and uses the chart's tooltip colors, a 1px line and
        // 18-size tooltip text.
        shinobiChart.getCrosshair().setMode(Crosshair.Mode.FLOATING);
        shinobiChart.getCrosshair().getStyle().setLineColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        shinobiChart.getCrosshair().getStyle().setLineWidth(1f);
        shinobiChart.getCrosshair().getStyle().setTooltipBorderColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipBackgroundColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_background_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18f);

        // Series styling
        final LineSeriesStyle selectedStyle = (LineSeriesStyle) pnlSeries.getStyle();
        // A flat fill draws a solid area under the line in the area color.
        selectedStyle.setFillStyle(SeriesStyle.FillStyle.FLAT);

        final int plotLineColor = getResources().getColor(R.color.start_train_me_line_color);
        selectedStyle.setLineColor(plotLineColor);
        selectedStyle.setAreaLineColor(plotLineColor);
        selectedStyle.setLineColor(Color.WHITE);
        selectedStyle.setAreaColor(getResources().getColor(R.color.start_train_me_area_color));

        // Line and area outline share a 2px width.
        float width = 2;
        selectedStyle.setLineWidth(width);
        selectedStyle.setAreaLineWidth(width);

        // Line, outline and area all switch to the below-baseline color under the baseline, with a
        // separate gradient color.
        final int belowBaselinePlotLineColor = getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color);
        selectedStyle.setLineColorBelowBaseline(belowBaselinePlotLineColor);
        selectedStyle.setAreaLineColorBelowBaseline(belowBaselinePlotLineColor);
        selectedStyle.setAreaColorBelowBaseline(belowBaselinePlotLineColor);
        selectedStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient));

        // Clear out earlier data
        final List<Series> originalSeries = shinobiChart.getSeries();
        // The loop runs over a copy because removing series changes the chart's own list. This
        // clearing keeps repeated renders from stacking lines.
        for (final Series series : new ArrayList<>(originalSeries)) {
            shinobiChart.removeSeries(series);
        }

        // Add the series to the chart.
        shinobiChart.addSeries(pnlSeries);
        // The legend is positioned and then hidden, so it takes up no space.
        shinobiChart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);

        shinobiChart.getLegend().setVisibility(View.GONE);

        // Selection
        pnlSeries.setSelectionMode(Series.SelectionMode.POINT_SINGLE);
        // The tooltip text is supplied by this listener whenever the crosshair moves.
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(new StartTrainMeTrackingInfoChangedForTooltipListener());

        // Redraw the chart showing the new data.
        shinobiChart.redrawChart();
    }

    /**
     * The floating action button starts a session with the current options. Once nothing remains
     * today, starting goes through the paywall first.
     */
    private void initializeStartButton() {
        final MaterialButton startButton = findViewById(R.id.extended_fab);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because the count can change after the screen was drawn.
                final long remainingToday = trainMeTrackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");

                final Intent intent = new Intent(StartTrainMeActivity.this, TrainMeActivity.class);
                // The intent is built before the paywall check, so both paths launch the same
                // options.
                intent.putExtra("TrainMeActivity.TRAINING_OPTIONS", trainingOptions);

                // Zero or negative remaining sends the user through the paywall. The session
                // starts only if onPassedPaywall is called.
                if (remainingToday <= 0) {
                    // The dialog text is the training-limit message, filled with the number of
                    // free trainings per day from the license registry.
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(intent);
                        }
                    }, MessageFormat.format(StartTrainMeActivity.this.getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.START_TRAIN_ME);
                } else {
                    // Puzzles remain today, so the session starts at once.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout used by the base activity for this screen. It holds every view id looked up in
        // this class.
        return R.layout.start_train_me;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.start_train_me_title;
    }

    /**
     * Returns false, so the base activity does not offer the hamburger menu on this screen.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
