/*
 * Runs an Android screen that computes all-in equity for two to four poker players and an optional
 * five-card board. onCreate wires the card slots, the range slots and a rank/suit keyboard through
 * the shared cardToggleContainers list, so the keyboard, random and clear buttons all act on
 * whichever card toggle is selected. Pressing Go repairs half-entered hands, picks a paywall by
 * whether ranges or board cards are used, then starts a PokerHandEvaluator; its progress callbacks
 * are moved onto the UI thread while the same button turns into Stop. exploreMatchup preloads a
 * matchup through static fields that onCreate reads once, the details button opens runout
 * analysis, and the menu shows stats of the last evaluation.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.EquityCalculatorService;
import com.calnenia.preflopplus.ranking.PokerEvaluationType;
import com.calnenia.preflopplus.ranking.PokerHandEvaluationStats;
import com.calnenia.preflopplus.ranking.PokerHandEvaluator;
import com.calnenia.preflopplus.ranking.UpdatePercentagesListener;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.ranking.runout.RunoutAnalysisActivity;
import com.calnenia.preflopplus.ui.ranking.runout.RunoutAnalysisBundle;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.PaywallHandler;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.bugs.EmptyBugReportable;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EquityCalculatorActivity extends AbstractPreFlopActivity {

    /**
     * Hands a matchup to the next instance through static fields rather than Intent extras, then
     * launches the screen. The new instance copies each non-null value into its toggles in
     * initializePreLoadedCards and nulls the field, so a preload is used by exactly one onCreate.
     * Any argument may be null to leave that slot at its default; boardCards must hold at most
     * five cards.
     */
    public static void exploreMatchup(Activity activity,
                                      PreflopCard heroCard1,
                                      PreflopCard heroCard2,
                                      PreflopCard villainCard1,
                                      PreflopCard villainCard2,
                                      List<PreflopCard> boardCards,
                                      Set<NashHand> heroRangeHands,
                                      Set<NashHand> villainRangeHands) {
        // The statics must be assigned before startActivity, because the new activity's onCreate
        // is what reads and clears them.
        preloadedHeroCard1 = heroCard1;
        preloadedHeroCard2 = heroCard2;
        preloadedVillainCard1 = villainCard1;
        preloadedVillainCard2 = villainCard2;
        preloadedBoardCards = boardCards;
        preloadedHeroRangeHands = heroRangeHands;
        preloadedVillainRangeHands = villainRangeHands;

        activity.startActivity(new Intent(activity, EquityCalculatorActivity.class));
    }

    /**
     * Groups thousands for the trial count shown under the results, e.g. 1234567 runs is shown as
     * "1,234,567".
     */
    private static final DecimalFormat NUMBER_FORMATTER = new DecimalFormat("#,###");
    private static final int RANGE_SELECTION_REQUEST = 5000;

    /**
     * For a re-run, these fields get populated and when no longer needed they are set to null
     */
    private static PreflopCard preloadedHeroCard1;
    private static PreflopCard preloadedHeroCard2;
    private static PreflopCard preloadedVillainCard1;
    private static PreflopCard preloadedVillainCard2;
    private static List<PreflopCard> preloadedBoardCards;
    private static Set<NashHand> preloadedHeroRangeHands;
    private static Set<NashHand> preloadedVillainRangeHands;

    /**
     * The evaluation that is running or finished last; it is null before the first Go and after
     * Stop or Clear all, and onOptionsItemSelected treats null as having no stats to show.
     */
    private PokerHandEvaluator evaluator;
    private View hand_ev_ranking_action_button;

    /**
     * MessageFormat patterns filled with the formatted equity values in
     * MyUpdatePercentagesListener; they are read once in onCreate so the resources are not fetched
     * on every progress update.
     */
    private String winValueStringTemplate;
    private String tieValueStringTemplate;
    private String tieStringLabel;
    private EquityCalculatorService equityCalculatorService;

    /**
     * Opens the range selection screen for the range toggle that is selected; the toggles are
     * given it so they can reattach it to the shared range container when re-enabled.
     */
    private View.OnClickListener rangeButtonClickedListener;

    private TextView hero_card_ranges_value;
    private TextView villain_card_ranges_value;
    private TextView villain_2_card_ranges_value;
    private TextView villain_3_card_ranges_value;
    private View equity_calculator_board_box_title_container;
    private View equity_calculator_hero_box_title_container;
    private View equity_calculator_villain_box_title_container;
    private View equity_calculator_villain_2_box_title_container;
    private View equity_calculator_villain_3_box_title_container;

    private View hero_range_container;
    private View hero_card_container;
    private View hero_card_1_container;
    private View hero_card_2_container;
    private View hand_ev_ranking_hero_container;
    private View villain_range_container;
    private View villain_card_container;
    private View villain_card_1_container;
    private View villain_card_2_container;
    private View hand_ev_ranking_villain_container;
    private View villain_2_range_container;
    private View villain_2_card_container;
    private View villain_2_card_1_container;
    private View villain_2_card_2_container;
    private View hand_ev_ranking_villain_2_container;
    private View villain_3_range_container;
    private View villain_3_card_container;
    private View villain_3_card_1_container;
    private View villain_3_card_2_container;
    private View villain_3_container;
    private View hand_ev_ranking_villain_3_container;

    private RunoutHeatmapGeneratorInvoker runoutHeatmapGeneratorInvoker;
    /**
     * Range toggles in the fixed order hero, villain, villain 2, villain 3; these four entries are
     * never removed, even while fewer players are on screen.
     */
    private List<EquityRangeToggleContainer> rangeToggleContainers = new ArrayList<>();

    private EquityCardToggleContainer boardCard1Toggle;
    private EquityCardToggleContainer hero1Toggle;
    private EquityCardToggleContainer hero2Toggle;
    private EquityCardToggleContainer boardCard2Toggle;
    private EquityCardToggleContainer boardCard3Toggle;
    private EquityCardToggleContainer villain1Toggle;
    private EquityCardToggleContainer villain2Toggle;
    private EquityCardToggleContainer boardCard4Toggle;
    private EquityCardToggleContainer boardCard5Toggle;

    private EquityRangeToggleContainer heroRangeToggle;
    private EquityRangeToggleContainer villainRangeToggle;

    private TextView hand_ev_ranking_hero;
    private TextView hand_ev_ranking_villain;
    private TextView hand_ev_ranking_villain_2;
    private TextView hand_ev_ranking_villain_3;
    private TextView hand_ev_ranking_hero_tie;
    private TextView hand_ev_ranking_villain_tie;
    private TextView hand_ev_ranking_villain_2_tie;
    private TextView hand_ev_ranking_villain_3_tie;
    private TextView hand_ev_ranking_hero_tie_label;
    private TextView hand_ev_ranking_villain_tie_label;
    private TextView hand_ev_ranking_villain_2_tie_label;
    private TextView hand_ev_ranking_villain_3_tie_label;
    private TextView hand_ev_ranking_total;
    private StopCalculationListener stopCalculationListener;
    private StartCalculationListener startCalculationListener;
    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;

    /**
     * The card slots that are in play, kept sorted by getOrder. Villain 2 and villain 3 slots are
     * added only when those players are displayed and are removed again when hidden, so the
     * keyboard, random button and selection reset never reach a hidden slot.
     */
    private List<EquityCardToggleContainer> cardToggleContainers = new ArrayList<>();
    private List<EquityCardToggleContainer> heroToggles;
    private List<EquityCardToggleContainer> villainToggles;
    private List<EquityCardToggleContainer> villain_2_Toggles;
    private List<EquityCardToggleContainer> villain_3_Toggles;

    private View hand_ev_ranking_details_button;
    private EquityValueOutputFormatter equityValueOutputFormatter = new PercentageEquityValueOutputFormatter();
    /**
     * All thirteen card images (five board, then two per player); their widths are switched
     * together by reduceAllSizes and increaseAllSizes.
     */
    private List<ImageView> cardImageViews;
    private List<TextView> equityLabelTextViews;
    /**
     * Number of players on screen, kept between 2 and 4 by the add and remove buttons, which
     * enable and disable each other at the limits.
     */
    private int displayedPlayersCount = 2;
    private EquityRangeToggleContainer villain_2_RangeToggle;
    private EquityRangeToggleContainer villain_3_RangeToggle;

    private final CardRenderer cardRenderer = new CardRenderer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is expected to set the content view here, since every findViewById below
        // depends on that layout being inflated.
        super.onCreate(savedInstanceState);

        // Called before villain_3_container and the toggle lists are assigned further down; this
        // works only because its click handlers read those fields when clicked, not when
        // registered.
        initializePlayerManagementButtons();

        winValueStringTemplate = getString(R.string.equity_calculator_win_value_template);
        tieValueStringTemplate = getString(R.string.equity_calculator_tie_value_template);
        tieStringLabel = getString(R.string.equity_calculator_tie_label);

        equityCalculatorService = new EquityCalculatorService(this);

        hand_ev_ranking_action_button = findViewById(R.id.hand_ev_ranking_action_button);

        hand_ev_ranking_details_button = findViewById(R.id.hand_ev_ranking_details_button);
        hand_ev_ranking_details_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runout analysis is offered only after the installation-time paywall passes; the
                // invoker reads the cards as they are at the moment of the click.
                getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        runoutHeatmapGeneratorInvoker.invoke();
                    }
                }, getString(R.string.equity_calculator_runout_locked_message), PaywallEventType.EQUITY_CALCULATOR_RUNOUT_ANALYSIS);
            }
        });

        // One chart generator is shared by all four range toggles, drawing range thumbnails at the
        // configured height with the highlight colour for selected cells.
        nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(this,
                getResources().getDimensionPixelSize(R.dimen.equity_calculator_range_nash_chart_height),
                getResources().getColor(R.color.equity_calculator_range_display_nash_cells_selected));

        // The empty listener makes the overlay clickable, so while it is shown during a
        // calculation it takes touches that would otherwise reach the keyboard beneath it.
        findViewById(R.id.equity_calculator_card_digit_suit_selection_box_overlay_disabled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        final View cardRangesContainer = findViewById(R.id.equity_calculator_card_ranges_container);
        // Only the first selected range toggle hands its range to the selection screen; when none
        // is selected the screen opens without setSelectedHands being called here. onResume
        // refreshes every range display on return.
        rangeButtonClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Breaking on the first match means that if more than one toggle reported
                // selected, the earlier one in hero, villain, villain 2, villain 3 order wins.
                for (EquityRangeToggleContainer rangeToggleContainer : rangeToggleContainers) {
                    if (rangeToggleContainer.isSelected()) {
                        EquityCalculatorRangeSelectionActivity.setSelectedHands(rangeToggleContainer.getSelectedRange());
                        break;
                    }
                }
                startActivity(new Intent(EquityCalculatorActivity.this, EquityCalculatorRangeSelectionActivity.class));
            }
        };
        cardRangesContainer.setOnClickListener(rangeButtonClickedListener);

        equity_calculator_board_box_title_container = findViewById(R.id.equity_calculator_board_box_title_container);
        equity_calculator_hero_box_title_container = findViewById(R.id.equity_calculator_hero_box_title_container);
        equity_calculator_villain_box_title_container = findViewById(R.id.equity_calculator_villain_box_title_container);
        equity_calculator_villain_2_box_title_container = findViewById(R.id.equity_calculator_villain_2_box_title_container);
        equity_calculator_villain_3_box_title_container = findViewById(R.id.equity_calculator_villain_3_box_title_container);
        hero_card_ranges_value = ((TextView) findViewById(R.id.hero_card_ranges_value));
        hero_range_container = findViewById(R.id.hero_range_container);
        hero_card_container = findViewById(R.id.hero_card_container);
        hero_card_1_container = findViewById(R.id.hero_card_1_container);
        hero_card_2_container = findViewById(R.id.hero_card_2_container);
        hand_ev_ranking_hero_container = findViewById(R.id.hand_ev_ranking_hero_container);
        villain_card_ranges_value = ((TextView) findViewById(R.id.villain_card_ranges_value));
        villain_range_container = findViewById(R.id.villain_range_container);
        villain_card_container = findViewById(R.id.villain_card_container);
        villain_card_1_container = findViewById(R.id.villain_card_1_container);
        villain_card_2_container = findViewById(R.id.villain_card_2_container);
        hand_ev_ranking_villain_container = findViewById(R.id.hand_ev_ranking_villain_container);
        villain_2_card_ranges_value = ((TextView) findViewById(R.id.villain_2_card_ranges_value));
        villain_2_range_container = findViewById(R.id.villain_2_range_container);
        villain_2_card_container = findViewById(R.id.villain_2_card_container);
        villain_2_card_1_container = findViewById(R.id.villain_2_card_1_container);
        villain_2_card_2_container = findViewById(R.id.villain_2_card_2_container);
        hand_ev_ranking_villain_2_container = findViewById(R.id.hand_ev_ranking_villain_2_container);
        villain_3_card_ranges_value = ((TextView) findViewById(R.id.villain_3_card_ranges_value));
        villain_3_range_container = findViewById(R.id.villain_3_range_container);
        villain_3_card_container = findViewById(R.id.villain_3_card_container);
        villain_3_card_1_container = findViewById(R.id.villain_3_card_1_container);
        villain_3_card_2_container = findViewById(R.id.villain_3_card_2_container);
        villain_3_container = findViewById(R.id.villain_3_container);
        hand_ev_ranking_villain_3_container = findViewById(R.id.hand_ev_ranking_villain_3_container);
        View board_card_1_container = findViewById(R.id.board_card_1_container);
        View board_card_2_container = findViewById(R.id.board_card_2_container);
        View board_card_3_container = findViewById(R.id.board_card_3_container);
        View board_card_4_container = findViewById(R.id.board_card_4_container);
        View board_card_5_container = findViewById(R.id.board_card_5_container);

        ImageView hero_card_range_bitmap = ((ImageView) findViewById(R.id.hero_card_range_bitmap));
        ImageView villain_card_range_bitmap = ((ImageView) findViewById(R.id.villain_card_range_bitmap));
        ImageView villain_2_card_range_bitmap = ((ImageView) findViewById(R.id.villain_2_card_range_bitmap));
        ImageView villain_3_card_range_bitmap = ((ImageView) findViewById(R.id.villain_3_card_range_bitmap));

        heroToggles = new ArrayList<>();
        villainToggles = new ArrayList<>();
        villain_2_Toggles = new ArrayList<>();
        villain_3_Toggles = new ArrayList<>();

        // Each range toggle receives the shared cardToggleContainers list, its own player's card
        // toggle list (still empty here, filled further down) and a listener that re-enables the
        // range button, so it can coordinate card and range entry for that player.
        heroRangeToggle = new EquityRangeToggleContainer(hero_card_container, hero_range_container, hero_card_ranges_value,
                cardToggleContainers, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), heroToggles,
                hero_card_range_bitmap, nashHandChartBitmapGenerator);

        villainRangeToggle = new EquityRangeToggleContainer(villain_card_container, villain_range_container, villain_card_ranges_value,
                cardToggleContainers, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), villainToggles,
                villain_card_range_bitmap, nashHandChartBitmapGenerator);

        villain_2_RangeToggle = new EquityRangeToggleContainer(villain_2_card_container, villain_2_range_container, villain_2_card_ranges_value,
                cardToggleContainers, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), villain_2_Toggles,
                villain_2_card_range_bitmap, nashHandChartBitmapGenerator);

        villain_3_RangeToggle = new EquityRangeToggleContainer(villain_3_card_container, villain_3_range_container, villain_3_card_ranges_value,
                cardToggleContainers, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), villain_3_Toggles,
                villain_3_card_range_bitmap, nashHandChartBitmapGenerator);

        // Order matters: returnOutputsToDefault, onResume and the clear listener walk this list,
        // and the range button listener takes the first selected entry.
        rangeToggleContainers.add(heroRangeToggle);
        rangeToggleContainers.add(villainRangeToggle);
        rangeToggleContainers.add(villain_2_RangeToggle);
        rangeToggleContainers.add(villain_3_RangeToggle);

        cardImageViews = new ArrayList<>();

        final ImageView boardCard1 = (ImageView) findViewById(R.id.board_card_1);
        final ImageView boardCard2 = (ImageView) findViewById(R.id.board_card_2);
        final ImageView boardCard3 = (ImageView) findViewById(R.id.board_card_3);
        final ImageView boardCard4 = (ImageView) findViewById(R.id.board_card_4);
        final ImageView boardCard5 = (ImageView) findViewById(R.id.board_card_5);

        // Board images go in first, so cardImageViews holds the five board cards followed by the
        // eight player cards.
        cardImageViews.addAll(Arrays.asList(boardCard1, boardCard2, boardCard3, boardCard4, boardCard5));

        // Board slots get a listener that disables the range button, because a range can only
        // stand in for a player's hole cards, not for board cards. Only the first board slot
        // passes the extra true flag.
        boardCard1Toggle = new EquityCardToggleContainer(cardRenderer, board_card_1_container, boardCard1, true,
                new DisableRangeButtonListener(cardRangesContainer), 9);
        boardCard2Toggle = new EquityCardToggleContainer(cardRenderer, board_card_2_container, boardCard2,
                new DisableRangeButtonListener(cardRangesContainer), 10);
        boardCard3Toggle = new EquityCardToggleContainer(cardRenderer, board_card_3_container, boardCard3,
                new DisableRangeButtonListener(cardRangesContainer), 11);
        boardCard4Toggle = new EquityCardToggleContainer(cardRenderer, board_card_4_container, boardCard4,
                new DisableRangeButtonListener(cardRangesContainer), 12);
        boardCard5Toggle = new EquityCardToggleContainer(cardRenderer, board_card_5_container, boardCard5,
                new DisableRangeButtonListener(cardRangesContainer), 13);

        ImageView hero1Card = (ImageView) findViewById(R.id.hero_card_1);
        ImageView hero2Card = (ImageView) findViewById(R.id.hero_card_2);

        // Player slots are bound to their player's range toggle and re-enable the range button
        // when selected; hero slot 1 alone passes the extra true flag. The trailing numbers 1 to 8
        // continue into 9 to 13 for the board slots.
        hero1Toggle = new PlayerEquityCardToggleContainer(cardRenderer, hero_card_1_container, hero1Card,
                heroRangeToggle, true, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), 1);
        hero2Toggle = new PlayerEquityCardToggleContainer(cardRenderer, hero_card_2_container, hero2Card,
                heroRangeToggle, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), 2);

        ImageView villain1Card = (ImageView) findViewById(R.id.villain_card_1);
        ImageView villain2Card = (ImageView) findViewById(R.id.villain_card_2);

        villain1Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_card_1_container, villain1Card,
                villainRangeToggle, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), 3);
        villain2Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_card_2_container, villain2Card,
                villainRangeToggle, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), 4);

        ImageView villain2_1Card = (ImageView) findViewById(R.id.villain_2_card_1);
        ImageView villain2_2Card = (ImageView) findViewById(R.id.villain_2_card_2);

        final PlayerEquityCardToggleContainer villain2_1Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_2_card_1_container, villain2_1Card,
                villain_2_RangeToggle, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), 5);
        final PlayerEquityCardToggleContainer villain2_2Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_2_card_2_container, villain2_2Card,
                villain_2_RangeToggle, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), 6);

        ImageView villain3_1Card = (ImageView) findViewById(R.id.villain_3_card_1);
        ImageView villain3_2Card = (ImageView) findViewById(R.id.villain_3_card_2);

        final PlayerEquityCardToggleContainer villain3_1Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_3_card_1_container, villain3_1Card,
                villain_3_RangeToggle, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), 7);
        final PlayerEquityCardToggleContainer villain3_2Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_3_card_2_container, villain3_2Card,
                villain_3_RangeToggle, new EnableRangeButtonListener(cardRangesContainer, rangeButtonClickedListener), 8);

        // Player images follow the board images, in hero, villain, villain 2, villain 3 order.
        cardImageViews.addAll(Arrays.asList(hero1Card, hero2Card,
                villain1Card, villain2Card, villain2_1Card, villain2_2Card, villain3_1Card, villain3_2Card));

        stopCalculationListener = new StopCalculationListener();

        // A separate fixed list of the five board toggles, used for collecting board cards no
        // matter how cardToggleContainers is later reordered or trimmed.
        final List<EquityCardToggleContainer> boardToggles = new ArrayList<>(Arrays.asList(
                boardCard1Toggle, boardCard2Toggle, boardCard3Toggle, boardCard4Toggle, boardCard5Toggle));

        heroToggles.add(hero1Toggle);
        heroToggles.add(hero2Toggle);

        villainToggles.add(villain1Toggle);
        villainToggles.add(villain2Toggle);

        villain_2_Toggles.add(villain2_1Toggle);
        villain_2_Toggles.add(villain2_2Toggle);

        villain_3_Toggles.add(villain3_1Toggle);
        villain_3_Toggles.add(villain3_2Toggle);

        // Only hero, villain and board slots start in play, because the screen opens with two
        // players; villain 2 and 3 slots join through the add-player button.
        cardToggleContainers.add(hero1Toggle);
        cardToggleContainers.add(hero2Toggle);
        cardToggleContainers.add(villain1Toggle);
        cardToggleContainers.add(villain2Toggle); // this is index 3
        cardToggleContainers.add(boardCard1Toggle);
        cardToggleContainers.add(boardCard2Toggle);
        cardToggleContainers.add(boardCard3Toggle);
        cardToggleContainers.add(boardCard4Toggle);
        cardToggleContainers.add(boardCard5Toggle);

        // Sorting by getOrder puts the list in a stable, known order, so index 0 used by
        // resetSelectedCardToFirst and the next card stepped to after one is filled are
        // predictable.
        sortCardToggleContainers();

        // The invoker and the start listener are handed every slot up front, including villain 2
        // and 3, so they can read those cards even while those players are hidden; hidden slots
        // are cleared on removal.
        runoutHeatmapGeneratorInvoker = new RunoutHeatmapGeneratorInvoker(
                hero1Toggle, hero2Toggle, villain1Toggle, villain2Toggle, boardToggles,
                villain2_1Toggle, villain2_2Toggle, villain3_1Toggle, villain3_2Toggle);

        startCalculationListener = new StartCalculationListener(hero1Toggle, hero2Toggle, villain1Toggle, villain2Toggle,
                heroRangeToggle, villainRangeToggle, boardToggles, getPaywallHandler(), getLicenseRegistry(), villain2_1Toggle,
                villain2_2Toggle, villain_2_RangeToggle, villain3_1Toggle, villain3_2Toggle, villain_3_RangeToggle);

        final View cardDigitSuitSelection2 = findViewById(R.id.equity_calculator_card_digit_selector_digit_2);
        final View cardDigitSuitSelection3 = findViewById(R.id.equity_calculator_card_digit_selector_digit_3);
        final View cardDigitSuitSelection4 = findViewById(R.id.equity_calculator_card_digit_selector_digit_4);
        final View cardDigitSuitSelection5 = findViewById(R.id.equity_calculator_card_digit_selector_digit_5);
        final View cardDigitSuitSelection6 = findViewById(R.id.equity_calculator_card_digit_selector_digit_6);
        final View cardDigitSuitSelection7 = findViewById(R.id.equity_calculator_card_digit_selector_digit_7);
        final View cardDigitSuitSelection8 = findViewById(R.id.equity_calculator_card_digit_selector_digit_8);
        final View cardDigitSuitSelection9 = findViewById(R.id.equity_calculator_card_digit_selector_digit_9);
        final View cardDigitSuitSelection10 = findViewById(R.id.equity_calculator_card_digit_selector_digit_10);
        final View cardDigitSuitSelectionJack = findViewById(R.id.equity_calculator_card_digit_selector_digit_J);
        final View cardDigitSuitSelectionQueen = findViewById(R.id.equity_calculator_card_digit_selector_digit_Q);
        final View cardDigitSuitSelectionKing = findViewById(R.id.equity_calculator_card_digit_selector_digit_K);
        final View cardDigitSuitSelectionAce = findViewById(R.id.equity_calculator_card_digit_selector_digit_A);

        final View cardSuitSelectionDiamond = findViewById(R.id.equity_calculator_card_digit_selector_suit_diamond_container);
        final View cardSuitSelectionHeart = findViewById(R.id.equity_calculator_card_digit_selector_suit_heart_container);
        final View cardSuitSelectionClub = findViewById(R.id.equity_calculator_card_digit_selector_suit_club_container);
        final View cardSuitSelectionSpade = findViewById(R.id.equity_calculator_card_digit_selector_suit_spade_container);

        // Maps each rank and suit to its keyboard key, so the toggle listener can enable or
        // disable keys by value rather than by view.
        Map<PreflopDigit, View> digitKeyboardMap = new HashMap<>();

        digitKeyboardMap.put(PreflopDigit.DEUCE, cardDigitSuitSelection2);
        digitKeyboardMap.put(PreflopDigit.THREE, cardDigitSuitSelection3);
        digitKeyboardMap.put(PreflopDigit.FOUR, cardDigitSuitSelection4);
        digitKeyboardMap.put(PreflopDigit.FIVE, cardDigitSuitSelection5);
        digitKeyboardMap.put(PreflopDigit.SIX, cardDigitSuitSelection6);
        digitKeyboardMap.put(PreflopDigit.SEVEN, cardDigitSuitSelection7);
        digitKeyboardMap.put(PreflopDigit.EIGHT, cardDigitSuitSelection8);
        digitKeyboardMap.put(PreflopDigit.NINE, cardDigitSuitSelection9);
        digitKeyboardMap.put(PreflopDigit.TEN, cardDigitSuitSelection10);
        digitKeyboardMap.put(PreflopDigit.JACK, cardDigitSuitSelectionJack);
        digitKeyboardMap.put(PreflopDigit.QUEEN, cardDigitSuitSelectionQueen);
        digitKeyboardMap.put(PreflopDigit.KING, cardDigitSuitSelectionKing);
        digitKeyboardMap.put(PreflopDigit.ACE, cardDigitSuitSelectionAce);

        Map<PreflopSuit, View> suitKeyboardMap = new HashMap<>();

        suitKeyboardMap.put(PreflopSuit.DIAMOND, cardSuitSelectionDiamond);
        suitKeyboardMap.put(PreflopSuit.HEART, cardSuitSelectionHeart);
        suitKeyboardMap.put(PreflopSuit.CLUB, cardSuitSelectionClub);
        suitKeyboardMap.put(PreflopSuit.SPADE, cardSuitSelectionSpade);

        // Built before the key listeners that depend on it; it receives the live
        // cardToggleContainers list, so later add or remove of players is seen without rewiring.
        final CardSelectionDigitSuitKeyboardToggleListener selectionDigitSuitKeyboardToggleListener = new CardSelectionDigitSuitKeyboardToggleListener(
                suitKeyboardMap, digitKeyboardMap, this, cardToggleContainers);

        // Shared by every rank and suit key: once a key press completes a card, this listener
        // moves selection to the next slot in cardToggleContainers.
        final MoveToNextCardOnCardCompleteListener moveToNextCardOnCardCompleteListener
                = new MoveToNextCardOnCardCompleteListener(cardToggleContainers, selectionDigitSuitKeyboardToggleListener);

        // The clear key also needs the range toggles, so clearing the current slot can reset a
        // player's range state as well as the card.
        final ClearCurrentCardListener clearCurrentCardListener = new ClearCurrentCardListener(
                selectionDigitSuitKeyboardToggleListener, cardToggleContainers, rangeToggleContainers);
        findViewById(R.id.equity_calculator_card_digit_selector_clear_button_1).setOnClickListener(clearCurrentCardListener);

        // Each rank key gets its own listener carrying the rank; all thirteen share the same list,
        // advance listener and keyboard-state listener.
        cardDigitSuitSelection2.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.DEUCE, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelection3.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.THREE, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelection4.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.FOUR, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelection5.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.FIVE, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelection6.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.SIX, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelection7.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.SEVEN, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelection8.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.EIGHT, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelection9.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.NINE, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelection10.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.TEN, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelectionJack.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.JACK, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelectionQueen.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.QUEEN, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelectionKing.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.KING, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardDigitSuitSelectionAce.setOnClickListener(new ClickedDigitListener(
                PreflopDigit.ACE, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));

        // Suit keys are wired the same way as rank keys, so a card is complete once both a rank
        // and a suit have been chosen, in either order.
        cardSuitSelectionDiamond.setOnClickListener(new ClickedSuitListener(
                PreflopSuit.DIAMOND, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardSuitSelectionHeart.setOnClickListener(new ClickedSuitListener(
                PreflopSuit.HEART, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardSuitSelectionClub.setOnClickListener(new ClickedSuitListener(
                PreflopSuit.CLUB, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));
        cardSuitSelectionSpade.setOnClickListener(new ClickedSuitListener(
                PreflopSuit.SPADE, cardToggleContainers, moveToNextCardOnCardCompleteListener, selectionDigitSuitKeyboardToggleListener));

        // Player slots use a listener that also knows the player's range toggle, so tapping a card
        // can leave range mode for that player; board slots below use the plain card listener.
        hero_card_1_container.setOnClickListener(new PlayerCardContainerClickedListener(
                hero1Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers, heroRangeToggle
        ));
        hero_card_2_container.setOnClickListener(new PlayerCardContainerClickedListener(
                hero2Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers, heroRangeToggle
        ));
        villain_card_1_container.setOnClickListener(new PlayerCardContainerClickedListener(
                villain1Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers, villainRangeToggle
        ));
        villain_card_2_container.setOnClickListener(new PlayerCardContainerClickedListener(
                villain2Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers, villainRangeToggle
        ));
        villain_2_card_1_container.setOnClickListener(new PlayerCardContainerClickedListener(
                villain2_1Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers, villain_2_RangeToggle
        ));
        villain_2_card_2_container.setOnClickListener(new PlayerCardContainerClickedListener(
                villain2_2Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers, villain_2_RangeToggle
        ));
        villain_3_card_1_container.setOnClickListener(new PlayerCardContainerClickedListener(
                villain3_1Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers, villain_3_RangeToggle
        ));
        villain_3_card_2_container.setOnClickListener(new PlayerCardContainerClickedListener(
                villain3_2Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers, villain_3_RangeToggle
        ));
        // Board slots are given the range toggles but no owning range, because a board card never
        // belongs to a player's range.
        board_card_1_container.setOnClickListener(new CardContainerClickedListener(
                boardCard1Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers));
        board_card_2_container.setOnClickListener(new CardContainerClickedListener(
                boardCard2Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers));
        board_card_3_container.setOnClickListener(new CardContainerClickedListener(
                boardCard3Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers));
        board_card_4_container.setOnClickListener(new CardContainerClickedListener(
                boardCard4Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers));
        board_card_5_container.setOnClickListener(new CardContainerClickedListener(
                boardCard5Toggle, cardToggleContainers, selectionDigitSuitKeyboardToggleListener, rangeToggleContainers));

        // default output placeholder row
        hand_ev_ranking_hero = (TextView) findViewById(R.id.hand_ev_ranking_hero);
        hand_ev_ranking_hero_tie_label = ((TextView) findViewById(R.id.hand_ev_ranking_hero_tie_label));
        hand_ev_ranking_hero_tie = ((TextView) findViewById(R.id.hand_ev_ranking_hero_tie));
        hand_ev_ranking_villain_tie = ((TextView) findViewById(R.id.hand_ev_ranking_villain_tie));
        hand_ev_ranking_villain = (TextView) findViewById(R.id.hand_ev_ranking_villain);
        hand_ev_ranking_villain_tie_label = ((TextView) findViewById(R.id.hand_ev_ranking_villain_tie_label));
        hand_ev_ranking_villain_2_tie_label = ((TextView) findViewById(R.id.hand_ev_ranking_villain_2_tie_label));
        hand_ev_ranking_villain_3_tie_label = ((TextView) findViewById(R.id.hand_ev_ranking_villain_3_tie_label));
        hand_ev_ranking_total = (TextView) findViewById(R.id.hand_ev_ranking_total);
        hand_ev_ranking_villain_2 = ((TextView) findViewById(R.id.hand_ev_ranking_villain_2));
        hand_ev_ranking_villain_2_tie = ((TextView) findViewById(R.id.hand_ev_ranking_villain_2_tie));
        hand_ev_ranking_villain_3 = ((TextView) findViewById(R.id.hand_ev_ranking_villain_3));
        hand_ev_ranking_villain_3_tie = ((TextView) findViewById(R.id.hand_ev_ranking_villain_3_tie));

        equityLabelTextViews = new ArrayList<>();
        // Only the four win labels are resized between 24 and 18 when players are added or
        // removed; the tie texts keep their size.
        equityLabelTextViews.addAll(Arrays.asList(hand_ev_ranking_hero, hand_ev_ranking_villain, hand_ev_ranking_villain_2, hand_ev_ranking_villain_3));

        hand_ev_ranking_action_button.setOnClickListener(startCalculationListener);

        // Runs after all click listeners are set, because it triggers a click on hero card 1 to
        // put the initial selection there.
        returnOutputsToDefault();

        // Clear all empties every slot in play, stops any running evaluator, resets outputs (which
        // also clears ranges and reselects hero card 1) and disables the details button until the
        // next finished run.
        findViewById(R.id.button_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (EquityCardToggleContainer cardToggle : cardToggleContainers) {
                    cardToggle.setCard(new PreflopCard());
                }
                stopCalculation();
                returnOutputsToDefault();
                disableDetailsButton();
            }
        });

        // Preloads are applied last, so the reset done by returnOutputsToDefault above cannot wipe
        // the cards and ranges they set.
        initializeRandomButton();
        initializePreLoadedCards();
    }

    /**
     * Consumes the static preload once: each non-null value is written into its toggle and the
     * static is nulled, so a later onCreate, such as after a rotation, starts empty instead of
     * replaying the matchup.
     */
    private void initializePreLoadedCards() {

        if (preloadedHeroCard1 != null) {
            hero1Toggle.setCard(preloadedHeroCard1);
            preloadedHeroCard1 = null;
        }
        if (preloadedHeroCard2 != null) {
            hero2Toggle.setCard(preloadedHeroCard2);
            preloadedHeroCard2 = null;
        }
        if (preloadedVillainCard1 != null) {
            villain1Toggle.setCard(preloadedVillainCard1);
            preloadedVillainCard1 = null;
        }
        if (preloadedVillainCard2 != null) {
            villain2Toggle.setCard(preloadedVillainCard2);
            preloadedVillainCard2 = null;
        }
        // Preloaded board cards are placed by position, card i into board slot i; with three cards
        // only flop slots are filled and turn and river stay empty.
        final List<EquityCardToggleContainer> boardContainers = new ArrayList<>(Arrays.asList(
                boardCard1Toggle, boardCard2Toggle, boardCard3Toggle, boardCard4Toggle, boardCard5Toggle));
        if (preloadedBoardCards != null) {
            // Throws IndexOutOfBoundsException if more than five board cards were preloaded, since
            // only five containers exist.
            for (int i = 0; i < preloadedBoardCards.size(); i++) {
                final PreflopCard card = preloadedBoardCards.get(i);
                boardContainers.get(i).setCard(card);
            }
            preloadedBoardCards = null;
        }
        // The preloaded hands are copied into the toggle's own selected set after clearing it, and
        // refresh redraws the range display from that set.
        if (preloadedHeroRangeHands != null) {
            heroRangeToggle.getSelectedRange().clear();
            heroRangeToggle.getSelectedRange().addAll(preloadedHeroRangeHands);
            heroRangeToggle.refresh();
            preloadedHeroRangeHands = null;
        }
        if (preloadedVillainRangeHands != null) {
            villainRangeToggle.getSelectedRange().clear();
            villainRangeToggle.getSelectedRange().addAll(preloadedVillainRangeHands);
            villainRangeToggle.refresh();
            preloadedVillainRangeHands = null;
        }
    }

    /**
     * Fills the selected slot's group with random cards unused anywhere else on the table: a
     * player slot fills both of that player's cards, a flop slot fills all three flop cards, and a
     * turn or river slot fills only itself.
     */
    private void initializeRandomButton() {
        findViewById(R.id.button_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds every non-empty card now on the table, including cards in the slots about
                // to be overwritten, so a refilled slot can never receive a card already in play.
                final Set<PreflopCard> usedCards = new HashSet<>();

                EquityCardToggleContainer selectedToggle = null;
                // If several toggles report selected, the last one in list order becomes
                // selectedToggle; the used-card scan covers every toggle regardless.
                for (EquityCardToggleContainer toggle : cardToggleContainers) {
                    if (toggle.isSelected()) {
                        selectedToggle = toggle;
                    }

                    final PreflopCard card = toggle.getCard();
                    if (card == null || card.isEmpty()) {
                        continue;
                    }
                    usedCards.add(card);
                }
                // With no slot selected the button does nothing.
                if (selectedToggle == null) {
                    return;
                }

                final List<EquityCardToggleContainer> toggleContainersToPopulate = new ArrayList<>();

                // The player's slots are found by comparing getPlayer() by reference, so both
                // slots must have been built with the same range toggle instance, as onCreate
                // does.
                if (selectedToggle instanceof PlayerEquityCardToggleContainer) {
                    for (EquityCardToggleContainer toggle : cardToggleContainers) {
                        if (!(toggle instanceof PlayerEquityCardToggleContainer)) {
                            continue;
                        }
                        PlayerEquityCardToggleContainer player = (PlayerEquityCardToggleContainer) toggle;
                        final PlayerEquityCardToggleContainer casted = (PlayerEquityCardToggleContainer) selectedToggle;
                        if (player.getPlayer() == casted.getPlayer()) {
                            toggleContainersToPopulate.add(player);
                        }
                    }
                } else if (selectedToggle.isFlopCard()) {
                    // Any flop slot triggers a refill of all three flop slots, overwriting cards
                    // already entered there.
                    for (EquityCardToggleContainer toggle : cardToggleContainers) {
                        if (toggle.isFlopCard()) {
                            toggleContainersToPopulate.add(toggle);
                        }
                    }
                } else if (selectedToggle.isTurnCard() || selectedToggle.isRiverCard()) {
                    // Turn and river are filled one at a time; a board slot that is none of flop,
                    // turn or river fills nothing.
                    toggleContainersToPopulate.add(selectedToggle);
                }

                // Each slot is selected before its card is set. Picking repeats until the card is
                // not in usedCards, and each pick is added at once so the group's own cards stay
                // distinct, e.g. two flop picks can never match.
                for (EquityCardToggleContainer toggle : toggleContainersToPopulate) {
                    toggle.setSelected(true);
                    PreflopCard random = PreflopCard.random();
                    while (usedCards.contains(random)) {
                        random = PreflopCard.random();
                    }
                    usedCards.add(random);
                    toggle.setCard(random);
                }
                // return the selection to the original toggle
                for (EquityCardToggleContainer toggle : cardToggleContainers) {
                    // Selection ends on the slot the user had chosen, with all other slots
                    // deselected.
                    toggle.setSelected(false);
                }
                selectedToggle.setSelected(true);
            }
        });
    }

    /**
     * Moves the player count between 2 and 4. Adding shows a player and joins their slots to
     * cardToggleContainers; removing clears their cards and range, hides their result row and
     * takes their slots out. The remove button starts disabled because the count starts at 2.
     */
    private void initializePlayerManagementButtons() {
        final View additional_player_container = findViewById(R.id.additional_player_container);
        final ImageButton add = (ImageButton) findViewById(R.id.equity_calculator_player_add);
        final ImageButton remove = (ImageButton) findViewById(R.id.equity_calculator_player_remove);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At three players the extra container becomes visible but villain 3 is kept at
                // zero alpha, which hides it while it still takes its layout space, so the shared
                // row does not shift when the fourth player appears.
                if (displayedPlayersCount == 2) {
                    displayedPlayersCount++;
                    additional_player_container.setVisibility(View.VISIBLE);
                    villain_3_container.setAlpha(0);
                    // The contains check stops the villain 2 slots from being listed twice if they
                    // are already there.
                    for (EquityCardToggleContainer toggle : villain_2_Toggles) {
                        if (!cardToggleContainers.contains(toggle)) {
                            cardToggleContainers.add(toggle);
                        }
                    }
                    // Cards shrink from three players on; the list is re-sorted so new slots take
                    // their ordered place, and selection returns to the first slot.
                    reduceAllSizes();
                    sortCardToggleContainers();
                    resetSelectedCardToFirst();
                    remove.setEnabled(true);
                } else if (displayedPlayersCount == 3) {
                    displayedPlayersCount++;
                    additional_player_container.setVisibility(View.VISIBLE);
                    villain_3_container.setAlpha(1);
                    for (EquityCardToggleContainer toggle : villain_3_Toggles) {
                        if (!cardToggleContainers.contains(toggle)) {
                            cardToggleContainers.add(toggle);
                        }
                    }
                    reduceAllSizes();
                    sortCardToggleContainers();
                    resetSelectedCardToFirst();
                    remove.setEnabled(true);
                    add.setEnabled(false);
                } else {
                    remove.setEnabled(true);
                    // The -1 duration equals Snackbar.LENGTH_SHORT. This branch runs only at four
                    // players, where add is already disabled.
                    Snackbar.make(add, "Only up to 4 players are supported", -1).show();
                }
            }
        });
        // The count starts at 2, so there is nothing to remove until a player has been added.
        remove.setEnabled(false);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing villain 3 clears their cards and range before their slots leave the
                // list, so RunoutHeatmapGeneratorInvoker and the evaluator, which still read those
                // slots, see an empty hand.
                if (displayedPlayersCount == 4) {
                    displayedPlayersCount--;
                    villain_3_container.setAlpha(0);
                    hand_ev_ranking_villain_3_container.setVisibility(View.GONE);
                    for (EquityCardToggleContainer toggle : villain_3_Toggles) {
                        toggle.clear();
                    }
                    cardToggleContainers.removeAll(villain_3_Toggles);
                    villain_3_RangeToggle.clear();
                    sortCardToggleContainers();
                    resetSelectedCardToFirst();
                    add.setEnabled(true);
                } else if (displayedPlayersCount == 3) {
                    displayedPlayersCount--;
                    // Back at two players the whole extra container is hidden and card and text
                    // sizes return to their full values.
                    additional_player_container.setVisibility(View.GONE);
                    villain_3_container.setAlpha(0);
                    hand_ev_ranking_villain_2_container.setVisibility(View.GONE);
                    for (EquityCardToggleContainer toggle : villain_2_Toggles) {
                        toggle.clear();
                    }
                    increaseAllSizes();
                    cardToggleContainers.removeAll(villain_2_Toggles);
                    villain_2_RangeToggle.clear();
                    sortCardToggleContainers();
                    resetSelectedCardToFirst();
                    remove.setEnabled(false);
                } else {
                    add.setEnabled(true);
                    remove.setEnabled(false);
                    // Reached only with two players, where remove is already disabled.
                    Snackbar.make(add, "You need at least 2 players", -1).show();
                }
            }
        });
    }

    /**
     * Sets every card image to the small width and the win labels to 18sp; requestLayout is needed
     * because only the existing LayoutParams object's width is changed.
     */
    private void reduceAllSizes() {
        final int reducedDimenPX = getResources().getDimensionPixelSize(R.dimen.equity_calculator_selected_card_width_small);
        for (ImageView imageView : cardImageViews) {
            imageView.getLayoutParams().width = reducedDimenPX;
            imageView.requestLayout();
        }
        for (TextView textView : equityLabelTextViews) {
            textView.setTextSize(18);
        }
    }

    /**
     * Undoes reduceAllSizes: full card width and 24sp win labels, used when dropping back to two
     * players.
     */
    private void increaseAllSizes() {
        final int reducedDimenPX = getResources().getDimensionPixelSize(R.dimen.equity_calculator_selected_card_width);
        for (ImageView imageView : cardImageViews) {
            imageView.getLayoutParams().width = reducedDimenPX;
            imageView.requestLayout();
        }
        for (TextView textView : equityLabelTextViews) {
            textView.setTextSize(24);
        }
    }

    /**
     * Orders the in-play slots by ascending getOrder. Collections.sort is stable, so slots with
     * equal order keep their current relative positions.
     */
    private void sortCardToggleContainers() {
        Collections.sort(cardToggleContainers, new Comparator<EquityCardToggleContainer>() {
            @Override
            public int compare(EquityCardToggleContainer o1, EquityCardToggleContainer o2) {
                return Integer.valueOf(o1.getOrder()).compareTo(o2.getOrder());
            }
        });
    }

    /**
     * Deselects every slot and selects index 0; cardToggleContainers is never empty because the
     * hero and villain slots are never removed.
     */
    private void resetSelectedCardToFirst() {
        for (EquityCardToggleContainer card : cardToggleContainers) {
            card.setSelected(false);
        }
        // After sortCardToggleContainers this is the slot with the lowest order value.
        cardToggleContainers.get(0).setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume so the lock icon on the details button follows the current
        // license state, e.g. once the installation-time unlock applies it disappears.
        final LicenseRegistry licenseRegistry = getLicenseRegistry();
        final boolean installationTimeBasedUnlocked = licenseRegistry.isInstallationTimeBasedUnlocked();

        final AppCompatButton equityCalculatorRangeButton = (AppCompatButton) findViewById(R.id.hand_ev_ranking_details_button);

        // With the unlock, all compound drawables are removed; otherwise the lock icon is set on
        // the left edge at its intrinsic size.
        if (installationTimeBasedUnlocked) {
            equityCalculatorRangeButton.setCompoundDrawables(null, null, null, null);
        } else {
            @SuppressWarnings("deprecation") final Drawable lockDrawable = getDrawable(R.drawable.ic_lock_black_24dp);
            equityCalculatorRangeButton.setCompoundDrawablesWithIntrinsicBounds(lockDrawable, null, null, null);
        }

        // Redraws every range display, which picks up range state after returning from the range
        // selection screen.
        for (EquityRangeToggleContainer rangeToggleContainer : rangeToggleContainers) {
            rangeToggleContainer.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_equity_calculator, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stats show empty values before any run, are refused while running or when the hero's
        // stats are range based, and otherwise show the hero-only and hero-total stats.
        switch (item.getItemId()) {
            case R.id.menu_stats_button:
                // evaluator is null both before the first run and after Stop or Clear all, so in
                // those cases the dialog shows empty stats.
                if (evaluator == null) {
                    EquityCalculatorStatsDialog dialog = new EquityCalculatorStatsDialog(this, PokerHandEvaluationStats.EMPTY, PokerHandEvaluationStats.EMPTY);
                    dialog.show();
                } else if (evaluator.isRunning()) {
                    Snackbar.make(hand_ev_ranking_action_button, R.string.equity_calculator_stats_dialog_cannot_popup_evaluator_running, Snackbar.LENGTH_SHORT).show();
                } else if (evaluator.getHeroOnlyStats().getType() == PokerEvaluationType.RANGE) {
                    Snackbar.make(hand_ev_ranking_action_button, R.string.equity_calculator_stats_dialog_cannot_popup_evaluator_ranges_not_supported, Snackbar.LENGTH_SHORT).show();
                } else {
                    EquityCalculatorStatsDialog dialog = new EquityCalculatorStatsDialog(this, evaluator.getHeroOnlyStats(), evaluator.getHeroTotalStats());
                    dialog.show();
                }
                return true;
            case R.id.action_help:
                // Help opens its screen and then falls through to the base class, unlike stats and
                // bug report, which return true directly.
                startActivity(new Intent(this, EquityCalculatorHelpActivity.class));
                break;
            case R.id.action_bug_report:
                getBugReporter().initiateBugReport(new EmptyBugReportable(getString(R.string.equity_calculator_title)));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the screen to its entry state: clears all four ranges, blanks the equity texts,
     * restores the default total message, selects hero card 1, shows the section titles and hides
     * every result row.
     */
    private void returnOutputsToDefault() {
        for (EquityRangeToggleContainer rangeToggleContainer : rangeToggleContainers) {
            rangeToggleContainer.clear();
        }
        returnEquityValuesToDefault();

        hand_ev_ranking_total.setText(R.string.equity_calculator_default_total_mess);
        // performClick runs the listener registered on the hero card 1 container, so those
        // listeners must be in place before this is first called.
        hero_card_1_container.performClick();
        equity_calculator_board_box_title_container.setVisibility(View.VISIBLE);
        equity_calculator_hero_box_title_container.setVisibility(View.VISIBLE);
        equity_calculator_villain_box_title_container.setVisibility(View.VISIBLE);
        equity_calculator_villain_2_box_title_container.setVisibility(View.VISIBLE);
        equity_calculator_villain_3_box_title_container.setVisibility(View.VISIBLE);
        // All result rows are hidden; StartCalculationListener shows the hero and villain rows,
        // and the villain 2 and 3 rows appear only when the evaluator reports for those players.
        hand_ev_ranking_hero_container.setVisibility(View.GONE);
        hand_ev_ranking_villain_container.setVisibility(View.GONE);
        hand_ev_ranking_villain_2_container.setVisibility(View.GONE);
        hand_ev_ranking_villain_3_container.setVisibility(View.GONE);
    }

    /**
     * Blanks every equity, tie and tie-label text for all four players without touching row
     * visibility or the total text.
     */
    private void returnEquityValuesToDefault() {
        hand_ev_ranking_hero.setText("");
        hand_ev_ranking_hero_tie_label.setText("");
        hand_ev_ranking_villain_tie.setText("");
        hand_ev_ranking_villain_tie_label.setText("");
        hand_ev_ranking_hero_tie.setText("");
        hand_ev_ranking_villain.setText("");
        hand_ev_ranking_villain_2.setText("");
        hand_ev_ranking_villain_2_tie.setText("");
        hand_ev_ranking_villain_2_tie_label.setText("");
        hand_ev_ranking_villain_3.setText("");
        hand_ev_ranking_villain_3_tie.setText("");
        hand_ev_ranking_villain_3_tie_label.setText("");
    }

    /**
     * Run before every calculation so each player passes either zero or two complete cards to the
     * evaluator.
     */
    private void fixAnyIncompleteHands() {
        fixIncompleteHand(heroRangeToggle, heroToggles);
        fixIncompleteHand(villainRangeToggle, villainToggles);
        fixIncompleteHand(villain_2_RangeToggle, villain_2_Toggles);
        fixIncompleteHand(villain_3_RangeToggle, villain_3_Toggles);
    }

    /**
     * Players with a range are skipped. Otherwise a hand is kept only when no card or every card
     * is complete: with two slots, As plus an empty slot counts one complete card, so both slots
     * are emptied and the player is left with no hand.
     */
    private void fixIncompleteHand(EquityRangeToggleContainer rangeToggle, List<EquityCardToggleContainer> fixPlayerCardToggles) {
        // A player with a range is not repaired here, since their cards are not the input that
        // defines their hand.
        if (rangeToggle.isProvided()) {
            return;
        }

        int completeHands = 0;
        for (EquityCardToggleContainer cardToggle : fixPlayerCardToggles) {
            if (cardToggle.getCard().isComplete()) {
                completeHands++;
            }
        }
        // Zero complete cards means an empty hand and all complete means a full hand; both are
        // valid as they are.
        if (completeHands == 0 || completeHands == fixPlayerCardToggles.size()) {
            // fine
        } else {
            // reset this player to a totally empty hand, they had an impossibly broken hand
            for (EquityCardToggleContainer cardToggle : fixPlayerCardToggles) {
                cardToggle.setCard(new PreflopCard());
            }
        }
    }

    /**
     * Shows the progress bar and the click-absorbing overlay over the keyboard, and turns the Go
     * button into Stop by swapping its listener and text.
     */
    private void styleStartCalculation() {
        findViewById(R.id.progressBar_container).setVisibility(View.VISIBLE);
        findViewById(R.id.equity_calculator_card_digit_suit_selection_box_overlay_disabled).setVisibility(View.VISIBLE);

        final Button startStopButton = (Button) findViewById(R.id.hand_ev_ranking_action_button);
        // The same button carries both roles; the listener swapped here is swapped back in
        // enableGoButton.
        startStopButton.setOnClickListener(stopCalculationListener);
        startStopButton.setText(R.string.equity_calculator_button_stop);
    }

    /**
     * Restores the Go button first, then stops the evaluator and drops the reference, so a stopped
     * run's stats are no longer offered from the menu.
     */
    private void stopCalculation() {
        enableGoButton();

        if (evaluator != null) {
            // The evaluator is nulled only after stopSafely returns; nothing later in this class
            // reads the stopped instance.
            evaluator.stopSafely();
            evaluator = null;
        }
    }

    /**
     * Hides the progress bar and overlay and gives the button back its Go listener and text; used
     * both on Stop and when an evaluation completes.
     */
    private void enableGoButton() {
        findViewById(R.id.progressBar_container).setVisibility(View.GONE);
        findViewById(R.id.equity_calculator_card_digit_suit_selection_box_overlay_disabled).setVisibility(View.GONE);

        final Button startStopButton = (Button) findViewById(R.id.hand_ev_ranking_action_button);
        startStopButton.setOnClickListener(startCalculationListener);
        startStopButton.setText(R.string.equity_calculator_button_go);
    }

    /**
     * Enabled only from the completion callback of a run, so runout analysis is offered after a
     * calculation has finished.
     */
    private void enableDetailsButton() {
        hand_ev_ranking_details_button.setEnabled(true);
    }

    private void disableDetailsButton() {
        hand_ev_ranking_details_button.setEnabled(false);
    }

    /**
     * The Stop role of the action button; it is installed by styleStartCalculation.
     */
    private class StopCalculationListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stopCalculation();
        }
    }

    /**
     * Receives progress from the evaluator and writes it to the result rows. Each method builds a
     * Runnable for runOnUiThread, which runs it at once on the UI thread and otherwise posts it
     * there, because views may only be changed on that thread.
     */
    private class MyUpdatePercentagesListener implements UpdatePercentagesListener {

        @Override
        public void update(final float heroWinAndSplitAverage, final float heroSplitAverage, final float villainWinAndSplitAverage,
                           final float villainSplitAverage, int runs) {
            // Built before posting, so the Runnable captures a finished string, e.g. runs 25000
            // gives "25,000 Monte Carlo simulation trials".
            final String runsQualifiedValue = NUMBER_FORMATTER.format(runs) + " Monte Carlo simulation trials";

            // Hero and villain 1 rows are always written here, while their row visibility was
            // already set by StartCalculationListener.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hand_ev_ranking_hero_tie_label.setText(tieStringLabel);
                    hand_ev_ranking_villain_tie_label.setText(tieStringLabel);
                    hand_ev_ranking_hero.setText(MessageFormat.format(winValueStringTemplate, equityValueOutputFormatter.formatEquity(heroWinAndSplitAverage)));
                    hand_ev_ranking_villain.setText(MessageFormat.format(winValueStringTemplate, equityValueOutputFormatter.formatEquity(villainWinAndSplitAverage)));
                    hand_ev_ranking_total.setText(runsQualifiedValue);
                    hand_ev_ranking_hero_tie.setText(MessageFormat.format(tieValueStringTemplate, equityValueOutputFormatter.formatEquity(heroSplitAverage)));
                    hand_ev_ranking_villain_tie.setText(MessageFormat.format(tieValueStringTemplate, equityValueOutputFormatter.formatEquity(villainSplitAverage)));
                }
            });
        }

        /**
         * Unlike update, this also makes the villain 2 row visible, so that row appears only once
         * the evaluator reports for a third player.
         */
        @Override
        public void updateThirdPlayer(final float villain_2WinAndSplitAverage, final float villain_2SplitAverage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hand_ev_ranking_villain_2_container.setVisibility(View.VISIBLE);
                    hand_ev_ranking_villain_2_tie_label.setText(tieStringLabel);
                    hand_ev_ranking_villain_2.setText(MessageFormat.format(winValueStringTemplate, equityValueOutputFormatter.formatEquity(villain_2WinAndSplitAverage)));
                    hand_ev_ranking_villain_2_tie.setText(MessageFormat.format(tieValueStringTemplate, equityValueOutputFormatter.formatEquity(villain_2SplitAverage)));
                }
            });
        }

        /**
         * Same as updateThirdPlayer for villain 3; returnOutputsToDefault and player removal hide
         * this row again.
         */
        @Override
        public void updateForthPlayer(final float villain_3WinAndSplitAverage, final float villain_3SplitAverage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hand_ev_ranking_villain_3_container.setVisibility(View.VISIBLE);
                    hand_ev_ranking_villain_3_tie_label.setText(tieStringLabel);
                    hand_ev_ranking_villain_3.setText(MessageFormat.format(winValueStringTemplate, equityValueOutputFormatter.formatEquity(villain_3WinAndSplitAverage)));
                    hand_ev_ranking_villain_3_tie.setText(MessageFormat.format(tieValueStringTemplate, equityValueOutputFormatter.formatEquity(villain_3SplitAverage)));
                }
            });
        }
    }

    /**
     * Gathers the current cards, board and ranges and opens the runout analysis screen with them.
     * It holds its own references to the card slots, but reads the range toggles from the
     * enclosing activity.
     */
    private class RunoutHeatmapGeneratorInvoker {

        private final EquityCardToggleContainer hero1Toggle;
        private final EquityCardToggleContainer hero2Toggle;
        private final EquityCardToggleContainer villain1Toggle;
        private final EquityCardToggleContainer villain2Toggle;
        private final List<EquityCardToggleContainer> boardToggleContainers;
        private final EquityCardToggleContainer villain2_1Toggle;
        private final EquityCardToggleContainer villain2_2Toggle;
        private final EquityCardToggleContainer villain3_1Toggle;
        private final EquityCardToggleContainer villain3_2Toggle;

        private RunoutHeatmapGeneratorInvoker(EquityCardToggleContainer hero1Toggle,
                                              EquityCardToggleContainer hero2Toggle,
                                              EquityCardToggleContainer villain1Toggle,
                                              EquityCardToggleContainer villain2Toggle,
                                              List<EquityCardToggleContainer> boardToggleContainers,
                                              EquityCardToggleContainer villain2_1Toggle, EquityCardToggleContainer villain2_2Toggle,
                                              EquityCardToggleContainer villain3_1Toggle, EquityCardToggleContainer villain3_2Toggle) {
            this.hero1Toggle = hero1Toggle;
            this.hero2Toggle = hero2Toggle;
            this.villain1Toggle = villain1Toggle;
            this.villain2Toggle = villain2Toggle;
            this.boardToggleContainers = boardToggleContainers;
            this.villain2_1Toggle = villain2_1Toggle;
            this.villain2_2Toggle = villain2_2Toggle;
            this.villain3_1Toggle = villain3_1Toggle;
            this.villain3_2Toggle = villain3_2Toggle;
        }


        /**
         * Reads every slot, including those of hidden players, which are empty because removal
         * clears them; the range sets are passed as the toggles' live objects.
         */
        void invoke() {
            final PreflopCard hero1Card = hero1Toggle.getCard();
            final PreflopCard hero2Card = hero2Toggle.getCard();
            final PreflopCard villain1Card = villain1Toggle.getCard();
            final PreflopCard villain2Card = villain2Toggle.getCard();
            final PreflopCard villain2_1Card = villain2_1Toggle.getCard();
            final PreflopCard villain2_2Card = villain2_2Toggle.getCard();
            final PreflopCard villain3_1Card = villain3_1Toggle.getCard();
            final PreflopCard villain3_2Card = villain3_2Toggle.getCard();

            // Only complete board cards are kept, so empty slots are skipped rather than passed
            // through, e.g. flop filled with turn empty gives a three-card list.
            final List<PreflopCard> boardCards = new ArrayList<>();
            for (EquityCardToggleContainer boardToggleContainer : boardToggleContainers) {
                final PreflopCard card = boardToggleContainer.getCard();
                if (card.isComplete()) {
                    boardCards.add(card);
                }
            }

            // These range fields belong to the activity, not this class; villain_2_RangeToggle and
            // villain_3_RangeToggle are cleared when their players are removed.
            final HashSet<NashHand> selectedHandsHero = heroRangeToggle.getSelectedRange();
            final HashSet<NashHand> selectedHandsVillain = villainRangeToggle.getSelectedRange();
            final HashSet<NashHand> selectedHandsVillain_2 = villain_2_RangeToggle.getSelectedRange();
            final HashSet<NashHand> selectedHandsVillain_3 = villain_3_RangeToggle.getSelectedRange();
            // With all five board cards complete there are no cards left to deal, so only a
            // message is shown.
            if (boardCards.size() == 5) {
                Snackbar.make(hand_ev_ranking_action_button, "Runout analysis not available when on the river", Snackbar.LENGTH_SHORT).show();
            } else {
                // The bundle is stored under a fixed string key, which RunoutAnalysisActivity must
                // read with the identical string.
                Intent runoutIntent = new Intent(EquityCalculatorActivity.this, RunoutAnalysisActivity.class);
                runoutIntent.putExtra("RunoutAnalysisActivity.RUNOUT_ANALYSIS_BUNDLE_KEY",
                        new RunoutAnalysisBundle(
                                hero1Card, hero2Card, villain1Card, villain2Card, selectedHandsHero,
                                selectedHandsVillain, boardCards,
                                villain2_1Card, villain2_2Card,
                                villain3_1Card, villain3_2Card, selectedHandsVillain_2, selectedHandsVillain_3));
                startActivity(runoutIntent);
            }

        }
    }

    /**
     * The Go role of the action button. It holds the slots and range toggles for all four players,
     * decides which paywall applies, and starts a PokerHandEvaluator with the cards read at click
     * time.
     */
    private class StartCalculationListener implements View.OnClickListener {

        private final EquityCardToggleContainer hero1Toggle;
        private final EquityCardToggleContainer hero2Toggle;
        private final EquityCardToggleContainer villain1Toggle;
        private final EquityCardToggleContainer villain2Toggle;
        private final EquityRangeToggleContainer heroRangeToggle;
        private final EquityRangeToggleContainer villainRangeToggle;
        private final List<EquityCardToggleContainer> boardToggleContainers;
        private final PaywallHandler paywallHandler;
        private final LicenseRegistry licenseRegistry;
        private final EquityCardToggleContainer villain2_1Toggle;
        private final EquityCardToggleContainer villain2_2Toggle;
        private final EquityRangeToggleContainer villain_2_rangeToggle;
        private final EquityCardToggleContainer villain3_1Toggle;
        private final EquityCardToggleContainer villain3_2Toggle;
        private final EquityRangeToggleContainer villain_3_rangeToggle;

        public StartCalculationListener(EquityCardToggleContainer hero1Toggle, EquityCardToggleContainer hero2Toggle, EquityCardToggleContainer villain1Toggle, EquityCardToggleContainer villain2Toggle, EquityRangeToggleContainer heroRangeToggle, EquityRangeToggleContainer villainRangeToggle, List<EquityCardToggleContainer> boardToggleContainers, PaywallHandler paywallHandler, LicenseRegistry licenseRegistry, EquityCardToggleContainer villain2_1Toggle, EquityCardToggleContainer villain2_2Toggle, EquityRangeToggleContainer villain_2_rangeToggle, EquityCardToggleContainer villain3_1Toggle, EquityCardToggleContainer villain3_2Toggle, EquityRangeToggleContainer villain_3_rangeToggle) {
            this.hero1Toggle = hero1Toggle;
            this.hero2Toggle = hero2Toggle;
            this.villain1Toggle = villain1Toggle;
            this.villain2Toggle = villain2Toggle;
            this.heroRangeToggle = heroRangeToggle;
            this.villainRangeToggle = villainRangeToggle;
            this.boardToggleContainers = boardToggleContainers;
            this.paywallHandler = paywallHandler;
            this.licenseRegistry = licenseRegistry;
            this.villain2_1Toggle = villain2_1Toggle;
            this.villain2_2Toggle = villain2_2Toggle;
            this.villain_2_rangeToggle = villain_2_rangeToggle;
            this.villain3_1Toggle = villain3_1Toggle;
            this.villain3_2Toggle = villain3_2Toggle;
            this.villain_3_rangeToggle = villain_3_rangeToggle;
        }

        /**
         * Shows the hero and villain result rows and hides the section titles before any paywall
         * check, so this layout change stays even if the paywall is not passed.
         */
        @Override
        public void onClick(View v) {
            hand_ev_ranking_hero_container.setVisibility(View.VISIBLE);
            hand_ev_ranking_villain_container.setVisibility(View.VISIBLE);
            equity_calculator_board_box_title_container.setVisibility(View.GONE);
            equity_calculator_hero_box_title_container.setVisibility(View.GONE);
            equity_calculator_villain_box_title_container.setVisibility(View.GONE);
            equity_calculator_villain_2_box_title_container.setVisibility(View.GONE);
            equity_calculator_villain_3_box_title_container.setVisibility(View.GONE);

            // Broken hands are repaired before cards are read below, so a player with one card
            // entered is read as having none.
            fixAnyIncompleteHands();
            returnEquityValuesToDefault();

            // Board cards are collected as complete cards only, in slot order, so the evaluator
            // receives 0 to 5 cards with gaps removed.
            final List<PreflopCard> boardCards = new ArrayList<>();
            for (EquityCardToggleContainer boardToggleContainer : boardToggleContainers) {
                final PreflopCard card = boardToggleContainer.getCard();
                if (card.isComplete()) {
                    boardCards.add(card);
                }
            }

            final PreflopCard hero1Card = hero1Toggle.getCard();
            final PreflopCard hero2Card = hero2Toggle.getCard();
            final PreflopCard villain1Card = villain1Toggle.getCard();
            final PreflopCard villain2Card = villain2Toggle.getCard();
            final HashSet<NashHand> selectedHandsHero = heroRangeToggle.getSelectedRange();
            final HashSet<NashHand> selectedHandsVillain = villainRangeToggle.getSelectedRange();
            final Set<NashHand> selectedHandsVillain_2 = villain_2_rangeToggle.getSelectedRange();
            final Set<NashHand> selectedHandsVillain_3 = villain_3_rangeToggle.getSelectedRange();
            // Paywall choice: with no range for any of the four players and no board the run
            // starts at once; with board cards and no ranges the installation-time paywall
            // applies; any range uses the is-locked paywall.
            if (selectedHandsHero.isEmpty() && selectedHandsVillain.isEmpty() && selectedHandsVillain_2.isEmpty() && selectedHandsVillain_3.isEmpty()) {
                // A two-hand preflop matchup with no ranges and no board is the only case that
                // runs without a paywall check.
                if (boardCards.isEmpty()) {
                    doStartCalculation(hero1Card, hero2Card, villain1Card, villain2Card, boardCards, selectedHandsHero, selectedHandsVillain);
                } else {
                    // The paywall handler is fetched from the activity here, so the paywallHandler
                    // field passed to the constructor is not the one used.
                    getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            doStartCalculation(hero1Card, hero2Card, villain1Card, villain2Card, boardCards, selectedHandsHero, selectedHandsVillain);
                        }
                    }, getString(R.string.equity_calculator_board_locked_message), PaywallEventType.EQUITY_CALCULATOR_WITH_BOARD);
                }
            } else {
                // A range for any of the four players triggers this paywall, even though only the
                // hero and villain sets are passed through doStartCalculation; villain 2 and 3
                // ranges are read again there.
                getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        doStartCalculation(hero1Card, hero2Card, villain1Card, villain2Card, boardCards, selectedHandsHero, selectedHandsVillain);
                    }
                }, getString(R.string.equity_calculator_ranges_locked_message), PaywallEventType.EQUITY_CALCULATOR_WITH_RANGE);
            }
        }

        /**
         * Starts the run: increments the calculator service, switches the button to Stop, and
         * builds the evaluator with the progress and completion listeners. Villain 2 and 3 cards
         * and ranges are read from their toggles here rather than passed in.
         */
        private void doStartCalculation(PreflopCard hero1Card, PreflopCard hero2Card, PreflopCard villain1Card,
                                        PreflopCard villain2Card, List<PreflopCard> boardCards, HashSet<NashHand> selectedHandsHero,
                                        HashSet<NashHand> selectedHandsVillain) {
            // Called once per started evaluation, only after any paywall has passed.
            equityCalculatorService.increment();

            // The button becomes Stop before the evaluator exists, so a Stop pressed in between
            // finds evaluator null and only restores the Go button.
            styleStartCalculation();

            // my callback wrapper class
            UpdatePercentagesListener updater = new MyUpdatePercentagesListener();

            // Completion may be reported off the UI thread, so restoring Go and enabling the
            // details button is done through runOnUiThread.
            PreflopGeneralListener completionListener = new PreflopGeneralListener() {
                @Override
                public void onEvent() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enableGoButton();
                            enableDetailsButton();
                        }
                    });
                }
            };
            // Stored in the field so Stop, Clear all and the stats menu can reach this run; it
            // replaces any previous evaluator reference.
            evaluator = new PokerHandEvaluator(hero1Card, hero2Card, villain1Card, villain2Card, updater, completionListener, boardCards, true,
                    selectedHandsHero, selectedHandsVillain, villain2_1Toggle.getCard(), villain2_2Toggle.getCard(), villain_2_rangeToggle.getSelectedRange(),
                    villain3_1Toggle.getCard(), villain3_2Toggle.getCard(), villain_3_rangeToggle.getSelectedRange());
            // Called only after evaluator is assigned, so any callback from evaluate can rely on
            // the field being set.
            evaluator.evaluate();
        }
    }

    /**
     * Layout the base class uses for this screen; every view id looked up in onCreate must exist
     * in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.equity_calculator;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
