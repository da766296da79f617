/*
 * Displays one preflop range as a 13x13 hand chart and lets the user browse it, and edit it when
 * it is a user range, for one selection at a time: table size, stack size, hero action, hero
 * position and villain positions, all held in showRangeState. onCreate builds the frequency
 * slider, the selection panel and the top-percentage selector. onResume fills the three spinners,
 * then refreshOptions rebuilds the position choices and refreshChart loads the matching RangeSpot
 * and its overlays on a background thread before drawing on the UI thread. Every edit (cell tap,
 * add or remove of top-ranked hands, clear, paste) changes rangeSpot, pushes it into
 * RangeStackManager's undo history, passes it to rangeSpotService.updateHands and redraws the
 * chart and percentage rows.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.ranges.ExportRangesService;
import com.calnenia.preflopplus.ranges.ExportedRangeContent;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeAvailableOptionsGenerator;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.ranges.RangeSpotCell;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.ranges.ShowRangeState;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopTopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageBackground;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageItem;
import com.calnenia.preflopplus.ui.views.LockedOptionArrayAdapter;
import com.calnenia.preflopplus.ui.views.PreflopPlusCheckBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusCheckBoxSelectedListener;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.tutorial.TutorialRegistry;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.commons.lang3.ArrayUtils;

/**
 * The Range comes from the launching Intent in performFirstInit, and almost every method here
 * reads range without a null check, so all of them depend on that lookup having produced a Range.
 * Built-in and premium ranges are shown read-only. Only USER ranges get the add and remove
 * buttons, the frequency slider and undo and redo.
 */
public class ShowRangeActivity extends AbstractPreFlopActivity {
    /**
     * Intent extra key under which the caller must put the Range; performFirstInit reads it back
     * with a plain cast to Range.
     */
    public static final String             BUNDLE_KEY_RANGE           = "ShowRangeActivity.BUNDLE_KEY_RANGE";
    /**
     * Label of the trailing spinner entry whose size value is null; choosing it opens the table or
     * stack size management screen behind the paywall rather than selecting a size.
     */
    public static final String             MORE_TEXT                  = "Add";
    public static final int                MAX_ALLOWED_LONG_LABELS_FOR_LIMITED_VIEW = 0;
    /**
     * Passed as the last constructor argument to every LockedOptionArrayAdapter this screen
     * builds.
     */
    public        final static boolean    SMALL_DROP_DOWN            = false;

    private final static int MAX_HERO_ACTIONS_FOR_LIMITED_VIEW = 3;

    /**
     * Set from the Intent before onCreate uses it: initializeShowRangePercentageSelector and
     * reportOpen both read it during onCreate.
     */
    private Range                     range;
    /**
     * The spot currently drawn and edited. refreshChart replaces it on a background thread, and
     * undo and redo replace it with a new RangeSpot built from the history entry.
     */
    private RangeSpot                 rangeSpot;
    /**
     * Options from the previous refreshOptions call, kept so reInitializeDependentOptions can tell
     * whether the villain choices or the single/multi villain mode changed and the villain
     * controls need rebuilding.
     */
    private AvailableOptions          currentOptions;
    private RangeAvailableOptionsGenerator rangeAvailableOptionsGenerator;
    /**
     * The one selection shared by the spinners, the radio and check box groups, refreshOptions and
     * refreshChart. Listeners change it first, then trigger a refresh that reads it.
     */
    private ShowRangeState showRangeState                = new ShowRangeState();
    private PreflopHandRankingMatchGenerator generator                   = new PreflopTopHandRankingMatchGenerator();
    /**
     * Hands in the current top-percentage selection. renderFullColorChart highlights them, and the
     * Add and Remove buttons apply them. resetPercentageRangeSelector replaces it with an empty
     * set.
     */
    private Set<NashHand> matchingNashHands = new HashSet<>();
    /**
     * Rounded top-percentage value, always a multiple of 5. Zero means nothing is selected, which
     * keeps the Add and Remove buttons disabled.
     */
    private int topRankSelection;
    private DiscreteSeekBar seekBar;
    private View                      show_range_selection_button_add;
    private View                      show_range_selection_button_remove;
    /**
     * Counts taps on a read-only chart so the cannot-edit dialog appears only on every third tap
     * rather than on each one.
     */
    private int                       timesTappedChart           = 0;
    private Spinner                   spinnerStacksize;
    private Spinner                   spinnerTablesize;
    private Spinner                   spinnerHeroAction;
    /**
     * Text color handed to the spinner adapters: the normal text color for the permanent panel,
     * white for the dark spinners in the sliding layer.
     */
    private int                       spinnerTextColor;
    private PreflopPlusFirebaseAnalyticsReporter preflopPlusFirebaseAnalyticsReporter;

    private SeekBar my_range_selection_chart_frequency;
    private TextView my_range_selection_chart_frequency_label;
    /**
     * Frequency from 0 to 100 given to hands added by a cell tap or the Add button. The frequency
     * SeekBar keeps it in step. Cells already in the range keep their own value until they are
     * tapped or added again.
     */
    private int currentFrequency = 100;

    private final RangeService rangeService = new RangeService(this);
    private final RangeSpotService rangeSpotService = new RangeSpotService(this);
    private final RangeExportManager rangeExportManager = new RangeExportManager(this);
    private final ExportRangesService exportRangesService = new ExportRangesService(this);

    private RangeOverlayService rangeOverlayService = new RangeOverlayService(this);
    private TutorialRegistry tutorialRegistry = new TutorialRegistry(this);
    private RangeStacksizeService rangeStacksizeService;
    private RangeTablesizeService rangeTablesizeService = new RangeTablesizeService(this);

    /**
     * Per-hand frequency from the first enabled overlay whose spot contains that hand.
     * refreshChart rebuilds it as a new map on each load.
     */
    private Map<NashHand, Integer> overlayRangeSpotFrequencyFromOneToHundred;
    /**
     * Per-hand color taken from the same first overlay that set the frequency above, so the color
     * and the frequency of an overlaid hand always come from one overlay.
     */
    private Map<NashHand, Integer> overlayRangeSpotColor;
    /**
     * Hero actions offered by the spinner, in the order of its entries. initializeHeroAction finds
     * the spinner position to select by searching this list.
     */
    private List<HeroAction> enabledHeroActions;

    /**
     * Set only when onCreateOptionsMenu inflates the USER menu. They stay null for other range
     * types, and toggleUndoRedoButtons checks for that.
     */
    private MenuItem undoButton;
    private MenuItem redoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preflopPlusFirebaseAnalyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        rangeAvailableOptionsGenerator = new RangeAvailableOptionsGenerator();
        rangeStacksizeService = new RangeStacksizeService(this);

        my_range_selection_chart_frequency_label = findViewById(R.id.my_range_selection_chart_frequency_label);

        my_range_selection_chart_frequency = findViewById(R.id.my_range_selection_chart_frequency);
        // Starts the slider at 100, so new hands get full frequency until the user moves it.
        my_range_selection_chart_frequency.setProgress(currentFrequency);
        my_range_selection_chart_frequency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar v, final int progress, final boolean fromUser) {
                // Only records the value and its label; cells already in the range are not touched
                // here.
                currentFrequency = progress;
                String progressLabel = progress + "%";
                my_range_selection_chart_frequency_label.setText(progressLabel);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // Forwards each event to the SeekBar itself. Claiming the gesture on ACTION_DOWN stops a
        // scrolling parent from taking over horizontal drags, and ACTION_UP hands control back.
        my_range_selection_chart_frequency.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }

                // Handle seekbar touch events.
                v.onTouchEvent(event);
                // Returning true consumes every event after forwarding it above, so no other
                // handler sees slider touches.
                return true;
            }
        });

        /*
         * Set up the drawer widget that is used to display filter range and filter selection options.
         */
        initializeRangeSelectionContainer();

        /*
         * Set up the drawer selector to set the percentage of the matched ranges we want to use.
         */
        initializeShowRangePercentageSelector();

        // Report that we are opening the show range page and with the appropriate range
        reportOpen();
    }

    /**
     * Steps forward in the RangeStackManager history. A null result changes nothing. Otherwise a
     * new RangeSpot built from the entry becomes rangeSpot, the entry goes to updateHands, the
     * top-percentage selection is cleared and everything is redrawn. The button states are updated
     * last, because the history position has just moved.
     */
    private void redo() {
        RangeSpot redo = RangeStackManager.INSTANCE.redo();
        if (redo != null) {
            rangeSpot = new RangeSpot(redo);
            rangeSpotService.updateHands(redo);
            resetPercentageRangeSelector();
            renderFullColorChart();
            renderPercentageCalculations();
            toggleUndoRedoButtons();
        }
    }

    /**
     * Mirror of redo that steps backward in the history: a null result leaves everything as it is,
     * and the same refresh sequence follows a successful step.
     */
    private void undo() {
        RangeSpot undo = RangeStackManager.INSTANCE.undo();
        if (undo != null) {
            rangeSpot = new RangeSpot(undo);
            rangeSpotService.updateHands(undo);
            resetPercentageRangeSelector();
            renderFullColorChart();
            renderPercentageCalculations();
            toggleUndoRedoButtons();
        }
    }

    /**
     * Enables each button when its history direction is possible and dims its icon otherwise:
     * alpha 255 is fully opaque and 100 is about 39 percent. The null checks cover non-USER ranges
     * and calls made before the menu exists.
     */
    private void toggleUndoRedoButtons() {
        if (undoButton != null) {
            if (RangeStackManager.INSTANCE.canUndo()) {
                undoButton.setEnabled(true);
                undoButton.getIcon().setAlpha(255);
            } else {
                undoButton.setEnabled(false);
                undoButton.getIcon().setAlpha(100);
            }
        }

        if (redoButton != null) {
            if (RangeStackManager.INSTANCE.canRedo()) {
                redoButton.setEnabled(true);
                redoButton.getIcon().setAlpha(255);
            } else {
                redoButton.setEnabled(false);
                redoButton.getIcon().setAlpha(100);
            }
        }
    }

    /**
     * Sends the open-screen event with the current range; range must already be set at this point
     * in onCreate.
     */
    private void reportOpen() {
        preflopPlusFirebaseAnalyticsReporter.getRangeAnalyticsReporter().showRange(range);
    }

    /**
     * Chooses between a permanent selection panel and a sliding layer from the screen height in
     * dp. Width is only logged. For example, a 1920 px tall screen at density 3.0 is 640 dp, which
     * reaches the threshold and gets the permanent panel. At 1280 px and density 3.0 it is about
     * 426 dp and gets the slider.
     */
    private void initializeRangeSelectionContainer() {
        // Calculate the device's screen metrics to decide whether or not to show permanent or collapsible nav
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        int widthDp = (int)(outMetrics.widthPixels / density);
        int heightDp = (int)(outMetrics.heightPixels / density);
        PreFlopPlusLogger.d("Screen width/height is : [" + widthDp + "/" + heightDp + "]dp");

        SlidingLayer slidingLayer;
        View slidingLayer1Container;
        LayoutInflater layoutInflater = getLayoutInflater();

        // Inflated once without a parent, then added to whichever container applies. The spinners
        // are looked up inside this inflated view rather than the activity, because they belong to
        // it.
        final View view = layoutInflater.inflate(R.layout.show_range_selection_layout, null);
        slidingLayer1Container = findViewById(R.id.slidingLayer1Container);

        final View sliderPadding = findViewById(R.id.hand_percentages_container_slider_padding);
        if (heightDp >= 640) {
            PreFlopPlusLogger.d("Screen width and height is large enough to use permanent selection layer");

            // The sliding layer and the padding that makes room for it are hidden, because the
            // panel is shown permanently instead.
            slidingLayer1Container.setVisibility(View.GONE);
            sliderPadding.setVisibility(View.GONE);

            spinnerStacksize = view.findViewById(R.id.spinner_stacksize);
            spinnerTablesize = view.findViewById(R.id.spinner_tablesize);
            spinnerHeroAction = view.findViewById(R.id.spinner_hero_action);
            spinnerTextColor = getResources().getColor(R.color.text_normal);

            ViewGroup rangeSelectionContainer = findViewById(R.id.show_range_selection_container_permanent);
            // Clearing first keeps exactly one copy of the panel in the container.
            rangeSelectionContainer.removeAllViews();
            rangeSelectionContainer.addView(view);
        } else {
            PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to use permanent selection layer ... defaulting to slider view");
            /*
             * Initialize the padding container between main screen and slider layer
             */
            sliderPadding.setVisibility(View.VISIBLE);

            /*
             * Initialize the slider container padding layer.
             */
            slidingLayer = findViewById(R.id.slidingLayer1);
            // In slider mode the same panel goes into the container inside the sliding layer.
            ViewGroup rangeSelectionContainer = findViewById(R.id.show_range_selection_container_permanent_slider);
            rangeSelectionContainer.removeAllViews();
            rangeSelectionContainer.addView(view);

            /*
             * Use the dark spinners instead
             */
            spinnerHeroAction = view.findViewById(R.id.spinner_hero_action_dark);
            spinnerStacksize = view.findViewById(R.id.spinner_stacksize_dark);
            spinnerTablesize = view.findViewById(R.id.spinner_tablesize_dark);

            // White text matches the dark spinners used inside the sliding layer.
            spinnerTextColor = Color.WHITE;

            /*
             * Animate the slider into view when the tutorial asks for it, then open its preview briefly to make it clear to the user
             */
            new Thread() {
                @Override
                public void run() {
                    // Wait a moment to give the layout time to lay itself out
                    if (tutorialRegistry.shouldShowRangesSliderSlideIn()) {
                        ThreadUtil.sleepFor(500L);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tutorialRegistry.shouldShowRangesSliderSlideIn()) {
                                Animation anim = AnimationUtils.loadAnimation(ShowRangeActivity.this, R.anim.nash_chart_options_slider_slide_in);
                                slidingLayer1Container.clearAnimation();
                                slidingLayer1Container.startAnimation(anim);
                            }

                            // The container is made visible whether or not the animation ran, and
                            // each display is counted with the tutorial registry.
                            slidingLayer1Container.setVisibility(View.VISIBLE);
                            tutorialRegistry.incrementViewedRangesSliderSlideIn();
                        }
                    });
                    // Waits 700 ms before opening the preview, which gives the slide-in animation
                    // time to run first.
                    ThreadUtil.sleepFor(700L);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // slidingLayer is assigned only once, so this inner class can capture
                            // it. Opening the preview shows part of the layer at the configured
                            // offset distance.
                            slidingLayer.setPreviewOffsetDistanceRes(R.dimen.my_ranges_preview_offset_distance);
                            slidingLayer.openPreview(true);
                        }
                    });
                }
            }.start();
        }

        /*
         * Finally, ensure each spinner is visible for viewing available options.
         */
        spinnerStacksize.setVisibility(View.VISIBLE);
        spinnerHeroAction.setVisibility(View.VISIBLE);
        spinnerTablesize.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the percentage selector, its Add and Remove buttons and the frequency slider only for
     * USER ranges; other range types hide them with GONE. The seek bar and button listeners are
     * attached in every case.
     */
    private void initializeShowRangePercentageSelector() {
        View container = findViewById(R.id.show_range_percentage_selector_button_container);
        seekBar = findViewById(R.id.show_range_percentage_selector);
        View my_range_selection_chart_frequency_container = findViewById(R.id.my_range_selection_chart_frequency_container);

        if (RangeType.USER == range.getRangeType()) {
            container.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            my_range_selection_chart_frequency_container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            my_range_selection_chart_frequency_container.setVisibility(View.GONE);
        }

        // Starts at 0, matching topRankSelection, so Add and Remove begin disabled.
        seekBar.setProgress(0);
        // Shows the rounded value on the seek bar: a raw value of 37 transforms to 35 and is shown
        // as "35%".
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return roundPercentageSelection(value);
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int value) {
                return String.valueOf(transform(value)) + "%";
            }

        });

        seekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());

        show_range_selection_button_add = findViewById(R.id.show_range_selection_button_add);
        show_range_selection_button_remove = findViewById(R.id.show_range_selection_button_remove);
        toggleAddButton();

        // Adds every highlighted hand at currentFrequency, records the result in the undo history
        // and passes it to updateHands. resetPercentageRangeSelector must run after addAllHands,
        // because it swaps matchingNashHands for an empty set.
        show_range_selection_button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSpot.addAllHands(matchingNashHands, currentFrequency);
                RangeStackManager.INSTANCE.cache(rangeSpot);
                rangeSpotService.updateHands(rangeSpot);
                resetPercentageRangeSelector();
                toggleUndoRedoButtons();
                renderFullColorChart();
                renderPercentageCalculations();
            }
        });

        // Same sequence as Add, but removes the highlighted hands. Frequency plays no part in a
        // removal.
        show_range_selection_button_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSpot.removeAllHands(matchingNashHands);
                RangeStackManager.INSTANCE.cache(rangeSpot);
                rangeSpotService.updateHands(rangeSpot);

                resetPercentageRangeSelector();
                toggleUndoRedoButtons();
                renderFullColorChart();
                renderPercentageCalculations();
            }
        });
    }

    /**
     * Clears the top-percentage selection: an empty highlight set, a zero rank and the bar back at
     * 0. toggleAddButton then disables both buttons, because topRankSelection is 0.
     */
    private void resetPercentageRangeSelector() {
        show_range_selection_button_add.setEnabled(false);
        matchingNashHands = new HashSet<>();
        topRankSelection = 0;
        seekBar.setProgress(0);
        toggleAddButton();
    }

    /**
     * Synchronized on the activity so two calls cannot interleave their reads and writes of
     * showRangeState and currentOptions. The options are generated from the whole current state.
     */
    private synchronized void refreshOptions() {
        AvailableOptions options = rangeAvailableOptionsGenerator.generateOptionsFor(showRangeState);
        reInitializeDependentOptions(options);
    }

    /**
     * Makes the villain and hero selections in showRangeState valid for the new options. If there
     * are no villains, the selection is cleared. If any selected villain is no longer offered, the
     * selection is reset to the first offered one; for example, with [A, B] offered and [C]
     * selected it becomes [A]. If none is selected, the first is picked. Otherwise the hero
     * positions are narrowed to those that fit the latest selected villain. The copy of the hero
     * list is taken before that narrowing.
     */
    private void reInitializeDependentOptions(AvailableOptions options) {
        List<HeroPosition> availableHeroPositions = new ArrayList<>(options.getHeroPositions());
        List<VillainPosition> availableVillainPositions = options.getVillainPositions();

        /*
         * Handle the case where the hero option for a specific villain option becomes invalid. In this case, default back to position 0.
         */
        if (availableVillainPositions.isEmpty()) {
            showRangeState.resetVillainPositions();
        } else if (!availableVillainPositions.containsAll(showRangeState.getVillainPositions())) {
            showRangeState.resetVillainPositions();
            showRangeState.getVillainPositions().add(availableVillainPositions.get(0));
        } else if (showRangeState.getVillainPositions().isEmpty()) {
            showRangeState.getVillainPositions().add(availableVillainPositions.get(0));
        } else {
            VillainPosition onlySelectedVillainPosition = rangeAvailableOptionsGenerator.findLatestVillainPosition(showRangeState.getVillainPositions(), availableVillainPositions);
            options.setHeroPositions(rangeAvailableOptionsGenerator.adjustHeroesForSelectedVillain(onlySelectedVillainPosition, availableHeroPositions));
        }

        // Falls back to the first hero position when the selected one is not among the possibly
        // narrowed positions; get(0) requires at least one hero position.
        if (!options.getHeroPositions().contains(showRangeState.getSelectedHeroPosition())) {
            showRangeState.setSelectedHeroPosition(options.getHeroPositions().get(0));
        }

        /*
         * Handle the impact to selectable villain positions when an available villain position has been modified.
         *
         * NOTE: That the hero position has already been adjusted for the selected villain. At this point in the method,
         * we are just confirming whether or not the villain positions available should be updated.
         */
        if (!options.isVillainSame(currentOptions)) {
            // The villain controls are rebuilt only when the offered villains changed or the
            // single/multi villain mode flipped. Otherwise the existing boxes and their selection
            // stay in place.
            initializeVillain(options);
        } else if (options.isMultiVillain() != currentOptions.isMultiVillain()) {
            // When the mode goes from multi to single villain while more than one villain is
            // selected, only the first offered villain is kept. The unnarrowed hero list copied at
            // the start is restored, with its first entry selected.
            if (currentOptions.isMultiVillain() && !options.isMultiVillain()) {
                /*
                 * If the number of active villains was modified, reset back to the 0th position if the selected villain position list has more than 1.
                 */
                if (showRangeState.getVillainPositions().size() > 1) {
                    showRangeState.getVillainPositions().clear();
                    showRangeState.getVillainPositions().add(availableVillainPositions.get(0));
                    showRangeState.setSelectedHeroPosition(availableHeroPositions.get(0));
                    options.setHeroPositions(availableHeroPositions);
                }
            }
            initializeVillain(options);
        }

        // The hero radio group is always rebuilt. currentOptions is stored afterwards so the next
        // call compares against these options.
        initializeHeroPosition(options);
        currentOptions = options;
    }

    /**
     * Fills both the radio group and the check box group with the same villains and shows only the
     * one that matches the hero action's mode. A radio choice replaces the selection with one
     * villain, while the check boxes add or remove a single villain. Each change clears the top
     * selection, refreshes the options (which may rebuild these groups) and reloads the chart.
     */
    private void initializeVillain(final AvailableOptions options) {
        PreflopPlusCheckBoxGroup check_box_group_villain_position = findViewById(R.id.check_box_group_villain_position);
        check_box_group_villain_position.clearCheckboxes();

        PreflopPlusRadioBoxGroup radio_box_group_villain_position = findViewById(R.id.radio_box_group_villain_position);
        radio_box_group_villain_position.clearRadioBoxes();

        if (showRangeState.getSelectedHeroAction().isMultiVillains()) {
            radio_box_group_villain_position.setVisibility(View.GONE);
            check_box_group_villain_position.setVisibility(View.VISIBLE);
        } else {
            radio_box_group_villain_position.setVisibility(View.VISIBLE);
            check_box_group_villain_position.setVisibility(View.GONE);
        }

        View radio_box_group_villain_container = findViewById(R.id.radio_box_group_villain_container);
        TextView spinner_villain_position_label = findViewById(R.id.spinner_villain_position_label);

        final List<VillainPosition> available = options.getVillainPositions();
        // With no villain to choose, the whole villain container is hidden, so neither group is
        // visible.
        if (available.isEmpty()) {
            PreFlopPlusLogger.i("Villains positions are empty ... disabling selection");
            ArrayAdapter<String> temporaryEmptyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{"N/A"});
            temporaryEmptyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            radio_box_group_villain_container.setVisibility(View.GONE);
            spinner_villain_position_label.setTextAppearance(this, R.style.accentedLabel);
        } else {
            PreFlopPlusLogger.i("There are villains ... enabling");
            radio_box_group_villain_container.setVisibility(View.VISIBLE);

            for (final VillainPosition villainPosition : available) {
                // A box starts checked when its villain is already in showRangeState, so the
                // selection survives a rebuild.
                boolean selected = showRangeState.getVillainPositions().contains(villainPosition);
                radio_box_group_villain_position.addItem(villainPosition.toLabel(), selected, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("Selected VillainPosition [" + String.valueOf(villainPosition) + "]");
                        showRangeState.getVillainPositions().clear();
                        showRangeState.getVillainPositions().add(villainPosition);

                        resetPercentageRangeSelector();
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                });

                check_box_group_villain_position.addItem(villainPosition.toLabel(), selected, new PreflopPlusCheckBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("Selected VillainPosition [" + String.valueOf(villainPosition) + "]");

                        showRangeState.getVillainPositions().add(villainPosition);
                        resetPercentageRangeSelector();
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                }, new PreflopPlusCheckBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("UN-Selected VillainPosition [" + String.valueOf(villainPosition) + "]");

                        showRangeState.getVillainPositions().remove(villainPosition);
                        resetPercentageRangeSelector();
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                });
            }

            spinner_villain_position_label.setTextAppearance(this, R.style.accentedLabel);
        }
    }

    /**
     * The spinners are rebuilt on every resume, so sizes or overlays changed in the screens opened
     * from this one show up on return. They run before refreshOptions and refreshChart because
     * they put default sizes and a hero action into showRangeState, and those two read them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initializeTablesize();
        initializeStacksize();
        initializeHeroAction();

        refreshOptions();
        refreshChart();
    }

    /**
     * Returns false when the Intent has no extras or no Range under BUNDLE_KEY_RANGE.
     */
    @Override
    protected boolean performFirstInit() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            range = (Range) b.get(BUNDLE_KEY_RANGE);
        }

        return range != null;
    }

    /**
     * Picks the menu from the range type. Only the USER menu provides the undo and redo items. An
     * unknown type returns false, so no menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (RangeType.BUILT_IN == range.getRangeType()) {
            getMenuInflater().inflate(R.menu.show_range_toolbar_menu_builtin, menu);
            return true;
        } else if (RangeType.PREMIUM == range.getRangeType()) {
            getMenuInflater().inflate(R.menu.show_range_toolbar_menu_premium, menu);
            return true;
        } else if (RangeType.USER == range.getRangeType()) {
            getMenuInflater().inflate(R.menu.show_range_toolbar_menu, menu);
            undoButton = menu.findItem(R.id.action_undo);
            redoButton = menu.findItem(R.id.action_redo);
            toggleUndoRedoButtons();
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_undo:
                undo();
                return true;
            case R.id.action_redo:
                redo();
                return true;
            case R.id.action_help:
                startActivity(new Intent(this, RangesHelpActivity.class));
                return true;
            case R.id.action_bug_report:
                // The bug report carries the range together with the spot currently on screen.
                getBugReporter().initiateBugReport(new ShowRangeBugReportable(range, rangeSpot));
                return true;
            case R.id.action_export_share:
                // The export runs through the export manager with the given progress title.
                // onPause closes its progress dialog.
                rangeExportManager.doExport(new ExecuteRangeExportListener() {
                    @Override
                    public ExportedRangeContent execute() {
                        return exportRangesService.exportRange(range.getId());
                    }
                }, "Exporting " + range.getName());
                return true;

            case R.id.action_import:
                Intent import_intent = new Intent(this, ImportRangesActivity.class);
                // The import screen receives only the range id, under its own key string.
                import_intent.putExtra("ImportRangesActivity.BUNDLE_KEY_RANGE_ID", range.getId());
                startActivity(import_intent);
                return true;
            case R.id.action_clear_all:
                // The hands are cleared only when the user confirms. Clearing is recorded in the
                // undo history like any other edit, so it can be undone.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.my_ranges_clear_all_title)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rangeSpot.clearHands();
                                rangeSpotService.updateHands(rangeSpot);
                                RangeStackManager.INSTANCE.cache(rangeSpot);
                                resetPercentageRangeSelector();
                                toggleUndoRedoButtons();
                                renderFullColorChart();
                                renderPercentageCalculations();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null);
                builder.show();
                return true;
            case R.id.action_copy:
                CopiedRangeContext.copyToClipboard(rangeSpot.getRangeSpotCells());
                Snackbar.make(show_range_selection_button_add, R.string.my_ranges_clipboard_copied, Snackbar.LENGTH_SHORT).show();
                return true;
            case R.id.action_paste:
                // Clearing before adding makes the pasted cells replace the current ones instead
                // of merging with them. The result is recorded for undo and passed to updateHands.
                Set<RangeSpotCell> pastedRangeSpot = CopiedRangeContext.getFromClipboard();
                Snackbar.make(show_range_selection_button_add, R.string.my_ranges_clipboard_pasted, Snackbar.LENGTH_SHORT).show();
                rangeSpot.clearHands();
                rangeSpot.getRangeSpotCells().addAll(pastedRangeSpot);
                RangeStackManager.INSTANCE.cache(rangeSpot);
                toggleUndoRedoButtons();
                rangeSpotService.updateHands(rangeSpot);

                renderFullColorChart();
                renderPercentageCalculations();
                return true;
            case R.id.action_overlay_selection:
                openOverlaySelectionActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens overlay selection only after the paywall handler reports the user passed it.
     */
    private void openOverlaySelectionActivity() {
        getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
            @Override
            public void onPassedPaywall() {
                startActivity(new Intent(ShowRangeActivity.this, RangeOverlaySelectionActivity.class));
            }
        }, getString(R.string.show_ranges_locked_hero_action_more), PaywallEventType.SHOW_RANGES_MANAGE_HERO_ACTIONS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any export progress dialog when the screen leaves the foreground.
        rangeExportManager.finalizeProgressDialog();
    }

    @Override
    protected String getScreenTitle() {
        return range.getName();
    }

    /**
     * Runs the loading on a worker thread and then draws on the UI thread. It fetches the spot for
     * the current state and creates one if none exists. The undo history is cleared and seeded
     * with the loaded spot, so undo never goes back across a change of selection. It then collects
     * overlay colors and frequencies from enabled overlays whose hero action differs from the
     * spot's.
     */
    private void refreshChart() {
        new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                // New map instances are assigned rather than cleared, so the UI thread never sees
                // a half-emptied map being refilled in place.
                overlayRangeSpotColor = new HashMap<>();
                overlayRangeSpotFrequencyFromOneToHundred = new HashMap<>();
                // Fetched into a local first, so the UI thread never sees rangeSpot null in between.
                RangeSpot fetchedRangeSpot = rangeSpotService.fetchFor(range.getId(), showRangeState);
                if (fetchedRangeSpot == null) {
                    preflopPlusFirebaseAnalyticsReporter.getRangeAnalyticsReporter().newRangeSpot(showRangeState.getSelectedHeroAction());
                    fetchedRangeSpot = rangeSpotService.create(range.getId(), showRangeState);
                }
                rangeSpot = fetchedRangeSpot;
                RangeStackManager.INSTANCE.clear();
                RangeStackManager.INSTANCE.cache(rangeSpot);

                List<RangeOverlay> rangeOverlays = rangeOverlayService.fetchRangeOverlays();
                for (RangeOverlay overlay : rangeOverlays) {
                    // Only enabled overlays of other hero actions are candidates for overlaying.
                    if (! overlay.getHeroAction().equals(rangeSpot.getHeroAction()) && overlay.isEnabled()) {
                        // The overlay spot uses the same selection with only the hero action
                        // swapped, so it covers the same table, stack and positions.
                        ShowRangeState overlayState = ShowRangeState.copyFor(showRangeState, overlay.getHeroAction());
                        RangeSpot otherRangeSpot = rangeSpotService.fetchFor(range.getId(), overlayState);
                        if (otherRangeSpot == null) {
                            PreFlopPlusLogger.i("No other range spot found for state : " + overlayState);
                            continue;
                        }

                        // Only logged; the count shown on screen is computed again in
                        // renderPercentageCalculations.
                        int numberOfCombos = otherRangeSpot.calculateHandsForSelectedRange();
                        PreFlopPlusLogger.i("other Range spot [" + otherRangeSpot.getHeroAction() + "] found with [" + numberOfCombos + "] combos... will be a candidate for overlaying hands with selected hands: [" + ArrayUtils.toString(otherRangeSpot.getRangeSpotCells()) + "]");
                        for (RangeSpotCell overlayCell : otherRangeSpot.getRangeSpotCells()) {
                            NashHand cellHand = overlayCell.getHand();
                            Integer existingColor = overlayRangeSpotColor.get(cellHand);
                            if (existingColor == null) {
                                // The first overlay found for a hand decides its color.
                                overlayRangeSpotColor.put(cellHand, overlay.getColor());
                            }

                            // As with color, the first overlay in fetch order wins. If overlays X
                            // and then Y both contain a hand, it gets X's color and X's frequency,
                            // and Y is ignored for that hand.
                            Integer existingFrequency = overlayRangeSpotFrequencyFromOneToHundred.get(cellHand);
                            if (existingFrequency == null) {
                                overlayRangeSpotFrequencyFromOneToHundred.put(cellHand, overlayCell.getFrequency());
                            }
                        }
                    }
                }

                PreFlopPlusLogger.d("Duration required to load rangeSpot and overlays is [" + (System.currentTimeMillis() - start) + "]ms");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderFullColorChart();
                        renderPercentageCalculations();
                        toggleUndoRedoButtons();
                    }
                });
            }
        }.start();
    }

    /**
     * Builds one row for the current hero action and one for each enabled overlay action that has
     * a spot for this selection, with counts in combos and their colors. The current action's row
     * is always placed first. The overlay rows follow in HashMap iteration order.
     */
    private void renderPercentageCalculations() {
        PreFlopPlusLogger.d("#renderPercentageCalculations");

        Map<HeroAction, Integer> handCounts = new HashMap<>();
        Map<HeroAction, Integer> calculationColors = new HashMap<>();

        handCounts.put(rangeSpot.getHeroAction(), rangeSpot.calculateHandsForSelectedRange());
        calculationColors.put(rangeSpot.getHeroAction(), rangeOverlayService.getColorFor(rangeSpot.getHeroAction()));

        List<RangeOverlay> rangeOverlays = rangeOverlayService.fetchRangeOverlays();
        for (RangeOverlay overlay : rangeOverlays) {
            if (! overlay.getHeroAction().equals(rangeSpot.getHeroAction()) && overlay.isEnabled()) {
                ShowRangeState overlayState = ShowRangeState.copyFor(showRangeState, overlay.getHeroAction());
                RangeSpot otherRangeSpot = rangeSpotService.fetchFor(range.getId(), overlayState);
                if (otherRangeSpot != null) {
                    // This count is in combos, not percentages.
                    int otherCount = otherRangeSpot.calculateHandsForSelectedRange();
                    handCounts.put(otherRangeSpot.getHeroAction(), otherCount);
                    calculationColors.put(otherRangeSpot.getHeroAction(), overlay.getColor());
                }
            }
        }

        ViewGroup hand_percentages_container = findViewById(R.id.hand_percentages_container);
        hand_percentages_container.removeAllViews();

        // This calculation will always be shown, even if the user doesn't have anything selected
        // for the main hero action in the spot.
        Integer currentHeroActionCombos = handCounts.remove(rangeSpot.getHeroAction());
        View currentHeroActionView = createViewFor(rangeSpot.getHeroAction(), currentHeroActionCombos, calculationColors);
        hand_percentages_container.addView(currentHeroActionView);

        // Now, let's show all the overlays so the user knows what's overlaid.
        for (Map.Entry<HeroAction, Integer> calculation : handCounts.entrySet()) {
            View view = createViewFor(calculation.getKey(), calculation.getValue(), calculationColors);
            hand_percentages_container.addView(view);
        }
    }

    /**
     * Converts combos to a share of the 1326 possible two-card starting hands. For example, 169
     * combos gives 169 / 1326 * 100 ≈ 12.7%. The color box is hidden when no color is recorded for
     * the action.
     */
    private View createViewFor(HeroAction heroAction, Integer combos, Map<HeroAction, Integer> calculationColors) {
        Integer calculationColor = calculationColors.get(heroAction);
        float percentage = (float) combos / 1326f * 100f;

        View row = getLayoutInflater().inflate(R.layout.show_range_hand_percentage_row, null);
        TextView rowLabelText = row.findViewById(R.id.show_range_hand_percentage_row_label);
        rowLabelText.setText(heroAction.getLabel() + " " + combos + "/" + "1326 hands (" + PreflopFormatter.formatPercentage(percentage) + ")");
        View rowBox = row.findViewById(R.id.show_range_hand_percentage_row_box);

        if (calculationColor == null) {
            rowBox.setVisibility(View.GONE);
        } else {
            rowBox.setVisibility(View.VISIBLE);
            rowBox.setBackgroundColor(calculationColor);
        }

        return row;
    }

    /**
     * Redraws all chart cells from rangeSpot, the overlay maps and matchingNashHands. Cells are
     * indexed by their hand first, so each lookup is a map access. Each cell gets a fresh click
     * listener, cleared backgrounds, its label, a main bar and an overlay bar, and the highlight
     * when it is in the top-percentage selection.
     */
    private void renderFullColorChart() {
        Set<RangeSpotCell> cells = rangeSpot.getRangeSpotCells();
        Map<NashHand, RangeSpotCell> handToRangeSpotCell = new HashMap<>();
        for (RangeSpotCell cell : cells) {
            handToRangeSpotCell.put(cell.getHand(), cell);
        }

        getResources().getColor(R.color.my_range_selection_cell_selected_unselected);
        // The overlay alpha is stored as a percentage; for example, 40 becomes 0.4f.
        float alpha = ((float) rangeOverlayService.getOverlayAlpha() / 100f);
        int currentHeroActionColor = rangeOverlayService.getColorFor(rangeSpot.getHeroAction());

        ViewGroup row = null;
        NashHand[] nashHands = NashHand.values();
        // NashHand.values() is laid out 13 per row in declaration order. For example, i = 27 gives
        // row 2, column 1. This relies on that order matching the grid given by ROW_IDS and
        // ROW_CELL_IDS.
        for (int i = 0; i < nashHands.length; i++) {
            NashHand nashHand = nashHands[i];
            int columnIndex = i % 13;
            int rowIndex = i / 13;

            if (columnIndex == 0) {
                // The row view is looked up only at column 0 and reused for the next 12 cells of
                // that row.
                int rowId = NashChartActivity.ROW_IDS.get(rowIndex);
                row = findViewById(rowId);
            }

            int cellId = NashChartActivity.ROW_CELL_IDS.get(columnIndex);
            ViewGroup chartCell = row.findViewById(cellId);
            View cellContainer = chartCell.findViewById(R.id.nash_chart_cell_container);
            cellContainer.setOnClickListener(createNashChartClickedListener(nashHand));

            RangeCellPercentageBackground percentageBackground = chartCell.findViewById(R.id.nash_chart_cell_background);
            RangeCellPercentageBackground overlayPercentageBackground = chartCell.findViewById(R.id.nash_chart_cell_overlay_background);
            // Both bars are cleared on every redraw, so a removed hand or overlay leaves no stale
            // fill behind.
            percentageBackground.clearAllItems();
            overlayPercentageBackground.clearAllItems();

            // Set the default label first thing.
            TextView cellHandView = chartCell.findViewById(R.id.nash_chart_cell_hand);
            cellHandView.setText(nashHand.toLabel());

            View overlayView = chartCell.findViewById(R.id.nash_chart_cell_overlay);

            Integer overlayColor = overlayRangeSpotColor.get(nashHand);
            Integer overlayFrequency = overlayRangeSpotFrequencyFromOneToHundred.get(nashHand);
            RangeSpotCell rangeSpotCell = handToRangeSpotCell.get(nashHand);
            if (rangeSpotCell != null) {
                // Format will be with decimal values of percentages
                float frequency = ((float) rangeSpotCell.getFrequency()) / 100f;
                percentageBackground.addPercentage(new RangeCellPercentageItem(currentHeroActionColor, frequency));
                percentageBackground.setAlpha(1f);
            }

            if (overlayColor != null) {
                // An overlay hand with no recorded frequency is drawn at full width.
                float frequency = 1f;
                if (overlayFrequency != null) {
                    frequency = ((float) overlayFrequency) / 100f;
                }

                overlayPercentageBackground.addPercentage(new RangeCellPercentageItem(overlayColor, frequency));
                // Some transparency if we can draw above the original range bar
                overlayPercentageBackground.setAlpha(alpha);
            }

            // The highlight marks hands in the current top-percentage selection, so the user sees
            // what Add or Remove would change.
            if (matchingNashHands.contains(nashHand)) {
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns a click listener that matches the range type. Built-in and premium ranges only warn:
     * timesTappedChart is shared across all cells, so the dialog appears when the count is 0, 3, 6
     * and so on, that is, on the 1st, 4th and 7th taps. USER ranges toggle the tapped hand.
     */
    private View.OnClickListener createNashChartClickedListener(final NashHand nashHand) {
        if (RangeType.BUILT_IN == range.getRangeType()) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreFlopPlusLogger.d("Viewing a built in range ... not allowed to edit.");
                    if (timesTappedChart % 3 == 0) {
                        new AlertDialog.Builder(ShowRangeActivity.this)
                                .setTitle(R.string.my_ranges_default_range_cannot_select_cell_title)
                                .setMessage(R.string.my_ranges_default_range_cannot_select_cell_message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                    timesTappedChart++;
                }
            };
        } else if (RangeType.PREMIUM == range.getRangeType()) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreFlopPlusLogger.d("Viewing a premium range ... not allowed to edit.");
                    if (timesTappedChart % 3 == 0) {
                        new AlertDialog.Builder(ShowRangeActivity.this)
                                .setTitle(R.string.my_ranges_premium_range_cannot_select_cell_title)
                                .setMessage(R.string.my_ranges_premium_range_cannot_select_cell_message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                    timesTappedChart++;
                }
            };
        } else {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A hand already held at exactly currentFrequency is removed. Otherwise
                    // addHand is called with the current frequency, whether the hand is absent or
                    // held at another frequency. For example, with a hand at 50 and the slider at
                    // 100, the tap adds it at 100.
                    if (rangeSpot.containsHandWithPercentage(nashHand, currentFrequency)) {
                        rangeSpot.removeHand(nashHand);
                    } else {
                        rangeSpot.addHand(nashHand, currentFrequency);
                    }

                    // Every tap becomes its own undo step and is passed to updateHands before the
                    // redraw.
                    RangeStackManager.INSTANCE.cache(rangeSpot);
                    rangeSpotService.updateHands(rangeSpot);
                    toggleUndoRedoButtons();
                    renderFullColorChart();
                    renderPercentageCalculations();
                }
            };
        }
    }

    /**
     * Builds the hero action spinner. A premium range offers only its active actions, all
     * unlocked, with no locked list. Otherwise every action is offered in priority order; a locked
     * license limits the unlocked set to HeroAction.getUnlockedOrderedHeroActions(), and the rest
     * also go into lockedOptions.
     */
    private void initializeHeroAction() {
        List<HeroActionSpinnerLabel> options = new ArrayList<>();
        List<HeroActionSpinnerLabel> lockedOptions = new ArrayList<>();

        Set<HeroAction> unlocked;
        PremiumRangeType premiumRangeType = range.getPremiumType();
        if (premiumRangeType != null) {
            // If this is a premium range, enable only the premium available ranges
            enabledHeroActions = new ArrayList<>();
            unlocked = new HashSet<>();

            List<HeroAction> activeHeroActions = premiumRangeType.getActiveHeroActions();
            for (HeroAction heroAction : activeHeroActions) {
                options.add(new HeroActionSpinnerLabel(heroAction, heroAction.getLabel()));
                enabledHeroActions.add(heroAction);
                unlocked.add(heroAction);
            }
        } else {
            // If this is not a premium range, enable all unlocked options and prompt to increasingly unlock more
            enabledHeroActions = new ArrayList<HeroAction>(Arrays.asList(HeroAction.values()));
            Collections.sort(enabledHeroActions, new Comparator<HeroAction>() {
                @Override
                public int compare(HeroAction lhs, HeroAction rhs) {
                    // Sorts by ascending getPriorityOrder; with priorities 1 and 3, the action
                    // with 1 comes first.
                    return Integer.valueOf(lhs.getPriorityOrder()).compareTo(rhs.getPriorityOrder());
                }
            });

            if (getLicenseRegistry().isLocked()) {
                unlocked = new HashSet<>(HeroAction.getUnlockedOrderedHeroActions());
            } else {
                unlocked = new HashSet<>(Arrays.asList(HeroAction.values()));
            }

            List<HeroAction> lockedHeroActions = new ArrayList<>(Arrays.asList(HeroAction.values()));
            lockedHeroActions.removeAll(unlocked);

            /*
             * Finally, decide which actions are unlocked and which are locked via paywall.
             */
            for (HeroAction locked : lockedHeroActions) {
                lockedOptions.add(new HeroActionSpinnerLabel(locked, locked.getLabel()));
            }

            for (HeroAction enabled : enabledHeroActions) {
                options.add(new HeroActionSpinnerLabel(enabled, enabled.getLabel()));
            }
        }

        final Set<HeroAction> unlockedValues = unlocked;

        LockedOptionArrayAdapter<HeroActionSpinnerLabel> adapter = new LockedOptionArrayAdapter<>(this, options.toArray(new HeroActionSpinnerLabel[0]), lockedOptions, spinnerTextColor, SMALL_DROP_DOWN);
        spinnerHeroAction.setAdapter(adapter);

        // Falls back to the first offered action when none is selected or the selected one is not
        // offered; this requires enabledHeroActions to be non-empty.
        if ((showRangeState.getSelectedHeroAction() == null) || !enabledHeroActions.contains(showRangeState.getSelectedHeroAction())) {
            showRangeState.setSelectedHeroAction(enabledHeroActions.get(0));
        }

        // options was built in the same order as enabledHeroActions, so the index found here is
        // the matching spinner entry.
        for (int i = 0; i < enabledHeroActions.size(); i++) {
            if (enabledHeroActions.get(i).equals(showRangeState.getSelectedHeroAction())) {
                spinnerHeroAction.setSelection(i);
                break;
            }
        }

        spinnerHeroAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner reports a selection when it is first laid out, not only when the user
            // picks. The flag swallows that first callback, and it starts over each onResume
            // because a new listener is attached.
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }

                HeroActionSpinnerLabel itemAtPosition = (HeroActionSpinnerLabel) parentView.getItemAtPosition(position);
                final HeroAction item = itemAtPosition.getHeroAction();
                PreFlopPlusLogger.i("Selected HeroAction [" + item + "]");
                // An entry without a hero action opens overlay selection behind the paywall
                // instead of changing the action.
                if (item == null) {
                    openOverlaySelectionActivity();
                } else {
                    doSelectHeroAction(item, unlockedValues);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // do nothing
            }
        });
    }

    /**
     * An unlocked action applies at once. A locked one applies only when the paywall reports that
     * it was passed.
     */
    private void doSelectHeroAction(final HeroAction item, Set<HeroAction> unlockedValues) {
        if (unlockedValues.contains(item)) {
            heroActionSelected(item);
        } else {
            getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                @Override
                public void onPassedPaywall() {
                    PreFlopPlusLogger.i("Passed paywall ... setting HeroAction [" + String.valueOf(item) + "]");
                    heroActionSelected(item);
                }
            }, getString(R.string.show_ranges_locked_hero_actions), PaywallEventType.SHOW_RANGES_HERO_ACTION);
        }
    }

    /**
     * The positions on offer depend on the hero action, so the options are regenerated before the
     * chart is reloaded.
     */
    private void heroActionSelected(HeroAction selectedHeroAction) {
        showRangeState.setSelectedHeroAction(selectedHeroAction);
        resetPercentageRangeSelector();
        refreshOptions();
        refreshChart();
    }

    /**
     * Builds the table size spinner. A premium range offers its active sizes, all unlocked, with
     * no Add entry. Otherwise the enabled sizes come from rangeTablesizeService, and a locked
     * license unlocks only the default size. The spinner then lists the unlocked sizes followed by
     * the Add entry, and the remaining sizes go into lockedOptions. For example, with three
     * enabled sizes and a locked license, the options are the default size and Add, and the other
     * two sizes are locked.
     */
    private void initializeTablesize() {
        List<RangeTablesizeSpinnerLabel> options = new ArrayList<>();
        List<RangeTablesizeSpinnerLabel> lockedOptions = new ArrayList<>();

        /*
         * First, let's test whether or not we are using a premium range.
         */
        List<Integer> unlocked;
        List<Integer> sizes;

        PremiumRangeType premiumRangeType = range.getPremiumType();
        if (premiumRangeType != null) {
            // If this is a premium range, enable only the premium available ranges
            sizes = new ArrayList<>();
            List<InBuiltRangeTablesizes> activeTablesizes = premiumRangeType.getActiveTablesizes();
            for (InBuiltRangeTablesizes inBuiltRangeTablesizes : activeTablesizes) {
                options.add(new RangeTablesizeSpinnerLabel(inBuiltRangeTablesizes.getPlayers(), String.valueOf(inBuiltRangeTablesizes.getPlayers())));
                sizes.add(inBuiltRangeTablesizes.getPlayers());
            }

            unlocked = new ArrayList<>(sizes);
        } else {
            sizes = rangeTablesizeService.getAllEnabledRangeTablesizes();

            /*
             * If we are locked, allow use of the first unlocked option, but set the rest as locked.
             */
            if (getLicenseRegistry().isLocked()) {
                unlocked = new ArrayList<>(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers()));
            } else {
                unlocked = new ArrayList<>(sizes);
            }

            /*
             * Let's iterate over all unlocked options.
             */
            for (Integer size : unlocked) {
                options.add(new RangeTablesizeSpinnerLabel(size, String.valueOf(size)));
            }

            options.add(new RangeTablesizeSpinnerLabel(null, MORE_TEXT));

            // Let's differentiate between locked and unlocked table sizes
            List<Integer> locked = new ArrayList<>(sizes);
            locked.removeAll(unlocked);

            for (Integer lock : locked) {
                lockedOptions.add(new RangeTablesizeSpinnerLabel(lock, String.valueOf(lock)));
            }
        }

        final List<Integer> unlockedValues = unlocked;

        LockedOptionArrayAdapter<RangeTablesizeSpinnerLabel> adapter = new LockedOptionArrayAdapter<>(this, options.toArray(new RangeTablesizeSpinnerLabel[0]), lockedOptions, spinnerTextColor, SMALL_DROP_DOWN);
        spinnerTablesize.setAdapter(adapter);

        // Falls back to the first enabled size when none is selected or the selected one is no
        // longer enabled; sizes must be non-empty.
        if ((showRangeState.getSelectedTablesize() == null) || !sizes.contains(showRangeState.getSelectedTablesize())) {
            showRangeState.setSelectedTablesize(sizes.get(0));
        }

        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).equals(showRangeState.getSelectedTablesize())) {
                spinnerTablesize.setSelection(i);
                break;
            }
        }

        spinnerTablesize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }

                RangeTablesizeSpinnerLabel adjustedItem = (RangeTablesizeSpinnerLabel) parentView.getItemAtPosition(position);
                final Integer playerSize = adjustedItem.getPlayers();
                PreFlopPlusLogger.i("Selected tablesize [" + playerSize + "]");
                // A null player count belongs to the Add entry, which opens table size management
                // behind the paywall.
                if (playerSize == null) {
                    getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(new Intent(ShowRangeActivity.this, RangeTablesizeSelectionActivity.class));
                        }
                    }, getString(R.string.show_ranges_locked_tablesize_more), PaywallEventType.SHOW_RANGES_MANAGE_TABLESIZE);
                } else if (unlockedValues.contains(playerSize)) {
                    // An unlocked size applies directly; any other size goes through the paywall
                    // first.
                    tablesizeSelected(playerSize);
                } else {
                    getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            PreFlopPlusLogger.i("Passed paywall ... setting Range Tablesize [" + String.valueOf(playerSize) + "]");
                            tablesizeSelected(playerSize);
                        }
                    }, getString(R.string.show_ranges_locked_tablesize_more), PaywallEventType.SHOW_RANGES_MANAGE_TABLESIZE);
                }

                resetPercentageRangeSelector();
                refreshOptions();
                refreshChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // do nothing
            }
        });
    }

    /**
     * Same construction as initializeTablesize for stack sizes in big blinds: premium active
     * sizes, or the enabled sizes from rangeStacksizeService with only the default unlocked when
     * the license is locked, followed by an Add entry.
     */
    private void initializeStacksize() {
        List<RangeStacksizeSpinnerLabel> options = new ArrayList<>();
        List<RangeStacksizeSpinnerLabel> lockedOptions = new ArrayList<>();

        List<Integer> sizes;
        List<Integer> unlocked;

        PremiumRangeType premiumRangeType = range.getPremiumType();
        if (premiumRangeType != null) {
            // If this is a premium range, enable only the premium available ranges
            sizes = new ArrayList<>();
            List<InBuiltRangeStacksizes> activeStacksizes = premiumRangeType.getActiveStacksizes();
            for (InBuiltRangeStacksizes inBuiltRangeStacksizes : activeStacksizes) {
                options.add(new RangeStacksizeSpinnerLabel(inBuiltRangeStacksizes.getBbs(), String.valueOf(inBuiltRangeStacksizes.getBbs())));
                sizes.add(inBuiltRangeStacksizes.getBbs());
            }

            unlocked = sizes;
        } else {
            sizes = rangeStacksizeService.getAllEnabledRangeStacksizes();

            /*
             * If we are locked, allow use of the first unlocked option, but set the rest as locked.
             */
            if (getLicenseRegistry().isLocked()) {
                unlocked = new ArrayList<>(Arrays.asList(InBuiltRangeStacksizes.getDefault().getBbs()));
            } else {
                unlocked = new ArrayList<>(sizes);
            }

            /*
             * Let's iterate over all unlocked options.
             */
            for (Integer size : unlocked) {
                options.add(new RangeStacksizeSpinnerLabel(size, String.valueOf(size)));
            }

            options.add(new RangeStacksizeSpinnerLabel(null, MORE_TEXT));

            // Let's differentiate between locked and unlocked stack sizes
            List<Integer> locked = new ArrayList<>(sizes);
            locked.removeAll(unlocked);

            for (Integer lock : locked) {
                lockedOptions.add(new RangeStacksizeSpinnerLabel(lock, String.valueOf(lock)));
            }
        }

        LockedOptionArrayAdapter<RangeStacksizeSpinnerLabel> adapter = new LockedOptionArrayAdapter<>(this, options.toArray(new RangeStacksizeSpinnerLabel[0]), lockedOptions, spinnerTextColor, SMALL_DROP_DOWN);
        spinnerStacksize.setAdapter(adapter);

        // Falls back to the first size when none is selected or the selected one is not in the
        // list; sizes must be non-empty.
        if ((showRangeState.getSelectedStacksize() == null) || !sizes.contains(showRangeState.getSelectedStacksize())) {
            showRangeState.setSelectedStacksize(sizes.get(0));
        }

        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).equals(showRangeState.getSelectedStacksize())) {
                spinnerStacksize.setSelection(i);
                break;
            }
        }

        final List<Integer> unlockedValues = unlocked;

        spinnerStacksize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }

                RangeStacksizeSpinnerLabel adjustedItem = (RangeStacksizeSpinnerLabel) parentView.getItemAtPosition(position);
                final Integer stacksize = adjustedItem.getStacksize();
                PreFlopPlusLogger.i("Selected Stacksize [" + stacksize + "]");
                // A null stack size belongs to the Add entry, which opens stack size management
                // behind the paywall.
                if (stacksize == null) {
                    getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(new Intent(ShowRangeActivity.this, RangeStacksizeSelectionActivity.class));
                        }
                    }, getString(R.string.show_ranges_locked_stacksize_more), PaywallEventType.SHOW_RANGES_MANAGE_STACKSIZE);
                } else if (unlockedValues.contains(stacksize)) {
                    stacksizeSelected(stacksize);
                } else {
                    getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            PreFlopPlusLogger.i("Passed paywall ... setting Range Stacksize [" + String.valueOf(stacksize) + "]");
                            stacksizeSelected(stacksize);
                        }
                    }, getString(R.string.show_ranges_locked_stacksize), PaywallEventType.SHOW_RANGES_STACKSIZE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // do nothing
            }
        });
    }

    /**
     * A stack size change keeps the current position options and only clears the top selection and
     * reloads the chart.
     */
    private void stacksizeSelected(int stacksize) {
        showRangeState.setSelectedStacksize(stacksize);
        resetPercentageRangeSelector();
        refreshChart();
    }

    /**
     * Like stacksizeSelected, this only clears the top selection and reloads the chart for the new
     * table size.
     */
    private void tablesizeSelected(int tablesize) {
        showRangeState.setSelectedTablesize(tablesize);
        resetPercentageRangeSelector();
        refreshChart();
    }

    /**
     * Rebuilds the hero position radio group from the options and marks the position currently in
     * showRangeState. Picking a position reloads only the chart; the villain choices stay as they
     * are.
     */
    private void initializeHeroPosition(final AvailableOptions options) {
        PreflopPlusRadioBoxGroup radioHeroPosGroup = findViewById(R.id.radio_box_group_hero_position);
        radioHeroPosGroup.clearRadioBoxes();

        List<HeroPosition> heroPositions = options.getHeroPositions();
        for (final HeroPosition heroPosition : heroPositions) {
            boolean selected = false;
            if (showRangeState.getSelectedHeroPosition() == heroPosition) {
                selected = true;
            }
            radioHeroPosGroup.addItem(heroPosition.toLabel(), selected, new PreflopPlusRadioBoxSelectedListener() {
                @Override
                public boolean onEvent() {
                    PreFlopPlusLogger.i("Selected HeroPosition [" + String.valueOf(heroPosition) + "]");
                    showRangeState.setSelectedHeroPosition(heroPosition);
                    resetPercentageRangeSelector();
                    refreshChart();
                    return true;
                }
            });
        }
    }

    /**
     * Add and Remove are usable only while the rounded top selection is above zero.
     */
    private void toggleAddButton() {
        if (topRankSelection > 0) {
            show_range_selection_button_add.setEnabled(true);
            show_range_selection_button_remove.setEnabled(true);
        } else {
            show_range_selection_button_add.setEnabled(false);
            show_range_selection_button_remove.setEnabled(false);
        }
    }

    /**
     * Integer division truncates: 37 gives 35, 4 gives 0 and 100 stays 100.
     */
    private int roundPercentageSelection(int value) {
        // round down to a multiple of 5%
        return (value / 5) * 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.show_range;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_my_ranges;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Ignores changes not made by the user. While dragging, it recomputes the highlighted hands by
     * raw equity only when the value crosses a 5-percent step: moving from 31 to 34 stays at 30
     * and does nothing, while reaching 35 regenerates and redraws. Only the chart is redrawn
     * during a drag; the percentage rows are updated on release.
     */
    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
            if (!fromUser) {
                return;
            }

            // First, let's check and see if it's different enough ... we only care
            // about the value being different enough to have value in re-rendering.
            int currentPercentage = roundPercentageSelection(value);
            int previousPercentage = topRankSelection;
            if (currentPercentage != previousPercentage) {
                PreFlopPlusLogger.i("currentPercentage: [" + currentPercentage + "], previousPercentage: [" + previousPercentage + "] ... updating now");
                topRankSelection = currentPercentage;

                toggleAddButton();

                matchingNashHands = generator.generateHandsFor(HandRankingModel.RAW_EQUITY, topRankSelection);
                renderFullColorChart();
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            // On release, the final rounded value is applied even if it equals the last one, and
            // the percentage rows are refreshed as well as the chart.
            int rounded = roundPercentageSelection(discreteSeekBar.getProgress());
            PreFlopPlusLogger.i("Selected progress [" + rounded + "]");

            topRankSelection = rounded;

            toggleAddButton();

            matchingNashHands = generator.generateHandsFor(HandRankingModel.RAW_EQUITY, topRankSelection);
            renderFullColorChart();
            renderPercentageCalculations();
        }
    }
}
