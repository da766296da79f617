/*
 * Builds a set of preflop hands on a three-page screen: a percentage slider page, a saved-ranges
 * page and a seat/built-in ranges page. The static selectedHands set holds the running choice. The
 * slider value goes through the current top or bottom generator to give matchingNashHands, which
 * the chart draws as an overlay and the add/remove buttons merge into or subtract from
 * selectedHands. Saved ranges, seat dialogs and the built-in dialog replace or extend the
 * selection, and a tapped chart cell toggles one hand. Every change ends in refreshChart, which
 * regenerates the matching set and repaints the whole 13-column grid.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranking.ranges.BuiltInRangeGenerator;
import com.calnenia.preflopplus.ranking.ranges.BuiltInRangeSelectedOptions;
import com.calnenia.preflopplus.ranking.ranges.ComplexRangeSeatPosition;
import com.calnenia.preflopplus.ranking.ranges.ComplexRangeType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopBottomHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopTopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.ranges.DisplayableRange;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class EquityCalculatorRangeSelectionActivity extends AbstractPreFlopActivity{
    /**
     * Request code sent with the saved-range show activity; onActivityResult only accepts results
     * carrying this code.
     */
    public static final int MY_RANGES_RANGE_SELECT_REQUEST_CODE = 72;
    /**
     * Slider value restored when the top/bottom generator is toggled; at this value
     * toggleAddRemoveButton disables both add and remove.
     */
    public static final int DEFAULT_PERCENTAGE_SELECTION = 0;
    /**
     * Static so callers can hand in a set before this activity starts; it is nulled on destroy
     * (not on a rotation), and performFirstInit reports false while it is null.
     */
    private static Set<NashHand> selectedHands = new HashSet<>();
    private ViewPager pager;
    private View sliderView, myRangesView, builtInRangesView, equity_calculator_range_selection_button_add, equity_calculator_range_selection_button_remove;
    /**
     * Hands picked by the current slider percentage and generator. The chart draws them as an
     * overlay, and add/remove apply exactly this set to selectedHands.
     */
    private Set<NashHand> matchingNashHands;
    /**
     * Ranking model passed to every generator call; nothing in this class changes it.
     */
    private HandRankingModel handRankingModel = HandRankingModel.RAW_EQUITY;
    /**
     * Either the top or the bottom generator; toggleGenerator swaps between them and relabels the
     * toggle button.
     */
    private PreflopHandRankingMatchGenerator generator = new PreflopTopHandRankingMatchGenerator();
    private BuiltInRangeGenerator builtInRangeGenerator = new BuiltInRangeGenerator();
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    /**
     * Last applied slider percentage, always rounded down to a multiple of 5 before it is stored
     * by the listener. It is fed to the generator and gates the add/remove buttons.
     */
    private int topRankSelection;
    private DiscreteSeekBar seekBar;
    private AppCompatButton toggleButton;
    private RangeService rangeService;

    /**
     * Stores the caller's set object itself, so the clear/add/remove calls made here change that
     * same set the caller holds.
     */
    public static void setSelectedHands(Set<NashHand> hands) {
        selectedHands = hands;
    }

    public static void nullSelectedHands() {
        selectedHands = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rangeService = new RangeService(this);
        pager = (ViewPager) findViewById(R.id.equity_calculator_range_selection_pager);

        // Pages are keyed by pager position 0, 1 and 2, which is the order the adapter shows them.
        Map<Integer, View> views = new HashMap<Integer, View>();
        sliderView = getLayoutInflater().inflate(R.layout.equity_calculator_range_selection_slider_view, null);
        views.put(0, sliderView);
        myRangesView = getLayoutInflater().inflate(R.layout.equity_calculator_range_selection_my_ranges_view, null);
        views.put(1,myRangesView);
        builtInRangesView = getLayoutInflater().inflate(R.layout.equity_calculator_range_selection_builtin_ranges_view, null);
        views.put(2,builtInRangesView);
        EquityCalculatorRangeSelectionViewPagerAdapter adapter = new EquityCalculatorRangeSelectionViewPagerAdapter(views);
        pager.setAdapter(adapter);
        // With only three pages, a limit of 10 keeps every page instantiated, so no page is
        // removed and re-added while swiping.
        pager.setOffscreenPageLimit(10);

        CirclePageIndicator titleIndicator = (CirclePageIndicator)findViewById(R.id.circle_indicator);
        titleIndicator.setRadius(getResources().getDimension(R.dimen.equity_calculator_complex_range_selection_circle_indicator_radius));
        titleIndicator.setFillColor(getResources().getColor(R.color.secondary));
        titleIndicator.setStrokeColor(Color.WHITE);
        titleIndicator.setStrokeWidth(0);
        titleIndicator.setPageColor(Color.WHITE);
        titleIndicator.setViewPager(pager);
        adapter.notifyDataSetChanged();

        // The seek bar must be found before initializeTopPercentageSelection reads its progress
        // and before any reset calls setProgress on it.
        seekBar = (DiscreteSeekBar)sliderView.findViewById(R.id.equity_calculator_percentage_selector);

        // Order matters: the remove and add buttons are looked up before
        // initializeTopPercentageSelection, because toggleAddRemoveButton dereferences both
        // fields. refreshChart runs last so the grid first paints with all listeners and the
        // starting percentage in place.
        initializeMyRangesView();
        initializeBuiltInRangesButton();
        initializeClearButton();
        initializeRemoveButton();
        initializeAddButton();
        initializeTopPercentageSelection();
        initializePercentToggle();
        refreshChart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the saved-range screen is handled; any other request code
        // or result code is ignored.
        if (requestCode == MY_RANGES_RANGE_SELECT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Set<NashHand> result =
                    (Set<NashHand>)data.getSerializableExtra("EquityCalculatorRangeSelectionShowActivity.BUNDLE_KEY_RANGE");
            // A missing or empty result leaves the current selection untouched. A non-empty one is
            // copied into the existing set in place, so the caller's set object is kept.
            if (result != null && !result.isEmpty()) {
                selectedHands.clear();
                selectedHands.addAll(result);
                // Clears the slider overlay so the old percentage does not stay highlighted over
                // the new selection, then repaints.
                resetPercentageRangeSelector();
                refreshChart();
                Snackbar.make(myRangesView, "Replaced current selection with your selected range.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void initializeMyRangesView() {
        // Ranges are loaded off the UI thread; the foreground command then rebuilds the list from
        // scratch, removing any rows already shown.
        preflopAsyncExecutor.execute(new BackgroundCommand<List<Range>>() {
            @Override
            public List<Range> execute() {

                return rangeService.getAllRanges();
            }
        }, new ForegroundCommand<List<Range>>() {
            @Override
            public void execute(final List<Range> ranges) {
                ViewGroup rangeContainer = (ViewGroup) myRangesView.findViewById(R.id.equity_calculator_range_select_my_ranges_view_content);
                rangeContainer.removeAllViews();
                List<DisplayableRange> displayList = new ArrayList<>();
                for (final Range r : ranges) {
                    // Sort key by type: USER 1, PREMIUM 2, BUILT_IN 3. Any other type keeps 100
                    // and so sorts after all of these.
                    int order = 100;
                    switch(r.getRangeType()) {
                        case USER:
                            order = 1;
                            break;
                        case PREMIUM:
                            order = 2;
                            break;
                        case BUILT_IN:
                            order = 3;
                            break;
                    }
                    // Each entry carries a listener that opens the show activity with this range
                    // under the same extra key that onActivityResult reads back.
                    displayList.add(new DisplayableRange(
                            r,
                            new PreflopGeneralListener() {
                                @Override
                                public void onEvent() {
                                    Intent intentMyRangesView = new Intent(EquityCalculatorRangeSelectionActivity.this, EquityCalculatorRangeSelectionShowActivity.class);
                                    intentMyRangesView.putExtra("EquityCalculatorRangeSelectionShowActivity.BUNDLE_KEY_RANGE", r);
                                    EquityCalculatorRangeSelectionActivity.this.startActivityForResult(intentMyRangesView, MY_RANGES_RANGE_SELECT_REQUEST_CODE);
                                }
                            },
                            order,
                            R.layout.equity_calculator_my_ranges_row));
                }

                // Collections.sort is stable, so ranges with the same type keep the order
                // rangeService returned them in.
                Collections.sort(displayList, new Comparator<DisplayableRange>() {
                    @Override
                    public int compare(DisplayableRange lhs, DisplayableRange rhs) {
                        return Integer.valueOf(lhs.getSortOrder()).compareTo(rhs.getSortOrder());
                    }
                });

                // One inflated row per range, in sorted order. Its icon is tinted and its image
                // set from the range type, and its select button fires that range's listener.
                for (int i =0; i < displayList.size(); i++) {
                    final DisplayableRange displayableRange = displayList.get(i);
                    ViewGroup myRangesRow = (ViewGroup)getLayoutInflater().inflate(R.layout.equity_calculator_my_ranges_row, null);
                    rangeContainer.addView(myRangesRow);
                    ImageView typeCell = (ImageView)myRangesRow.findViewById(R.id.my_ranges_cell_icon);
                    typeCell.setImageTintList(getResources().getColorStateList(displayableRange.getRangeType().getTintColorId()));
                    typeCell.setImageResource(displayableRange.getRangeType().getImageResourceId());
                    ((TextView)myRangesRow.findViewById(R.id.my_ranges_cell_title)).setText(displayableRange.getName());
                    View selectButton = myRangesRow.findViewById(R.id.equity_calculator_my_ranges_select_button);
                    selectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayableRange.getClickedListener().onEvent();
                        }
                    });
                }
            }
        });
    }

    /**
     * Switching between top and bottom also resets the percentage to the default and repaints, so
     * a percentage picked for one direction is never applied to the other.
     */
    private void initializePercentToggle() {
        toggleButton = (AppCompatButton)sliderView.findViewById(R.id.equity_calculator_range_selection_button_toggle_top_bottom_percent);
        toggleButton.setText(generator.getLabel());
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGenerator();
                seekBar.setProgress(DEFAULT_PERCENTAGE_SELECTION);
                topRankSelection = DEFAULT_PERCENTAGE_SELECTION;
                refreshChart();

            }
        });
    }

    /**
     * Flips top to bottom; any other current generator, including bottom, becomes top. The button
     * label is refreshed from the new generator.
     */
    private void toggleGenerator() {
        if (generator instanceof PreflopTopHandRankingMatchGenerator) {
            generator = new PreflopBottomHandRankingMatchGenerator();
        } else {
            generator = new PreflopTopHandRankingMatchGenerator();
        }
        toggleButton.setText(generator.getLabel());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static set so a later launch without setSelectedHands is seen by
        // performFirstInit as having no selection; a rotation keeps it for the recreated screen.
        if (!isChangingConfigurations()) {
            nullSelectedHands();
        }
    }

    /**
     * Recomputes the overlay set from the current generator, model and percentage, then repaints
     * the grid. This also replaces the empty set left by resetPercentageRangeSelector.
     */
    private void refreshChart() {
        matchingNashHands = generator.generateHandsFor(handRankingModel, topRankSelection);
        renderFullColorChart(matchingNashHands);
    }

    private void initializeClearButton() {
        // A single listener is shared by the clear buttons on the slider page and the built-in
        // page. Clearing happens only after the user confirms the dialog.
        View.OnClickListener onClickListener = new View.OnClickListener(){
            public void onClick(View view) {
                new AlertDialog.Builder(EquityCalculatorRangeSelectionActivity.this)
                        .setTitle(R.string.equity_calculator_range_selection_clear_confirmation_title)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                clearEverything();
                            }}
                        )
                        .setNegativeButton(android.R.string.no,null).show();
            }
        };
        sliderView.findViewById(R.id.equity_calculator_range_selection_button_clear).setOnClickListener(onClickListener);
        builtInRangesView.findViewById(R.id.equity_calculator_range_selection_button_builtin_clear).setOnClickListener(onClickListener);
    }

    /**
     * Empties the selection, puts the slider and stored percentage back to 0, disables add/remove
     * and repaints.
     */
    private void clearEverything() {
        selectedHands.clear();
        seekBar.setProgress(0);
        topRankSelection = 0;
        toggleAddRemoveButton();
        refreshChart();
    }

    /**
     * Resets only the slider state, not selectedHands. Callers follow it with refreshChart, which
     * regenerates the overlay for a percentage of 0.
     */
    private void resetPercentageRangeSelector() {
        matchingNashHands = new HashSet<>();
        topRankSelection = 0;
        seekBar.setProgress(0);
        toggleAddRemoveButton();
    }

    private void initializeAddButton() {
        equity_calculator_range_selection_button_add = sliderView.findViewById(R.id.equity_calculator_range_selection_button_add);
        equity_calculator_range_selection_button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the current overlay to the selection; hands already selected stay as they
                // are. The slider is then reset so the same overlay is not applied twice.
                selectedHands.addAll(matchingNashHands);
                resetPercentageRangeSelector();
                refreshChart();
            }
        });
    }

    private void initializeRemoveButton() {
        equity_calculator_range_selection_button_remove = sliderView.findViewById(R.id.equity_calculator_range_selection_button_remove);
        equity_calculator_range_selection_button_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every overlay hand from the selection; overlay hands that were not
                // selected have no effect.
                selectedHands.removeAll(matchingNashHands);
                resetPercentageRangeSelector();
                refreshChart();
            }
        });
    }

    private void initializeBuiltInRangesButton() {
        // Wires the six seat buttons (EP, MP, CO, BTN, BB, SB), each to its own list of complex
        // ranges.
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_ep, ComplexRangeSeatPosition.EP);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_mp, ComplexRangeSeatPosition.MP);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_co, ComplexRangeSeatPosition.CO);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_btn, ComplexRangeSeatPosition.BTN);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_bb, ComplexRangeSeatPosition.BB);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_sb, ComplexRangeSeatPosition.SB);

        View builtInRangeButton = builtInRangesView.findViewById(R.id.equity_calculator_range_selection_button_builtin_ranges);
        builtInRangeButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // A fresh options object is made per click. The dialog fills it in, and the
                // listener reads it back when the dialog reports, so both must share this
                // instance.
                final BuiltInRangeSelectedOptions options = new BuiltInRangeSelectedOptions();
                BuiltInRangesSelectionDialog dialog = new BuiltInRangesSelectionDialog(EquityCalculatorRangeSelectionActivity.this, options, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        // Built-in hands are added to the current selection rather than replacing
                        // it, and the slider state is left as it is.
                        Set<NashHand> generatedHands = builtInRangeGenerator.generateFor(options);
                        selectedHands.addAll(generatedHands);
                        refreshChart();
                    }
                });
                dialog.show();
            }
        });
    }

    private void initializeSeatRange(final int buttonId, final ComplexRangeSeatPosition complexRangeSeatPosition) {

        // The seat's range list is looked up once, when the button is wired, and reused on every
        // click.
        final List<ComplexRangeType> complexRanges = ComplexRangeType.rangesForSeat(complexRangeSeatPosition);
        final AppCompatButton button = (AppCompatButton) builtInRangesView.findViewById(buttonId);
        // The label is the enum constant name plus " RANGES", for example "BTN RANGES".
        button.setText(complexRangeSeatPosition.name() + " RANGES");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplexRangesSelectionDialog dialog = new ComplexRangesSelectionDialog(EquityCalculatorRangeSelectionActivity.this, complexRanges, new ComplexRangesSelectionDialog.ComplexRangeSelectedListener() {
                    @Override
                    public void onEvent(Set<NashHand> handsSelected) {
                        // A chosen seat range replaces the whole selection, cleared and refilled
                        // in place.
                        selectedHands.clear();
                        selectedHands.addAll(handsSelected);
                        refreshChart();
                    }
                });
                dialog.show();
            }
        });
    }

    private void renderFullColorChart(Set<NashHand> matchingHands) {
        // Hands are laid out row-major in NashHand declaration order, 13 per row: index i goes to
        // row i / 13, column i % 13. For example, i = 14 lands in row 1, column 1.
        NashHand[] hands = NashHand.values();
        ViewGroup row = null;
        for (int i =0; i < hands.length; i++) {
            final NashHand nashHand = hands[i];
            int ci = i % 13;
            int ri = i / 13;
            // The row view is looked up only at the start of each row. Index 0 has column 0, so
            // row is set before its first use.
            if (ci == 0) {
                row = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(ri));
            }
            ViewGroup handCell = (ViewGroup) (row.findViewById(NashChartActivity.ROW_CELL_IDS.get(ci)));
            // Each repaint attaches a new listener. A tap toggles that hand's membership in
            // selectedHands and repaints the chart.
            handCell.findViewById(R.id.nash_chart_cell_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedHands.contains(nashHand)) {
                        selectedHands.remove(nashHand);
                    } else {
                        selectedHands.add(nashHand);
                    }
                    refreshChart();
                }
            });

            View background = handCell.findViewById(R.id.nash_chart_cell_background);
            View overlay = handCell.findViewById(R.id.nash_chart_cell_overlay);
            TextView textView = (TextView) handCell.findViewById(R.id.nash_chart_cell_hand);
            textView.setText(nashHand.toLabel());
            // Colour precedence: a selected hand always uses the selected colour. Otherwise the
            // enum name's last letter decides: "o" gives offsuit, "s" gives suited, and anything
            // else gives the pocket-pair colour.
            int bgColor = selectedHands.contains(nashHand) ?
                    getResources().getColor(R.color.equity_calculator_range_selection_cell_selected) :
            isOffSuit(nashHand) ?
                    getResources().getColor(R.color.equity_calculator_range_selection_cell_offsuit) :
                    isSuited(nashHand) ?
                            getResources().getColor(R.color.equity_calculator_range_selection_cell_suited) :
                    getResources().getColor(R.color.equity_calculator_range_selection_cell_pocketpairs);

            // The overlay marks slider matches independently of the background, so a hand can be
            // both selected and matched.
            if (matchingHands.contains(nashHand)) {
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }
            background.setBackgroundColor(bgColor);
        }
    }

    @Override
    protected boolean performFirstInit() {
        // Returns false while no selection set is present.
        return selectedHands != null;
    }

    /**
     * Classification rests only on the enum constant's name ending in "o"; isSuited likewise
     * checks for "s".
     */
    private boolean isOffSuit(NashHand nashHand) {
        return nashHand.name().endsWith("o");
    }

    private boolean isSuited(NashHand nashHand) {
        return nashHand.name().endsWith("s");
    }

    private void initializeTopPercentageSelection() {
        // Starts from the seek bar's current progress. The transformer only changes the displayed
        // bubble, rounding down to a step of 5 and adding "%"; for example, 37 shows as "35%".
        topRankSelection = seekBar.getProgress();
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
        toggleAddRemoveButton();
        // The buttons are set for the starting percentage before the listener is attached.
        seekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());
    }

    /**
     * Add and remove are enabled only for a percentage above 0.
     */
    private void toggleAddRemoveButton() {
        if (topRankSelection > 0) {
            equity_calculator_range_selection_button_add.setEnabled(true);
            equity_calculator_range_selection_button_remove.setEnabled(true);
        } else {
            equity_calculator_range_selection_button_add.setEnabled(false);
            equity_calculator_range_selection_button_remove.setEnabled(false);
        }
    }
    /**
     * Integer division rounds a non-negative value down to a multiple of 5: 0..4 give 0, 23 gives
     * 20, 100 stays 100.
     */
    private int roundPercentageSelection(int value) {
        return (value / 5) * 5;
    }

    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            // Changes made in code, such as setProgress during a reset, are ignored here, so they
            // do not trigger another repaint.
            if (!fromUser) {
                return;
            }
            int currentProgress = roundPercentageSelection(progress);
            int previousProgress = topRankSelection;
            // Repaints only when the rounded value crosses a step. For example, dragging from 21
            // to 24 stays at 20 and does nothing, while 24 to 25 updates.
            if (currentProgress != previousProgress) {
                PreFlopPlusLogger.i("currentPercentage: ["+currentProgress+"], previousPercentage: ["+previousProgress+"] ... updating now");
                topRankSelection = currentProgress;
                toggleAddRemoveButton();
                refreshChart();
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // When the drag ends, the final rounded value is always applied and the chart
            // repainted, even if it matches the stored percentage.
            int progress = seekBar.getProgress();
            progress = roundPercentageSelection(progress);
            PreFlopPlusLogger.i("Selected progress ["+progress+"]");
            topRankSelection = progress;
            toggleAddRemoveButton();
            refreshChart();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.equity_calculator_range_selection;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_range_selection_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // This screen shows no navigation drawer button.
        return false;
    }


}
