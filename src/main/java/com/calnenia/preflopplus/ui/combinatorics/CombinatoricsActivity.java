/*
 * Counts, for the range of starting hands picked on a 13x13 chart, how many hole-card combinations
 * make each hand category given up to two hero cards and up to five board cards. Range changes
 * come from tapping chart cells or from adding or removing a top-percent slice chosen on the seek
 * bar. Card changes come from seven toggle containers fed by a digit/suit keyboard in a sliding
 * layer. doCalculation gathers the complete cards, asks CombinatoricsCalculator for a
 * CombinatoricsCombination, and refreshChart then redraws the chart and the stats cards from the
 * shared fields selectedHands, matchingNashHands, allComboMatchingHands, filteredComboTypes and
 * combination.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCalculator;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCombination;
import com.calnenia.preflopplus.combinatorics.CombinatoricsComboType;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopTopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.ranking.CardSelectedListener;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.bugs.BugReportable;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.commons.lang3.ArrayUtils;

public class CombinatoricsActivity extends AbstractPreFlopActivity {

    /**
     * Starting value for topRankSelection; zero means no top-percent slice is previewed, so the
     * add and remove buttons stay disabled.
     */
    public static final int DEFAULT_PERCENTAGE_SELECTION = 0;

    /**
     * The user's range: toggled one hand at a time by chart taps, grown or shrunk by the add and
     * remove buttons, and passed to the calculator as a copy on every calculation.
     */
    private Set<NashHand> selectedHands = new HashSet<>();
    /**
     * Union of the hands that make any combo type currently in filteredComboTypes; rebuilt from
     * combination after each calculation or filter toggle, and drawn with a colour that outranks
     * the selected colour.
     */
    private Set<NashHand> allComboMatchingHands = new HashSet<>();
    /**
     * Hands inside the current top-percent slice, regenerated on every refreshChart and shown as
     * cell overlays; the add and remove buttons merge it into or subtract it from selectedHands.
     */
    private Set<NashHand> matchingNashHands;
    /**
     * Produces the top-percent hand set from a ranking model and a percentage; refreshChart always
     * asks it for the RAW_EQUITY ranking.
     */
    private PreflopHandRankingMatchGenerator generator = new PreflopTopHandRankingMatchGenerator();
    /**
     * Percentage for the top-rank slice; the listeners store it rounded down to a multiple of 5,
     * but initializeTopPercentageSelection copies the seek bar progress as it stands.
     */
    private int topRankSelection = DEFAULT_PERCENTAGE_SELECTION;
    private ScrollView combinatorics_scroll_view;
    private SlidingLayer slidingLayer1;
    private CombinatoricsCardToggleContainer heroCard2Toggle;
    private CombinatoricsCardToggleContainer heroCard1Toggle;
    private DiscreteSeekBar seekBar;
    private CombinatoricsCardToggleContainer boardCard1Toggle;
    private CombinatoricsCardToggleContainer boardCard2Toggle;
    private CombinatoricsCardToggleContainer boardCard3Toggle;
    private View range_selection_button_add;
    private View range_selection_button_remove;
    private View hero_card_2_container;
    private View hero_card_1_container;
    /**
     * Holds hero 1, hero 2, then board 1 to 5, in the order initializeCardSelections adds them;
     * the same list is handed to every keyboard and container listener, and the random button
     * clears each entry.
     */
    private List<CombinatoricsCardToggleContainer> cardToggleContainers = new ArrayList<>();
    private CombinatoricsCardToggleContainer boardCard4Toggle;
    private CombinatoricsCardToggleContainer boardCard5Toggle;
    /**
     * Combo types whose hands get highlighted on the chart; starts with one pair, set and
     * straight, and tapping a stats card adds or removes its type.
     */
    private Set<CombinatoricsComboType> filteredComboTypes = new HashSet<>(Arrays.asList(CombinatoricsComboType.ONE_PAIR, CombinatoricsComboType.SET, CombinatoricsComboType.STRAIGHT));
    /**
     * Initial result, rendered by the first refreshChart in onCreate before any calculation has
     * run; replaced on every successful doCalculation.
     */
    private CombinatoricsCombination combination = new CombinatoricsCombination(0);
    private final CardRenderer cardRenderer = new CardRenderer(this);
    private final CombinatoricsCalculator calculator = new CombinatoricsCalculator();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items handled in onOptionsItemSelected come from this resource.
        getMenuInflater().inflate(R.menu.combinatorics_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help opens CombinatoricsHelpActivity; bug report hands the bug reporter an object that
        // reads this screen's current cards, range and results when its metadata is requested.
        switch (item.getItemId()) {
            case R.id.action_help:
                Intent intent = new Intent(this, CombinatoricsHelpActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_bug_report:
                this.getBugReporter().initiateBugReport(new CombinatoricsBugReportable());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout inflation is left to the base class, which is given getLayoutId; every
        // findViewById below depends on that having happened first.
        super.onCreate(savedInstanceState);

        this.initializeSlider();

        // Must be assigned before initializeTopPercentageSelection, which reads and configures it.
        this.seekBar = (DiscreteSeekBar) this.findViewById(R.id.percentage_selector);

        // The add and remove buttons are looked up here, before initializeTopPercentageSelection,
        // whose toggleAddRemoveButton call enables or disables them.
        this.initializeAddButton();
        this.initializeRemoveButton();
        this.initializeTopPercentageSelection();
        this.initializeCardSelections();

        // First draw fills matchingNashHands and renders the chart and stats cards from the
        // initial combination, so the screen is complete before any calculation.
        this.refreshChart();

        this.initializeRandomButton();
    }

    /**
     * Each of the four rolls is 0 to 99 and passes when even, so the hero pair is dealt about half
     * the time; the flop about half the time; the turn only after a flop, about a quarter; the
     * river only after a turn, about an eighth. Example: heroRand 42 deals both hero cards,
     * boardRand1 17 leaves the whole board empty whatever boardRand2 and boardRand3 are.
     */
    private void initializeRandomButton() {
        this.findViewById(R.id.button_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int heroRand = (int) (Math.random() * 100);
                int boardRand1 = (int) (Math.random() * 100);
                int boardRand2 = (int) (Math.random() * 100);
                int boardRand3 = (int) (Math.random() * 100);

                // Clearing all seven toggles first keeps cards from an earlier setup out of the
                // new one, since each branch below fills only some of them.
                for (CombinatoricsCardToggleContainer cardToggleContainer : cardToggleContainers) {
                    cardToggleContainer.clear();
                }

                List<PreflopCard> dealtCards = new ArrayList<>();

                if (heroRand % 2 == 0) {
                    heroCard1Toggle.setCard(randomUnusedCard(dealtCards));
                    heroCard2Toggle.setCard(randomUnusedCard(dealtCards));
                }

                if (boardRand1 % 2 == 0) {
                    boardCard1Toggle.setCard(randomUnusedCard(dealtCards));
                    boardCard2Toggle.setCard(randomUnusedCard(dealtCards));
                    boardCard3Toggle.setCard(randomUnusedCard(dealtCards));

                    if (boardRand2 % 2 == 0) {
                        boardCard4Toggle.setCard(randomUnusedCard(dealtCards));

                        if (boardRand3 % 2 == 0) {
                            boardCard5Toggle.setCard(randomUnusedCard(dealtCards));
                        }
                    }
                }

                // Recalculates at once so the stats and highlights match the dealt cards.
                CombinatoricsActivity.this.doCalculation();
            }
        });
    }

    private PreflopCard randomUnusedCard(List<PreflopCard> dealtCards) {
        PreflopCard card = PreflopCard.random();
        while (dealtCards.contains(card)) {
            card = PreflopCard.random();
        }
        dealtCards.add(card);
        return card;
    }

    private void initializeSlider() {
        // Both views are kept for openSlider and closeSlider, which move the layer and scroll the
        // page together.
        this.slidingLayer1 = (SlidingLayer) this.findViewById(R.id.slidingLayer1);
        this.combinatorics_scroll_view = (ScrollView) this.findViewById(R.id.combinatorics_scroll_view);
    }

    void doCalculation() {
        // Highlight set is emptied before anything else, so on the locked path below the chart is
        // left without combo highlights until the next refresh.
        this.allComboMatchingHands = new HashSet<>();
        PreflopCard heroCard1 = this.heroCard1Toggle.getCard();
        // A card that is only partly chosen, such as a digit with no suit, is sent to the
        // calculator as null.
        if (heroCard1.isNotComplete()) {
            heroCard1 = null;
        }
        PreflopCard heroCard2 = this.heroCard2Toggle.getCard();
        if (heroCard2.isNotComplete()) {
            heroCard2 = null;
        }
        // Only complete board cards are collected, in toggle order, so an empty slot is skipped
        // and later cards shift forward in the list.
        List<PreflopCard> boardCards = new ArrayList<>();
        addBoardCard(boardCards, boardCard1Toggle);
        addBoardCard(boardCards, boardCard2Toggle);
        addBoardCard(boardCards, boardCard3Toggle);
        addBoardCard(boardCards, boardCard4Toggle);
        addBoardCard(boardCards, boardCard5Toggle);

        // On a locked licence any board card triggers the paywall: all five board toggles are
        // cleared, an upgrade dialog is shown, and combination is left as it was.
        if (this.getLicenseRegistry().isLocked() && !boardCards.isEmpty()) {
            boardCard1Toggle.clear();
            boardCard2Toggle.clear();
            boardCard3Toggle.clear();
            boardCard4Toggle.clear();
            boardCard5Toggle.clear();

            new UpgradeDialog(this, getString(R.string.combinatorics_boardcards_locked_board_option),
                    PaywallEventType.COMBINATORICS_STUDY_OPTION_BOARD).show();
        } else {
            // A fresh copy of selectedHands goes to the calculator, so later chart taps change the
            // range without touching what this call received.
            this.combination = this.calculator.calculateSpecific(heroCard1, heroCard2, boardCards, new HashSet<>(this.selectedHands));
            // Must run before refreshChart because renderFullColorChart reads
            // allComboMatchingHands to choose cell colours.
            this.addAllComboMatchingHands();
            refreshChart();
        }
    }

    /**
     * Appends the toggle's card only when complete; the parameter name says card 1 but every board
     * toggle is passed through it.
     */
    private void addBoardCard(List<PreflopCard> boardCards, CombinatoricsCardToggleContainer boardCard1Toggle) {
        PreflopCard boardCard1 = boardCard1Toggle.getCard();
        if (boardCard1.isComplete()) {
            boardCards.add(boardCard1);
        }
    }

    /**
     * Builds the seven card toggle containers and wires the digit/suit keyboard so that a tap on a
     * digit or suit edits the active container, a completed card moves on to the next, and tapping
     * a container selects it and opens the sliding layer.
     */
    private void initializeCardSelections() {
        this.hero_card_1_container = this.findViewById(R.id.hero_card_1_container);
        this.hero_card_2_container = this.findViewById(R.id.hero_card_2_container);

        // One listener instance is shared by all seven containers; its onSelected opens the
        // sliding layer.
        CombinatoricsCardSelectedListener cardSelectedListener = new CombinatoricsCardSelectedListener();

        // The trailing numbers run 1 to 7 in the same order the containers are appended to
        // cardToggleContainers.
        this.heroCard1Toggle = new CombinatoricsCardToggleContainer(this.cardRenderer, hero_card_1_container, (ImageView) this.findViewById(R.id.hero_card_1), false, cardSelectedListener, 1);
        this.heroCard2Toggle = new CombinatoricsCardToggleContainer(this.cardRenderer, hero_card_2_container, (ImageView) this.findViewById(R.id.hero_card_2), false, cardSelectedListener, 2);

        this.cardToggleContainers.add(this.heroCard1Toggle);
        this.cardToggleContainers.add(this.heroCard2Toggle);

        View boardCard1Container = this.findViewById(R.id.board_card_1_container);
        View boardCard2Container = this.findViewById(R.id.board_card_2_container);
        View boardCard3Container = this.findViewById(R.id.board_card_3_container);
        View boardCard4Container = this.findViewById(R.id.board_card_4_container);
        View boardCard5Container = this.findViewById(R.id.board_card_5_container);

        this.boardCard1Toggle = new CombinatoricsCardToggleContainer(this.cardRenderer, boardCard1Container, (ImageView) this.findViewById(R.id.board_card_1), false, cardSelectedListener, 3);
        this.boardCard2Toggle = new CombinatoricsCardToggleContainer(this.cardRenderer, boardCard2Container, (ImageView) this.findViewById(R.id.board_card_2), false, cardSelectedListener, 4);
        this.boardCard3Toggle = new CombinatoricsCardToggleContainer(this.cardRenderer, boardCard3Container, (ImageView) this.findViewById(R.id.board_card_3), false, cardSelectedListener, 5);
        this.boardCard4Toggle = new CombinatoricsCardToggleContainer(this.cardRenderer, boardCard4Container, (ImageView) this.findViewById(R.id.board_card_4), false, cardSelectedListener, 6);
        this.boardCard5Toggle = new CombinatoricsCardToggleContainer(this.cardRenderer, boardCard5Container, (ImageView) this.findViewById(R.id.board_card_5), false, cardSelectedListener, 7);

        this.cardToggleContainers.add(this.boardCard1Toggle);
        this.cardToggleContainers.add(this.boardCard2Toggle);
        this.cardToggleContainers.add(this.boardCard3Toggle);
        this.cardToggleContainers.add(this.boardCard4Toggle);
        this.cardToggleContainers.add(this.boardCard5Toggle);

        View digitView2 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_2);
        View digitView3 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_3);
        View digitView4 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_4);
        View digitView5 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_5);
        View digitView6 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_6);
        View digitView7 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_7);
        View digitView8 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_8);
        View digitView9 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_9);
        View digitView10 = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_10);
        View digitViewJ = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_J);
        View digitViewQ = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_Q);
        View digitViewK = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_K);
        View digitViewA = this.findViewById(R.id.equity_calculator_card_digit_selector_digit_A);

        View suitViewD = this.findViewById(R.id.equity_calculator_card_digit_selector_suit_diamond_container);
        View suitViewH = this.findViewById(R.id.equity_calculator_card_digit_selector_suit_heart_container);
        View suitViewC = this.findViewById(R.id.equity_calculator_card_digit_selector_suit_club_container);
        View suitViewS = this.findViewById(R.id.equity_calculator_card_digit_selector_suit_spade_container);

        // Maps each digit to its keyboard key view so the toggle listener can update the keys for
        // whichever card is active.
        Map<PreflopDigit, View> digitViews = new HashMap<>();
        digitViews.put(PreflopDigit.DEUCE, digitView2);
        digitViews.put(PreflopDigit.THREE, digitView3);
        digitViews.put(PreflopDigit.FOUR, digitView4);
        digitViews.put(PreflopDigit.FIVE, digitView5);
        digitViews.put(PreflopDigit.SIX, digitView6);
        digitViews.put(PreflopDigit.SEVEN, digitView7);
        digitViews.put(PreflopDigit.EIGHT, digitView8);
        digitViews.put(PreflopDigit.NINE, digitView9);
        digitViews.put(PreflopDigit.TEN, digitView10);
        digitViews.put(PreflopDigit.JACK, digitViewJ);
        digitViews.put(PreflopDigit.QUEEN, digitViewQ);
        digitViews.put(PreflopDigit.KING, digitViewK);
        digitViews.put(PreflopDigit.ACE, digitViewA);

        Map<PreflopSuit, View> suitViews = new HashMap<>();
        suitViews.put(PreflopSuit.DIAMOND, suitViewD);
        suitViews.put(PreflopSuit.HEART, suitViewH);
        suitViews.put(PreflopSuit.CLUB, suitViewC);
        suitViews.put(PreflopSuit.SPADE, suitViewS);

        // Shared by every keyboard, container and clear listener below, so they all act on the
        // same active-card state.
        CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener = new CombinatoricsCardSelectionDigitSuitKeyboardToggleListener(suitViews, digitViews, this, cardToggleContainers);

        // Given the ordered container list so it can move to the next card once the current one
        // gets both digit and suit.
        MoveToNextCombinatoricsCardOnCardCompleteListener cardCompleteListener = new MoveToNextCombinatoricsCardOnCardCompleteListener(cardToggleContainers, digitSuitKeyboardToggleListener, this);

        // One listener per rank, each bound to its PreflopDigit and sharing the same container
        // list and follow-up listeners.
        View.OnClickListener digitViewListener2 = new CombinatoricsClickedDigitListener(PreflopDigit.DEUCE, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListener3 = new CombinatoricsClickedDigitListener(PreflopDigit.THREE, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListener4 = new CombinatoricsClickedDigitListener(PreflopDigit.FOUR, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListener5 = new CombinatoricsClickedDigitListener(PreflopDigit.FIVE, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListener6 = new CombinatoricsClickedDigitListener(PreflopDigit.SIX, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListener7 = new CombinatoricsClickedDigitListener(PreflopDigit.SEVEN, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListener8 = new CombinatoricsClickedDigitListener(PreflopDigit.EIGHT, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListener9 = new CombinatoricsClickedDigitListener(PreflopDigit.NINE, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListener10 = new CombinatoricsClickedDigitListener(PreflopDigit.TEN, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListenerJ = new CombinatoricsClickedDigitListener(PreflopDigit.JACK, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListenerQ = new CombinatoricsClickedDigitListener(PreflopDigit.QUEEN, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListenerK = new CombinatoricsClickedDigitListener(PreflopDigit.KING, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener digitViewListenerA = new CombinatoricsClickedDigitListener(PreflopDigit.ACE, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);

        // One listener per suit, built the same way as the digit listeners.
        View.OnClickListener suitViewListenerD = new ClickedCombinatoricsSuitListener(PreflopSuit.DIAMOND, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener suitViewListenerH = new ClickedCombinatoricsSuitListener(PreflopSuit.HEART, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener suitViewListenerC = new ClickedCombinatoricsSuitListener(PreflopSuit.CLUB, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);
        View.OnClickListener suitViewListenerS = new ClickedCombinatoricsSuitListener(PreflopSuit.SPADE, cardToggleContainers, cardCompleteListener, digitSuitKeyboardToggleListener);

        digitView2.setOnClickListener(digitViewListener2);
        digitView3.setOnClickListener(digitViewListener3);
        digitView4.setOnClickListener(digitViewListener4);
        digitView5.setOnClickListener(digitViewListener5);
        digitView6.setOnClickListener(digitViewListener6);
        digitView7.setOnClickListener(digitViewListener7);
        digitView8.setOnClickListener(digitViewListener8);
        digitView9.setOnClickListener(digitViewListener9);
        digitView10.setOnClickListener(digitViewListener10);
        digitViewJ.setOnClickListener(digitViewListenerJ);
        digitViewQ.setOnClickListener(digitViewListenerQ);
        digitViewK.setOnClickListener(digitViewListenerK);
        digitViewA.setOnClickListener(digitViewListenerA);

        suitViewD.setOnClickListener(suitViewListenerD);
        suitViewH.setOnClickListener(suitViewListenerH);
        suitViewC.setOnClickListener(suitViewListenerC);
        suitViewS.setOnClickListener(suitViewListenerS);

        // Tapping a card slot makes that container the target of the keyboard.
        CombinatoricsCardContainerClickedListener heroCardContainerListener1 = new CombinatoricsCardContainerClickedListener(heroCard1Toggle, cardToggleContainers, digitSuitKeyboardToggleListener);
        CombinatoricsCardContainerClickedListener heroCardContainerListener2 = new CombinatoricsCardContainerClickedListener(heroCard2Toggle, cardToggleContainers, digitSuitKeyboardToggleListener);
        CombinatoricsCardContainerClickedListener boardCardContainerListener1 = new CombinatoricsCardContainerClickedListener(boardCard1Toggle, cardToggleContainers, digitSuitKeyboardToggleListener);
        CombinatoricsCardContainerClickedListener boardCardContainerListener2 = new CombinatoricsCardContainerClickedListener(boardCard2Toggle, cardToggleContainers, digitSuitKeyboardToggleListener);
        CombinatoricsCardContainerClickedListener boardCardContainerListener3 = new CombinatoricsCardContainerClickedListener(boardCard3Toggle, cardToggleContainers, digitSuitKeyboardToggleListener);
        CombinatoricsCardContainerClickedListener boardCardContainerListener4 = new CombinatoricsCardContainerClickedListener(boardCard4Toggle, cardToggleContainers, digitSuitKeyboardToggleListener);
        CombinatoricsCardContainerClickedListener boardCardContainerListener5 = new CombinatoricsCardContainerClickedListener(boardCard5Toggle, cardToggleContainers, digitSuitKeyboardToggleListener);

        hero_card_1_container.setOnClickListener(heroCardContainerListener1);
        hero_card_2_container.setOnClickListener(heroCardContainerListener2);

        boardCard1Container.setOnClickListener(boardCardContainerListener1);
        boardCard2Container.setOnClickListener(boardCardContainerListener2);
        boardCard3Container.setOnClickListener(boardCardContainerListener3);
        boardCard4Container.setOnClickListener(boardCardContainerListener4);
        boardCard5Container.setOnClickListener(boardCardContainerListener5);

        // Closes only the sliding layer; recalculation is triggered through the listeners handed
        // this activity, not here.
        this.findViewById(R.id.done_button_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSlider();
            }
        });

        // Clears whichever card is being edited, using the same shared keyboard state.
        this.findViewById(R.id.clear_button_1).setOnClickListener(new ClearCurrentCombinatoricsCardListener(digitSuitKeyboardToggleListener, cardToggleContainers, this));
    }

    @Override
    protected boolean handleOnBackPressed() {
        if (slidingLayer1.isOpened()) {
            closeSlider();
            return true;
        }

        return false;
    }

    /**
     * Sets up the seek bar so its bubble shows the value rounded down to a multiple of 5 with a
     * percent sign, e.g. raw 37 shows "35%", and so the progress listener drives the top-percent
     * preview.
     */
    private void initializeTopPercentageSelection() {
        this.topRankSelection = this.seekBar.getProgress();
        this.seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

            @Override
            public int transform(int value) {
                return CombinatoricsActivity.this.roundPercentageSelection(value);
            }

            @Override
            public String transformToString(int value) {
                return String.valueOf(transform(value)) + "%";
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }
        });

        this.seekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());

        // Relies on the add and remove buttons already being found, which onCreate guarantees by
        // calling their initializers first.
        this.toggleAddRemoveButton();
    }

    /**
     * Called after add or remove: the slice has been used, so the preview empties, the bar returns
     * to 0 and both buttons are disabled again.
     */
    private void resetPercentageRangeSelector() {
        this.matchingNashHands = new HashSet<>();
        this.topRankSelection = 0;
        this.seekBar.setProgress(0);
        this.toggleAddRemoveButton();
    }

    /**
     * Integer division floors to a multiple of 5: 37 gives 35, 4 gives 0, 100 stays 100.
     */
    private int roundPercentageSelection(int value) {
        return (value / 5) * 5;
    }

    /**
     * Adding merges the previewed slice into the range, then resets the slider and recalculates so
     * stats reflect the larger range.
     */
    private void initializeAddButton() {
        this.range_selection_button_add = this.findViewById(R.id.range_selection_button_add);
        this.range_selection_button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only when topRankSelection is above 0, and each
                // refreshChart has assigned matchingNashHands by then.
                selectedHands.addAll(matchingNashHands);

                resetPercentageRangeSelector();
                CombinatoricsActivity.this.doCalculation();
            }
        });
    }

    /**
     * Mirror of the add button: subtracts the previewed slice from the range, resets the slider
     * and recalculates.
     */
    private void initializeRemoveButton() {
        this.range_selection_button_remove = this.findViewById(R.id.range_selection_button_remove);
        this.range_selection_button_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHands.removeAll(matchingNashHands);

                resetPercentageRangeSelector();
                CombinatoricsActivity.this.doCalculation();
            }
        });
    }

    /**
     * matchingNashHands is regenerated first because renderFullColorChart reads it to show or hide
     * each overlay; the stats cards are redrawn last from the current combination.
     */
    private void refreshChart() {
        this.matchingNashHands = this.generator.generateHandsFor(HandRankingModel.RAW_EQUITY, this.topRankSelection);

        this.renderFullColorChart();

        this.refreshCardView();
    }

    /**
     * Redraws one stats card per combo type from the current combination; called on every
     * refreshChart, so each card's click listener is replaced each time.
     */
    private void refreshCardView() {
        renderStatFor(R.id.stats_container_pair, this.combination.getOnePairs(), CombinatoricsComboType.ONE_PAIR);
        renderStatFor(R.id.stats_container_two_pair, this.combination.getTwoPairs(), CombinatoricsComboType.TWO_PAIR);
        renderStatFor(R.id.stats_container_set, this.combination.getSets(), CombinatoricsComboType.SET);
        renderStatFor(R.id.stats_container_straight, this.combination.getStraights(), CombinatoricsComboType.STRAIGHT);
        renderStatFor(R.id.stats_container_flush, this.combination.getFlushes(), CombinatoricsComboType.FLUSH);
        renderStatFor(R.id.stats_container_full_house, this.combination.getFullHouses(), CombinatoricsComboType.FULLHOUSE);
        renderStatFor(R.id.stats_container_quads, this.combination.getQuads(), CombinatoricsComboType.QUAD);
        renderStatFor(R.id.stats_container_straight_flush, this.combination.getStraightFlushes(), CombinatoricsComboType.STRAIGHT_FLUSH);
        renderStatFor(R.id.stats_container_high_card, this.combination.getHighCards(), CombinatoricsComboType.HIGH_CARD);
        renderStatFor(R.id.stats_container_gutshot, this.combination.getGutShots(), CombinatoricsComboType.GUTSHOT);
        renderStatFor(R.id.stats_container_oesd, this.combination.getOesds(), CombinatoricsComboType.OESD);
        renderStatFor(R.id.stats_container_flush_draw, this.combination.getFlushDraws(), CombinatoricsComboType.FLUSH_DRAW);
    }

    /**
     * Fills one stats card with a label, a count and its share of combination's total, attaches
     * the filter toggle, and colours the card by its state.
     */
    private void renderStatFor(int cellToRemoveId, final List<PreflopHoleCards> preflopHoleCards, final CombinatoricsComboType typeToFilter) {
        final View cellToRemove = findViewById(cellToRemoveId);

        final TextView stats_label = (TextView) cellToRemove.findViewById(R.id.stats_label);
        stats_label.setText(typeToFilter.getLabel());

        final TextView stats_value = (TextView) cellToRemove.findViewById(R.id.stats_value);

        int size = preflopHoleCards.size();
        int totalHands = this.combination.getTotalHands();
        // With no hands in the result the value is plain "0", which also avoids dividing by zero.
        if (totalHands == 0) {
            stats_value.setText(String.valueOf(0));
        } else {
            // The share is size over total times 100, kept to two significant digits with HALF_UP:
            // 7 of 30 gives 23.33 then "23", 1 of 300 gives "0.33", 2 of 3 gives "67".
            float v = ((float) size / (float) totalHands) * 100F;
            BigDecimal bigDecimal = new BigDecimal(v, new MathContext(2, RoundingMode.HALF_UP));
            // toPlainString matters for a full share: 100 at precision 2 is stored as 1.0E+2 and
            // would otherwise print in exponent form instead of "100".
            String formatted = size + " (" + bigDecimal.toPlainString() + "%)";
            stats_value.setText(formatted);
        }

        final CardView cardView = (CardView) cellToRemove.findViewById(R.id.combinatorics_stats_card_card);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing the slice means the refreshChart below regenerates matchingNashHands for
                // 0 percent; the seek bar itself is not moved.
                topRankSelection = 0;

                // Toggling the type restyles this card straight away, then the highlight set is
                // rebuilt and the chart redrawn to match the new filter.
                if (filteredComboTypes.contains(typeToFilter)) {
                    filteredComboTypes.remove(typeToFilter);

                    cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_off));

                    stats_value.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_value);
                    stats_label.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_label);
                } else {

                    cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_on));

                    stats_value.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_value_on);
                    stats_label.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_label_on);

                    filteredComboTypes.add(typeToFilter);
                }

                addAllComboMatchingHands();
                refreshChart();
            }
        });
        // A result with no hands shows every card in the disabled colour, even for types in the
        // filter; otherwise the colour follows filter membership.
        if (this.combination.getTotalHands() == 0) {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_disabled));

            stats_value.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_value);
            stats_label.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_label);
        } else if (this.filteredComboTypes.contains(typeToFilter)) {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_on));

            stats_value.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_value_on);
            stats_label.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_label_on);
        } else {

            cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_off));

            stats_value.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_value);
            stats_label.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_label);

        }
    }

    /**
     * Rebuilds the highlight set from scratch as the union over every filtered type; a type
     * missing from combination's map returns null and adds nothing.
     */
    private void addAllComboMatchingHands() {
        this.allComboMatchingHands = new HashSet<>();

        for (CombinatoricsComboType filteredComboType : this.filteredComboTypes) {
            Set<NashHand> nashHands = this.combination.getNashHandsMatchingComboType().get(filteredComboType);
            if (nashHands != null) {
                this.allComboMatchingHands.addAll(nashHands);
            }
        }
    }

    /**
     * Walks NashHand.values() in declaration order and lays the hands onto the 13 rows of 13
     * cells, so that order must match the chart layout. Each cell's tap listener is set again on
     * every redraw.
     */
    private void renderFullColorChart() {

        NashHand[] nashHands = NashHand.values();
        int index = 0;
        ViewGroup rowView = null;
        for (final NashHand nashHand : nashHands) {
            // the chart is a 13x13 grid filled row by row
            int col = index % 13;
            // Example: index 14 gives col 14 % 13 = 1 and row 14 / 13 = 1, the second cell of the
            // second row.
            int row = index / 13;

            // The row view is looked up only at the start of each row and reused for its 13 cells.
            if (col == 0) {
                rowView = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(row));
            }

            ViewGroup cell = (ViewGroup) rowView.findViewById(NashChartActivity.ROW_CELL_IDS.get(col));

            cell.findViewById(R.id.nash_chart_cell_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the hand in the range and recalculates straight away, which
                    // also redraws the chart.
                    if (selectedHands.contains(nashHand)) {
                        selectedHands.remove(nashHand);
                    } else {
                        selectedHands.add(nashHand);
                    }

                    doCalculation();
                }
            });

            View backgroundView = cell.findViewById(R.id.nash_chart_cell_background);
            View overlayView = cell.findViewById(R.id.nash_chart_cell_overlay);

            TextView handHoldingView = (TextView) cell.findViewById(R.id.nash_chart_cell_hand);
            handHoldingView.setText(nashHand.toLabel());

            int color;

            // Colour precedence: a combo highlight beats a selected hand, which beats the plain
            // suited, offsuit or pair colour.
            if (allComboMatchingHands.contains(nashHand)) {
                color = this.getResources().getColor(R.color.combinatorics_range_selection_cell_combo_match);
                handHoldingView.setTextAppearance(this, R.style.combinatoricsChartCellHandLabel_matchingCombo);
            } else if (selectedHands.contains(nashHand)) {
                color = this.getResources().getColor(R.color.equity_calculator_range_selection_cell_selected);
                handHoldingView.setTextAppearance(this, R.style.combinatoricsChartCellHandLabel_selected);
            } else {
                // Neither an "o" nor an "s" ending falls through to the pair colour.
                if (isOffSuit(nashHand)) {
                    color = this.getResources().getColor(R.color.equity_calculator_range_selection_cell_offsuit);
                } else if (isSuited(nashHand)) {
                    color = this.getResources().getColor(R.color.equity_calculator_range_selection_cell_suited);
                } else {
                    color = this.getResources().getColor(R.color.equity_calculator_range_selection_cell_pocketpairs);
                }
                handHoldingView.setTextAppearance(this, R.style.combinatoricsChartCellHandLabel);
            }

            // The top-percent overlay is independent of the colour, so a cell can be both
            // highlighted and inside the slice.
            if (this.matchingNashHands.contains(nashHand)) {
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.GONE);
            }

            backgroundView.setBackgroundColor(color);

            index++;
        }
    }

    /**
     * Decided by the enum constant's name ending in "o"; a pair name ends in neither letter, so
     * both checks return false for it.
     */
    private boolean isOffSuit(NashHand nashHand) {
        String name = nashHand.name();
        return name.endsWith("o");
    }

    private boolean isSuited(NashHand nashHand) {
        String name = nashHand.name();
        return name.endsWith("s");
    }

    /**
     * Add and remove act only on a slice of more than 0 percent; at 0 both stay disabled.
     */
    private void toggleAddRemoveButton() {
        if (this.topRankSelection > 0) {
            this.range_selection_button_add.setEnabled(true);
            this.range_selection_button_remove.setEnabled(true);
        } else {
            this.range_selection_button_add.setEnabled(false);
            this.range_selection_button_remove.setEnabled(false);
        }
    }

    /**
     * Closes the layer with animation, then after 100 ms scrolls the page back to the top; does
     * nothing if the layer is already closed.
     */
    private void closeSlider() {
        if (this.slidingLayer1.isOpened()) {
            this.slidingLayer1.closeLayer(true);

            this.combinatorics_scroll_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    combinatorics_scroll_view.fullScroll(View.FOCUS_UP);
                }
            }, 100);
        }
    }

    /**
     * Schedules a scroll to the bottom 100 ms later and then opens the layer; does nothing if the
     * layer is not closed.
     */
    private void openSlider() {
        if (this.slidingLayer1.isClosed()) {
            this.combinatorics_scroll_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    combinatorics_scroll_view.fullScroll(View.FOCUS_DOWN);
                }
            }, 100);
            this.slidingLayer1.openLayer(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.combinatorics;
    }

    @Override
    protected int getScreenTitleResource() {
        // Used for the toolbar title.
        return R.string.menu_combinatorics;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Tells the base class to show the hamburger control on this screen.
        return true;
    }

    /**
     * Builds bug report metadata from the live fields when asked, so the report holds the state at
     * that moment, not the state when the menu item was tapped.
     */
    private class CombinatoricsBugReportable implements BugReportable {
        @Override
        public List<String> getMetadataLines() {
            List<String> metadataLines = new ArrayList<>();

            // Each card is written through its string form even when it is incomplete.
            metadataLines.add("hero1: " + heroCard1Toggle.getCard());
            metadataLines.add("hero2: " + heroCard2Toggle.getCard());

            metadataLines.add("board1: " + boardCard1Toggle.getCard());
            metadataLines.add("board2: " + boardCard2Toggle.getCard());
            metadataLines.add("board3: " + boardCard3Toggle.getCard());
            metadataLines.add("board4: " + boardCard4Toggle.getCard());
            metadataLines.add("board5: " + boardCard5Toggle.getCard());

            metadataLines.add("selectedHands: " + ArrayUtils.toString(selectedHands));
            metadataLines.add("allComboMatchingHands: " + ArrayUtils.toString(allComboMatchingHands));

            // One line per combo type, listing the hole cards that combination holds for it.
            for (CombinatoricsComboType type : CombinatoricsComboType.values()) {
                metadataLines.add("cards_matching_combo_type_" + type + ": " + ArrayUtils.toString(combination.getPreflopHoleCardsFor(type)));
            }

            return metadataLines;
        }

        @Override
        public String getLabel() {
            // Uses the same title string as the screen.
            return CombinatoricsActivity.this.getString(R.string.menu_combinatorics);
        }
    }

    /**
     * Drives the top-percent preview from the seek bar.
     */
    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Changes the user did not make are ignored, so programmatic moves do not refresh the
            // chart through this path.
            if (!fromUser) {
                return;
            }

            int currentPercentage = roundPercentageSelection(value);
            int previousPercentage = topRankSelection;
            // Only a change of 5-percent bucket redraws: dragging from 36 to 39 stays at 35 and
            // does nothing, while reaching 40 refreshes.
            if (currentPercentage != previousPercentage) {
                PreFlopPlusLogger.i("currentPercentage: [" + currentPercentage + "], previousPercentage: [" + previousPercentage + "] ... updating now");
                topRankSelection = currentPercentage;
                toggleAddRemoveButton();
                refreshChart();
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // When the finger lifts, the final rounded value is stored and the chart is refreshed
            // even if the bucket did not change.
            int value = roundPercentageSelection(seekBar.getProgress());

            PreFlopPlusLogger.i("Selected progress [" + value + "]");

            topRankSelection = value;

            toggleAddRemoveButton();

            refreshChart();
        }
    }

    /**
     * Shared by all seven card containers: choosing one opens the keyboard layer; unselecting does
     * nothing.
     */
    private class CombinatoricsCardSelectedListener implements CardSelectedListener {
        @Override
        public void onUnselected() {

        }

        @Override
        public void onSelected() {
            openSlider();
        }
    }
}
