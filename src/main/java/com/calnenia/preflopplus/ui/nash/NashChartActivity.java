/*
 * Displays a 13×13 push-or-fold chart for poker starting hands, with filter controls for spot,
 * ante, table size, effective stack size and hero/villain positions, all kept in one shared
 * NashChartState. onCreate picks an inline or slide-in filter panel from the screen height, builds
 * the controls, then calls refreshOptions followed by reInitializeChart. Each control's listener
 * writes the new choice into the state and calls reInitializeChart, and also refreshOptions when
 * the choice changes which positions are valid. reInitializeChart computes the result on a
 * background thread and renders it on the UI thread. Touching the rendered chart shows a 3×3
 * magnified view around the touched hand.
 */
package com.calnenia.preflopplus.ui.nash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.AvailableOptionsGenerator;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.nash.calculator.NashHandWithNeighbours;
import com.calnenia.preflopplus.nash.calculator.NashResult;
import com.calnenia.preflopplus.nash.calculator.NashShoveCallCalculator;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.lines.AddLineViewPagerAdapter;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.NashChartAlphaCalculator;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.LockedOptionArrayAdapter;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxMultiLineGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.tutorial.TutorialRegistry;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity for the chart screen; it owns the mutable filter state and redraws the grid whenever a
 * listener changes that state.
 */
public class NashChartActivity extends AbstractPreFlopActivity {

    /**
     * The 13 row containers of the chart layout, in top-to-bottom order; reRenderChart picks one
     * by result index divided by 13.
     */
    public static final List<Integer> ROW_IDS = Arrays.asList(
            R.id.nash_chart_row_1,
            R.id.nash_chart_row_2,
            R.id.nash_chart_row_3,
            R.id.nash_chart_row_4,
            R.id.nash_chart_row_5,
            R.id.nash_chart_row_6,
            R.id.nash_chart_row_7,
            R.id.nash_chart_row_8,
            R.id.nash_chart_row_9,
            R.id.nash_chart_row_10,
            R.id.nash_chart_row_11,
            R.id.nash_chart_row_12,
            R.id.nash_chart_row_13
    );

    /**
     * The 13 cell ids found inside every row container, in left-to-right order; reRenderChart
     * picks one by result index modulo 13.
     */
    public static final List<Integer> ROW_CELL_IDS = Arrays.asList(
            R.id.nash_chart_cell_1,
            R.id.nash_chart_cell_2,
            R.id.nash_chart_cell_3,
            R.id.nash_chart_cell_4,
            R.id.nash_chart_cell_5,
            R.id.nash_chart_cell_6,
            R.id.nash_chart_cell_7,
            R.id.nash_chart_cell_8,
            R.id.nash_chart_cell_9,
            R.id.nash_chart_cell_10,
            R.id.nash_chart_cell_11,
            R.id.nash_chart_cell_12,
            R.id.nash_chart_cell_13);

    private SettingsRegistry settingsRegistry;

    private TutorialRegistry tutorialRegistry;

    private AvailableOptionsGenerator availableOptionsGenerator;

    /**
     * The one filter selection shared by every listener, the calculator, the summary card and the
     * magnifier.
     */
    private NashChartState state;

    /**
     * Options applied on the previous reInitializeDependentOptions call; null until the first
     * call, and used only to detect whether the villain list changed.
     */
    private AvailableOptions currentOptions;

    /**
     * Turns the current state into a NashResult; reInitializeChart calls it from a background
     * thread.
     */
    private NashShoveCallCalculator nashShoveCallCalculator;

    /**
     * Spot options that can be chosen without going through the paywall; always holds SHOVE, and
     * holds CALL only when the license registry does not lock calls by default.
     */
    private Set<ShoveOrCall> unconditionallyFreeSpotOptions;

    /**
     * Last result that was rendered; written and read only on the UI thread, when the chart and
     * magnifier are drawn.
     */
    private NashResult currentNashResult = null;

    /**
     * Number of the latest chart calculation started on the UI thread; results from earlier
     * calculations are dropped.
     */
    private int chartCalculationGeneration = 0;

    /**
     * Chart size variant chosen in onCreate; supplies the chart height used for the fit test and
     * the text appearances for cell labels.
     */
    private NashChartStyleAdjustment nashChartStyleAdjustment;

    /**
     * Where the filter controls live: INLINE below the chart, or SLIDER in a sliding layer with a
     * summary card over the chart.
     */
    private ResolvedFilterOptionsDisplayType displayType;

    /**
     * Set once styleSlider has run, so the slide-in animation and preview start only after the
     * first render.
     */
    private boolean sliderStyled = false;

    /**
     * Screen width in dp; createEffectiveStacksizePage uses it to decide how many stack-size
     * buttons fit on one row.
     */
    private int dpWidth;

    /**
     * Width of one stack-size button in dp, derived from a dimension resource.
     */
    private int effectiveStacksizeSingleCellWidthInDp;

    /**
     * Width in dp of the page-navigation arrow that sits beside the stack-size rows.
     */
    private int effectiveStacksizeWidthOfNextButton;

    /**
     * Chooses the layout variant from the screen size, builds every filter control in a fixed
     * order and triggers the first chart calculation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreFlopPlusLogger.i("NashChartActivity#onCreate");

        this.settingsRegistry = new SettingsRegistry(this);
        this.tutorialRegistry = new TutorialRegistry(this);

        this.availableOptionsGenerator = new AvailableOptionsGenerator();
        this.state = new NashChartState();
        this.nashShoveCallCalculator = new NashShoveCallCalculator(this);

        // The window's display metrics give the raw pixel size; dividing by density converts to
        // dp, so a 1080 px wide screen at density 3.0 gives 360 dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float density = getResources().getDisplayMetrics().density;
        int dpHeight = (int)(metrics.heightPixels / density);
        this.dpWidth = (int)(metrics.widthPixels / density);

        // Dimension resources come back in pixels, so they are divided by density to compare them
        // in the same dp units as dpWidth.
        this.effectiveStacksizeSingleCellWidthInDp = (int)(getResources().getDimensionPixelSize(R.dimen.nash_chart_filter_option_effective_stacksize_button_width) / density);
        this.effectiveStacksizeWidthOfNextButton = (int)(getResources().getDimensionPixelSize(R.dimen.nash_chart_filter_option_effective_stacksize_next_button_width) / density);

        PreFlopPlusLogger.d("Screen width/height is : [" + this.dpWidth + "/" + dpHeight + "]dp");

        // In forced-slider mode only the chart size is chosen here; the display type stays SLIDER
        // whatever the height.
        if (settingsRegistry.getNashChartFilterOptionsDisplayType() == NashChartFilterOptionsDisplayType.ALWAYS_SLIDER) {
            PreFlopPlusLogger.d("Force slider use for filter options...");
            this.displayType = ResolvedFilterOptionsDisplayType.SLIDER;

            // Tries chart sizes from largest to smallest and keeps the first whose height plus the
            // slider's bottom space fits; with a 600 dp screen, candidates needing 650 and 580 dp
            // pick the second.
            for (NashChartStyleAdjustment nashChartStyleAdjustment : NashChartStyleAdjustment.valuesFromLargestChartToSmallest()) {
                final int minimumHeightRequiredInDp = nashChartStyleAdjustment.getChartHeightDp() + ResolvedFilterOptionsDisplayType.SLIDER.getRequiredBottomScreenSpaceInDp();
                PreFlopPlusLogger.d("[" + nashChartStyleAdjustment + "] minimumHeightRequiredInDp: [" + minimumHeightRequiredInDp+ "]... screen height: [" + dpHeight+ "]");
                if (dpHeight >= minimumHeightRequiredInDp) {
                    PreFlopPlusLogger.i("Found screen is high enough to accomodate adjustment type [" + nashChartStyleAdjustment + "]");
                    this.nashChartStyleAdjustment = nashChartStyleAdjustment;
                    break;
                }
            }

            // When no size fits, DEFAULT is used anyway and parts of the screen may be cut off.
            if (this.nashChartStyleAdjustment == null) {
                PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to accomodate card for slider style... using default anyway as everything will get cut off anyway");
                this.nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;
            }

        } else {
            //So we determine whether to use inline or slider-- based on height of screen ...
            //   we need to be able to fit the chart and the spinners on screen to use the INLINE style
            //So lets figure out if the screen is ok to use INLINE or not.. if not use slider style.
            PreFlopPlusLogger.d("Filter option is auto layout");
            // INLINE is assumed first and replaced by SLIDER below if no chart size leaves room
            // for the inline controls.
            this.displayType = ResolvedFilterOptionsDisplayType.INLINE;

            // Same largest-first search as the slider branch, but the bottom space required is the
            // larger inline panel's, so a short screen fails every candidate.
            for (NashChartStyleAdjustment nashChartStyleAdjustment : NashChartStyleAdjustment.valuesFromLargestChartToSmallest()) {
                final int minimumHeightRequiredInDp = nashChartStyleAdjustment.getChartHeightDp() + ResolvedFilterOptionsDisplayType.INLINE.getRequiredBottomScreenSpaceInDp();
                PreFlopPlusLogger.d("[" + nashChartStyleAdjustment + "] minimumHeightRequiredInDp: [" + minimumHeightRequiredInDp+ "]... screen height: [" + dpHeight+ "]");
                if (dpHeight >= minimumHeightRequiredInDp) {
                    PreFlopPlusLogger.i("Found screen is high enough to accomodate adjustment type [" + nashChartStyleAdjustment + "]");
                    this.nashChartStyleAdjustment = nashChartStyleAdjustment;
                    break;
                }
            }

            // No size fits inline, so the chart falls back to DEFAULT and the filters move into
            // the slider.
            if (this.nashChartStyleAdjustment == null) {
                PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to use INLINE style ... defaulting to SLIDER style");
                this.nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;
                this.displayType = ResolvedFilterOptionsDisplayType.SLIDER;
            }
        }

        // Must run before the other initializers: it inflates the filter layout that holds the
        // spinners and radio groups they look up.
        initializeFilterOptions();

        // Must precede initializeShoveCallOptions, which reads this set to decide which spot items
        // show a lock icon.
        initializeUnconditionallyFreeSpotOptions();

        initializeShoveCallOptions(); //This can be called without first calling refreshOptions

        // Ante and table-size spinners are built before refreshOptions so the positions it
        // generates match the state they display.
        initializeAnte();
        initializeTablesize();
        initializeStacksize();
        initializeStacksizePager();

        // Generates the valid positions for the initial state and fills the hero and villain
        // groups; only then is the first chart computed.
        refreshOptions();
        reInitializeChart();
    }

    /**
     * Empties both possible filter hosts and inflates the layout for the chosen display type into
     * one of them, so only one set of filter controls exists.
     */
    private void initializeFilterOptions() {
        final ViewGroup bigScreenRootView = (ViewGroup) findViewById(R.id.big_screen_filter_content_area);
        final ViewGroup smallScreenRootView = (ViewGroup) findViewById(R.id.slider_filter_content);

        // Clearing both roots first means a repeated call never leaves duplicate controls behind.
        smallScreenRootView.removeAllViews();
        bigScreenRootView.removeAllViews();

        if (displayType == ResolvedFilterOptionsDisplayType.SLIDER) {
            smallScreenRootView.addView(getLayoutInflater().inflate(R.layout.nash_chart_filter_options_slider, null));
        } else {
            bigScreenRootView.addView(getLayoutInflater().inflate(R.layout.nash_chart_filter_options, null));
        }
    }

    /**
     * Rebuilds the free-option set from the license registry; REJAM and CALL_REJAM are never
     * added, so they always go through the paywall.
     */
    private void initializeUnconditionallyFreeSpotOptions() {
        unconditionallyFreeSpotOptions = new HashSet<>(Arrays.asList(ShoveOrCall.SHOVE));
        if (getLicenseRegistry().isNashChartDefaultLockedCall()) {
            PreFlopPlusLogger.i(ShoveOrCall.CALL + " is locked by default ... so leaving it out of uncondionally free options");
        } else {
            PreFlopPlusLogger.i(ShoveOrCall.CALL + " is NOT locked by default ... so adding as uncondionally free options");
            unconditionallyFreeSpotOptions.add(ShoveOrCall.CALL);
        }
    }

    /**
     * Fills the single multi-line stack-size radio group, sorted by stack size ascending,
     * preselecting the stack size held in the state.
     */
    private void initializeStacksize() {
        final List<EffectiveStacksize> allStacksizes = new ArrayList<>(Arrays.asList(EffectiveStacksize.values()));
        // EffectiveStacksize.values() is copied into a new list and sorted by stack size so
        // buttons appear in numeric order regardless of declaration order.
        Collections.sort(allStacksizes, new Comparator<EffectiveStacksize>() {
            @Override
            public int compare(EffectiveStacksize effectiveStacksize, EffectiveStacksize effectiveStacksize2) {
                return effectiveStacksize.getStackSize().compareTo(effectiveStacksize2.getStackSize());
            }
        });

        // Returns early when the inflated filter layout does not contain this group; the paged
        // variant is then handled by initializeStacksizePager.
        final PreflopPlusRadioBoxMultiLineGroup effectiveStacksizeRadioBoxGroup = (PreflopPlusRadioBoxMultiLineGroup) findViewById(R.id.radio_box_group_effective_stacksize);
        if (effectiveStacksizeRadioBoxGroup == null) {
            return;
        }


        for (final EffectiveStacksize stacksize : allStacksizes) {
            boolean selected = false;
            if (stacksize == state.getEffectiveStacksize()) {
                selected = true;
            }

            // Each button is labelled with the stack size number; its listener stores that size
            // and recomputes the chart, returning true to accept the selection.
            effectiveStacksizeRadioBoxGroup.addItem(String.valueOf(stacksize.getStackSize()),
                    selected,
                    new PreflopPlusRadioBoxSelectedListener() {
                        @Override
                        public boolean onEvent() {
                            state.setEffectiveStacksize(stacksize);
                            reInitializeChart();
                            return true;
                        }
                    });
        }
    }

    /**
     * Builds the paged stack-size picker: stack sizes are sorted ascending and split into pages
     * until none remain, each page sized to the screen width.
     */
    private void initializeStacksizePager() {
        final List<EffectiveStacksize> allStacksizes = new ArrayList<>(Arrays.asList(EffectiveStacksize.values()));
        Collections.sort(allStacksizes, new Comparator<EffectiveStacksize>() {
            @Override
            public int compare(EffectiveStacksize effectiveStacksize, EffectiveStacksize effectiveStacksize2) {
                return effectiveStacksize.getStackSize().compareTo(effectiveStacksize2.getStackSize());
            }
        });

        // Returns early when the inflated layout lacks the pager, leaving stack size to the
        // multi-line group.
        final ViewPager pager = (ViewPager) findViewById(R.id.radio_box_group_effective_stacksize_pager);
        if (pager == null) {
            return;
        }

        // Collects every radio group on every page so a selection on one page can clear selections
        // on all the others.
        final Set<PreflopPlusRadioBoxGroup> allRadioBoxGroups = new HashSet<>();

        final Map<Integer, View> positionToViewMappings = new HashMap<Integer, View>();
        int currentPagePosition = 0;
        // createEffectiveStacksizePage removes what it places from allStacksizes, which is what
        // ends this loop; each page is stored under its position for the adapter.
        while (!allStacksizes.isEmpty()) {
            final View viewForPosition = createEffectiveStacksizePage(currentPagePosition, pager, allRadioBoxGroups, allStacksizes);
            positionToViewMappings.put(currentPagePosition, viewForPosition);

            currentPagePosition++;
        }

        // The adapter serves the prebuilt page views by position.
        final AddLineViewPagerAdapter customPagerAdapter = new AddLineViewPagerAdapter(positionToViewMappings);

        pager.setAdapter(customPagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so views on other pages
        // stay attached for cross-page deselection.
        pager.setOffscreenPageLimit(5);

        customPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates one page with two rows, fills them from the front of remainingStacksizes, removes
     * the used sizes from that list and wires the page's arrow links.
     */
    private View createEffectiveStacksizePage(int currentPagePosition, final ViewPager pager, final Set<PreflopPlusRadioBoxGroup> allRadioBoxGroups, List<EffectiveStacksize> remainingStacksizes) {
        LayoutInflater inflater = getLayoutInflater();

        final View view= inflater.inflate(R.layout.nash_chart_filter_options_bbs_page, null);
        // Each page has two radio groups, one per row; both are registered in allRadioBoxGroups
        // before any item is added.
        PreflopPlusRadioBoxGroup container1 = (PreflopPlusRadioBoxGroup) view.findViewById(R.id.effective_stack_size_multiline_group_1);
        PreflopPlusRadioBoxGroup container2 = (PreflopPlusRadioBoxGroup) view.findViewById(R.id.effective_stack_size_multiline_group_2);

        //This is critical so that we can manually force the deselection of radio boxes on other pages when they are interacted with
        allRadioBoxGroups.add(container1);
        allRadioBoxGroups.add(container2);

        // Width left for buttons: screen width minus the arrow and 16 dp padding. With 360 dp, a
        // 40 dp arrow and 50 dp buttons, 304 dp gives 6 per row and 12 per page.
        int maxRowCapacityInDp = this.dpWidth - this.effectiveStacksizeWidthOfNextButton - 16 /*-16 padding*/;
        int numberOfStacksizesPerRow = maxRowCapacityInDp / this.effectiveStacksizeSingleCellWidthInDp;

        int numberOfStacksizesPerPage = numberOfStacksizesPerRow * 2 /*2 rows*/;
        List<EffectiveStacksize> itemsToShow;
        // The page takes every remaining size when they all fit, otherwise the first
        // numberOfStacksizesPerPage of them, copied so that removeAll below does not disturb the
        // list being iterated.
        if (numberOfStacksizesPerPage >= remainingStacksizes.size()) {
            itemsToShow = new ArrayList<>(remainingStacksizes);
        } else {
            itemsToShow = new ArrayList<>(remainingStacksizes.subList(0, numberOfStacksizesPerPage));
        }

        // Mutates the caller's list; the loop in initializeStacksizePager depends on it shrinking
        // by this page's item count.
        remainingStacksizes.removeAll(itemsToShow);

        for (int i = 0; i < itemsToShow.size(); i++) {
            // Once the first row is full, the rest of the items go to the second group; with 6 per
            // row, items 0 to 5 land in row one and 6 to 11 in row two.
            if (i >= numberOfStacksizesPerRow) {
                container1 = container2;
            }

            final EffectiveStacksize bbs = itemsToShow.get(i);
            // Preselects the button whose size matches the state, so the chosen stack size stays
            // marked wherever its page is.
            final boolean selected = bbs == state.getEffectiveStacksize();

            // Captures the group this item was added to; the listener clears every other group and
            // leaves this one to its own radio behaviour.
            final PreflopPlusRadioBoxGroup finalContainer1 = container1;
            container1.addItem(String.valueOf(bbs.getStackSize()),
                    selected,
                    new PreflopPlusRadioBoxSelectedListener() {
                        @Override
                        public boolean onEvent() {
                            // Clearing groups on other rows and pages keeps exactly one stack size
                            // marked across the whole pager.
                            for (final PreflopPlusRadioBoxGroup group : allRadioBoxGroups) {
                                if (group != finalContainer1) {
                                    group.unselectAll(-1);
                                }
                            }

                            state.setEffectiveStacksize(bbs);
                            reInitializeChart();
                            return true;
                        }
                    }
            );
        }

        final View currentPage = (View) view.findViewById(R.id.char_left_container);
        final View nextPage = (View) view.findViewById(R.id.char_right_container);
        final View nextLink = (View) view.findViewById(R.id.char_right);
        final View prevLink = (View) view.findViewById(R.id.char_left);

        // The first page shows only the forward arrow, which jumps to page 1; every later page
        // shows only the back arrow, which jumps to page 0.
        if (currentPagePosition == 0) {
            currentPage.setVisibility(View.GONE);
            nextPage.setVisibility(View.VISIBLE);
            nextLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(1);
                }
            });
        } else {
            nextPage.setVisibility(View.GONE);
            currentPage.setVisibility(View.VISIBLE);
            prevLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(0);
                }
            });
        }

        // The last page has nothing after it, so its forward arrow is hidden even when it is also
        // the first page.
        if (remainingStacksizes.isEmpty()) {
            nextPage.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Runs only in slider mode, once: on a background thread it waits, then reveals the slider
     * container, optionally animating it in, and after a further delay opens the layer's preview.
     */
    private void styleSlider() {
        if (this.displayType != ResolvedFilterOptionsDisplayType.SLIDER) {
            PreFlopPlusLogger.d("Screen is big enough so dont show filter options in slider");
                    return;
        }

        final SlidingLayer slidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);
        final View layerHider = findViewById(R.id.slidingLayerHider);

        // The sleeps happen off the UI thread, and each visible change is posted back with
        // runOnUiThread.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                // The 500 ms pause before reveal happens only while the tutorial registry still
                // wants the slide-in animation shown.
                if(tutorialRegistry.shouldShowSliderSlideIn()) {
                    ThreadUtil.sleepFor(500L);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tutorial check is repeated on the UI thread before the animation
                        // starts.
                        if(tutorialRegistry.shouldShowSliderSlideIn()) {
                            final Animation slideInAnimation = AnimationUtils.loadAnimation(NashChartActivity.this, R.anim.nash_chart_options_slider_slide_in);
                            slidingLayer1Container.clearAnimation();
                            slidingLayer1Container.startAnimation(slideInAnimation);
                        }

                        slidingLayer1Container.setVisibility(View.VISIBLE);

                        // Counted each time the slider is revealed, so the registry can stop
                        // asking for the slide-in after enough views.
                        tutorialRegistry.incrementViewedSliderSlideIn();
                    }
                });

                // After a further 700 ms the layer opens in preview mode, peeking by the
                // preview_offset_distance dimension.
                ThreadUtil.sleepFor(700L);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        slidingLayer.setPreviewOffsetDistanceRes(R.dimen.preview_offset_distance);
                        slidingLayer.openPreview(true);
                    }
                });
            }
        };

        thread.start();

        // Tapping the hider view closes the layer whether it is fully open or only previewing.
        layerHider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slidingLayer.isOpened() || slidingLayer.isInPreviewMode()) {
                    slidingLayer.closeLayer(true);
                }
            }
        });

        // Set straight after starting the thread, so later renders do not start a second reveal
        // while this one is still sleeping.
        sliderStyled = true;
    }

    /**
     * Adds the game-table and help actions from the toolbar menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.nash_chart_toolbar_menu, menu);

        return true;
    }

    /**
     * The game-table action opens its dialog with the current state only after the
     * installation-time paywall passes; help starts the help activity; other items go to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_gametable:
                getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        new ShowNashChartPokerGameTableDialog(NashChartActivity.this, state).show();
                    }
                }, getString(R.string.dialog_upgrade_custom_blurb_no_game_table), PaywallEventType.NASH_CHART_GAME_TABLE);
                return true;
            case R.id.action_help:
                startActivity(new Intent(this, NashChartHelpActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Regenerates the valid hero and villain positions for the current state and applies them to
     * the state and the position controls.
     */
    private synchronized void refreshOptions() {
        final AvailableOptions availableOptions = availableOptionsGenerator.generateOptionsFor(state);
        reInitializeDependentOptions(availableOptions);
    }

    /**
     * Computes the chart on a new background thread and re-renders only when the result is not
     * comparable to the one already shown; the first run always renders.
     */
    private void reInitializeChart() {
        final int generation = ++chartCalculationGeneration;
        final Thread calculationThread = new Thread() {
            @Override
            public void run() {
                // The calculation reads the shared state from this thread while UI listeners may
                // still be changing it; such a change starts a newer calculation.
                final NashResult nashResult = nashShoveCallCalculator.calculate(state);

                // Views may only be touched on the UI thread, so rendering, the summary card and
                // first-time slider styling are posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result from a calculation that a newer one has superseded is dropped.
                        if (generation != chartCalculationGeneration) {
                            return;
                        }

                        if (currentNashResult == null) {
                            PreFlopPlusLogger.i("This is first run of the nash result generation. The chart needs to be rendered.");
                            currentNashResult = nashResult;
                        } else {
                            // A comparable result returns before rendering, so nothing is redrawn
                            // and the slider is not styled on this run.
                            if (currentNashResult.isComparableTo(nashResult)) {
                                PreFlopPlusLogger.i("The new nash result and current one are the same... Skipping");
                                return;
                            } else {
                                PreFlopPlusLogger.i("The new nash result is different from the current one. The chart must be re-rendered");
                                currentNashResult = nashResult;
                            }
                        }

                        reRenderChart();
                        reRenderCardShowingOptions();

                        // The slider is revealed after the first chart render rather than in
                        // onCreate.
                        if (!sliderStyled) {
                            styleSlider();
                        }
                    }
                });
            }
        };

        calculationThread.start();
    }

    /**
     * Fills the summary card with the current state's ante, spot, player count, stack size and
     * positions; the card is shown only in slider mode, where the filters are hidden.
     */
    private void reRenderCardShowingOptions() {
        final TextView anteOption = (TextView)findViewById(R.id.ante_value);
        anteOption.setText(state.getAnte().getLabel());

        final TextView spotOption = (TextView)findViewById(R.id.spot_value);
        spotOption.setText(state.getShoveOrCall().getLabelStringResourceId());

        final TextView players = (TextView)findViewById(R.id.players_value);
        players.setText(String.valueOf(state.getTableSize().getPlayersCount()));

        final TextView effStacksize= (TextView)findViewById(R.id.effective_stack_size_value);
        effStacksize.setText(String.valueOf(state.getEffectiveStacksize().getStackSize()));

        final TextView villainValueTextView = (TextView)findViewById(R.id.villain_value);
        // Villain position is null in spots with no villain, shown as a dash.
        if (state.getVillainPosition() == null) {
            villainValueTextView.setText("-");
        } else {
            villainValueTextView.setText(state.getVillainPosition().toString());
        }


        final TextView heroValueTextView = (TextView)findViewById(R.id.hero_value);
        heroValueTextView.setText(state.getHeroPosition().toLabel());

        // Inline mode shows the filters themselves, so the card is hidden there.
        final View cardView = (View)findViewById(R.id.card_view);
        if (displayType == ResolvedFilterOptionsDisplayType.SLIDER) {
            cardView.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Paints every cell from currentNashResult, shows the one-time magnifier hint in inline mode
     * and installs the touch handler that drives the magnifier.
     */
    private void reRenderChart() {
        PreFlopPlusLogger.i("Chart must be rendered.");

        final long start = System.currentTimeMillis();

        // Built fresh on each render and captured by the touch listener, so the magnifier always
        // reads the cells of the result just drawn.
        final Map<NashHand, NashCell> nashHandToCellMap = new HashMap<>();

        int i = 0;

        ViewGroup rowContainerView = null;

        // Results are taken in row-major order; at most 169 cells fit, since ROW_IDS has only 13
        // rows.
        for (final NashCell cell : currentNashResult.getResults()) {
            nashHandToCellMap.put(cell.getNashHand(), cell);

            // Index 14 gives column 1 of row 1, the second cell of the second row.
            final int column = i % 13;
            final int row = i / 13;

            // Row containers are looked up once per row, at column 0, and reused for its 13 cells.
            if (column == 0) {
                rowContainerView = (ViewGroup)findViewById(ROW_IDS.get(row));
            }

            final ViewGroup cellContainerView = (ViewGroup)rowContainerView.findViewById(ROW_CELL_IDS.get(column));
            final View cellBackgroundView = cellContainerView.findViewById(R.id.nash_chart_cell_background);

            final TextView handValueTextView = (TextView)cellContainerView.findViewById(R.id.nash_chart_cell_hand);
            // Text appearances come from the chosen chart size so labels scale with the cell size.
            handValueTextView.setTextAppearance(this, nashChartStyleAdjustment.getLabelResourceId());
            handValueTextView.setText(cell.getNashHand().toLabel());

            final TextView percentageTextView = (TextView)cellContainerView.findViewById(R.id.nash_chart_cell_probability);
            percentageTextView.setTextAppearance(this, nashChartStyleAdjustment.getProbabilityResourceId());
            final BigDecimal roundedProbability = cell.getRoundedProbability();
            percentageTextView.setText(roundedProbability.toPlainString());

            // Neutral cells keep full opacity; only coloured cells get an alpha from
            // NashChartAlphaCalculator.
            float alphaValue = 1.0f;

            int bgColorResourceId;
            // Values above 0.2 are positive, below -0.2 negative, and anything from -0.2 to 0.2
            // inclusive is neutral, so 0.2 itself is neutral.
            if (roundedProbability.floatValue() > 0.2) {
                bgColorResourceId = getResources().getColor(R.color.nash_chart_percentage_positive);
                alphaValue = NashChartAlphaCalculator.calculateAlphaForPositiveProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), roundedProbability);
            }
            else if (roundedProbability.floatValue() < -0.2) {
                bgColorResourceId = getResources().getColor(R.color.nash_chart_percentage_negative);
                alphaValue = NashChartAlphaCalculator.calculateAlphaForNegativeProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), roundedProbability);
            }
            else {
                bgColorResourceId = getResources().getColor(R.color.nash_chart_percentage_neutral);
            }

            cellBackgroundView.setBackgroundColor(bgColorResourceId);
            cellBackgroundView.setAlpha(alphaValue);

            i++;
        }

        // In inline mode a finger-animation hint covers the chart until the user has touched it
        // once.
        if (displayType != ResolvedFilterOptionsDisplayType.SLIDER) {
            if (!tutorialRegistry.isViewedNashChartMagnifyingHelp()) {
                final View nash_chart_hover_layer_help = findViewById(R.id.nash_chart_hover_layer_help);
                final Animation fingerAnimation = AnimationUtils.loadAnimation(this, R.anim.tutorial_finger_pressing_on_off);

                final View nash_chart_hover_layer_help_finger = nash_chart_hover_layer_help.findViewById(R.id.nash_chart_hover_layer_help_finger);
                nash_chart_hover_layer_help_finger.clearAnimation();
                nash_chart_hover_layer_help_finger.startAnimation(fingerAnimation);

                // The first touch dismisses the hint for good: it records the view in the tutorial
                // registry and hides the overlay.
                nash_chart_hover_layer_help.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The listener is removed first so a second event in the same gesture
                        // cannot repeat the work.
                        nash_chart_hover_layer_help.setOnTouchListener(null);
                        tutorialRegistry.markViewedNashChartMagnifyingHelp();
                        nash_chart_hover_layer_help_finger.clearAnimation();
                        nash_chart_hover_layer_help.setVisibility(View.GONE);
                        // Returning false leaves the event unconsumed, so the hint does not absorb
                        // the touch.
                        return false;
                    }
                });

                nash_chart_hover_layer_help.setVisibility(View.VISIBLE);
            }
        }
        // Touches are read from a layer laid over the whole chart, not from the individual cells.
        final View hoverLayer = findViewById(R.id.nash_chart_hover_layer);

        // The layer's size is known only after layout, so the touch handler is installed just
        // before the next draw.
        runJustBeforeBeingDrawn(hoverLayer, new Runnable() {
            @Override
            public void run() {
                final int width = hoverLayer.getWidth();
                final int height = hoverLayer.getHeight();

                PreFlopPlusLogger.d("width and height of nash chart is [" + width + "," + height + "]");
                // A zero width or height would make the normalized coordinates meaningless, so no
                // handler is installed then.
                if (width > 0 && height > 0) {
                    // Setting a new listener replaces the one from the previous render, together
                    // with its captured map and size.
                    hoverLayer.setOnTouchListener(new View.OnTouchListener() {
                        // Remembers the hand under the finger so the magnifier is rebuilt only
                        // when the finger crosses into a different cell.
                        private NashHand previousHoveredHand;

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();

                            // Touch position relative to the chart size
                            final float normalizedX = x / width;
                            // A touch at x=150 on a 300 px wide layer gives 0.5, the horizontal
                            // middle of the grid.
                            final float normalizedY = y / height;

                            // Down and move track the finger; up hides the magnifier and clears
                            // the last hand; other actions change nothing.
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_MOVE: {
                                    final NashHand targetHand = NashHand.fromGridPosition(normalizedX, normalizedY);
                                    // A null hand means the point maps to no grid cell, so the
                                    // magnifier hides and the next valid cell is always
                                    // re-rendered.
                                    if (targetHand == null) {
                                        previousHoveredHand = null;
                                        hideMagnifyingGlass();
                                        break;
                                    }

                                    // Staying inside one cell triggers no work, which keeps move
                                    // events cheap.
                                    if (targetHand != previousHoveredHand) {
                                        previousHoveredHand = targetHand;
                                        NashCell targetCell = nashHandToCellMap.get(targetHand);

                                        renderMagnifyingGlassFor(targetCell, nashHandToCellMap);
                                    }
                                }
                                break;
                                case MotionEvent.ACTION_UP:
                                {
                                    previousHoveredHand = null;
                                    hideMagnifyingGlass();
                                }
                                break;
                                default:
                                    //NOOP
                            }

                            // Always consumes the event so the layer keeps receiving the move and
                            // up events of the gesture.
                            return true;
                        }
                    });
                }
            }
        });



        PreFlopPlusLogger.i("Nash Chart generated in [" + (System.currentTimeMillis() - start) + "]ms");
    }

    /**
     * Hides the magnifying overlay without clearing its cells; the next render overwrites them.
     */
    private void hideMagnifyingGlass() {
        final View magnifyingLayer = (View)findViewById(R.id.magnifying_layer);
        magnifyingLayer.setVisibility(View.GONE);
    }

    /**
     * Fills the 3×3 magnifier with the touched cell in the centre and its grid neighbours around
     * it, then shows the overlay.
     */
    private void renderMagnifyingGlassFor(final NashCell targetCell, final Map<NashHand, NashCell> nashHandToCellMap) {
        final View magnifyingLayer = (View)findViewById(R.id.magnifying_layer);

        // Neighbour hands come from the grid position of the target hand; they are looked up in
        // the map of the rendered result.
        final NashHandWithNeighbours neighbours = targetCell.getNashHand().findAllNeigbouringHands();

        // Neighbours outside the grid find no cell in the map and are passed as null, which draws
        // a blank cell.
        initializeMagnifyingCell(nashHandToCellMap.get(neighbours.getTopLeft()), magnifyingLayer, R.id.cell_1_1, false);
        initializeMagnifyingCell(nashHandToCellMap.get(neighbours.getTopMiddle()), magnifyingLayer, R.id.cell_1_2, false);
        initializeMagnifyingCell(nashHandToCellMap.get(neighbours.getTopRight()), magnifyingLayer, R.id.cell_1_3, false);

        initializeMagnifyingCell(nashHandToCellMap.get(neighbours.getMiddleLeft()), magnifyingLayer, R.id.cell_2_1, false);
        // Only the centre cell is primary, which gives it the highlighted drawable backgrounds.
        initializeMagnifyingCell(targetCell, magnifyingLayer, R.id.cell_2_2, true);
        initializeMagnifyingCell(nashHandToCellMap.get(neighbours.getMiddleRight()), magnifyingLayer, R.id.cell_2_3, false);

        initializeMagnifyingCell(nashHandToCellMap.get(neighbours.getBottomLeft()), magnifyingLayer, R.id.cell_3_1, false);
        initializeMagnifyingCell(nashHandToCellMap.get(neighbours.getBottomMiddle()), magnifyingLayer, R.id.cell_3_2, false);
        initializeMagnifyingCell(nashHandToCellMap.get(neighbours.getBottomRight()), magnifyingLayer, R.id.cell_3_3, false);


        magnifyingLayer.setVisibility(View.VISIBLE);

    }

    /**
     * Draws one magnifier cell: blank and transparent for a null cell, otherwise hand label,
     * probability and a background coloured by the same ±0.2 thresholds as the chart.
     */
    private void initializeMagnifyingCell(final NashCell cell, final View parent, final int viewId, boolean primaryCell) {
        final View cellView = parent.findViewById(viewId);

        final View cellBackground = cellView.findViewById(R.id.magnifying_cell_background);
        final View cellBackgroundForAll = cellView.findViewById(R.id.magnifying_cell_background_all);

        final TextView handValueView = (TextView)cellView.findViewById(R.id.hand_value);
        final TextView percentageValueView = (TextView)cellView.findViewById(R.id.percentage_value);


        // A null cell clears both texts and makes both backgrounds transparent, so leftovers from
        // an earlier hover never show.
        if (cell == null) {
            handValueView.setText("");
            percentageValueView.setText("");
            cellBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
            // The outer background view is optional in the cell layout, so it is touched only when
            // present.
            if (cellBackgroundForAll != null) {
                cellBackgroundForAll.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        } else {
            handValueView.setText(cell.getNashHand().toLabel());
            final BigDecimal roundedProbability = cell.getRoundedProbability();
            percentageValueView.setText(roundedProbability.toPlainString());

            float alphaValue = 1.0f;
            // The centre cell uses drawable resources for green, red or neutral, with the same
            // alpha rules as the chart cells.
            if (primaryCell) {
                if (roundedProbability.floatValue() > 0.2) {
                    cellBackground.setBackgroundResource(R.drawable.nash_chart_magnifying_cell_center_green);
                    alphaValue = NashChartAlphaCalculator.calculateAlphaForPositiveProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), roundedProbability);

                }
                else if (roundedProbability.floatValue() < -0.2) {
                    cellBackground.setBackgroundResource(R.drawable.nash_chart_magnifying_cell_center_red);
                    alphaValue = NashChartAlphaCalculator.calculateAlphaForNegativeProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), roundedProbability);
                }
                else {
                    cellBackground.setBackgroundResource(R.drawable.nash_chart_magnifying_cell_center_neutral);
                }
                cellBackground.setAlpha(alphaValue);
            } else {
                // Surrounding cells use flat colours exactly as reRenderChart does, so they match
                // the cells under the magnifier.
                int bgColorResourceId;
                if (roundedProbability.floatValue() > 0.2) {
                    bgColorResourceId = getResources().getColor(R.color.nash_chart_percentage_positive);
                    alphaValue = NashChartAlphaCalculator.calculateAlphaForPositiveProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), roundedProbability);
                }
                else if (roundedProbability.floatValue() < -0.2) {
                    bgColorResourceId = getResources().getColor(R.color.nash_chart_percentage_negative);
                    alphaValue = NashChartAlphaCalculator.calculateAlphaForNegativeProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), roundedProbability);
                }
                else {
                    bgColorResourceId = getResources().getColor(R.color.nash_chart_percentage_neutral);
                }
                cellBackground.setBackgroundColor(bgColorResourceId);
                cellBackground.setAlpha(alphaValue);
            }


            // A filled cell gets a white outer background when that view exists.
            if (cellBackgroundForAll != null) {
                cellBackgroundForAll.setBackgroundColor(getResources().getColor(R.color.white));
            }

        }
    }

    // Runs the runnable once, just before the view is next drawn, when its size is known
    public static void runJustBeforeBeingDrawn(final View view,
                                               final Runnable runnable) {
        // The observer is read once to register; the listener reads it again when firing, since a
        // view can be given a new observer when attached.
        final ViewTreeObserver vto = view.getViewTreeObserver();
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                // The listener removes itself before running the task, so the task runs only on
                // the first pre-draw.
                viewTreeObserver.removeOnPreDrawListener(this);
                runnable.run();
                // Returning true lets the current draw go ahead.
                return true;
            }
        };
        vto.addOnPreDrawListener(preDrawListener);
    }

    /**
     * Reconciles the state with newly generated options: picks a valid villain, narrows heroes to
     * those compatible with a kept villain, picks a valid hero, then rebuilds the groups.
     */
    private void reInitializeDependentOptions(final AvailableOptions availableOptions) {
        // The hero list is copied so adjustHeroesForSelectedVillain works on a separate list.
        final List<HeroPosition> heroPositions = new ArrayList<>(availableOptions.getHeroPositions());

        final List<VillainPosition> villainPositions = availableOptions.getVillainPositions();
        // No villains in this spot clears the state's villain; otherwise a missing or
        // no-longer-valid villain is replaced by the first available one.
        if (villainPositions.isEmpty()) {
            state.setVillainPosition(null);
        } else {
            final VillainPosition currentlySelectedVillainPosition = state.getVillainPosition();
            // Heroes are narrowed only when the existing villain is kept; after a reset to the
            // first villain the generator's hero list is used unchanged.
            if (currentlySelectedVillainPosition == null) {
                state.setVillainPosition(villainPositions.get(0));
            } else if (!villainPositions.contains(currentlySelectedVillainPosition)) {
                //We had a villain and there were villains but the villain is no longer possible
                state.setVillainPosition(villainPositions.get(0));
            } else {
                //The selected villain is still available at this time so ...
                //   adjust the available hero options to account for this
                availableOptions.setHeroPositions(availableOptionsGenerator.adjustHeroesForSelectedVillain(currentlySelectedVillainPosition, heroPositions));
            }
        }

        // The villain radio group is rebuilt only when the villain options differ from those
        // applied last time, so unchanged villains keep their buttons.
        final boolean villainSame = availableOptions.isVillainSame(currentOptions);

        if (!villainSame) {
            initializeVillain(availableOptions);
        }

        // A hero no longer offered is replaced by the first available one; this needs at least one
        // hero position.
        if (!availableOptions.getHeroPositions().contains(state.getHeroPosition())) {
            PreFlopPlusLogger.d("Hero options have changed... updating options now.");
            state.setHeroPosition(availableOptions.getHeroPositions().get(0));
        }

        // The hero group is always rebuilt, because the villain choice can narrow the hero list
        // even when the villains did not change.
        initializeHero(availableOptions);

        // Stored only after everything is applied, as the baseline for the next villain
        // comparison.
        this.currentOptions = availableOptions;
    }

    /**
     * Adds the four spot choices, each preselected when it matches the state and each routed
     * through attemptShoveCallOptionSelection.
     */
    private void initializeShoveCallOptions() {
        final PreflopPlusRadioBoxGroup shoveCallRadioBox = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_call_shove);
        // SHOVE always hides its lock icon; the other three show or hide it by license and by
        // whether they are in the free set.
        shoveCallRadioBox.addItem(getString(R.string.shove_call_options_shove), R.drawable.ic_lock_black_24dp, -12303292, -1, state.getShoveOrCall() == ShoveOrCall.SHOVE,
                PreflopPlusRadioBoxGroup.ALWAYS_HIDE, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        return attemptShoveCallOptionSelection(ShoveOrCall.SHOVE);
                    }
                });

        // CALL's lock icon depends on the license and on whether CALL was added to the free set.
        shoveCallRadioBox.addItem(getString(R.string.shove_call_options_call), R.drawable.ic_lock_black_24dp, -12303292, -1,
                state.getShoveOrCall() == ShoveOrCall.CALL,
                new LicenseDependentPreflopPlusRadioBoxImageShownDecision(getLicenseRegistry(), unconditionallyFreeSpotOptions.contains(ShoveOrCall.CALL)),
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        return attemptShoveCallOptionSelection(ShoveOrCall.CALL);
                    }
                });

        // REJAM and CALL_REJAM are never in the free set, so the free flag passed here is always
        // false.
        shoveCallRadioBox.addItem(getString(R.string.shove_call_options_rejam), R.drawable.ic_lock_black_24dp, -12303292, -1, state.getShoveOrCall() == ShoveOrCall.REJAM,
                new LicenseDependentPreflopPlusRadioBoxImageShownDecision(getLicenseRegistry(), unconditionallyFreeSpotOptions.contains(ShoveOrCall.REJAM)),
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        return attemptShoveCallOptionSelection(ShoveOrCall.REJAM);
                    }
                });

        shoveCallRadioBox.addItem(getString(R.string.shove_call_options_callrejam), R.drawable.ic_lock_black_24dp, -12303292, -1, state.getShoveOrCall() == ShoveOrCall.CALL_REJAM,
                new LicenseDependentPreflopPlusRadioBoxImageShownDecision(getLicenseRegistry(), unconditionallyFreeSpotOptions.contains(ShoveOrCall.CALL_REJAM)),
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        return attemptShoveCallOptionSelection(ShoveOrCall.CALL_REJAM);
                    }
                });

    }

    /**
     * Applies a spot choice: free options are applied at once, others only inside the paywall's
     * pass callback; the returned flag is handed back to the radio group.
     */
    private boolean attemptShoveCallOptionSelection(final ShoveOrCall option) {
        // Free options skip the paywall, update state, then refresh positions before
        // recalculating.
        if (unconditionallyFreeSpotOptions.contains(option)) {
            state.setShoveOrCall(option);
            refreshFromShoveCallOption();
            PreFlopPlusLogger.i("Unconditionally selected spot option: [" + option + "]");
            return true;
        } else {
            // A one-element array lets the callback record success in a variable the enclosing
            // method can read.
            final boolean[] executed = new boolean[] {false};
            getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                @Override
                public void onPassedPaywall() {
                    state.setShoveOrCall(option);
                    refreshFromShoveCallOption();

                    PreFlopPlusLogger.i("Selected spot option: [" +option +"]");
                    executed[0] = true;
                }
            }, getString(R.string.dialog_upgrade_custom_blurb_call_shove_only), PaywallEventType.NASH_CHART_CALL_AND_REJAMS);

            // Returns true only if the pass callback ran before executeWithIsLockedPaywall
            // returned; otherwise false.
            return executed[0];
        }
    }

    /**
     * A spot change can alter which positions exist, so options are refreshed before the chart is
     * recomputed.
     */
    private void refreshFromShoveCallOption() {
        refreshOptions();
        reInitializeChart();
    }

    /**
     * Builds the ante spinner, marking some antes as locked when the license is locked, and wires
     * selection to the paywall or directly to the state.
     */
    private void initializeAnte() {
        final Spinner spinner = (Spinner) findViewById(R.id.spinner_ante);

        final List<Ante> lockedAntes;
        // With a locked license three antes are marked locked; an unlocked license marks none.
        if (getLicenseRegistry().isLocked()) {
            lockedAntes = Arrays.asList(Ante.BIG_BLIND_ANTE, Ante.TWENTY_PERCENT, Ante.ZERO_PERCENT);
        } else {
            lockedAntes = new ArrayList<>();
        }

        // Labels are inverted in slider mode, where the controls sit on the sliding layer.
        final int labelColor;
        if (displayType == ResolvedFilterOptionsDisplayType.SLIDER) {
            labelColor = getResources().getColor(R.color.text_inverted);
        } else {
            labelColor = getResources().getColor(R.color.text_normal);
        }

        // The final flag tells the adapter whether the controls are shown inline.
        final LockedOptionArrayAdapter<Ante> adapter = new LockedOptionArrayAdapter<>(this, Ante.values(), lockedAntes, labelColor, this.displayType == ResolvedFilterOptionsDisplayType.INLINE);

        spinner.setAdapter(adapter);
        // Preselects the state's ante before the listener is attached.
        spinner.setSelection(adapter.getPosition(state.getAnte()));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true; //Ignore the selection event fired when the listener is first attached

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The first event skips all work, so building the spinner does not recalculate the
                // chart.
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }

                final Ante item = (Ante)parent.getItemAtPosition(pos);
                PreFlopPlusLogger.i("Selected Ante [" + item + "]");

                // Three antes require passing the paywall before the state changes; the other two
                // are set straight away.
                switch (item) {
                    case ZERO_PERCENT:
                        //We need to go through fall through here
                    case BIG_BLIND_ANTE:
                        //We need to go through fall through here
                    case TWENTY_PERCENT:
                        getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                            @Override
                            public void onPassedPaywall() {
                                PreFlopPlusLogger.i("Passed paywall ... setting Ante [" +item+ "]");
                                state.setAnte(item);
                            }
                        }, getString(R.string.dialog_upgrade_custom_blurb_ante_only), PaywallEventType.NASH_CHART_ANTE);
                        break;
                    // These two antes are set without a paywall check.
                    case TWELVE_POINT_FIVE_PERCENT:
                        //We need to go through fall through here
                    case TEN_PERCENT:
                        PreFlopPlusLogger.i("No paywall required ... Setting Ante [" + item + "]");
                        state.setAnte(item);
                        break;
                }

                // Runs whether or not the paywall passed; if the state did not change,
                // reInitializeChart compares the new result with the current one and may skip
                // rendering.
                reInitializeChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Builds the table-size spinner the same way as the ante spinner, with six sizes behind the
     * paywall when the license is locked.
     */
    private void initializeTablesize() {
        final Spinner spinner = (Spinner) findViewById(R.id.spinner_tablesize);

        final List<TableSize> lockedTablesizes;
        // Only SIX and NINE stay unlocked under a locked license.
        if (getLicenseRegistry().isLocked()) {
            lockedTablesizes = Arrays.asList(TableSize.TWO, TableSize.THREE, TableSize.FOUR, TableSize.FIVE, TableSize.SEVEN, TableSize.EIGHT);
        } else {
            lockedTablesizes = new ArrayList<>();
        }

        final int labelColor;
        if (displayType == ResolvedFilterOptionsDisplayType.SLIDER) {
            labelColor = getResources().getColor(R.color.text_inverted);
        } else {
            labelColor = getResources().getColor(R.color.text_normal);
        }

        final LockedOptionArrayAdapter<TableSize> adapter = new LockedOptionArrayAdapter<>(this, TableSize.values(), lockedTablesizes, labelColor, this.displayType == ResolvedFilterOptionsDisplayType.INLINE);

        // The drop-down row layout is set on the adapter, and the selection is set from the state
        // before the listener is attached.
        spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getPosition(state.getTableSize()));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true; //Ignore the selection event fired when the listener is first attached

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The first event skips all work, so building the spinner does not recalculate the
                // chart.
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }

                final TableSize item = (TableSize)parent.getItemAtPosition(pos);
                PreFlopPlusLogger.i("Selected TableSize [" + item + "]");
                // TWO to FIVE, SEVEN and EIGHT go through the paywall before the state changes;
                // SIX and NINE are set directly.
                switch (item) {
                    case TWO:
                        //We need to go through fall through here
                    case THREE:
                        //We need to go through fall through here
                    case FOUR:
                        //We need to go through fall through here
                    case FIVE:
                        //We need to go through fall through here
                    case SEVEN:
                        //We need to go through fall through here
                    case EIGHT:
                        getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                            @Override
                            public void onPassedPaywall() {
                                PreFlopPlusLogger.i("Passed paywall ... setting Tablesize [" +item+ "]");
                                state.setTableSize(item);
                            }
                        }, getString(R.string.dialog_upgrade_custom_blurb_tablesize_only), PaywallEventType.NASH_CHART_TABLESIZE);
                        break;
                    // These two table sizes are set without a paywall check.
                    case SIX:
                        //We need to go through fall through here
                    case NINE:
                        PreFlopPlusLogger.i("No paywall required ... Setting Tablesize [" + item + "]");
                        state.setTableSize(item);
                        break;

                }

                // Table size changes the seats available, so positions are regenerated before the
                // chart is recomputed.
                refreshOptions();
                reInitializeChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Rebuilds the villain radio group from the given options, hiding its container when the spot
     * has no villain.
     */
    private void initializeVillain(final AvailableOptions setOptions) {
        final View villainRadioBoxGroupContainerView = (View)findViewById(R.id.radio_box_group_villain_container);

        final PreflopPlusRadioBoxGroup villainRadioBoxGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_villain_position);
        // Old buttons are cleared first so a rebuild never stacks a second set.
        villainRadioBoxGroup.clearRadioBoxes();

        final TextView villainLabel = (TextView) findViewById(R.id.spinner_villain_position_label);


        final List<VillainPosition> villainPositions = setOptions.getVillainPositions();
        // An empty list hides the whole villain container; the state's villain was already set to
        // null by reInitializeDependentOptions.
        if (villainPositions.isEmpty()) {
            PreFlopPlusLogger.i("Villains positions are empty ... disabling selection");

            final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{"N/A"});
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            villainRadioBoxGroupContainerView.setVisibility(View.GONE);

            villainLabel.setTextAppearance(this, R.style.accentedLabel);
        } else {
            PreFlopPlusLogger.i("There are villains ... enabling");
            villainRadioBoxGroupContainerView.setVisibility(View.VISIBLE);

            // Each button is preselected when it matches the state, which
            // reInitializeDependentOptions has already moved to a valid villain.
            for (final VillainPosition villainPosition : villainPositions) {
                final boolean selected = state.getVillainPosition() == villainPosition;
                villainRadioBoxGroup.addItem(villainPosition.toLabel(), selected, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("Selected VillainPosition [" +villainPosition+"]");
                        state.setVillainPosition(villainPosition);

                        // A villain change can narrow valid heroes, so options are refreshed
                        // before the chart is recomputed.
                        refreshOptions(); //refresh options first
                        reInitializeChart(); //re-init the chart
                        return true;
                    }
                });
            }

            villainLabel.setTextAppearance(this, R.style.accentedLabel);

        }
    }

    /**
     * Rebuilds the hero radio group from the given options, preselecting the state's hero.
     */
    private void initializeHero(final AvailableOptions setOptions) {
        final PreflopPlusRadioBoxGroup heroRadioBoxGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_hero_position);
        // Old buttons are cleared first because this runs after every options refresh.
        heroRadioBoxGroup.clearRadioBoxes();

        for (final HeroPosition heroPosition : setOptions.getHeroPositions()) {
            boolean selected = false;

            if (state.getHeroPosition() == heroPosition) {
                selected = true;
            }

            heroRadioBoxGroup.addItem(heroPosition.toLabel(), selected, new PreflopPlusRadioBoxSelectedListener() {
                @Override
                public boolean onEvent() {
                    PreFlopPlusLogger.i("Selected HeroPosition [" +heroPosition+ "]");
                    // Hero choice does not change the option lists here, so only the chart is
                    // recomputed.
                    state.setHeroPosition(heroPosition);
                    reInitializeChart();
                    return true;
                }
            });
        }
    }

    /**
     * Content layout that the base activity inflates; it must contain the filter hosts, chart rows
     * and overlays looked up above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.nash_chart;
    }

    /**
     * Screen title string resource supplied to the base activity.
     */
    @Override
    protected int getScreenTitleResource() {
        return R.string.shove_call_title;
    }

    /**
     * Tells the base activity to show the hamburger navigation on this screen.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
