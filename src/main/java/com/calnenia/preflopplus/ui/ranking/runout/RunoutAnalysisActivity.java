/*
 * Shows how the equity of a hand situation changes with each possible next board card. The
 * situation is a RunoutAnalysisBundle passed in through the launching intent, and performFirstInit
 * is the only shown code that sets it. onCreate labels the screen for the current street, renders
 * the players and board on a worker thread, and maps every rank-suit pair to its grid cell.
 * onResume clears the previous results and runs RunoutEvaluationHeatmapGenerator on a second
 * thread. Each RunoutEvaluation passed to the listener's onUpdate goes into two equity-sorted
 * lists under separate locks, then shades its grid cell and rebuilds the best and worst strips on
 * the UI thread. onPause stops the generator.
 */
package com.calnenia.preflopplus.ui.ranking.runout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalFactory;
import com.calnenia.preflopplus.ranking.runout.RunoutEvaluation;
import com.calnenia.preflopplus.ranking.runout.RunoutEvaluationHeatmapGenerationListener;
import com.calnenia.preflopplus.ranking.runout.RunoutEvaluationHeatmapGenerator;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RunoutAnalysisActivity extends AbstractPreFlopActivity {
    /**
     * The launching intent must store the RunoutAnalysisBundle under this key, because
     * performFirstInit reads the bundle through the same constant.
     */
    public static final String NEXT_CARD_EQUITY_BUNDLE_KEY = "RunoutAnalysisActivity.RUNOUT_ANALYSIS_BUNDLE_KEY";
    /**
     * Guards orderedEvaluations, which feeds the worst-cards strip. onUpdate adds to and re-sorts
     * the list while the UI runnable iterates it; without the lock, the rebuild loop could meet a
     * list in the middle of a change.
     */
    private static final Object WORST_CARDS_UPDATE_LOCK = new Object();
    /**
     * Guards reverseEvaluations for the best-cards strip, in the same way WORST_CARDS_UPDATE_LOCK
     * guards the ordered list.
     */
    private static final Object BEST_CARDS_UPDATE_LOCK = new Object();

    /**
     * Every PreflopDigit value needs an entry here. initializeCardToCellCache passes the looked-up
     * Integer straight to findViewById, so a missing rank would unbox null and throw.
     */
    private static final Map<PreflopDigit, Integer> DIGIT_TO_ROW_ID = new HashMap<PreflopDigit, Integer>();
    /**
     * Gives, for each suit, the id of that suit's cell inside a rank row. Every PreflopSuit value
     * needs an entry for the same unboxing reason as the rank map.
     */
    private static final Map<PreflopSuit, Integer> SUIT_TO_COLUMN_ID = new HashMap<PreflopSuit, Integer>();
    /**
     * Board image views in dealing order. Board cards beyond the fourth have no view and are not
     * drawn.
     */
    private static final List<Integer> BOARD_CARD_IDS = new ArrayList<Integer>(Arrays.asList(R.id.board_card_1, R.id.board_card_2, R.id.board_card_3, R.id.board_card_4));

    static {
        DIGIT_TO_ROW_ID.put(PreflopDigit.DEUCE, R.id.next_card_2);
        DIGIT_TO_ROW_ID.put(PreflopDigit.THREE, R.id.next_card_3);
        DIGIT_TO_ROW_ID.put(PreflopDigit.FOUR, R.id.next_card_4);
        DIGIT_TO_ROW_ID.put(PreflopDigit.FIVE, R.id.next_card_5);
        DIGIT_TO_ROW_ID.put(PreflopDigit.SIX, R.id.next_card_6);
        DIGIT_TO_ROW_ID.put(PreflopDigit.SEVEN, R.id.next_card_7);
        DIGIT_TO_ROW_ID.put(PreflopDigit.EIGHT, R.id.next_card_8);
        DIGIT_TO_ROW_ID.put(PreflopDigit.NINE, R.id.next_card_9);
        DIGIT_TO_ROW_ID.put(PreflopDigit.TEN, R.id.next_card_10);
        DIGIT_TO_ROW_ID.put(PreflopDigit.JACK, R.id.next_card_j);
        DIGIT_TO_ROW_ID.put(PreflopDigit.QUEEN, R.id.next_card_q);
        DIGIT_TO_ROW_ID.put(PreflopDigit.KING, R.id.next_card_k);
        DIGIT_TO_ROW_ID.put(PreflopDigit.ACE, R.id.next_card_a);

        SUIT_TO_COLUMN_ID.put(PreflopSuit.CLUB, R.id.next_card_row_clubs);
        SUIT_TO_COLUMN_ID.put(PreflopSuit.SPADE, R.id.next_card_row_spades);
        SUIT_TO_COLUMN_ID.put(PreflopSuit.DIAMOND, R.id.next_card_row_diamonds);
        SUIT_TO_COLUMN_ID.put(PreflopSuit.HEART, R.id.next_card_row_hearts);
    }

    /**
     * Inflated worst-strip views, keyed by evaluation, so each rebuild reuses views instead of
     * inflating new ones. onResume replaces the map so views from an earlier run are dropped.
     */
    Map<RunoutEvaluation, View> worstEvaluationToView = new HashMap<RunoutEvaluation, View>();
    /**
     * Same cache as worstEvaluationToView, but for the best-cards strip.
     */
    Map<RunoutEvaluation, View> bestEvaluationToView = new HashMap<RunoutEvaluation, View>();
    /**
     * Evaluations sorted from highest to lowest equity, feeding the best-cards strip.
     */
    private List<RunoutEvaluation> reverseEvaluations;
    /**
     * Evaluations sorted from lowest to highest equity, feeding the worst-cards strip.
     */
    private List<RunoutEvaluation> orderedEvaluations;
    /**
     * Read by onCreate, initializePlayerHands and the onResume thread, so it must be set before
     * onCreate runs its body.
     */
    private RunoutAnalysisBundle nextCardEquity;
    private TextView bestCardTitle;
    private TextView worstCardTitle;
    private ViewGroup best_cards_card_horizontal_scroller;
    private ViewGroup worst_cards_card_horizontal_scroller;
    private View best_cards_card;
    private View worst_cards_card;
    private ImageView hero_range;
    private View hero_card_container_card;
    private View hero_card_container_range;
    private ImageView hero_card_1;
    private ImageView hero_card_2;
    private ImageView villain_range;
    private View villain_card_container_card;
    private View villain_card_container_range;
    private ImageView villain_card_1;
    private ImageView villain_card_2;
    private CardRenderer cardRenderer;
    /**
     * Maps each rank-suit card to its grid cell. The listener uses each evaluation's card to find
     * the cell to shade.
     */
    private Map<PreflopCard, View> cardToCellCache;
    /**
     * Rebuilt on every onResume and stopped in onPause.
     */
    private RunoutEvaluationHeatmapGenerator runoutEvaluationHeatmapGenerator;
    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;
    private View next_card_progress_container;
    private View next_card_player_hand_title_board;
    private ImageView villain_2_range;
    private View villain_2_card_container_card;
    private View villain_2_card_container_range;
    private ImageView villain_2_card_1;
    private ImageView villain_2_card_2;
    private View villain_2_title;
    private ImageView villain_3_range;
    private View villain_3_card_container_card;
    private View villain_3_card_container_range;
    private ImageView villain_3_card_1;
    private ImageView villain_3_card_2;
    private View villain_3_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initializePlayerHands, whose worker thread draws the card bitmaps with
        // it.
        cardRenderer = new CardRenderer(this);
        next_card_progress_container = findViewById(R.id.next_card_progress_container);
        // Range charts are drawn at the range view's width and use the selected-cell colour from
        // resources.
        nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(this, getResources().getDimensionPixelSize(R.dimen.next_card_player_range_width), getResources().getColor(R.color.equity_calculator_range_display_nash_cells_selected));
        hero_card_1 = (ImageView) findViewById(R.id.hero_card_1);
        hero_card_2 = (ImageView) findViewById(R.id.hero_card_2);
        villain_card_1 = (ImageView) findViewById(R.id.villain_card_1);
        villain_card_2 = (ImageView) findViewById(R.id.villain_card_2);
        villain_range = (ImageView) findViewById(R.id.villain_range);
        hero_range = (ImageView) findViewById(R.id.hero_range);

        villain_2_card_1 = (ImageView) findViewById(R.id.villain_2_card_1);
        villain_2_card_2 = (ImageView) findViewById(R.id.villain_2_card_2);
        villain_2_range = (ImageView) findViewById(R.id.villain_2_range);
        villain_2_title = findViewById(R.id.villain_2_title);
        villain_3_card_1 = (ImageView) findViewById(R.id.villain_3_card_1);
        villain_3_card_2 = (ImageView) findViewById(R.id.villain_3_card_2);
        villain_3_range = (ImageView) findViewById(R.id.villain_3_range);
        villain_3_title = findViewById(R.id.villain_3_title);

        next_card_player_hand_title_board = findViewById(R.id.next_card_player_hand_title_board);
        villain_2_card_container_card = findViewById(R.id.villain_2_card_container_card);
        villain_2_card_container_range = findViewById(R.id.villain_2_card_container_range);
        villain_3_card_container_card = findViewById(R.id.villain_3_card_container_card);
        villain_3_card_container_range = findViewById(R.id.villain_3_card_container_range);
        villain_card_container_card = findViewById(R.id.villain_card_container_card);
        villain_card_container_range = findViewById(R.id.villain_card_container_range);
        hero_card_container_card = findViewById(R.id.hero_card_container_card);
        hero_card_container_range = findViewById(R.id.hero_card_container_range);
        // Runs only after every player view above has been found, because the worker thread it
        // starts posts straight to those fields.
        initializePlayerHands();

        bestCardTitle = (TextView) findViewById(R.id.best_cards_title);
        worstCardTitle = (TextView) findViewById(R.id.worst_cards_title);
        worst_cards_card = findViewById(R.id.worst_cards_card);
        best_cards_card = findViewById(R.id.best_cards_card);

        String bestCardTitleFormat = getResources().getString(R.string.foresight_best_card_on_next_title);
        String worstCardTitleFormat = getResources().getString(R.string.foresight_worst_card_on_next_title);

        // The board size picks which street the titles name. With 3 cards the next card is the
        // turn and with 4 it is the river. With 5 the board is complete, so both strips are hidden
        // and a popup is shown. Any other size, such as 0, uses the flop wording and shows the
        // popup as well.
        int size = nextCardEquity.getBoardCards().size();
        if (size == 3) {
            bestCardTitle.setText(MessageFormat.format(bestCardTitleFormat, getString(R.string.foresight_title_turn)));
            worstCardTitle.setText(MessageFormat.format(worstCardTitleFormat, getString(R.string.foresight_title_turn)));

            best_cards_card.setVisibility(View.VISIBLE);
            worst_cards_card.setVisibility(View.VISIBLE);

        } else if (size == 4) {
            bestCardTitle.setText(MessageFormat.format(bestCardTitleFormat, getString(R.string.foresight_title_river)));
            worstCardTitle.setText(MessageFormat.format(worstCardTitleFormat, getString(R.string.foresight_title_river)));

            best_cards_card.setVisibility(View.VISIBLE);
            worst_cards_card.setVisibility(View.VISIBLE);

        } else if (size == 5) {
            best_cards_card.setVisibility(View.GONE);
            worst_cards_card.setVisibility(View.GONE);

            showNotRelevantPopup();
        } else {
            bestCardTitle.setText(MessageFormat.format(bestCardTitleFormat, getString(R.string.foresight_title_flop)));
            worstCardTitle.setText(MessageFormat.format(worstCardTitleFormat, getString(R.string.foresight_title_flop)));

            best_cards_card.setVisibility(View.VISIBLE);
            worst_cards_card.setVisibility(View.VISIBLE);

            showNotRelevantPopup();
        }

        // Both scrollers must be found here, because onResume clears them right after onCreate.
        best_cards_card_horizontal_scroller = (ViewGroup) findViewById(R.id.best_cards_card_horizontal_scroller);
        worst_cards_card_horizontal_scroller = (ViewGroup) findViewById(R.id.worst_cards_card_horizontal_scroller);

        // Built last. Listener updates fetch their grid cells from this map, so it must be filled
        // before any evaluation arrives.
        initializeCardToCellCache();
    }

    /**
     * The popup has one positive button, and that button only dismisses the dialog.
     */
    private void showNotRelevantPopup() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.foresight_not_relevant_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
    }

    private void initializePlayerHands() {
        // The board title shows only when at least one board card exists.
        if (nextCardEquity.getBoardCards().isEmpty()) {
            next_card_player_hand_title_board.setVisibility(View.GONE);
        } else {
            next_card_player_hand_title_board.setVisibility(View.VISIBLE);
        }


        // Bitmap rendering and range charts are built off the UI thread. Each result is posted on
        // its own, so each part appears as soon as it is ready rather than all at once.
        Thread playerBoardThread = new Thread() {
            @Override
            public void run() {
                final PreflopCard hero1 = nextCardEquity.getHero1();
                final PreflopCard hero2 = nextCardEquity.getHero2();
                final Set<NashHand> heroRange = nextCardEquity.getHeroRange();

                // An empty range means the player is given as two exact cards. Only one of the two
                // containers is made visible at a time.
                if (heroRange.isEmpty()) {
                    final Bitmap heroCard1 = cardRenderer.createCard(hero1);
                    final Bitmap heroCard2 = cardRenderer.createCard(hero2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hero_card_1.setImageBitmap(heroCard1);
                            hero_card_2.setImageBitmap(heroCard2);
                            hero_card_container_range.setVisibility(View.GONE);
                            hero_card_container_card.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // A non-empty range is drawn as a chart in place of cards.
                    final Bitmap heroRangeBitmap = nashHandChartBitmapGenerator.generateChartFor(heroRange);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hero_range.setImageBitmap(heroRangeBitmap);
                            hero_card_container_range.setVisibility(View.VISIBLE);
                            hero_card_container_card.setVisibility(View.GONE);
                        }
                    });
                }

                final PreflopCard villain1 = nextCardEquity.getVillain1();
                final PreflopCard villain2 = nextCardEquity.getVillain2();
                final Set<NashHand> villainRange = nextCardEquity.getVillainRange();

                // The first villain always gets either cards or a range chart. Unlike the extra
                // villains, it is never hidden.
                if (villainRange.isEmpty()) {
                    final Bitmap villainCard1 = cardRenderer.createCard(villain1);
                    final Bitmap villainCard2 = cardRenderer.createCard(villain2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            villain_card_1.setImageBitmap(villainCard1);
                            villain_card_2.setImageBitmap(villainCard2);
                            villain_card_container_range.setVisibility(View.GONE);
                            villain_card_container_card.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    final Bitmap villainRangeBitmap = nashHandChartBitmapGenerator.generateChartFor(villainRange);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            villain_range.setImageBitmap(villainRangeBitmap);
                            villain_card_container_range.setVisibility(View.VISIBLE);
                            villain_card_container_card.setVisibility(View.GONE);
                        }
                    });
                }

                final PreflopCard villain_2_1 = nextCardEquity.getVillain_2_1();
                final PreflopCard villain_2_2 = nextCardEquity.getVillain_2_2();
                final Set<NashHand> villain_2_Range = nextCardEquity.getVillain_2_Range();

                // The second extra villain's whole block, including its title, is hidden when no
                // range is set and the two cards are not both complete, matching the calculation.
                if (villain_2_Range.isEmpty() && !(villain_2_1.isComplete() && villain_2_2.isComplete())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            villain_2_card_container_range.setVisibility(View.GONE);
                            villain_2_card_container_card.setVisibility(View.GONE);
                            villain_2_title.setVisibility(View.GONE);
                        }
                    });
                } else if (villain_2_Range.isEmpty()) {
                    // Reached only when both of this villain's cards are complete, because the
                    // branch above took every other empty-range case.
                    final Bitmap villainCard1 = cardRenderer.createCard(villain_2_1);
                    final Bitmap villainCard2 = cardRenderer.createCard(villain_2_2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            villain_2_card_1.setImageBitmap(villainCard1);
                            villain_2_card_2.setImageBitmap(villainCard2);
                            villain_2_card_container_range.setVisibility(View.GONE);
                            villain_2_card_container_card.setVisibility(View.VISIBLE);
                            villain_2_title.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    final Bitmap villainRangeBitmap = nashHandChartBitmapGenerator.generateChartFor(villain_2_Range);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            villain_2_range.setImageBitmap(villainRangeBitmap);
                            villain_2_card_container_range.setVisibility(View.VISIBLE);
                            villain_2_title.setVisibility(View.VISIBLE);
                            villain_2_card_container_card.setVisibility(View.GONE);
                        }
                    });
                }

                final PreflopCard villain_3_1 = nextCardEquity.getVillain_3_1();
                final PreflopCard villain_3_2 = nextCardEquity.getVillain_3_2();
                final Set<NashHand> villain_3_Range = nextCardEquity.getVillain_3_Range();

                // Same rule as the second extra villain, matching the calculation.
                if (villain_3_Range.isEmpty() && !(villain_3_1.isComplete() && villain_3_2.isComplete())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            villain_3_card_container_range.setVisibility(View.GONE);
                            villain_3_card_container_card.setVisibility(View.GONE);
                            villain_3_title.setVisibility(View.GONE);
                        }
                    });
                } else if (villain_3_Range.isEmpty()) {
                    // Reached only when both cards are complete, as for the second extra villain.
                    final Bitmap villainCard1 = cardRenderer.createCard(villain_3_1);
                    final Bitmap villainCard2 = cardRenderer.createCard(villain_3_2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            villain_3_card_1.setImageBitmap(villainCard1);
                            villain_3_card_2.setImageBitmap(villainCard2);
                            villain_3_card_container_range.setVisibility(View.GONE);
                            villain_3_card_container_card.setVisibility(View.VISIBLE);
                            villain_3_title.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    final Bitmap villainRangeBitmap = nashHandChartBitmapGenerator.generateChartFor(villain_3_Range);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            villain_3_range.setImageBitmap(villainRangeBitmap);
                            villain_3_card_container_range.setVisibility(View.VISIBLE);
                            villain_3_title.setVisibility(View.VISIBLE);
                            villain_3_card_container_card.setVisibility(View.GONE);
                        }
                    });
                }

                final List<PreflopCard> boardCards = nextCardEquity.getBoardCards();

                // Only as many board cards as there are image views to show them in
                for (int i = 0; i < boardCards.size() && i < BOARD_CARD_IDS.size(); i++) {
                    final PreflopCard card = boardCards.get(i);
                    final Integer boardCardImageViewId = BOARD_CARD_IDS.get(i);
                    // The bitmap is rendered on the worker thread. Only the lookup of the view and
                    // the assignment happen on the UI thread.
                    final Bitmap boardCardBitmap = cardRenderer.createCard(card);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = (ImageView) findViewById(boardCardImageViewId);
                            imageView.setImageBitmap(boardCardBitmap);
                        }
                    });
                }
            }
        };

        playerBoardThread.start();

    }

    private void initializeCardToCellCache() {
        // Iterates every rank and suit, labels each row with its rank, and stores each cell under
        // a newly built PreflopCard for that rank and suit.
        cardToCellCache = new HashMap<PreflopCard, View>();
        for (PreflopDigit digit : PreflopDigit.values()) {
            // Throws if the layout lacks a mapped row id, because the next call would run on a
            // null row.
            View tableRow = findViewById(DIGIT_TO_ROW_ID.get(digit));
            TextView tvDigit = (TextView) tableRow.findViewById(R.id.next_card_cell_digit_value);
            tvDigit.setText(digit.getLabel());
            for (PreflopSuit suit : PreflopSuit.values()) {
                View cell = tableRow.findViewById(SUIT_TO_COLUMN_ID.get(suit));
                cardToCellCache.put(new PreflopCard(digit, suit), cell);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read once on the UI thread and handed to the listener, which applies it to every shaded
        // cell.
        final int color = getResources().getColor(R.color.next_card_equity_heatmap_cell_color);

        // Fresh lists and caches for each resume, so results and views from a stopped run never
        // mix with the new one.
        reverseEvaluations = new ArrayList<RunoutEvaluation>();
        orderedEvaluations = new ArrayList<RunoutEvaluation>();
        worstEvaluationToView = new HashMap<RunoutEvaluation, View>();
        bestEvaluationToView = new HashMap<RunoutEvaluation, View>();
        // The new generator is paired with a listener that writes into the lists just created.
        runoutEvaluationHeatmapGenerator = new RunoutEvaluationHeatmapGenerator(this, new MyRunoutEvaluationHeatmapGenerationListener(color));
        // Clears the strips left from the previous run before any new evaluation arrives.
        best_cards_card_horizontal_scroller.removeAllViews();
        worst_cards_card_horizontal_scroller.removeAllViews();

        // The progress indicator stays up until calculate returns on the worker thread.
        next_card_progress_container.setVisibility(View.VISIBLE);

        Thread thread = new Thread() {
            @Override
            public void run() {
                List<NativePokerEval> villains = new ArrayList<NativePokerEval>();
                // The first villain is always included. Its cards or range are passed as given.
                villains.add(NativePokerEvalFactory.createFrom(nextCardEquity.getVillain1(), nextCardEquity.getVillain2(), nextCardEquity.getVillainRange()));
                PreflopCard villain_2_1 = nextCardEquity.getVillain_2_1();
                PreflopCard villain_2_2 = nextCardEquity.getVillain_2_2();
                Set<NashHand> villain_2_Range = nextCardEquity.getVillain_2_Range();
                // An extra villain joins the calculation only if its range is non-empty or both
                // cards are complete, the same test initializePlayerHands uses to show it. For
                // example, a second villain with one card set and no range is skipped both here
                // and on screen.
                if (!villain_2_Range.isEmpty() || (villain_2_1.isComplete() && villain_2_2.isComplete())) {
                    villains.add(NativePokerEvalFactory.createFrom(villain_2_1, villain_2_2, villain_2_Range));
                }

                PreflopCard villain_3_1 = nextCardEquity.getVillain_3_1();
                PreflopCard villain_3_2 = nextCardEquity.getVillain_3_2();
                Set<NashHand> villain_3_Range = nextCardEquity.getVillain_3_Range();
                if (!villain_3_Range.isEmpty() || (villain_3_1.isComplete() && villain_3_2.isComplete())) {
                    villains.add(NativePokerEvalFactory.createFrom(villain_3_1, villain_3_2, villain_3_Range));
                }


                // Hero and board are converted through the same factory as the villains. Updates
                // reach the listener by way of the generator, not this thread.
                runoutEvaluationHeatmapGenerator.calculate(NativePokerEvalFactory.createFrom(nextCardEquity.getHero1(), nextCardEquity.getHero2(), nextCardEquity.getHeroRange()), NativePokerEvalFactory.createFromBoard(nextCardEquity.getBoardCards()), villains);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        next_card_progress_container.setVisibility(View.GONE);
                    }
                });
            }
        };

        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Halts the running calculation. The next onResume starts a new generator from scratch
        // instead of resuming this one.
        runoutEvaluationHeatmapGenerator.stopSafely();
    }

    @Override
    protected boolean performFirstInit() {
        // Returns false when the intent has no extras or the key holds nothing. Only a non-null
        // bundle counts as success.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nextCardEquity = (RunoutAnalysisBundle) extras.get(NEXT_CARD_EQUITY_BUNDLE_KEY);
        }

        return nextCardEquity != null;
    }

    /**
     * Returns the cached view for this evaluation if there is one. The image and percentage are
     * set only the first time the view is inflated, so later calls do not change an existing view.
     * The image is drawn from the evaluation's own card: a rebuild can meet evaluations whose own
     * update has not run yet.
     */
    private View createNextCardOnCardDisplayView(RunoutEvaluation evaluation, Map<RunoutEvaluation, View> cache) {
        View view = cache.get(evaluation);
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.next_card_on_card_display, null);
            ImageView cardImageView = (ImageView) view.findViewById(R.id.next_card_on_card_display_image);
            cardImageView.setImageBitmap(cardRenderer.createCard(evaluation.getPreflopCard()));
            TextView percentage = (TextView) view.findViewById(R.id.next_card_on_card_display_equity_value);
            // The int cast truncates the equity, so 67.9 is shown as "67%". The text is set only
            // when the view is created, as the comment above notes.
            percentage.setText((int) evaluation.getEquity() + "%");
            // Each map passed in gets its own view, so the best and worst strips never share a
            // view.
            cache.put(evaluation, view);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.next_card;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.foresight_next_card_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Sorts from lowest to highest equity. Collections.sort is stable, so cards with equal equity
     * keep the order in which they arrived.
     */
    private class OrderedForesightEvaluationComparator implements Comparator<RunoutEvaluation> {

        @Override
        public int compare(RunoutEvaluation lhs, RunoutEvaluation rhs) {
            return Double.valueOf(lhs.getEquity()).compareTo(rhs.getEquity());
        }

    }

    /**
     * Sorts from highest to lowest equity by swapping the operands of the ascending comparison.
     */
    private class ReverseForesightEvaluationComparator implements Comparator<RunoutEvaluation> {

        @Override
        public int compare(RunoutEvaluation lhs, RunoutEvaluation rhs) {
            return Double.valueOf(rhs.getEquity()).compareTo(lhs.getEquity());
        }

    }

    /**
     * Receives each finished evaluation. It changes the shared lists under their locks and moves
     * every view change onto the UI thread with runOnUiThread, so onUpdate works no matter which
     * thread calls it.
     */
    private class MyRunoutEvaluationHeatmapGenerationListener implements RunoutEvaluationHeatmapGenerationListener {
        private final int cellColor;

        public MyRunoutEvaluationHeatmapGenerationListener(int cellColor) {
            this.cellColor = cellColor;
        }

        @Override
        public void onUpdate(final RunoutEvaluation evaluation) {
            // Each update appends the new evaluation and then re-sorts the whole list, so both
            // strips always show every result so far in order.
            synchronized (BEST_CARDS_UPDATE_LOCK) {
                reverseEvaluations.add(evaluation);
                Collections.sort(reverseEvaluations, new ReverseForesightEvaluationComparator());
            }

            synchronized (WORST_CARDS_UPDATE_LOCK) {
                orderedEvaluations.add(evaluation);
                Collections.sort(orderedEvaluations, new OrderedForesightEvaluationComparator());
            }

            // The card is read now, for the UI runnable to use when it looks up the grid cell.
            final PreflopCard preflopCard = evaluation.getPreflopCard();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cell lookup relies on initializeCardToCellCache having stored every card
                    // that an evaluation can carry.
                    View cell = cardToCellCache.get(preflopCard);

                    TextView equityTextView = (TextView) cell.findViewById(R.id.next_card_cell_equity);
                    // Shows the integer part of the equity, so 42.7 appears as 42.
                    equityTextView.setText(String.valueOf((int) evaluation.getEquity()));

                    View cellBackground = cell.findViewById(R.id.next_card_cell_background);
                    cellBackground.setBackgroundColor(cellColor);
                    // The shading strength follows the equity. For example, an equity of 45.0
                    // gives an alpha of 0.45 on the shared cell colour.
                    cellBackground.setAlpha((float) (evaluation.getEquity() / 100));

                    // Rebuilds the best strip while holding its lock, so onUpdate cannot add or
                    // sort while the loop iterates. removeAllViews comes first because cached
                    // views are added again, and Android rejects adding a view that still has a
                    // parent.
                    synchronized (BEST_CARDS_UPDATE_LOCK) {
                        best_cards_card_horizontal_scroller.removeAllViews();

                        for (RunoutEvaluation e : reverseEvaluations) {
                            View reverseFrame = createNextCardOnCardDisplayView(e, bestEvaluationToView);
                            best_cards_card_horizontal_scroller.addView(reverseFrame);
                        }
                    }

                    // Rebuilds the worst strip the same way, from orderedEvaluations and its own
                    // view cache, under its own lock.
                    synchronized (WORST_CARDS_UPDATE_LOCK) {
                        worst_cards_card_horizontal_scroller.removeAllViews();

                        for (RunoutEvaluation e : orderedEvaluations) {
                            View orderedFrame = createNextCardOnCardDisplayView(e, worstEvaluationToView);
                            worst_cards_card_horizontal_scroller.addView(orderedFrame);
                        }
                    }
                }
            });
        }
    }
}
