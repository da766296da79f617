/*
 * Runs the setup screen for range training. It builds a RangeTrainingGenerationOption from the
 * licence state and the chosen range, then binds checkboxes for hero positions, hero actions,
 * stacksizes, tablesizes and marginal calls, so each toggle edits that one shared object in place.
 * The start button hands the object to RangesTrainingActivity. onCreate must create the option
 * object before any option widget is set up, because every initializer reads it and its listeners
 * change it. Each onResume refreshes the ELO label and the free-attempts card, and reloads the
 * history summary off the main thread for the result strip and an ELO chart rebuilt backwards from
 * the current rating.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistoryService;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.trainme.StartTrainMeTrackingInfoChangedForTooltipListener;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckbox;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;
import com.calnenia.preflopplus.ui.views.PreflopEnumArrayAdapter;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopEnum;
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

public class StartRangesTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Number of recent training results fetched in the background. They feed both the chart and
     * the strip of result icons.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;

    /**
     * Sentinel meaning that no minimum or maximum has been seen yet in renderChart. The first real
     * rating always replaces it, because each comparison also checks for the sentinel.
     */
    private static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;

    /**
     * Caps the result icons in the strip. Of the 50 fetched results, only the last 12 by list
     * position are drawn.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;

    /**
     * Axis padding as a fraction of the data span. The x axis gets 5% of the largest index and the
     * y axis gets 10% of max minus min rating, so the end points and extremes don't sit on the
     * chart edge.
     */
    private static final double BUFFER_AMOUNT_X = 0.05;
    private static final double BUFFER_AMOUNT_Y = 0.1;
    /**
     * Checkbox ids inside one inflated stacksize row. The list size, 5, is also the number of
     * options per row: option i uses the id at i % 5 in the current row.
     */
    private static final List<Integer> STACKSIZE_OPTION_BUTTON_IDS = new ArrayList<>(Arrays.asList(R.id.ranges_training_options_button_stacksize_1
            , R.id.ranges_training_options_button_stacksize_2
            , R.id.ranges_training_options_button_stacksize_3
            , R.id.ranges_training_options_button_stacksize_4
            , R.id.ranges_training_options_button_stacksize_5
    ));

    /**
     * Checkbox ids inside one inflated tablesize row, so tablesizes are laid out four per row.
     * Option i uses the id at i % 4.
     */
    private static final List<Integer> TABLESIZE_OPTION_BUTTON_IDS = new ArrayList<>(Arrays.asList(R.id.ranges_training_options_button_tablesize_1
            , R.id.ranges_training_options_button_tablesize_2
            , R.id.ranges_training_options_button_tablesize_3
            , R.id.ranges_training_options_button_tablesize_4
    ));

    /**
     * Filled by the background step of updateSummary and read by its foreground step. It stays
     * null until the first load finishes.
     */
    private List<RangesTrainingHistory> recents;

    /**
     * Hero actions that can be selected without an upgrade.
     */
    private static final List<HeroAction> RESTRICTED_HERO_ACTIONS = new ArrayList<>(Arrays.asList(
            HeroAction.OPEN
    ));

    /**
     * Source of the current ELO and of today's remaining free attempts. Both onResume and the
     * start button read from it.
     */
    private final RangesTrainingTrackingRegistry rangesTrainingTrackingRegistry = new
            RangesTrainingTrackingRegistry(this);

    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    private RangesTrainingHistoryService rangesTrainingHistoryService = new RangesTrainingHistoryService(this);
    private final RangeService rangeService = new RangeService(this);
    /**
     * Created in onCreate rather than at declaration. It must be set before initializeLockMode
     * runs, because unlocked users get their initial stacksizes from it.
     */
    private RangeStacksizeService rangeStacksizeService;
    private RangeTablesizeService rangeTablesizeService = new RangeTablesizeService(this);

    private TextView start_trainMe_elo_primary; //ELO
    private TextView start_train_me_attempts; // count
    private TextView start_train_me_pass; // count correct
    private TextView start_train_me_pass_percent; // correct_percent
    private TextView start_train_me_fail; // count incorrect
    private TextView start_train_me_fail_percent; // incorrect_percent
    private ViewGroup start_trainMe_past_results_checkboxes;
    private ShinobiChart shinobiChart;
    private NumberAxis xAxis;
    private NumberAxis yAxis;

    /**
     * Shared selection state. initializeLockMode creates it, every option listener adds to or
     * removes from its lists, the range spinner replaces its range and sizes, and the start button
     * passes it to the training screen.
     */
    private RangeTrainingGenerationOption rangeTrainingGenerationOption;

    @Override
    protected int getScreenTitleResource() {
        return R.string.ranges_training_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_ranges_training;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.rangeStacksizeService = new RangeStacksizeService(this);

        shinobiChart = findViewById(R.id.start_trainMe_chart);
        shinobiChart.setLicenseKey(getString(R.string.shinobi_license_key));

        // The axes are created and attached once here. renderChart restyles them and replaces
        // their default ranges on every refresh.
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

        // This call must come first. Every initializer below reads rangeTrainingGenerationOption,
        // and each would fail on a null field without it.
        initializeLockMode();
        initializeStartButton();

        //Handle options selections
        initializeRangeSpinner();
        // Runs after the range spinner has applied the first range and rebuilt the stacksize and
        // tablesize rows for it. The remaining initializers only bind fixed checkboxes to the
        // existing selection.
        initializeMarginalCallsOnlyButton();
        initializeHeroActionOptions();
        initializeHeroPositionOptions();
    }

    /**
     * Picks the starting selection from the licence. A locked licence gets only the restricted
     * hero actions, the default stacksize and the default tablesize. Otherwise the selection
     * starts from every enabled stacksize and tablesize. Both cases select every hero position.
     * The stacksize and tablesize lists set here are cleared and refilled by
     * initializeRangeSpinner straight after.
     */
    private void initializeLockMode() {
        // Wrapped in an ArrayList because a bare Arrays.asList view is fixed-size and would reject
        // the add and remove calls made by the position listeners.
        final List<HeroPosition> allHeroPositions = new ArrayList<>(Arrays.asList(HeroPosition.values()));
        if (getLicenseRegistry().isLocked()) {
            rangeTrainingGenerationOption = new RangeTrainingGenerationOption(RESTRICTED_HERO_ACTIONS
                    , new ArrayList<>(Arrays.asList(InBuiltRangeStacksizes.getDefault().getBbs()))
                    , new ArrayList<>(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers()))
                    , allHeroPositions);
        } else {
            // The unlocked constructor takes no hero action list, so which actions start selected
            // is decided inside RangeTrainingGenerationOption.
            rangeTrainingGenerationOption = new RangeTrainingGenerationOption(rangeStacksizeService.getAllEnabledRangeStacksizes()
                    , rangeTablesizeService.getAllEnabledRangeTablesizes()
                    , allHeroPositions
            );
        }
    }

    /**
     * Binds each of the ten position checkboxes to its HeroPosition. Each call is independent, so
     * their order has no effect.
     */
    private void initializeHeroPositionOptions() {
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_utg, HeroPosition.UTG);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_utg1, HeroPosition.UTG1);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_mp, HeroPosition.MP);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_mp1, HeroPosition.MP1);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_mp2, HeroPosition.MP2);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_mp3, HeroPosition.MP3);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_co, HeroPosition.CO);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_btn, HeroPosition.BTN);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_sb, HeroPosition.SB);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_bb, HeroPosition.BB);
    }

    /**
     * The checkbox ends checked exactly when the position is in the current selection, which
     * initially holds every position. After that, each tap adds the position to that list or
     * removes it. No licence check applies here.
     */
    private void initializeHeroPositionButton(int heroPositionButtonId, final HeroPosition heroPosition) {
        final PreFlopPlusFormMiniCheckbox checkbox = (PreFlopPlusFormMiniCheckbox) findViewById(heroPositionButtonId);
        checkbox.setLabel(heroPosition.toLabel());
        checkbox.toggleOn();

        // This overrides the unconditional toggleOn above, so only membership in the selection
        // list decides the starting state.
        final boolean checkedInitially = rangeTrainingGenerationOption.getSelectedHeroPositions().contains(heroPosition);
        if (checkedInitially) {
            checkbox.toggleOn();
        } else {
            checkbox.toggleOff();
        }

        checkbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                rangeTrainingGenerationOption.getSelectedHeroPositions().add(heroPosition);
            }

            @Override
            public void onUnchecked() {
                rangeTrainingGenerationOption.getSelectedHeroPositions().remove(heroPosition);
            }
        });

        checkbox.hideLock(); //All hero positions are enabled
    }

    /**
     * In locked mode only the restricted hero actions can be toggled; the others show a lock and
     * prompt for an upgrade when touched.
     */
    private void initializeHeroActionOptions() {
        // Each call binds one checkbox to one HeroAction. Whether it is usable depends only on
        // RESTRICTED_HERO_ACTIONS and the licence, not on the order of these calls.
        initializeHeroActionButton(R.id.ranges_training_options_button_open, HeroAction.OPEN);
        initializeHeroActionButton(R.id.ranges_training_options_button_open_shove, HeroAction.OPEN_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_call, HeroAction.CALL);
        initializeHeroActionButton(R.id.ranges_training_options_button_three_bet, HeroAction.THREE_BET);
        initializeHeroActionButton(R.id.ranges_training_options_button_three_bet_shove, HeroAction.THREE_BET_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_three_bet_call, HeroAction.THREE_BET_CALL);
        initializeHeroActionButton(R.id.ranges_training_options_button_three_bet_fold, HeroAction.THREE_BET_FOLD);
        initializeHeroActionButton(R.id.ranges_training_options_button_call_three_bet, HeroAction.CALL_3_BET);
        initializeHeroActionButton(R.id.ranges_training_options_button_four_bet, HeroAction.FOUR_BET);
        initializeHeroActionButton(R.id.ranges_training_options_button_four_bet_shove, HeroAction.FOUR_BET_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_four_bet_fold, HeroAction.FOUR_BET_FOLD);
        initializeHeroActionButton(R.id.ranges_training_options_button_overcall, HeroAction.OVERCALL);
        initializeHeroActionButton(R.id.ranges_training_options_button_squeeze, HeroAction.SQUEEZE);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp, HeroAction.LIMP);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp_raise, HeroAction.LIMP_RAISE);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp_shove, HeroAction.LIMP_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp_call, HeroAction.LIMP_CALL);
        initializeHeroActionButton(R.id.ranges_training_options_button_overlimp, HeroAction.OVERLIMP);
        initializeHeroActionButton(R.id.ranges_training_options_button_call_a_shove, HeroAction.CALL_A_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_iso_raise_limp, HeroAction.ISO_RAISE_LIMP);
        initializeHeroActionButton(R.id.ranges_training_options_button_jam_v_limp, HeroAction.ISO_JAM_LIMP);
        initializeHeroActionButton(R.id.ranges_training_options_button_rejam, HeroAction.REJAM);
        initializeHeroActionButton(R.id.ranges_training_options_button_call_rejam, HeroAction.CALL_REJAM);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp_fold, HeroAction.LIMP_FOLD);
        initializeHeroActionButton(R.id.ranges_training_options_button_five_bet_all_in, HeroAction.FIVE_BET_ALL_IN);

    }

    /**
     * Rebuilds the tablesize checkboxes from scratch for the given values, packing them into
     * inflated rows of four. With 6 values, i 0 to 3 fill the first row, i 4 opens a second row at
     * offset 0, and i 5 lands at offset 1. A value starts checked only if it is already in the
     * option's selected tablesizes. Range changes call this again, so removeAllViews first drops
     * the old rows.
     */
    private void initializeTablesizeOptions(List<Integer> selectedTablesizes) {

        final ViewGroup container = findViewById(R.id.start_ranges_training_tablesize_options_container);
        container.removeAllViews();

        int itemsPerRow = TABLESIZE_OPTION_BUTTON_IDS.size();

        // row starts null, but i == 0 always gives offset 0, so a row is inflated before its first
        // use. An empty list adds no rows at all.
        View row = null;
        for (int i = 0; i < selectedTablesizes.size(); i++) {

            final Integer tablesize = selectedTablesizes.get(i);

            int offset = i % itemsPerRow;

            if (offset == 0) {
                row = getLayoutInflater().inflate(R.layout.start_ranges_training_tablesize_option_row, null);
                container.addView(row);
            }

            final PreFlopPlusFormMiniCheckbox checkbox = row.findViewById(TABLESIZE_OPTION_BUTTON_IDS.get(offset));
            // Only checkboxes that receive a value are made opaque and labelled here. Slots past
            // the last value in the final row keep whatever state the row layout gives them.
            checkbox.setAlpha(1.0f);
            checkbox.setLabel(String.valueOf(tablesize));
            final boolean checkedInitially = rangeTrainingGenerationOption.getSelectedTablesizes().contains(tablesize);
            if (checkedInitially) {
                checkbox.toggleOn();
            } else {
                checkbox.toggleOff();
            }
            // The listener captures the boxed Integer, so remove(tablesize) on the List<Integer>
            // removes by value rather than by index. Passing a plain int would remove by position
            // instead.
            checkbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    rangeTrainingGenerationOption.getSelectedTablesizes().add(tablesize);
                }

                @Override
                public void onUnchecked() {
                    rangeTrainingGenerationOption.getSelectedTablesizes().remove(tablesize);
                }
            });
        }
    }

    /**
     * Same layout scheme as the tablesize rows, but with five per row. With 7 stacksizes, i 0 to 4
     * fill row one, i 5 starts row two at offset 0, and i 6 uses offset 1. The starting check
     * state again comes from the option's selected stacksizes.
     */
    private void initializeStacksizeOptions(List<Integer> selectedStacksizes) {

        final ViewGroup container = findViewById(R.id.start_ranges_training_stacksize_options_container);
        container.removeAllViews();

        int itemsPerRow = STACKSIZE_OPTION_BUTTON_IDS.size();

        View row = null;
        for (int i = 0; i < selectedStacksizes.size(); i++) {

            int offset = i % itemsPerRow;

            if (offset == 0) {
                row = getLayoutInflater().inflate(R.layout.start_ranges_training_stacksize_option_row, null);
                container.addView(row);
            }

            final int id = STACKSIZE_OPTION_BUTTON_IDS.get(offset);
            // Kept as a boxed Integer so the later remove call matches by value, not by list
            // index.
            final Integer stacksize = selectedStacksizes.get(i);

            final PreFlopPlusFormMiniCheckbox checkbox = row.findViewById(id);
            checkbox.setAlpha(1.0f);
            checkbox.setLabel(String.valueOf(stacksize));
            final boolean checkedInitially = rangeTrainingGenerationOption.getSelectedStacksizes().contains(stacksize);
            if (checkedInitially) {
                checkbox.toggleOn();
            } else {
                checkbox.toggleOff();
            }
            checkbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    rangeTrainingGenerationOption.getSelectedStacksizes().add(stacksize);
                }

                @Override
                public void onUnchecked() {
                    rangeTrainingGenerationOption.getSelectedStacksizes().remove(stacksize);
                }
            });
        }
    }

    /**
     * Sets the label and starting state, then one of two behaviours. Actions in
     * RESTRICTED_HERO_ACTIONS always edit the selection. The other actions edit it only on an
     * unlocked licence; on a locked one every tap is turned into an upgrade prompt.
     */
    private void initializeHeroActionButton(int heroPositionButtonId, final HeroAction heroAction) {
        final PreFlopPlusFormMiniCheckbox actionCheckbox = (PreFlopPlusFormMiniCheckbox) findViewById(heroPositionButtonId);
        actionCheckbox.setLabel(heroAction.getLabel());
        actionCheckbox.toggleOn();

        // Overrides the toggleOn above. In locked mode only OPEN was put in the selection, so
        // every other action starts unchecked.
        final boolean checkedInitially = rangeTrainingGenerationOption.getSelectedHeroActions().contains(heroAction);
        if (checkedInitially) {
            actionCheckbox.toggleOn();
        } else {
            actionCheckbox.toggleOff();
        }

        // Adds the action to the shared selection or removes it, matching the tap. It is reused by
        // both enabled branches below.
        final PreFlopPlusFormMiniCheckboxListener enabledListener = new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                rangeTrainingGenerationOption.getSelectedHeroActions().add(heroAction);
            }

            @Override
            public void onUnchecked() {
                rangeTrainingGenerationOption.getSelectedHeroActions().remove(heroAction);
            }
        };

        // Restricted actions stay usable whatever the licence, so they never show the lock.
        if (RESTRICTED_HERO_ACTIONS.contains(heroAction)) {
            actionCheckbox.setListener(enabledListener);
            actionCheckbox.hideLock();
        } else {

            // Whether the tap was a check or an uncheck, the box is forced back off and the
            // upgrade dialog opens. The selection list is never touched, so a locked action can't
            // enter the options.
            if (getLicenseRegistry().isLocked()) {
                actionCheckbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        actionCheckbox.toggleOff();
                        showHeroActionRestrictedPopup();
                    }

                    @Override
                    public void onUnchecked() {
                        actionCheckbox.toggleOff();
                        showHeroActionRestrictedPopup();
                    }
                });
                actionCheckbox.showLock();
            } else {
                actionCheckbox.setListener(enabledListener);
                actionCheckbox.hideLock();
            }
        }
    }

    /**
     * Opens the upgrade dialog with the hero-action message. The dialog is tagged with the
     * hero-action paywall event.
     */
    private void showHeroActionRestrictedPopup() {
        UpgradeDialog upgradeDialog = new UpgradeDialog(this
                , getString(R.string.ranges_training_locked_hero_actions)
                , PaywallEventType.RANGE_TRAINING_OPTION_HERO_ACTIONS);
        upgradeDialog.show();
    }

    /**
     * Fills the range spinner and applies the first range straight away, so the size rows exist
     * before any user choice. getAllRanges must return at least one range, or get(0) throws
     * IndexOutOfBoundsException.
     */
    private void initializeRangeSpinner() {
        final AppCompatSpinner start_ranges_trainer_option_range = findViewById(R.id.start_ranges_trainer_option_range);

        final List<Range> allRanges = rangeService.getAllRanges();
        Range defaultRange = allRanges.get(0);

        rangeTrainingGenerationOption.setSelectedRange(defaultRange);

        initializeStacksizeAndTablesizeForRange(defaultRange);

        start_ranges_trainer_option_range.setAdapter(new PreflopEnumArrayAdapter(this, allRanges.toArray(new PreflopEnum[0])));
        start_ranges_trainer_option_range.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Android spinners report their initial selection through onItemSelected. This flag
            // skips that first callback, since position 0 was already applied above. Every later
            // callback is treated as a user choice.
            private boolean selectedOnce = false;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (selectedOnce) {

                    final Range range = allRanges.get(position);
                    PreFlopPlusLogger.i("Changed selected range for training to [" + range.getName() + "] with id [" + range.getId() + "]");

                    StartRangesTrainingActivity.this.rangeTrainingGenerationOption.setSelectedRange(range);
                    // Switching range clears and rebuilds both size selections. Any stacksize or
                    // tablesize the user had toggled is discarded.
                    initializeStacksizeAndTablesizeForRange(range);
                }

                selectedOnce = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //No-op
            }
        });
    }

    /**
     * Empties the selected stacksizes and tablesizes, then refills them and rebuilds both checkbox
     * grids to suit the range. Premium ranges with a premium type get exactly their active sizes,
     * all checked. Every other range lets ensureOptionsSetCorrectly settle the selection and
     * offers every enabled size.
     */
    private void initializeStacksizeAndTablesizeForRange(Range range) {

        rangeTrainingGenerationOption.getSelectedStacksizes().clear();
        rangeTrainingGenerationOption.getSelectedTablesizes().clear();

        //Premium ranges use their own active stacksizes and tablesizes
        if (range.getRangeType() == RangeType.PREMIUM && range.getPremiumType() != null) {
            // A premium range whose premium type is null skips this branch and is handled like a
            // standard range below.
            final PremiumRangeType premiumType = range.getPremiumType();

            //Handle stacksizes
            final List<Integer> premiumStacksizesAsIntegers = new ArrayList<>();
            // Converts the enum entries to their big-blind counts. The checkbox grid and the
            // selection list both work in plain Integers.
            for (InBuiltRangeStacksizes stacksize : premiumType.getActiveStacksizes()) {
                premiumStacksizesAsIntegers.add(stacksize.getBbs());
            }
            // Each active premium stacksize is selected, so every checkbox in the rebuilt grid
            // starts checked.
            rangeTrainingGenerationOption.getSelectedStacksizes().addAll(premiumStacksizesAsIntegers);
            initializeStacksizeOptions(premiumStacksizesAsIntegers);

            //Handle tablesizes
            final List<Integer> premiumTopologiesAsIntegers = new ArrayList<>();
            for (InBuiltRangeTablesizes tablesize : premiumType.getActiveTablesizes()) {
                premiumTopologiesAsIntegers.add(tablesize.getPlayers());
            }
            rangeTrainingGenerationOption.getSelectedTablesizes().addAll(premiumTopologiesAsIntegers);
            initializeTablesizeOptions(premiumTopologiesAsIntegers);

            // The return keeps premium ranges from falling through to the generic path, which
            // would replace their rows with every enabled size.
            return;
        }

        // Runs after the clear above, so it works on empty stacksize and tablesize lists.
        rangeTrainingGenerationOption.ensureOptionsSetCorrectly();

        initializeStacksizeOptions(rangeStacksizeService.getAllEnabledRangeStacksizes());
        initializeTablesizeOptions(rangeTablesizeService.getAllEnabledRangeTablesizes());
    }

    /**
     * Runs on first show and again on every return from training, so the rating, free attempts,
     * summary and chart reflect the latest session.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Shown as the rating followed by " ELO", for example "1040 ELO".
        start_trainMe_elo_primary.setText(String.valueOf(rangesTrainingTrackingRegistry.getElo()) + " ELO");

        updateAttemptsRemainingToday();
        updateSummary();
    }

    /**
     * Loads the summary and the last 50 results off the main thread, then updates the counts, the
     * chart and the result strip on the main thread.
     */
    private void updateSummary() {
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                final TrainingHistorySummary trainingHistorySummary = rangesTrainingHistoryService.fetchSummary();
                // Assigned on the background thread before the summary is returned. The foreground
                // step only reads recents after that return.
                recents = rangesTrainingHistoryService.fetchPastX(ITEMS_TO_RETRIEVE);
                return trainingHistorySummary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(TrainingHistorySummary result) {
                start_train_me_fail.setText(String.valueOf(result.getFail()));
                // Builds the text as "(" + percent + "%)", so a fail percent of 25 shows as
                // "(25%)". The pass percent below uses the same format.
                start_train_me_fail_percent.setText("(" + String.valueOf(result.getFailPercent() + "%)"));
                start_train_me_pass.setText(String.valueOf(result.getPass()));
                start_train_me_pass_percent.setText("(" + String.valueOf(result.getPassPercent() + "%)"));
                start_train_me_attempts.setText(String.valueOf(result.getTotal()));

                //Render past results
                start_trainMe_past_results_checkboxes.removeAllViews();

                final View container = findViewById(R.id.start_trainMe_chart_container);
                // Hides the chart when there are fewer than 3 results. renderChart is therefore
                // only ever given at least 3 points, which makes maxX at least 2.
                if (recents.size() < 3) {
                    container.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    container.setVisibility(View.VISIBLE);
                }


                // Works on a copy so that subList below views this local list rather than the
                // field.
                final List<RangesTrainingHistory> latestResults = new ArrayList<>(recents);
                final int resultsSize = latestResults.size();
                //Keep only last n items so that it doesn't overflow
                final List<RangesTrainingHistory> reduced = resultsSize > MAX_ITEMS_FOR_CHECKBOX ? latestResults.subList(resultsSize - MAX_ITEMS_FOR_CHECKBOX, resultsSize) : latestResults;
                // With 50 results, reduced is subList(38, 50), i.e. the 12 items at the end of the
                // list. With 12 or fewer, every result is shown.
                for (RangesTrainingHistory recentHistory : reduced) {
                    View resultView = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                    View checkbox_container = resultView.findViewById(R.id.checkbox_container);
                    ImageView checkbox_image = resultView.findViewById(R.id.checkbox);

                    // Only CORRECT and WRONG get an icon and background here. Any other result
                    // adds the inflated view without either being set.
                    switch (recentHistory.getResult()) {

                        case CORRECT:
                            checkbox_image.setImageResource(R.drawable.ic_result_tick);
                            checkbox_container.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                            break;
                        case WRONG:
                            checkbox_image.setImageResource(R.drawable.ic_result_wrong);
                            checkbox_container.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                            break;
                    }


                    start_trainMe_past_results_checkboxes.addView(resultView);
                }

            }
        });
    }

    /**
     * Rebuilds the ELO line chart for the given results. It reconstructs past ratings by starting
     * from the current ELO and undoing each result's change from the newest index back to index 0,
     * then tracks min and max to size the axes. Finally it replaces any earlier series and
     * redraws.
     */
    private void renderChart(List<RangesTrainingHistory> recentResults) {
        //Use the below to hide the axis labels in the chart where the text is not required
        xAxis.getStyle().getTickStyle().setLabelsShown(false);
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        yAxis.getStyle().getTickStyle().setLabelsShown(false);
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        int chartBackgroundColour = getResources().getColor(R.color.bankroll_card_chart_background);

        shinobiChart.getStyle().setBackgroundColor(chartBackgroundColour);
        shinobiChart.getStyle().setCanvasBackgroundColor(chartBackgroundColour);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(chartBackgroundColour);

        final SimpleDataAdapter<Long, Long> dataAdapter =
                new SimpleDataAdapter<>();

        // The running value starts at today's rating, which the code places at the last index of
        // recentResults.
        long currentBalanceAtEndOfTracking = rangesTrainingTrackingRegistry.getElo();
        //Because this is a running total from end to start, we fill in the dataset backwards from end
        final int maxX = recentResults.size() - 1;
        long minElo = DEFAULT_Y_VALUE;
        long maxElo = DEFAULT_Y_VALUE;
        // Worked example: 3 results, current ELO 1040, and ELO changes +20, -10, +30 at indices 0,
        // 1, 2. i=2 plots (2, 1040), then 1040-30 gives 1010. i=1 plots (1, 1010), then 1010+10
        // gives 1020. i=0 plots (0, 1020). So min is 1010 and max is 1040.
        for (int i = recentResults.size() - 1; i >= 0; i--) {
            final RangesTrainingHistory trainingHistory = recentResults.get(i);
            dataAdapter.add(new DataPoint<>(new Long(i), new Long(currentBalanceAtEndOfTracking)));
            if (minElo == DEFAULT_Y_VALUE || currentBalanceAtEndOfTracking < minElo) {
                minElo = currentBalanceAtEndOfTracking;
            }
            if (maxElo == DEFAULT_Y_VALUE || currentBalanceAtEndOfTracking > maxElo) {
                maxElo = currentBalanceAtEndOfTracking;
            }
            // Subtracting the change gives the rating before this result, which is the y value of
            // the next lower index.
            currentBalanceAtEndOfTracking -= trainingHistory.getEloChange();
        }

        // Continuing the example: the y buffer is 0.1 × 30 = 3, giving a range of 1007 to 1043.
        // maxX is 2, so the x buffer is 0.1 and the range is -0.1 to 2.1. If every point has the
        // same rating, the y buffer is 0 and the range collapses to that single value.
        final double yAxisBufferAmount = BUFFER_AMOUNT_Y * (maxElo - minElo);
        final double xAxisBufferAmount = BUFFER_AMOUNT_X * maxX;

        xAxis.setDefaultRange(new NumberRange(-xAxisBufferAmount, maxX + xAxisBufferAmount));

        yAxis.setDefaultRange(new NumberRange(minElo - yAxisBufferAmount, maxElo + yAxisBufferAmount));

        final LineSeries baselineSeries = new LineSeries();
        final SimpleDataAdapter<Long, Long> baselineDataAdapter =
                new SimpleDataAdapter<>();
        baselineDataAdapter.add(new DataPoint<>(0l, 1000L));
        baselineDataAdapter.add(new DataPoint<>((long) maxX, 1000L));
        baselineSeries.setDataAdapter(baselineDataAdapter);
        baselineSeries.setTitle("0");
        baselineSeries.setShownInLegend(true);
        ((LineSeriesStyle) baselineSeries.getStyle()).setLineWidth(1);
        ((LineSeriesStyle) baselineSeries.getStyle()).setLineColor(getResources().getColor(R.color.bankroll_card_chart_zero_series_line_color));


        final LineSeries series = new LineSeries();
        // Points below 0 on this series take the below-baseline colours set further down.
        series.setBaseline(0);

        series.setDataAdapter(dataAdapter);
        series.setShownInLegend(false);

        // Enables a floating crosshair with a tooltip on this series. Its line, text, border and
        // background colours come from the chart colour resources.
        series.setCrosshairEnabled(true);
        shinobiChart.getCrosshair().enableTooltip(true);
        shinobiChart.getCrosshair().setMode(Crosshair.Mode.FLOATING);

        shinobiChart.getCrosshair().getStyle().setLineColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        shinobiChart.getCrosshair().getStyle().setLineWidth(1f);
        shinobiChart.getCrosshair().getStyle().setTooltipBorderColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipBackgroundColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_background_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18);


        LineSeriesStyle style = (LineSeriesStyle) series.getStyle();


        // Flat area fill. The line colour ends as white because of the later setLineColor call,
        // while the area border keeps the resource colour.
        style.setFillStyle(SeriesStyle.FillStyle.FLAT);
        int chartLineColor = getResources().getColor(R.color.start_ranges_training_line_color);
        style.setLineColor(chartLineColor);
        style.setAreaLineColor(chartLineColor);
        style.setLineColor(Color.WHITE);

        int chartAreaColor = getResources().getColor(R.color.start_ranges_training_area_color);
        style.setAreaColor(chartAreaColor);

        int downsampledPlotLineWidth = 2; //Amends line width of the plot
        style.setLineWidth(downsampledPlotLineWidth);


        int areaLineWidth = 2; //Amends the width of the line border of the area

        style.setAreaLineWidth(areaLineWidth);

        int chartBelowBaselineLineColor = getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color);

        style.setLineColorBelowBaseline(chartBelowBaselineLineColor);
        style.setAreaLineColorBelowBaseline(chartBelowBaselineLineColor);
        style.setAreaColorBelowBaseline(chartBelowBaselineLineColor);
        style.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient));

        // Removes every series left by earlier renders, since onResume can run this many times.
        // The loop walks a separate ArrayList, so the removals don't change the list being
        // iterated.
        final List<Series> existingSeries = shinobiChart.getSeries();
        final ArrayList<Series> deduplicatedExistingSeries = new ArrayList<>(existingSeries);

        for (Series existingSeriesItem : deduplicatedExistingSeries) {
            shinobiChart.removeSeries(existingSeriesItem);
        }

        // Only the rating series is added to the chart.
        shinobiChart.addSeries(series);

        shinobiChart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        // The legend is positioned but then hidden.
        shinobiChart.getLegend().setVisibility(View.GONE);

        series.setSelectionMode(Series.SelectionMode.POINT_SINGLE);

        // Tooltip text for the crosshair is supplied by
        // StartTrainMeTrackingInfoChangedForTooltipListener.
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(new StartTrainMeTrackingInfoChangedForTooltipListener());

        // Redraws once, after the axes, styles and series are all set.
        shinobiChart.redrawChart();
    }

    /**
     * Shows the card with free attempts remaining today, but only for users who haven't upgraded.
     * Tapping the card or its learn-more button opens the upgrade proposition screen. A check-back
     * label appears once no attempts are left.
     */
    private void updateAttemptsRemainingToday() {

        View container = findViewById(R.id.start_trainMe_remaining_today_container);

        // Upgraded users get no card and no click listeners. The early return skips the rest of
        // the method.
        if (getLicenseRegistry().isUpgraded()) {
            container.setVisibility(View.GONE);
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }

        TextView remainingToday = findViewById(R.id.start_trainMe_remaining_today_value);

        remainingToday.setText(String.valueOf(rangesTrainingTrackingRegistry.getRemainingToday()));

        // Logs the click through the analytics reporter with the START_EQUITY_DRILLS paywall id,
        // then opens the upgrade proposition with the START_RANGES_TRAINING_LEARN_MORE source tag.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_EQUITY_DRILLS.getId());
                UpgradePropositionActivity.startUpgradePropositionActivity(StartRangesTrainingActivity.this, "START_RANGES_TRAINING_LEARN_MORE");
            }
        };

        //Main card click
        findViewById(R.id.start_trainMe_remaining_today_card).setOnClickListener(listener);
        //And learn more
        findViewById(R.id.learn_more_button).setOnClickListener(listener);

        View remaining_today_check_back_soon_label = findViewById(R.id.start_train_me_remaining_today_check_back_label);

        // Zero or a negative count both show the check-back label.
        if (rangesTrainingTrackingRegistry.getRemainingToday() <= 0) {
            remaining_today_check_back_soon_label.setVisibility(View.VISIBLE);
        } else {
            remaining_today_check_back_soon_label.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the checkbox from the option's current marginal-calls flag, and each tap writes the new
     * state straight back to that flag.
     */
    private void initializeMarginalCallsOnlyButton() {
        final PreFlopPlusFormMiniCheckbox actionCheckbox = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.marginal_calls_only_options_button);
        actionCheckbox.setLabel(getString(R.string.start_train_me_options_marginal_calls_label));

        if (rangeTrainingGenerationOption.isMarginalCalls()) {
            actionCheckbox.toggleOn();
        } else {
            actionCheckbox.toggleOff();
        }

        actionCheckbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                rangeTrainingGenerationOption.setMarginalCalls(true);
            }

            @Override
            public void onUnchecked() {
                rangeTrainingGenerationOption.setMarginalCalls(false);
            }
        });
    }

    /**
     * Each tap reads the remaining free attempts at that moment. With attempts left, the training
     * screen opens directly. With none left, it opens only after the paywall is passed.
     */
    private void initializeStartButton() {
        final MaterialButton extendedFab = findViewById(R.id.extended_fab);
        extendedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final long remainingToday = rangesTrainingTrackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Ranges training remaining today is [" + remainingToday + "]...");

                // The intent is built before the branch, so both paths launch
                // RangesTrainingActivity with the same options.
                final Intent intent = new Intent(StartRangesTrainingActivity.this, RangesTrainingActivity.class);
                // Attaches the shared option object as it stands at the time of the tap.
                intent.putExtra(RangesTrainingActivity.BUNDLE_KEY_OPTIONS, rangeTrainingGenerationOption);

                // Zero or fewer attempts routes through the paywall. The dialog text fills the
                // free-trainings-per-day count into the upgrade blurb, and the start-training
                // analytics event is sent only when onPassedPaywall runs.
                if (remainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                                                               @Override
                                                               public void onPassedPaywall() {
                                                                   analyticsReporter.getRangeAnalyticsReporter().startTraining(rangeTrainingGenerationOption.getSelectedRange());
                                                                   startActivity(intent);
                                                               }
                                                           }
                            , MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay())
                            , PaywallEventType.START_RANGES_TRAINING);
                } else {
                    // Launches immediately, without sending the start-training analytics event
                    // used on the paywall path.
                    startActivity(intent);
                }
            }
        });
    }
}
