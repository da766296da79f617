/*
 * Runs a paged flow for entering one postflop street of a hand line: pick the board cards, record
 * the betting sequence, narrow the villain's range on a 13x13 hand chart, then check a summary. A
 * ViewPager holds these pages, and each page's next button moves forward, checking the board cards
 * first when leaving the card page. Subclasses supply the street data (line, board cards, stacks,
 * pot, titles) and build the summary card. Betting input goes through a LineActionContext, which
 * lists each player's legal actions and turns taps into events. When the effective stack at the
 * start of the street is zero or less, only the card and summary pages exist.
 */
package com.calnenia.preflopplus.ui.lines;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCalculator;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineAction;
import com.calnenia.preflopplus.lines.LineActionBetAmountValidator;
import com.calnenia.preflopplus.lines.LineActionContext;
import com.calnenia.preflopplus.lines.LineActionEvent;
import com.calnenia.preflopplus.lines.LinePlayerActionType;
import com.calnenia.preflopplus.lines.LineVillainFoldCalculator;
import com.calnenia.preflopplus.lines.NextLineActionEvent;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses must return usable values from getLine() and getEffectiveStacksizeAtStartOfStreet()
 * by the time this onCreate runs. They must also set ogRange and selectedHands before onResume,
 * because the chart redraw reads both sets.
 */
public abstract class AbstractAddLineStreetActivity extends AbstractPreFlopActivity {

    private final CombinatoricsCalculator combinatoricsCalculator = new CombinatoricsCalculator();

    /**
     * The first page shown is always the board cards page.
     */
    public static final int STARTING_PAGE = 0;
    protected View summaryView;
    protected View streetCardsParentView;
    protected View villainRangeChartParentView;
    private View addLineView;
    /**
     * Updated only in onPageSelected; onBackPressed reads it to choose the page to go back to.
     */
    private int currentPage;
    private ViewPager pager;
    private LineActionContext lineActionContext;

    /**
     * The villain's starting range; chart cells for hands outside it are greyed out and cannot be
     * tapped.
     */
    protected Set<NashHand> ogRange;
    /**
     * Hands the user keeps in the villain's range. Chart taps add and remove hands in place, and
     * the fold percentage is computed from this set.
     */
    protected Set<NashHand> selectedHands;

    /**
     * Chosen once in onCreate from the screen height; it sets the text size of every chart cell.
     */
    private LineVillainRangeChartAdjustment adjustment;
    private LineCardViewRenderer lineCardViewRenderer;
    /**
     * Raised on each summary refresh so that a slower, older background result cannot replace a
     * newer card. It is only changed and read on the UI thread.
     */
    private int summaryRefreshGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context tracks whose turn it is and which actions they may take, starting from the
        // stack left at the start of this street.
        lineActionContext = new LineActionContext(this, getLine().getHero().getSeatPosition(), getLine().getVillain().getSeatPosition(),
                getEffectiveStacksizeAtStartOfStreet(), getLine().getTablesize());
        lineCardViewRenderer = new LineCardViewRenderer(this, true);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // Converts pixels to density-independent units, e.g. 1920 px at density 3.0 gives 640 dp.
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels / density;

        int screenHeight = (int) dpHeight;
        int screenWidth = (int) dpWidth;

        PreFlopPlusLogger.d("Screen width/height is : [" + screenWidth + "/" + screenHeight + "]dp");

        // With the example above, 640 dp is at least 635, so the DEFAULT chart sizing is used; a
        // 600 dp screen would get SMALL.
        if (screenHeight >= 635) {
            adjustment = LineVillainRangeChartAdjustment.DEFAULT;
        } else {
            adjustment = LineVillainRangeChartAdjustment.SMALL;
        }

        this.currentPage = STARTING_PAGE;

        this.pager = (ViewPager) findViewById(R.id.pager);

        Map<Integer, View> pageViewsMap = new HashMap<Integer, View>();

        // Pages are inflated without a parent; the pager adapter attaches them later from
        // pageViewsMap.
        this.villainRangeChartParentView = getLayoutInflater().inflate(R.layout.add_line_villain_range_chart, null);
        initPageTitle(this.villainRangeChartParentView, "Step 3. Narrow villain's range");

        this.streetCardsParentView = getLayoutInflater().inflate(R.layout.add_line_street_cards, null);
        // Plural suffix for the title. With three board cards and a street title of "flop", the
        // title reads "Step 1. Select Flop cards"; with one card it reads "card".
        String s = (getBoardCardsCount() > 1) ? "s" : "";

        initPageTitle(this.streetCardsParentView, "Step 1. Select " + StringUtils.capitalize(getStreetTitle()) + " card" + s);

        // Single-card streets hide the second and third card slots, so validation and display only
        // involve the first slot.
        if (getBoardCardsCount() == 1) {
            this.streetCardsParentView.findViewById(R.id.board_card_2).setVisibility(View.GONE);
            this.streetCardsParentView.findViewById(R.id.board_card_3).setVisibility(View.GONE);
        }

        this.addLineView = getLayoutInflater().inflate(R.layout.add_line_action, null);
        initPageTitle(this.addLineView, "Step 2. What was the betting sequence?");

        // All-in streets have no betting and no range narrowing. The card page's next button jumps
        // straight to the summary at index 1, and the actions and range pages are never added,
        // even though their views were built above.
        if (isAllIn()) {
            pageViewsMap.put(getBoardCardsPageIndex(), this.streetCardsParentView);
            initializeNextButton(this.pager, getSummaryPageIndex(), streetCardsParentView);
        } else {
            pageViewsMap.put(getBoardCardsPageIndex(), this.streetCardsParentView);

            pageViewsMap.put(getActionsPageIndex(), this.addLineView);
            pageViewsMap.put(getVillainsRangeNarrowingPageIndex(), this.villainRangeChartParentView);

            // Each next button points at the following page: cards to actions (1), actions to
            // range (2), range to summary (3).
            initializeNextButton(this.pager, getActionsPageIndex(), streetCardsParentView);
            initializeNextButton(this.pager, getVillainsRangeNarrowingPageIndex(), this.addLineView);
            initializeNextButton(this.pager, getSummaryPageIndex(), this.villainRangeChartParentView);
        }

        this.summaryView = getLayoutInflater().inflate(R.layout.add_line_summary, null);
        // The step number follows the page index: "Step 4. Verify" normally, "Step 2. Verify" when
        // all-in.
        initPageTitle(this.summaryView, "Step " + (getSummaryPageIndex() + 1) + ". Verify");

        // summaryView must already be inflated at this point, because the UI-thread part of the
        // refresh looks up its card container.
        refreshSummaryCard();

        pageViewsMap.put(getSummaryPageIndex(), this.summaryView);

        final AddLineViewPagerAdapter addLineViewPagerAdapter = new AddLineViewPagerAdapter(pageViewsMap);
        this.pager.setAdapter(addLineViewPagerAdapter);
        // The limit is far above the page count (at most four), so every page stays instantiated
        // and card picks, chart state and recorded actions survive swiping.
        this.pager.setOffscreenPageLimit(10);

        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The summary is rebuilt each time its page is selected, so it shows edits made on
                // earlier pages.
                if (position == getSummaryPageIndex()) {
                    refreshSummaryCard();
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //Bind the circle indicator to the pager
        CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        // Styles the dots under the pager. The active page dot uses the secondary color, other
        // dots are white, and there is no outline.
        circleIndicator.setRadius(getResources().getDimension(R.dimen.equity_calculator_complex_range_selection_circle_indicator_radius));
        circleIndicator.setFillColor(getResources().getColor(R.color.secondary));
        circleIndicator.setStrokeColor(Color.WHITE);
        circleIndicator.setStrokeWidth(0);
        circleIndicator.setPageColor(Color.WHITE);
        circleIndicator.setViewPager(this.pager);

        addLineViewPagerAdapter.notifyDataSetChanged();

        // Builds the first action prompt and the street header row in the betting sequence
        // container.
        initializeNextAction();
        initializeAddLineActionContainer();
    }

    /**
     * Checked again on every call rather than cached; e.g. an effective stack of 0 gives true, so
     * the flow has two pages.
     */
    private boolean isAllIn() {
        return getEffectiveStacksizeAtStartOfStreet().doubleValue() <= 0;
    }

    /**
     * Matches the page layout built in onCreate: summary is index 1 when all-in, otherwise 3.
     */
    private Integer getSummaryPageIndex() {
        if (isAllIn()) {
            return 1;
        }
        return 3;
    }

    @Override
    public void onBackPressed() {

        // On the first page, back leaves the activity; otherwise it animates one page back, e.g.
        // from the summary (3) to the range page (2).
        if(currentPage <= 0){
            super.onBackPressed();
        } else {
            this.pager.setCurrentItem(currentPage-1,true);

        }
    }

    /**
     * The summary card is generated off the UI thread because generateExampleSummaryCard may be
     * slow. The view is attached only on the UI thread through runOnUiThread. Each call starts a
     * new thread, and only the most recently started one may fill the container.
     */
    private void refreshSummaryCard() {
        // Captured before the thread starts. If refreshes 1 and 2 overlap and 1 finishes last, its
        // check finds 1 != 2 and drops the card.
        final int generation = ++summaryRefreshGeneration;
        Thread refreshThread = new Thread() {

            @Override
            public void run() {
                // Runs on the worker thread, so subclass implementations of
                // generateExampleSummaryCard execute off the UI thread.
                final View summaryCard = generateExampleSummaryCard();
                AbstractAddLineStreetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != summaryRefreshGeneration) {
                            return;
                        }
                        // Container lookup and view swap happen only on the UI thread, replacing
                        // any earlier example card.
                        ViewGroup cardContainer = (ViewGroup) AbstractAddLineStreetActivity.this.summaryView.findViewById(R.id.add_line_summary_example_card);
                        cardContainer.removeAllViews();
                        cardContainer.addView(summaryCard);
                    }
                });
            }
        };

        refreshThread.start();
    }

    /**
     * Called on a background thread each time the summary refreshes; the returned view is then
     * attached on the UI thread.
     */
    protected abstract View generateExampleSummaryCard();

    /**
     * Wires the next button found inside parentView to animate the pager to pageToScrollTo.
     */
    private void initializeNextButton(final ViewPager pager, final int pageToScrollTo, View parentView) {
        View button = parentView.findViewById(R.id.next_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the move to the page right after the card page checks the cards. Normally
                // that is the actions page (1 - 0 = 1); when all-in it is the summary (also index
                // 1). Moves to pages 2 and 3 skip the check.
                if ((pageToScrollTo - AbstractAddLineStreetActivity.this.getBoardCardsPageIndex()) == 1) {
                    boolean validated = validateBoardCards();
                    if (validated) {
                        pager.setCurrentItem(pageToScrollTo, true);
                    }
                } else {
                    pager.setCurrentItem(pageToScrollTo, true);
                }
            }
        });
    }

    /**
     * The && stops early: when the cards fail, the betting check does not run and only the card
     * error is shown.
     */
    protected boolean validate() {
        return validateBoardCards() && validateActionsCompleted();
    }

    protected abstract List<PreflopCard> getAllBoardCardsForStreet();

    protected LineActionContext getLineActionContext() {
        return this.lineActionContext;
    }

    /**
     * Hides the error text first, then shows it again if any card is incomplete. On failure it
     * also sends the pager back to the card page and shows a snackbar.
     */
    private boolean validateBoardCards() {
        List<PreflopCard> preflopCards = getAllBoardCardsForStreet();

        TextView errorMessage = (TextView) this.streetCardsParentView.findViewById(R.id.add_line_flop_board_error);
        errorMessage.setText(getBoardCardErrorMessage());
        errorMessage.setVisibility(View.GONE);

        boolean validated = true;
        // Stops at the first incomplete card, because a single gap is enough to fail.
        for (PreflopCard flopCard : preflopCards) {
            if (flopCard.isNotComplete()) {
                errorMessage.setVisibility(View.VISIBLE);
                validated = false;
                break;
            }
        }

        if (!validated) {
            this.pager.setCurrentItem(getBoardCardsPageIndex(), true);
            Snackbar.make(this.summaryView, getBoardCardErrorMessage(), Snackbar.LENGTH_LONG).show();
        }
        return validated;
    }

    private boolean validateActionsCompleted() {
        // All-in streets have no betting to complete.
        if (isAllIn()) {
            return true;
        }

        if (this.lineActionContext.isActionCompleted()) {
            return true;
        }
        // An unfinished betting sequence sends the user back to the actions page with an error
        // snackbar.
        this.pager.setCurrentItem(getActionsPageIndex(), true);

        Snackbar.make(this.summaryView, R.string.add_line_action_row_incomplete_error, Snackbar.LENGTH_LONG).show();

        return false;
    }

    private void initPageTitle(View layout, String title) {
        TextView pageTitle = (TextView) layout.findViewById(R.id.add_line_page_title);
        pageTitle.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chart is rebuilt on every resume from ogRange and selectedHands, so subclasses must
        // have both sets ready by then.
        initializeVillainRange();
    }

    /**
     * Walks NashHand.values() in declaration order and lays them out 13 per row. For example, i =
     * 14 gives row 1, cell 1. The row view is fetched only when a new row starts, at cell 0.
     */
    private void initializeVillainRange() {

        ViewGroup rowViewGroup = null;

        int i = 0;
        for (final NashHand hand : NashHand.values()) {
            int rowIndex = i / 13;
            int cellIndex = i % 13;
            if (cellIndex == 0) {
                rowViewGroup = (ViewGroup) this.villainRangeChartParentView.findViewById(NashChartActivity.ROW_IDS.get(rowIndex));
            }
            ViewGroup cellView = (ViewGroup) rowViewGroup.findViewById(NashChartActivity.ROW_CELL_IDS.get(cellIndex));

            View cellContainer = cellView.findViewById(R.id.nash_chart_cell_container);
            View cellBackground = cellView.findViewById(R.id.nash_chart_cell_background);
            View cellOverlay = cellView.findViewById(R.id.nash_chart_cell_overlay);
            TextView cellTextView = (TextView) cellView.findViewById(R.id.nash_chart_cell_hand);

            cellTextView.setText(hand.toLabel());

            // Hands in the starting range are tappable, and their background shows whether they
            // are selected. Other hands get an overlay, no click handler and the plain background.
            if (ogRange.contains(hand)) {
                cellOverlay.setVisibility(View.GONE);
                cellContainer.setOnClickListener(createNashChartClickedListener(hand, this.selectedHands));

                if (this.selectedHands.contains(hand)) {
                    cellBackground.setBackgroundColor(getResources().getColor(R.color.show_line_villain_range_narrowing_selected));
                } else {
                    cellBackground.setBackgroundColor(getResources().getColor(R.color.show_line_villain_range_narrowing_unselected));
                }
            } else {
                // Listeners are set again on every redraw, so this explicitly removes any handler
                // from a cell whose hand is outside the range.
                cellContainer.setOnClickListener(null);
                cellOverlay.setVisibility(View.VISIBLE);
                cellBackground.setBackgroundColor(getResources().getColor(R.color.background_primary));
            }

            cellTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(this.adjustment.getTextSizeResourceId()));

            i++;
        }
        // Each redraw also recomputes the fold percentage, so every chart tap updates it.
        refreshVillainFoldsPercent();
    }

    protected abstract int getBoardCardsCount();

    protected abstract Line getLine();

    protected abstract LineAction getLineAction();

    protected abstract BigDecimal getEffectiveStacksizeAtStartOfStreet();

    protected abstract String getStreetTitle();

    protected abstract String getBoardCardErrorMessage();

    protected abstract BigDecimal getStartingPotSize();

    protected void refreshVillainFoldsPercent() {
        // The calculator starts from the full starting range and compares it with the kept hands.
        // The board cards come from the line's flop, turn and river.
        LineVillainFoldCalculator lineVillainFoldCalculator = new LineVillainFoldCalculator(this.ogRange);
        BigDecimal villainFoldPercent = lineVillainFoldCalculator
                .calculateVillainFoldPercent(getLine(), this.selectedHands, getLine().getFlop(), getLine().getTurn(), getLine().getRiver());
        TextView villainFoldPercentTextView = (TextView) this.villainRangeChartParentView.findViewById(R.id.villain_folds_percent);
        villainFoldPercentTextView.setText(villainFoldPercent.toPlainString() + "%");
    }

    /**
     * Flips the hand's membership in the shared selectedHands set, then redraws the whole chart,
     * which also refreshes the fold percentage.
     */
    private View.OnClickListener createNashChartClickedListener(final NashHand nashHand, final Set<NashHand> selectedHands) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (selectedHands.contains(nashHand)) {
                    selectedHands.remove(nashHand);
                } else {
                    selectedHands.add(nashHand);
                }

                initializeVillainRange();
            }
        };

    }

    private void initializeNextAction() {
        // The context decides who acts next and which action types they may choose; an empty list
        // means the betting on this street is finished.
        final NextLineActionEvent nextLineActionEvent = this.lineActionContext.getNextLineActionEvent();

        View nextButton = this.addLineView.findViewById(R.id.next_button);
        View addLineActionRowCard = this.addLineView.findViewById(R.id.add_line_action_row_card);

        // When betting is finished, the action picker is hidden and the next button is shown;
        // otherwise the picker is shown with a pulsing indicator and next is hidden.
        if (nextLineActionEvent.getAvailableActionTypes().isEmpty()) {
            addLineActionRowCard.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);

        } else {
            Animation inProgressAnimation = AnimationUtils.loadAnimation(this, R.anim.add_line_action_event_in_progress_indicator);
            View inProgressIndicator = this.addLineView.findViewById(R.id.inprogress_indicator);
            // Clearing first makes the indicator animation start again from the beginning for each
            // new prompt.
            inProgressIndicator.clearAnimation();
            inProgressIndicator.startAnimation(inProgressAnimation);

            addLineActionRowCard.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }
        TextView playerLabel = (TextView) this.addLineView.findViewById(R.id.player_label);
        playerLabel.setText(nextLineActionEvent.getPlayerLabel());

        TextView playerSeatPositionLabel = (TextView) this.addLineView.findViewById(R.id.seat_position_label);
        playerSeatPositionLabel.setText("Add action for " + nextLineActionEvent.getSeatPosition().getLabel());

        ViewGroup actionRowsContainer = (ViewGroup) this.addLineView.findViewById(R.id.action_buttons_container);
        // Buttons from the previous prompt are removed before this player's options are added.
        actionRowsContainer.removeAllViews();

        for (final LinePlayerActionType actionType : nextLineActionEvent.getAvailableActionTypes()) {
            View row = getLayoutInflater().inflate(R.layout.add_line_action_row_action_type, null);

            AppCompatButton actionLabelView = (AppCompatButton) row.findViewById(R.id.action_button);
            actionLabelView.setText(actionType.getLabel());

            actionLabelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Actions that need an amount open a dialog using that action type's
                    // validator, and the action is recorded only when an amount is entered. Other
                    // actions are recorded at once with an amount of zero.
                    if (actionType.isRequiresAmount()) {
                        LineActionBetAmountValidator lineActionBetAmountValidator = nextLineActionEvent.getAmountValidators().get(actionType);
                        LineActionEventBettingAmountDialog lineActionEventBettingAmountDialog = new LineActionEventBettingAmountDialog(
                                AbstractAddLineStreetActivity.this, lineActionBetAmountValidator,
                                new LineActionEventBettingAmountDialogAmountEnteredListener() {
                                    @Override
                                    public void onAmountEntered(BigDecimal amount) {
                                        recordAction(actionType, amount);
                                    }
                                });
                        lineActionEventBettingAmountDialog.show();
                    } else {
                        recordAction(actionType, new BigDecimal(0));
                    }
                }
            });
            actionRowsContainer.addView(row);
        }
    }

    private void recordAction(LinePlayerActionType actionType, BigDecimal amount) {
        // The context records the action and returns the event, which is also added to the
        // street's line action. The prompt is then rebuilt for the next player.
        final LineActionEvent lineActionEvent = this.lineActionContext.recordAction(actionType, amount);
        getLineAction().getEvents().add(lineActionEvent);

        renderActionEvent(lineActionEvent);
        initializeNextAction();

        final ScrollView add_line_action_scroll_container = (ScrollView) addLineView.findViewById(R.id.add_line_action_scroll_container);

        // Scrolling is delayed by 100 ms so the new row can be laid out before the list scrolls to
        // the bottom.
        add_line_action_scroll_container.postDelayed(new Runnable() {

            @Override
            public void run() {
                add_line_action_scroll_container.fullScroll(View.FOCUS_DOWN);
            }
        }, 100L);
    }

    /**
     * Appends one recorded action as a row below the existing rows. It shows the player, seat and
     * action, plus the amount for action types that carry one.
     */
    private void renderActionEvent(final LineActionEvent actionEvent) {
        ViewGroup actionEventsContainer = (ViewGroup) addLineView.findViewById(R.id.add_line_action_container);
        View row = getLayoutInflater().inflate(R.layout.add_line_action_row_event, null);

        TextView playerLabelText = (TextView) row.findViewById(R.id.event_player_label);
        playerLabelText.setText(actionEvent.getPlayerLabel());

        TextView seatPositionLabelText = (TextView) row.findViewById(R.id.event_seat_position_label);
        seatPositionLabelText.setText(actionEvent.getSeatPosition().getLabel());

        TextView actionTypeLabelText = (TextView) row.findViewById(R.id.event_action_type_label);
        actionTypeLabelText.setText(actionEvent.getActionType().getLabel());

        TextView amountTypeLabelText = (TextView) row.findViewById(R.id.event_amount_label);
        if (actionEvent.getActionType().isHasAmount()) {
            amountTypeLabelText.setText(PreflopFormatter.formatAbbreviatedValue(actionEvent.getAmount().doubleValue()));
        } else {
            amountTypeLabelText.setText("");
        }

        View deleteButton = row.findViewById(R.id.delete_button);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AbstractAddLineStreetActivity.this);
                builder.setMessage(R.string.add_line_action_row_delete_blurb).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After removing the event from the context by id, the whole list is
                        // rebuilt from the context's remaining actions.
                        lineActionContext.deleteAction(actionEvent.getId());
                        refreshAllActions();
                    }
                }).setNegativeButton(android.R.string.no, null).show();

            }
        });

        actionEventsContainer.addView(row);
    }

    /**
     * Rebuilds the betting list in order: the street header row, each recorded action, then the
     * prompt for whoever acts next.
     */
    private void refreshAllActions() {
        initializeAddLineActionContainer();
        for (LineActionEvent lineActionEvent : this.lineActionContext.getActions()) {
            renderActionEvent(lineActionEvent);
        }
        initializeNextAction();
    }

    /**
     * Clears the list and adds the header row showing the effective stack and pot size at the
     * start of this street.
     */
    private void initializeAddLineActionContainer() {
        ViewGroup actionEventsContainer = (ViewGroup) addLineView.findViewById(R.id.add_line_action_container);
        actionEventsContainer.removeAllViews();
        View row = getLayoutInflater().inflate(R.layout.add_line_card_action_street_summary, null);

        TextView playerLabelText = (TextView) row.findViewById(R.id.remaining_eff_stacksize_value);
        playerLabelText.setText(PreflopFormatter.formatAbbreviatedValue(getEffectiveStacksizeAtStartOfStreet().doubleValue()));

        TextView seatPositionLabelText = (TextView) row.findViewById(R.id.pot_size_value);
        seatPositionLabelText.setText(PreflopFormatter.formatAbbreviatedValue(getStartingPotSize().doubleValue()));

        TextView streetLabel = (TextView) row.findViewById(R.id.pot_size_label_2);
        streetLabel.setText("start of " + getStreetTitle() + ":");

        actionEventsContainer.addView(row);
    }

    /**
     * Page indices when not all-in: 0 cards, 1 actions, 2 range narrowing, 3 summary.
     */
    private int getActionsPageIndex() {
        return 1;
    }

    private int getBoardCardsPageIndex() {
        return 0;
    }

    private int getVillainsRangeNarrowingPageIndex() {
        return 2;
    }
}
