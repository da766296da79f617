/*
 * Lets the user pick hands from a stored Range for the equity calculator and returns them to the
 * caller. The Range arrives in the launching intent, and a grid with 13 cells per row is coloured
 * from the range spot that matches the current stacksize, tablesize, hero action, hero position
 * and villain selection. All selectors write into one ShowRangeState. onResume rebuilds the
 * spinners, then the position options, then starts a chart load. Each change calls refreshOptions
 * when it can alter the available positions, then refreshChart, which loads the spot on a worker
 * thread and redraws on the UI thread only if no newer load has started.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeAvailableOptionsGenerator;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.ranges.ShowRangeState;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.ranges.HeroActionSpinnerLabel;
import com.calnenia.preflopplus.ui.ranges.RangeStackManager;
import com.calnenia.preflopplus.ui.ranges.RangeStacksizeSpinnerLabel;
import com.calnenia.preflopplus.ui.ranges.RangeTablesizeSpinnerLabel;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.LockedOptionArrayAdapter;
import com.calnenia.preflopplus.ui.views.PreflopPlusCheckBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusCheckBoxSelectedListener;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EquityCalculatorRangeSelectionShowActivity extends AbstractPreFlopActivity {

    /**
     * Key used in both directions: the incoming extra carries the Range to show, and the outgoing
     * result extra carries the selected hands as a HashSet of NashHand.
     */
    public final static String BUNDLE_KEY_RANGE = "EquityCalculatorRangeSelectionShowActivity.BUNDLE_KEY_RANGE";

    /**
     * Single mutable selection state shared by every selector, the options generator and the spot
     * service; each listener writes into it before refreshing.
     */
    private ShowRangeState showRangeState = new ShowRangeState();

    private RangeSpotService rangeSpotService;
    private RangeAvailableOptionsGenerator rangeAvailableOptionsGenerator;
    private RangeStacksizeService rangeStacksizeService;
    private RangeTablesizeService rangeTablesizeService;

    /**
     * Set in performFirstInit from the intent; getScreenTitle and the three spinner initializers
     * dereference it, so they rely on it being non-null.
     */
    private Range range;
    /**
     * Spot currently drawn. It is null until the first background load completes, and it is
     * replaced on the UI thread only by the newest load.
     */
    private RangeSpot rangeSpot;
    /**
     * Options applied by the previous reInitializeDependentOptions call; freshly generated options
     * are compared with these to decide whether the villain widgets must be rebuilt.
     */
    private AvailableOptions currentOptions;
    /**
     * Incremented for each chart load; a load whose captured id no longer equals this value drops
     * its result. It is volatile so the worker thread sees increments made by later calls.
     */
    private volatile int chartRequestId;

    private int spinnerTextColor;

    private Spinner spinnerStacksize;
    private Spinner spinnerHeroAction;
    private Spinner spinnerTablesize;

    /**
     * Hero actions in the order their labels were added to the spinner adapter, so an index into
     * this list is also an adapter position; rebuilt by initializeHeroAction.
     */
    private List<HeroAction> enabledHeroActions;

    @Override
    protected int getLayoutId() {
        return R.layout.equity_calculator_range_selection_show;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_my_ranges;
    }

    @Override
    protected String getScreenTitle() {
        return range.getName();
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Reports whether a Range arrived under BUNDLE_KEY_RANGE; returns false both when the intent
     * has no extras and when the extra is absent or null.
     */
    @Override
    protected boolean performFirstInit() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            range = (Range) extras.get(BUNDLE_KEY_RANGE);
        }
        return range != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rangeSpotService = new RangeSpotService(this);
        rangeAvailableOptionsGenerator = new RangeAvailableOptionsGenerator();
        rangeStacksizeService = new RangeStacksizeService(this);
        rangeTablesizeService = new RangeTablesizeService(this);

        // The FAB reads rangeSpot, which is assigned only after the background load started in
        // refreshChart.
        initializeFab();
        initializeRangeSelectionContainer();
    }

    /**
     * A tap copies the current spot's selected hands, returns them with RESULT_OK and closes the
     * screen; a tap before any spot has loaded does nothing.
     */
    private void initializeFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_fab_tick);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rangeSpot == null) {
                    return;
                }

                Intent intent = new Intent();
                // Copied into a new HashSet so the extra is a concrete Serializable set rather
                // than the spot's own collection.
                HashSet<NashHand> resultRange = new HashSet<>(rangeSpot.getSelectedHands());

                intent.putExtra(BUNDLE_KEY_RANGE, resultRange);

                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    /**
     * Initalize ranges selection container - always uses the permanent selection layer
     */
    private void initializeRangeSelectionContainer() {
        // The screen is measured in dp only for the debug log below; for example 1080 by 1920 px
        // at density 3.0 logs [360/640]dp. The values do not affect the layout.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels / density;
        int dpWidthInt = (int) dpWidth;
        int dpHeightInt = (int) dpHeight;
        PreFlopPlusLogger.d("Screen width/height is : [" + dpWidthInt + "/" + dpHeightInt + "]dp");

        // Inflated without a parent and attached below; the spinner lookups work on the detached
        // view because findViewById searches that view's own children.
        View showRangeSelectionContainer = getLayoutInflater().inflate(R.layout.show_range_selection_layout, null);

        // Hide toggle box
        View showRangeToggleContainer = showRangeSelectionContainer.findViewById(R.id.show_range_percentage_selector_container);
        showRangeToggleContainer.setVisibility(View.GONE);

        PreFlopPlusLogger.d("Screen width and height is large enough to use permanent selection layer");
        spinnerStacksize = (Spinner) showRangeSelectionContainer.findViewById(R.id.spinner_stacksize);
        spinnerTablesize = (Spinner) showRangeSelectionContainer.findViewById(R.id.spinner_tablesize);
        spinnerHeroAction = (Spinner) showRangeSelectionContainer.findViewById(R.id.spinner_hero_action);

        // Read once here and passed to each LockedOptionArrayAdapter, so the spinners must be
        // initialized after this method, which onResume following onCreate ensures.
        spinnerTextColor = getResources().getColor(R.color.text_normal);

        ViewGroup rangeSelectionContainer = (ViewGroup) findViewById(R.id.show_range_selection_container_permanent);
        // Clearing first keeps a single copy of the selection layout in the container if this
        // method runs again.
        rangeSelectionContainer.removeAllViews();
        rangeSelectionContainer.addView(showRangeSelectionContainer);
        spinnerStacksize.setVisibility(View.VISIBLE);
        spinnerHeroAction.setVisibility(View.VISIBLE);
        spinnerTablesize.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters. The three spinner initializers ensure a tablesize, stacksize and hero
        // action are selected before refreshOptions generates options from the state and
        // initializeVillain calls isMultiVillains on the selected hero action. The chart load
        // comes last so it uses the reconciled positions.
        initializeTablesize();
        initializeStacksize();
        initializeHeroAction();
        refreshOptions();
        refreshChart();

    }

    /**
     * Starts a chart load on a new thread on every call; several loads may run at once, and only
     * the one holding the highest request id is cached and drawn.
     */
    private void refreshChart() {

        // Example: calls that take the counter from 4 to 5 and then to 6 start loads 5 and 6; if
        // load 5 finishes last, it sees 6 and returns without touching the cache or the screen.
        final int requestId = ++chartRequestId;
        final Thread t = new Thread() {

            public void run() {

                long start = System.currentTimeMillis();

                // The spot is loaded into a local. Only the most recent request is cached and
                // shown, so an earlier request that finishes later cannot replace a newer one.
                RangeSpot spot = rangeSpotService.fetchFor(range.getId(), showRangeState);
                if (spot == null) {
                    // None stored yet - create one
                    spot = rangeSpotService.create(range.getId(), showRangeState);
                }
                final RangeSpot loadedSpot = spot;

                // The staleness check and the cache update run under the manager's lock, so no
                // other load can clear the cache between this load's check and its cache call.
                synchronized (RangeStackManager.INSTANCE) {
                    if (requestId != chartRequestId) {
                        return;
                    }
                    // Clearing before caching leaves this spot as the only entry in the manager.
                    RangeStackManager.INSTANCE.clear();
                    RangeStackManager.INSTANCE.cache(loadedSpot);
                }

                // Log duration required
                long duration = System.currentTimeMillis() - start;
                PreFlopPlusLogger.d("Duration required to load rangeSpot and overlays is [" + duration + "]ms");

                // Need to update the UI here ...
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because a newer load may start while this
                        // runnable waits to run; only a current load assigns rangeSpot, which the
                        // FAB reads.
                        if (requestId != chartRequestId) {
                            return;
                        }
                        rangeSpot = loadedSpot;
                        renderFullColorChart();

                    }
                });

            }

        };
        t.start();

    }

	/*
     * ========================================================
	 * Render full colour chart
	 */

    private void renderFullColorChart() {

        Set<NashHand> selectedHands = rangeSpot.getSelectedHands();

        ViewGroup row = null;
        NashHand[] hands = NashHand.values();
        int selectedColor = getResources().getColor(R.color.equity_calculator_range_selection_cell_selected);
        int i = 0;
        for (NashHand h : hands) {

            // Hands fill the grid in NashHand declaration order, row by row: index 14 maps to row
            // 1, column 1, and index 12 maps to row 0, column 12.
            int colId = i % 13;
            int rowId = i / 13;

            // The row view is looked up at the start of each row; because i starts at 0, the first
            // iteration sets it before any cell lookup.
            if (colId == 0) {
                row = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(rowId));
            }

            ViewGroup cell = (ViewGroup) row.findViewById(NashChartActivity.ROW_CELL_IDS.get(colId));

            View backgroundView = cell.findViewById(R.id.nash_chart_cell_background);

            TextView nashCellHand = (TextView) cell.findViewById(R.id.nash_chart_cell_hand);
            nashCellHand.setText(h.toLabel());

            View overlayView = cell.findViewById(R.id.nash_chart_cell_overlay);

            int backgroundColor;
            if (selectedHands.contains(h)) {
                backgroundColor = selectedColor;

            } else {
                backgroundColor = getResources().getColor(R.color.my_range_selection_cell_selected_unselected);
            }
            overlayView.setVisibility(View.GONE);
            backgroundView.setBackgroundColor(backgroundColor);
            // Alpha is reset to fully opaque on every redraw, so earlier alpha changes do not
            // carry over.
            backgroundView.setAlpha(1f);

            i++;
        }

    }

	/*
	 * ========================================================
	 * Refreshing Options
	 */

    /**
     * Refresh the available options (ie: change in hero position changes available villains)
     */
    private synchronized void refreshOptions() {

        AvailableOptions newOptions = rangeAvailableOptionsGenerator.generateOptionsFor(showRangeState);

        reInitializeDependentOptions(newOptions);

    }

    /**
     * Reconciles showRangeState with newOptions in order: villain selection, then hero position,
     * then widget rebuilds, and finally it records newOptions as currentOptions so the next call
     * compares against them. Needs at least one hero position in newOptions, because get(0) is the
     * fallback.
     */
    private void reInitializeDependentOptions(AvailableOptions newOptions) {
        // Before we initialize the hero position radio box group ... lets ensure we have selected the correct hero position
        List<HeroPosition> heroPositions = new ArrayList<>(newOptions.getHeroPositions());
        List<VillainPosition> newVillainPositions = newOptions.getVillainPositions();

        // Villain cases, checked in order: if none are offered, the selection is cleared; if a
        // selected villain is no longer offered, the selection becomes the first offered one; an
        // empty selection takes the first offered one; otherwise the selection is kept and the
        // hero list is reordered around the latest villain. Example: selected [X] and offered [A,
        // B] gives [A].
        if (newVillainPositions.isEmpty()) {
            // No villains ... reset
            showRangeState.resetVillainPositions();
        }
        else if (!newVillainPositions.containsAll(showRangeState.getVillainPositions())) {
            // Reset and set to first available villain position
            showRangeState.resetVillainPositions();
            showRangeState.getVillainPositions().add(newVillainPositions.get(0));
        }
        else if (showRangeState.getVillainPositions().isEmpty()) {
            // Set to a first
            showRangeState.getVillainPositions().add(newVillainPositions.get(0));
        }
        else {
            // Fix up the villain and available hero positions

            // find the latest villain selected and make sure its still first in line.
            VillainPosition latestVillain = rangeAvailableOptionsGenerator.findLatestVillainPosition(showRangeState.getVillainPositions(), newVillainPositions);
            List<HeroPosition> heroesForSelectedVillainFirst =
                    rangeAvailableOptionsGenerator.adjustHeroesForSelectedVillain(latestVillain, heroPositions);
            newOptions.setHeroPositions(heroesForSelectedVillainFirst);
        }

        if(!newOptions.getHeroPositions().contains(showRangeState.getSelectedHeroPosition())){
            // The selected hero position is no longer available - force to first available
            showRangeState.setSelectedHeroPosition(newOptions.getHeroPositions().get(0));
        }

        // Re-initialize villain selection only when it changed
        if (!newOptions.isVillainSame(currentOptions)) {
            // Incompatible between options
            initializeVillain(newOptions);
        }
        else if (newOptions.isMultiVillain() != currentOptions.isMultiVillain()) {
            // Still need to re-initialize ...
            if (currentOptions.isMultiVillain() && !newOptions.isMultiVillain()) {
                if (showRangeState.getVillainPositions().size() > 1) {
                    // Switching to a single villain - keep only the first villain and reset the hero
                    showRangeState.getVillainPositions().clear();
                    showRangeState.getVillainPositions().add(newVillainPositions.get(0));
                    // Force Hero Spot to be active ...
                    showRangeState.setSelectedHeroPosition(heroPositions.get(0));
                    // Restores the unmodified hero order copied at the start, replacing any
                    // reorder made by the last villain branch above.
                    newOptions.setHeroPositions(heroPositions);
                }
            }
            initializeVillain(newOptions);
        }

        // Now initialize hero positions
        initializeHeroPosition(newOptions);

        // Finally set the new "Current" options as the new state
        currentOptions = newOptions;
    }

    /**
     * Rebuilds the hero radio boxes and marks the one equal to the state's selected position. A
     * tap changes only the hero position and reloads the chart; it does not regenerate options.
     */
    private void initializeHeroPosition(final AvailableOptions options) {

        PreflopPlusRadioBoxGroup radioBoxGroupHeroPosition = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_hero_position);
        radioBoxGroupHeroPosition.clearRadioBoxes();

        for (final HeroPosition heroPosition : options.getHeroPositions()) {

            boolean isSelected = false;
            if (showRangeState.getSelectedHeroPosition() == heroPosition) {
                isSelected = true;
            }
            radioBoxGroupHeroPosition.addItem(heroPosition.toLabel(), isSelected, new PreflopPlusRadioBoxSelectedListener() {
                @Override
                public boolean onEvent() {
                    PreFlopPlusLogger.i("Selected HeroPosition [" + heroPosition + "]");
                    showRangeState.setSelectedHeroPosition(heroPosition);
                    refreshChart();
                    return true;
                }
            });

        }
    }

    /**
     * Builds the villain position selection: radio boxes for a single villain, check boxes for multiple villains.
     */
    private void initializeVillain(final AvailableOptions options) {

        PreflopPlusCheckBoxGroup checkBoxGroupVillainPosition = (PreflopPlusCheckBoxGroup) findViewById(R.id.check_box_group_villain_position);
        checkBoxGroupVillainPosition.clearCheckboxes();

        PreflopPlusRadioBoxGroup radioBoxGroupVillainPosition = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_villain_position);
        radioBoxGroupVillainPosition.clearRadioBoxes();

        if (showRangeState.getSelectedHeroAction().isMultiVillains()) {
            // Show multi select boxes
            radioBoxGroupVillainPosition.setVisibility(View.GONE);
            checkBoxGroupVillainPosition.setVisibility(View.VISIBLE);
        }
        else {
            // Show single select radio button
            radioBoxGroupVillainPosition.setVisibility(View.VISIBLE);
            checkBoxGroupVillainPosition.setVisibility(View.GONE);
        }

        // Get general container
        View villainPositionContainer = (View) findViewById(R.id.radio_box_group_villain_container);

        TextView villainPositionLabel = (TextView) findViewById(R.id.spinner_villain_position_label);

        List<VillainPosition> villainPositions = options.getVillainPositions();
        // An empty list hides the whole villain container, and both groups stay cleared.
        if (villainPositions.isEmpty()) {
            PreFlopPlusLogger.i("Villains positions are empty ... disabling selection");
            // Empty
            ArrayAdapter<String> adapterVillainPosition = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, new String[]{"N/A"});
            adapterVillainPosition.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            villainPositionContainer.setVisibility(View.GONE);
            villainPositionLabel.setTextAppearance(this, R.style.accentedLabel);
        }
        else {
            PreFlopPlusLogger.i("There are villains ... enabling");
            villainPositionContainer.setVisibility(View.VISIBLE);

            for (final VillainPosition villainPosition : villainPositions) {
                // Pre-selected when the state's villain list contains it; the radio box and the
                // check box share this flag.
                boolean vpSelected = showRangeState.getVillainPositions().contains(villainPosition);
                // Add radio box - for single villain selection
                radioBoxGroupVillainPosition.addItem(villainPosition.toLabel(), vpSelected, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("Selected VillainPosition [" + villainPosition + "]");
                        // A radio tap replaces the selection with this single villain;
                        // refreshOptions runs before refreshChart so the load uses the reconciled
                        // hero position.
                        showRangeState.getVillainPositions().clear();
                        showRangeState.getVillainPositions().add(villainPosition);
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                });
                // Add check box - for multi selection villain selection

                checkBoxGroupVillainPosition.addItem(villainPosition.toLabel(), vpSelected, new PreflopPlusCheckBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("Selected VillainPosition [" + villainPosition + "]");
                        // Checking adds to the selection and unchecking removes from it; each
                        // change regenerates options, because reInitializeDependentOptions
                        // reorders hero positions around the latest villain.
                        showRangeState.getVillainPositions().add(villainPosition);
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                }, new PreflopPlusCheckBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("UN-Selected VillainPosition [" + villainPosition + "]");
                        showRangeState.getVillainPositions().remove(villainPosition);
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                });

            }

            villainPositionLabel.setTextAppearance(this, R.style.accentedLabel);
        }
    }

    /**
     * Builds the hero action spinner, selects the state's action or else the first enabled one,
     * and installs a listener that sends locked actions through the paywall. Premium ranges offer
     * only their active actions with none locked. Other ranges list every action by priority and,
     * while the license is locked, mark those outside the unlocked set as disabled.
     */
    private void initializeHeroAction() {
        List<HeroActionSpinnerLabel> enabled = new ArrayList<>();
        List<HeroActionSpinnerLabel> disabled = new ArrayList<>();

        // Check if the range is "premium" and if so we need to limited based on the "InBuiltRanges"

        PremiumRangeType premiumRangeType = range.getPremiumType();
        Set<HeroAction> enabledHeroActionSet = null;
        if (premiumRangeType != null) {

            enabledHeroActions = new ArrayList<>();
            enabledHeroActionSet = new HashSet<>();
            for (HeroAction heroAction : premiumRangeType.getActiveHeroActions()) {
                enabled.add(new HeroActionSpinnerLabel(heroAction, heroAction.getLabel()));
                enabledHeroActions.add(heroAction);
                enabledHeroActionSet.add(heroAction);
            }

        }
        else {

            enabledHeroActions = new ArrayList<>(Arrays.asList(HeroAction.values()));
            // Ascending priority: an action with priority 1 is listed before one with priority 3.
            Collections.sort(enabledHeroActions, new Comparator<HeroAction>() {
                @Override
                public int compare(HeroAction lhs, HeroAction rhs) {
                    return Integer.valueOf(lhs.getPriorityOrder()).compareTo(Integer.valueOf(rhs.getPriorityOrder()));
                }
            });

            // A locked license unlocks only getUnlockedOrderedHeroActions; otherwise every action
            // counts as unlocked and the locked list below ends up empty.
            if (getLicenseRegistry().isLocked()) {
                enabledHeroActionSet = new HashSet<>(HeroAction.getUnlockedOrderedHeroActions());
            }
            else {
                enabledHeroActionSet = new HashSet<>(Arrays.asList(HeroAction.values()));
            }

            // Locked hero actions are all hero actions that aren't unlocked
            List<HeroAction> locked = new ArrayList<>(Arrays.asList(HeroAction.values()));
            locked.removeAll(enabledHeroActionSet);

            for (HeroAction h : locked) {
                disabled.add(new HeroActionSpinnerLabel(h, h.getLabel()));
            }

            for (HeroAction h : enabledHeroActions) {
                enabled.add(new HeroActionSpinnerLabel(h, h.getLabel()));
            }

        }

        // Copied into a final local so the anonymous listener can capture it.
        final Set<HeroAction> finalEnabledHeroActionSet = enabledHeroActionSet;

        LockedOptionArrayAdapter<HeroActionSpinnerLabel> heroActionAdapter = new LockedOptionArrayAdapter<>(this,
                enabled.toArray(new HeroActionSpinnerLabel[0]),
                disabled,
                spinnerTextColor);
        heroActionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHeroAction.setAdapter(heroActionAdapter);

        // First ensure that the hero action spinner has a valid selection (ie: it isn't out of date)
        if (showRangeState.getSelectedHeroAction() == null || !enabledHeroActions.contains(showRangeState.getSelectedHeroAction())) {
            showRangeState.setSelectedHeroAction(enabledHeroActions.get(0));
        }

        // The index in enabledHeroActions equals the adapter position because the enabled labels
        // were added in this list's order.
        for (int i = 0; i < enabledHeroActions.size(); i++) {
            if (enabledHeroActions.get(i).equals(showRangeState.getSelectedHeroAction())) {
                spinnerHeroAction.setSelection(i);
                break;
            }
        }

        spinnerHeroAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first onItemSelected call, which a Spinner delivers after its adapter and
            // initial selection are set, is skipped so that building the spinner does not trigger
            // a refresh; each initializer call installs a new listener with its own flag.
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }
                HeroActionSpinnerLabel selectedHeroActionSpinnerLabel = (HeroActionSpinnerLabel) parent.getItemAtPosition(position);
                HeroAction selectedHeroAction = selectedHeroActionSpinnerLabel.getHeroAction();
                PreFlopPlusLogger.i("Selected HeroAction [" + selectedHeroAction + "]");
                doSelectHeroAction(selectedHeroAction, finalEnabledHeroActionSet);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The state changes only through heroActionSelected; for an action outside the set, that
     * happens solely in onPassedPaywall, so leaving the paywall any other way leaves the state
     * unchanged.
     */
    private void doSelectHeroAction(final HeroAction item, Set<HeroAction> enabledHeroActionSet) {

        // Unlocked hero actions are selected directly, locked ones go through the paywall
        if (enabledHeroActionSet.contains(item)) {
            heroActionSelected(item);
        }
        else {

            getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                @Override
                public void onPassedPaywall() {
                    PreFlopPlusLogger.i("Passed paywall ... setting HeroAction [" + item + "]");
                    heroActionSelected(item);
                }

            }, getString(R.string.show_ranges_locked_hero_actions), PaywallEventType.SHOW_RANGES_HERO_ACTION);


        }

    }

    /**
     * Options are regenerated before the chart load because the hero action decides between single
     * and multi villain selection.
     */
    private void heroActionSelected(HeroAction item) {

        showRangeState.setSelectedHeroAction(item);
        refreshOptions();
        refreshChart();
    }

    /**
     * Builds the stacksize spinner from big-blind counts. A premium range offers exactly its
     * active stacksizes; otherwise the service's enabled stacksizes are used, and while the
     * license is locked all but the default are disabled. Example: enabled [10, 15, 20] with
     * default 10 gives unlocked [10] and disabled [15, 20].
     */
    private void initializeStacksize() {

        List<Integer> enabledItems;
        List<RangeStacksizeSpinnerLabel> enabled = new ArrayList<>();
        List<RangeStacksizeSpinnerLabel> disabled = new ArrayList<>();

        // Check if the range is "premium" and if so we need to limited based on the "InBuiltRanges"
        PremiumRangeType premiumRangeType = range.getPremiumType();
        if (premiumRangeType != null) {
            enabledItems = new ArrayList<>();
            for (InBuiltRangeStacksizes ss : premiumRangeType.getActiveStacksizes()) {
                enabled.add(new RangeStacksizeSpinnerLabel(ss.getBbs(), String.valueOf(ss.getBbs())));
                enabledItems.add(ss.getBbs());
            }
        }
        else {

            // enabledItems keeps every enabled stacksize, locked or not, and is the list used for
            // the fallback and the selection index below.
            enabledItems = rangeStacksizeService.getAllEnabledRangeStacksizes();
            List<Integer> unlockedItems;
            if (getLicenseRegistry().isLocked()) {
                unlockedItems = new ArrayList<Integer>(Arrays.asList(InBuiltRangeStacksizes.getDefault().getBbs()));
            }
            else {
                unlockedItems = new ArrayList<>(enabledItems);
            }

            for (Integer rangeStacksize : unlockedItems) {
                enabled.add(new RangeStacksizeSpinnerLabel(rangeStacksize, String.valueOf(rangeStacksize)));
            }

            List<Integer> lockedStacksizes = new ArrayList<>(enabledItems);
            lockedStacksizes.removeAll(unlockedItems);
            for (Integer stacksize : lockedStacksizes) {
                disabled.add(new RangeStacksizeSpinnerLabel(stacksize, String.valueOf(stacksize)));
            }

        }

        LockedOptionArrayAdapter<RangeStacksizeSpinnerLabel> rangeStacksizeAdapter =
                new LockedOptionArrayAdapter<>(this, enabled.toArray(new RangeStacksizeSpinnerLabel[0]), disabled, spinnerTextColor);

        rangeStacksizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerStacksize.setAdapter(rangeStacksizeAdapter);

        // Ensure that the selected stacksize is still available (it may be out of date)
        if (showRangeState.getSelectedStacksize() == null || !enabledItems.contains(showRangeState.getSelectedStacksize())) {
            showRangeState.setSelectedStacksize(enabledItems.get(0));
        }

        for (int i = 0; i < enabledItems.size(); i++) {
            if (enabledItems.get(i).equals(showRangeState.getSelectedStacksize())) {
                spinnerStacksize.setSelection(i);
                break;
            }
        }

        spinnerStacksize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }
                RangeStacksizeSpinnerLabel selectedStacksizeSpinnerLabel = (RangeStacksizeSpinnerLabel) parent.getItemAtPosition(position);
                Integer selectedStacksize = selectedStacksizeSpinnerLabel.getStacksize();
                PreFlopPlusLogger.i("Selected Stacksize [" + selectedStacksize + "]");
                stacksizeSelected(selectedStacksize);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Only the chart reloads; a stacksize change does not regenerate the position options.
     */
    private void stacksizeSelected(int selectedStacksize) {
        // Set selcted on RangeState
        showRangeState.setSelectedStacksize(selectedStacksize);

        // Refresh the charts
        refreshChart();
    }

    /**
     * Same pattern as the stacksize spinner, using player counts. Example: a locked license with
     * enabled [6, 9] and default 9 leaves 9 selectable and 6 disabled.
     */
    private void initializeTablesize() {

        List<Integer> enabledItems;
        List<RangeTablesizeSpinnerLabel> enabled = new ArrayList<>();
        List<RangeTablesizeSpinnerLabel> disabled = new ArrayList<>();

        // Check if the range is "premium" and if so we need to limited based on the "InBuiltRanges"
        PremiumRangeType premiumRangeType = range.getPremiumType();

        if (premiumRangeType != null) {
            enabledItems = new ArrayList<>();
            for (InBuiltRangeTablesizes s : premiumRangeType.getActiveTablesizes()) {
                enabled.add(new RangeTablesizeSpinnerLabel(s.getPlayers(), String.valueOf(s.getPlayers())));
                enabledItems.add(s.getPlayers());
            }
        }
        else {
            enabledItems = rangeTablesizeService.getAllEnabledRangeTablesizes();

            List<Integer> unlockedItems;
            if (getLicenseRegistry().isLocked()) {

                unlockedItems = new ArrayList<Integer>(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers()));
            }
            else {
                unlockedItems = new ArrayList<>(enabledItems);

            }

            for (Integer rangeTablesize : unlockedItems) {
                enabled.add(new RangeTablesizeSpinnerLabel(rangeTablesize, String.valueOf(rangeTablesize)));
            }

            List<Integer> lockedTablesizes = new ArrayList<>(enabledItems);
            lockedTablesizes.removeAll(unlockedItems);
            for (Integer tablesize : lockedTablesizes) {
                disabled.add(new RangeTablesizeSpinnerLabel(tablesize, String.valueOf(tablesize)));
            }

        }

        LockedOptionArrayAdapter<RangeTablesizeSpinnerLabel> rangeTablesizeAdapter =
                new LockedOptionArrayAdapter<>(this, enabled.toArray(new RangeTablesizeSpinnerLabel[0]), disabled, spinnerTextColor);

        rangeTablesizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerTablesize.setAdapter(rangeTablesizeAdapter);

        // Ensure that the selected tablesize is still available (it may be out of date)
        if (showRangeState.getSelectedTablesize() == null || !enabledItems.contains(showRangeState.getSelectedTablesize())) {
            // The fallback to the first enabled tablesize requires a non-empty list, as with
            // stacksize.
            showRangeState.setSelectedTablesize(enabledItems.get(0));
        }

        for (int i = 0; i < enabledItems.size(); i++) {
            if (enabledItems.get(i).equals(showRangeState.getSelectedTablesize())) {
                spinnerTablesize.setSelection(i);
                break;
            }
        }
        spinnerTablesize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }
                RangeTablesizeSpinnerLabel selectedTablesizeSpinnerLabel = (RangeTablesizeSpinnerLabel) parent.getItemAtPosition(position);
                Integer selectedTablesize = selectedTablesizeSpinnerLabel.getPlayers();
                PreFlopPlusLogger.i("Selected tablesize [" + selectedTablesize + "]");
                // The state is written first; refreshOptions then regenerates positions for the
                // new player count, and refreshChart loads with both.
                tablesizeSelected(selectedTablesize);

                // Tablesize affects the available options for hero positions
                refreshOptions();
                // Refresh the charts
                refreshChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void tablesizeSelected(int selectedTablesize) {
        // Set selcted on RangeState
        showRangeState.setSelectedTablesize(selectedTablesize);

        // The caller refreshes the options and then the charts
    }

}
