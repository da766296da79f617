/*
 * Runs a poker runout drill. A puzzle shows hero and villain holdings, as exact cards or a range
 * chart, and a three- or four-card board. The user picks up to five next cards from a card picker
 * with one view per suit, and pressing the go button reveals the top twelve cards by change in
 * equity beside the user's picks and their Elo changes. Puzzles come off the UI thread from a
 * pre-rendering cache generator that is resumed and paused with the activity, and a daily count
 * sends each new puzzle through a paywall once none remain. currentPuzzle and selectedCards are
 * the shared state that the picker, go button and highlights all read, and background threads
 * always hand back to the UI thread before touching views.
 */
package com.calnenia.preflopplus.ui.trainme.runout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.runout.RunoutCardEvaluation;
import com.calnenia.preflopplus.training.runout.RunoutPuzzle;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleCardEloChange;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerationOption;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistory;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistoryService;
import com.calnenia.preflopplus.training.runout.RunoutTrainerPreRenderingCacheGenerator;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.trainme.TrainingRangeChartDialog;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RunoutTrainingActivity extends AbstractPreFlopActivity {
    /**
     * Alpha for picker images of cards that are dealt or already chosen;
     * AVAILABLE_CARD_ALPHA_UNSELECTED restores full opacity for cards that can still be picked.
     */
    public static final float AVAILABLE_CARD_ALPHA_SELECTED = 0.3f;
    public static final float AVAILABLE_CARD_ALPHA_UNSELECTED = 1f;
    /**
     * Intent extra key under which a RunoutPuzzleGenerationOption may be passed; when it is absent
     * or null, loadBundledOptionsIfPresent falls back to a default option.
     */
    public static String BUNDLE_KEY_OPTIONS = "RunoutTrainingActivity.BUNDLE_KEY_OPTIONS";
    /**
     * Maps each digit to the view id of its image inside the all-cards layout. The same ids are
     * looked up once per suit, because every suit gets its own inflated copy of that layout.
     */
    private static final Map<PreflopDigit, Integer> SUIT_TO_AVAILALBE_CARD_ID = new HashMap<>();
    /**
     * One id per selection slot. Its size, five, is also the maximum number of picks, since the
     * card click handler compares selectedCards.size() against it.
     */
    private static List<Integer> SELECTED_CARDS_LAYOUT_IDS;
    /**
     * Twelve slots for the top runout cards. go() fills slot i from sorted evaluation i, and index
     * i of the equity list below is the label for the same slot.
     */
    private static final List<Integer> RESULT_CARDS_LAYOUT_ID;
    private static final List<Integer> RESULT_CARDS_EQUITY_LAYOUT_ID;
    /**
     * The four USER_ lists are parallel with five entries each, one row per user pick: card image,
     * equity text, tick or cross mark, and Elo change text.
     */
    public static final List<Integer> USER_RESULT_CARDS_LAYOUT_ID;
    public static final List<Integer> USER_RESULT_CARDS_EQUITY_LAYOUT_ID;
    public static final List<Integer> USER_RESULT_CARDS_RESULT_MARK_LAYOUT_ID;
    public static final List<Integer> USER_RESULT_CARDS_ELO_CHANGE_LAYOUT_ID;

    static {
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.DEUCE, R.id.runout_trainer_all_cards_2);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.THREE, R.id.runout_trainer_all_cards_3);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.FOUR, R.id.runout_trainer_all_cards_4);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.FIVE, R.id.runout_trainer_all_cards_5);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.SIX, R.id.runout_trainer_all_cards_6);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.SEVEN, R.id.runout_trainer_all_cards_7);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.EIGHT, R.id.runout_trainer_all_cards_8);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.NINE, R.id.runout_trainer_all_cards_9);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.TEN, R.id.runout_trainer_all_cards_10);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.JACK, R.id.runout_trainer_all_cards_j);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.QUEEN, R.id.runout_trainer_all_cards_q);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.KING, R.id.runout_trainer_all_cards_k);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.ACE, R.id.runout_trainer_all_cards_a);

        SELECTED_CARDS_LAYOUT_IDS = new ArrayList<>(Arrays.asList(R.id.runout_trainer_selected_card_1, R.id.runout_trainer_selected_card_2, R.id.runout_trainer_selected_card_3, R.id.runout_trainer_selected_card_4, R.id.runout_trainer_selected_card_5));

        RESULT_CARDS_LAYOUT_ID = new ArrayList<>(Arrays.asList(
                R.id.runout_trainer_result_card_1,
                R.id.runout_trainer_result_card_2,
                R.id.runout_trainer_result_card_3,
                R.id.runout_trainer_result_card_4,
                R.id.runout_trainer_result_card_5,
                R.id.runout_trainer_result_card_6,
                R.id.runout_trainer_result_card_7,
                R.id.runout_trainer_result_card_8,
                R.id.runout_trainer_result_card_9,
                R.id.runout_trainer_result_card_10,
                R.id.runout_trainer_result_card_11,
                R.id.runout_trainer_result_card_12
        ));

        RESULT_CARDS_EQUITY_LAYOUT_ID = new ArrayList<>(Arrays.asList(
                R.id.runout_trainer_result_card_equity_1,
                R.id.runout_trainer_result_card_equity_2,
                R.id.runout_trainer_result_card_equity_3,
                R.id.runout_trainer_result_card_equity_4,
                R.id.runout_trainer_result_card_equity_5,
                R.id.runout_trainer_result_card_equity_6,
                R.id.runout_trainer_result_card_equity_7,
                R.id.runout_trainer_result_card_equity_8,
                R.id.runout_trainer_result_card_equity_9,
                R.id.runout_trainer_result_card_equity_10,
                R.id.runout_trainer_result_card_equity_11,
                R.id.runout_trainer_result_card_equity_12
        ));

        USER_RESULT_CARDS_LAYOUT_ID = new ArrayList<>(Arrays.asList(
                R.id.runout_trainer_result_card_user_1,
                R.id.runout_trainer_result_card_user_2,
                R.id.runout_trainer_result_card_user_3,
                R.id.runout_trainer_result_card_user_4,
                R.id.runout_trainer_result_card_user_5
        ));

        USER_RESULT_CARDS_EQUITY_LAYOUT_ID = new ArrayList<>(Arrays.asList(
                R.id.runout_trainer_result_card_user_equity_1,
                R.id.runout_trainer_result_card_user_equity_2,
                R.id.runout_trainer_result_card_user_equity_3,
                R.id.runout_trainer_result_card_user_equity_4,
                R.id.runout_trainer_result_card_user_equity_5
        ));

        USER_RESULT_CARDS_RESULT_MARK_LAYOUT_ID = new ArrayList<>(Arrays.asList(
                R.id.runout_trainer_result_card_user_result_mark_1,
                R.id.runout_trainer_result_card_user_result_mark_2,
                R.id.runout_trainer_result_card_user_result_mark_3,
                R.id.runout_trainer_result_card_user_result_mark_4,
                R.id.runout_trainer_result_card_user_result_mark_5
        ));

        USER_RESULT_CARDS_ELO_CHANGE_LAYOUT_ID = new ArrayList<>(Arrays.asList(
                R.id.runout_trainer_result_card_elo_change_1,
                R.id.runout_trainer_result_card_elo_change_2,
                R.id.runout_trainer_result_card_elo_change_3,
                R.id.runout_trainer_result_card_elo_change_4,
                R.id.runout_trainer_result_card_elo_change_5
        ));
    }

    /**
     * Built with the nash chart width dimension, so hero and villain range bitmaps are generated
     * at that pixel size.
     */
    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;

    private View card_view;

    private View train_me_result_container;
    private FloatingActionButton go_button;
    private View fab_container;
    private View hero_card_container, villain_card_container;
    private View villain_range_container, hero_range_container;
    private View loadingView;

    /**
     * Set by startResultFeedback and cleared by stopResultThreadSafely; null whenever no feedback
     * thread is running.
     */
    private ResultFeedbackThread resultFeedbackThread;
    private ImageView villainRangeChart, heroRangeChart;
    /**
     * Non-null only while the wait-for-equities spinner is on screen.
     */
    private ProgressDialog progressDialog;

    private TextView heroTitle;
    private TextView villainTitle;
    private TextView boardTitle;
    /**
     * Read from the intent in onCreate before the cache generator is built, because the generator
     * receives it.
     */
    private RunoutPuzzleGenerationOption option;
    private ViewGroup availableCardsContainer;
    /**
     * One inflated all-cards view per suit; only one is visible at a time, and the suit toggle
     * buttons switch between them.
     */
    private Map<PreflopSuit, View> availableButtonsView = new HashMap<>();
    /**
     * One image view for each of the 52 cards, keyed by PreflopCard, so a highlight refresh can
     * set each card's alpha by lookup.
     */
    private Map<PreflopCard, ImageView> availableButtonImageViews = new HashMap<>();
    /**
     * The user's picks in selection order. Pick i is shown in selection slot i, and the list never
     * holds more entries than there are slots.
     */
    private List<PreflopCard> selectedCards = new ArrayList<>();
    /**
     * Null until the first fetched puzzle is rendered; each renderPuzzle call replaces it.
     */
    private RunoutPuzzle currentPuzzle;
    /**
     * These helpers are created with the activity itself as their context, once per activity
     * instance.
     */
    private final CardRenderer cardRenderer = new CardRenderer(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    private final RunoutTrackingRegistry trackingRegistry = new RunoutTrackingRegistry(this);
    private final RunoutTrainerHistoryService historyService = new RunoutTrainerHistoryService(this);
    /**
     * Gains one entry per completed puzzle and is passed whole to the finished screen.
     */
    private final ArrayList<RunoutTrainerHistory> sessionHistory = new ArrayList<>();
    /**
     * Needs option, so it is created in onCreate only after the options are loaded.
     */
    private RunoutTrainerPreRenderingCacheGenerator runoutTrainerPreRenderingCacheGenerator;

    @Override
    protected int getLayoutId() {
        return R.layout.runout_trainer;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.runout_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Order matters: options must be loaded before the cache generator is built, and every view
     * must be looked up before initializeAvailableCards wires the picker. No puzzle is loaded
     * here; onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBundledOptionsIfPresent();

        runoutTrainerPreRenderingCacheGenerator = new RunoutTrainerPreRenderingCacheGenerator(this, option);

        card_view = findViewById(R.id.card_view);
        fab_container = findViewById(R.id.fab_container);

        nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(this, getResources().getDimensionPixelSize(R.dimen.equity_drills_train_me_nash_chart_width));

        go_button = (FloatingActionButton) findViewById(R.id.fab);
        go_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goButtonClicked();
            }
        });

        // Loading screen
        loadingView = findViewById(R.id.equity_calculator_training_loading);

        // Result screen
        train_me_result_container = findViewById(R.id.train_me_result_container);

        boardTitle = (TextView) findViewById(R.id.equity_drills_train_me_board_box_title);
        heroTitle = (TextView) findViewById(R.id.equity_calculator_training_hand_hero_title);
        villainTitle = (TextView) findViewById(R.id.equity_calculator_training_hand_villain_title);
        villainRangeChart = (ImageView) findViewById(R.id.villain_card_ranges_chart);
        heroRangeChart = (ImageView) findViewById(R.id.hero_card_ranges_chart);
        hero_range_container = findViewById(R.id.hero_range_container);
        hero_card_container = findViewById(R.id.hero_card_container);
        villain_card_container = findViewById(R.id.villain_card_container);
        villain_range_container = findViewById(R.id.villain_range_container);

        initializeAvailableCards();
    }

    /**
     * Takes the option from the intent extras when they exist. If there are no extras, or the
     * value under the key is null, a default RunoutPuzzleGenerationOption is used, so option is
     * never null afterwards.
     */
    private void loadBundledOptionsIfPresent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            option = (RunoutPuzzleGenerationOption) extras.get(BUNDLE_KEY_OPTIONS);
        }

        if (option == null) {
            option = new RunoutPuzzleGenerationOption();
        }
    }

    /**
     * Marks the puzzle completed first, so a later onResume does not swap it for a new one while
     * results are showing. The picker is then hidden and the go button slides out.
     */
    private void goButtonClicked() {
        card_view.setVisibility(View.GONE);
        currentPuzzle.setCompleted(true);

        slideOutGoButton();

        // Results need the equity of every deck card. If some are still being computed, a plain
        // thread polls every 300 ms and calls go on the UI thread only once they are done, with a
        // non-cancelable spinner blocking input meanwhile.
        if (currentPuzzle.isAllDeckEquitiesCalculated()) {
            go();
        } else {
            showWaitForAllDeckEquitiesCalculated();

            new Thread() {
                @Override
                public void run() {
                    // The loop ends only when the puzzle reports all equities done, so go never
                    // runs on partial data.
                    while (!currentPuzzle.isAllDeckEquitiesCalculated()) {
                        ThreadUtil.sleepFor(300);
                        PreFlopPlusLogger.d("Waiting for all runouts to finish calculating");
                    }

                    // go touches views, so it must run on the UI thread; the spinner is dismissed
                    // just before it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideWaitForAllDeckEquitiesCalculated();
                            go();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Plays the slide-out animation, then hides the container from a helper thread after 300 ms.
     */
    private void slideOutGoButton() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.runout_go_button_slide_out);
        fab_container.clearAnimation();
        fab_container.startAnimation(animation);

        new Thread() {
            @Override
            public void run() {
                // The delay lets the animation play before the container goes GONE; hiding it at
                // once would cut the animation short.
                ThreadUtil.sleepFor(300);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fab_container.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Visibility is set before the animation starts, because a GONE view would not show the
     * slide-in.
     */
    private void slideInGoButton() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.runout_go_button_slide_in);
        fab_container.clearAnimation();
        fab_container.setVisibility(View.VISIBLE);
        fab_container.startAnimation(animation);
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field means the next wait creates a
     * fresh dialog.
     */
    private void hideWaitForAllDeckEquitiesCalculated() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showWaitForAllDeckEquitiesCalculated() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Calculating all runouts. Won't be long!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Fills the result screen in two passes: the first twelve sorted evaluations go into the fixed
     * result slots, then the user's picks are looked up on the puzzle. The result is recorded on a
     * background thread, and view updates return to the UI thread. Assumes the sorted list holds
     * at least twelve entries, one per slot.
     */
    private void go() {
        List<RunoutCardEvaluation> sortedRunoutCardEvaluations = currentPuzzle.getSortedRunoutCardEvaluations();

        for (int i = 0; i < RESULT_CARDS_LAYOUT_ID.size(); i++) {
            Integer cardLayoutId = RESULT_CARDS_LAYOUT_ID.get(i);
            Integer equityLayoutId = RESULT_CARDS_EQUITY_LAYOUT_ID.get(i);
            RunoutCardEvaluation runoutCardEvaluation = sortedRunoutCardEvaluations.get(i);
            renderResultCardView(cardLayoutId, equityLayoutId, runoutCardEvaluation.getChangeInEquity(), runoutCardEvaluation.getPreflopCard(), null, null, null);
        }

        // The user rows are refilled only up to the number of Elo entries, so they are cleared
        // first. If the last puzzle had four picks and this one has two, rows three and four would
        // otherwise keep old cards.
        resetAllUserResultCardsLayer();

        // One evaluation per selected card, in selection order, handed to the history service with
        // the puzzle's full evaluation list.
        final List results = new ArrayList<>();
        for (PreflopCard selectedCard : selectedCards) {
            results.add(currentPuzzle.getCardEvaluationFor(selectedCard));
        }

        new Thread() {
            @Override
            public void run() {
                // The daily count is raised before the result is recorded, so getRemainingToday
                // already reflects this puzzle when Next is pressed.
                trackingRegistry.incrementForToday();

                // Read before recordCompleted runs; the feedback display starts from this value
                // and is given eloChange alongside it.
                final int currentElo = trackingRegistry.getElo();
                final RunoutTrainerHistory trainerHistory = historyService.recordCompleted(results, currentPuzzle.getRunoutCardEvaluations());
                sessionHistory.add(trainerHistory);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView resultIcon = (ImageView) findViewById(R.id.trainMe_result_box_result_icon);
                        LinearLayout resultIconBox = (LinearLayout) findViewById(R.id.trainMe_result_box_result_icon_box);

                        // Only PuzzleResult.CORRECT gets the tick; any other result shows the
                        // cross on the wrong background.
                        if (PuzzleResult.CORRECT == trainerHistory.getResult()) {
                            resultIcon.setImageResource(R.drawable.ic_result_tick);
                            resultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);

                        } else {
                            resultIcon.setImageResource(R.drawable.ic_result_wrong);
                            resultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                        }

                        // The icon is tinted white whichever result drawable was chosen.
                        resultIcon.setImageTintList(getResources().getColorStateList(R.color.white));

                        long eloChange = trainerHistory.getEloChange();

                        startResultFeedback(currentElo, eloChange);

                        train_me_result_container.setVisibility(View.VISIBLE);

                        List<RunoutPuzzleCardEloChange> elos = trainerHistory.getEloChanges();
                        // One row per Elo change entry, indexing the five-entry USER_ lists, so
                        // the history must hold no more than five entries.
                        for (int i = 0; i < elos.size(); i++) {
                            RunoutPuzzleCardEloChange userChoice = elos.get(i);
                            PreflopCard preflopCard = userChoice.getCard();
                            Integer card = USER_RESULT_CARDS_LAYOUT_ID.get(i);
                            Integer equity = USER_RESULT_CARDS_EQUITY_LAYOUT_ID.get(i);
                            Integer resultMark = USER_RESULT_CARDS_RESULT_MARK_LAYOUT_ID.get(i);
                            Integer eloChangeLayoutId = USER_RESULT_CARDS_ELO_CHANGE_LAYOUT_ID.get(i);
                            renderResultCardView(card, equity, userChoice.getChangeInEquity(), preflopCard, resultMark, userChoice.getEloChange(), eloChangeLayoutId);
                        }

                        TextView resultScreenTopCardsTitle = (TextView) findViewById(R.id.runout_trainer_result_slider_labels_top_cards);
                        String game = "";

                        // The board size names the street of the picked cards: three board cards
                        // give "TOP 12 CARDS ON TURN", four give RIVER. Any other size leaves the
                        // street blank.
                        if (currentPuzzle.getBoardCards().size() == 3) {
                            game = "TURN";
                        } else if (currentPuzzle.getBoardCards().size() == 4) {
                            game = "RIVER";
                        }

                        resultScreenTopCardsTitle.setText("TOP 12 CARDS ON " + game);

                        // After a 500 ms pause on a helper thread, slideIn reveals the result
                        // layer on the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                ThreadUtil.sleepFor(500);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideIn();
                                    }
                                });
                            }
                        }.start();
                    }
                });
            }
        }.start();
    }

    /**
     * Clears the image, equity, mark and Elo text in all five user rows, whether or not they were
     * used last time.
     */
    private void resetAllUserResultCardsLayer() {
        for (Integer imageViewId : USER_RESULT_CARDS_LAYOUT_ID) {
            ImageView imageView = (ImageView) findViewById(imageViewId);
            imageView.setImageBitmap(null);
        }

        for (Integer textViewId : USER_RESULT_CARDS_EQUITY_LAYOUT_ID) {
            TextView textView = (TextView) findViewById(textViewId);
            textView.setText(null);
        }

        for (Integer imageViewId : USER_RESULT_CARDS_RESULT_MARK_LAYOUT_ID) {
            ImageView imageView = (ImageView) findViewById(imageViewId);
            imageView.setImageBitmap(null);
        }

        for (Integer textViewId : USER_RESULT_CARDS_ELO_CHANGE_LAYOUT_ID) {
            TextView textView = (TextView) findViewById(textViewId);
            textView.setText(null);
        }
    }

    /**
     * Draws one result row: the card bitmap, the equity change as signed percent text coloured by
     * sign and, for user rows, a tick or cross and the Elo change. The top-twelve rows pass null
     * for the last three arguments, so only the card and equity are drawn.
     */
    private void renderResultCardView(Integer cardLayoutId, Integer equityLayoutId, BigDecimal changeInEquity, PreflopCard preflopCard, Integer resultMarkLayoutId, Integer eloChange, Integer eloChangeLayoutId) {
        ImageView cardLayout = (ImageView) findViewById(cardLayoutId);
        TextView equityLayout = (TextView) findViewById(equityLayoutId);
        cardLayout.setImageBitmap(cardRenderer.createCard(preflopCard));

        int equityColour;
        String prefix;

        // The sign picks prefix and colour. 2.50 becomes "+2.50%" in the positive colour, -1.30
        // becomes "-1.30%" because toPlainString already carries the minus, and zero gets no
        // prefix and the neutral colour.
        if (changeInEquity.doubleValue() > 0) {
            prefix = "+";
            equityColour = R.color.runout_trainer_result_card_equity_positive;
        } else if (changeInEquity.doubleValue() < 0) {
            prefix = "";
            equityColour = R.color.runout_trainer_result_card_equity_negative;
        } else {
            prefix = "";
            equityColour = R.color.runout_trainer_result_card_equity_neutral;
        }

        String msg = prefix + changeInEquity.toPlainString() + "%";

        equityLayout.setText(msg);
        equityLayout.setTextColor(getResources().getColor(equityColour));

        // Tick only for a strictly positive Elo change; zero or a negative change shows the cross.
        if (resultMarkLayoutId != null && eloChange != null) {
            ImageView resultMark = (ImageView) findViewById(resultMarkLayoutId);
            if (eloChange.doubleValue() > 0) {
                resultMark.setImageResource(R.drawable.runout_trainer_tick);
            } else {
                resultMark.setImageResource(R.drawable.runout_trainer_cross);
            }
        }

        // eloChange is unboxed here, so callers pass it together with this id. 12 renders "+12",
        // -5 renders "-5" and 0 renders "0".
        if (eloChangeLayoutId != null) {
            TextView eloChangeLayout = (TextView) findViewById(eloChangeLayoutId);
            String msg2 = (eloChange > 0 ? "+" : "") + eloChange;
            eloChangeLayout.setText(msg2);
        }
    }

    /**
     * Shows the result container with a slide-in and, once that animation ends, opens the
     * SlidingLayer with animation.
     */
    private void slideIn() {
        final View containerView = findViewById(R.id.slidingLayer1Container);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SlidingLayer slidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
                slidingLayer.openLayer(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        containerView.clearAnimation();
        containerView.setVisibility(View.VISIBLE);
        containerView.startAnimation(animation);
    }

    /**
     * Reverses slideIn: animates the container out and hides it 300 ms later through the
     * executor's foreground command, so the hide runs on the UI side.
     */
    private void slideOut() {
        final View containerView = findViewById(R.id.slidingLayer1Container);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
        containerView.clearAnimation();
        containerView.startAnimation(animation);

        preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void input) {
                containerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the card picker: one copy of the all-cards layout per suit, then a rendered bitmap
     * and a click handler per card, then click handlers on the five selection slots and the four
     * suit toggles. Spades start visible.
     */
    private void initializeAvailableCards() {
        availableCardsContainer = (ViewGroup) findViewById(R.id.runout_trainer_available_cards_container);

        PreflopSuit selectedSuit = PreflopSuit.SPADE;
        for (final PreflopSuit currentSuit : PreflopSuit.values()) {
            // Inflated with no parent; the view is added to availableCardsContainer by hand
            // further down.
            final View allSuitsView = getLayoutInflater().inflate(R.layout.runout_trainer_all_cards, null);
            availableButtonsView.put(currentSuit, allSuitsView);

            for (final PreflopDigit currentDigit : PreflopDigit.values()) {
                ImageView cardView = (ImageView) allSuitsView.findViewById(SUIT_TO_AVAILALBE_CARD_ID.get(currentDigit));

                final PreflopCard preflopCard = new PreflopCard(currentDigit, currentSuit);
                final Bitmap cardBitmap = cardRenderer.createCard(preflopCard);
                cardView.setImageBitmap(cardBitmap);
                availableButtonImageViews.put(preflopCard, cardView);

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All three checks are read before anything changes, so the maxed-out
                        // warning shows even when the tapped card is already picked or dealt.
                        boolean isAlreadySelected = selectedCards.contains(preflopCard);
                        boolean isInDeck = alreadyDealt(preflopCard);
                        boolean isCardSelectionMaxedOut = selectedCards.size() >= SELECTED_CARDS_LAYOUT_IDS.size();

                        if (isCardSelectionMaxedOut) {
                            Snackbar.make(allSuitsView, R.string.runout_training_maxed_out_card_selection_warning, Snackbar.LENGTH_SHORT).show();
                        }

                        if (!isAlreadySelected && !isInDeck && !isCardSelectionMaxedOut) {
                            // The next free slot index equals the current count. With two cards
                            // picked, the new card goes into slot index 2, the third slot, and is
                            // stored as that slot's tag so a tap on the slot can remove it.
                            Integer cardId = SELECTED_CARDS_LAYOUT_IDS.get(selectedCards.size());

                            ImageView selectedCardView = (ImageView) findViewById(cardId);
                            selectedCardView.setImageBitmap(cardBitmap);
                            selectedCardView.setTag(preflopCard);
                            selectedCards.add(preflopCard);
                        }

                        // Refreshed after every tap, accepted or not, so the button state and the
                        // dimming always match selectedCards.
                        checkGoButtonForEnabledStatus();

                        reInitializeAvailableCardsHighlights();
                    }
                });
            }

            // Only the starting suit's view is visible; the other three are added but stay GONE
            // until their toggle is tapped.
            if (currentSuit == selectedSuit) {
                allSuitsView.setVisibility(View.VISIBLE);
            } else {
                allSuitsView.setVisibility(View.GONE);
            }


            availableCardsContainer.addView(allSuitsView);
        }

        // Tapping a filled slot removes its card and redraws, which shifts later picks left. With
        // picks A, B, C and slot two tapped, A and C fill slots one and two and slot three becomes
        // empty. An empty slot has a null tag, so tapping it only redraws.
        for (Integer integer : SELECTED_CARDS_LAYOUT_IDS) {
            final ImageView selectedCardView = (ImageView) findViewById(integer);

            selectedCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PreflopCard preflopCard = (PreflopCard) selectedCardView.getTag();
                    if (preflopCard != null) {
                        selectedCards.remove(preflopCard);
                    }

                    resetAndRedrawSelectedCards();
                    checkGoButtonForEnabledStatus();
                    reInitializeAvailableCardsHighlights();
                }
            });
        }

        // Draws the empty-state card into all five slots before any puzzle is shown.
        resetAndRedrawSelectedCards();

        initializeToggleSuitButton(R.id.runout_trainer_switch_available_suit_spade, PreflopSuit.SPADE);
        initializeToggleSuitButton(R.id.runout_trainer_switch_available_suit_club, PreflopSuit.CLUB);
        initializeToggleSuitButton(R.id.runout_trainer_switch_available_suit_heart, PreflopSuit.HEART);
        initializeToggleSuitButton(R.id.runout_trainer_switch_available_suit_diamond, PreflopSuit.DIAMOND);
    }

    /**
     * True when the card is in a player's hand or on the board of the current puzzle, so a puzzle
     * must already be rendered before the picker is tapped.
     */
    private boolean alreadyDealt(PreflopCard preflopCard) {
        if (currentPuzzle.getPlayerCards().contains(preflopCard)) {
            PreFlopPlusLogger.i("Card [" + preflopCard + "] is already in players hand");
            return true;
        }

        if (currentPuzzle.getBoardCards().contains(preflopCard)) {
            PreFlopPlusLogger.i("Card [" + preflopCard + "] is already on board");
            return true;
        }

        return false;
    }

    /**
     * Rebuilds every slot from selectedCards. Slot i shows pick i and is tagged with it; slots
     * past the end show a card rendered from a default PreflopCard and get a null tag, which the
     * slot click handler treats as empty.
     */
    private void resetAndRedrawSelectedCards() {
        for (int i = 0; i < SELECTED_CARDS_LAYOUT_IDS.size(); i++) {
            Integer cardId = SELECTED_CARDS_LAYOUT_IDS.get(i);
            ImageView selectedCardView = (ImageView) findViewById(cardId);

            if (selectedCards.size() > i) {
                PreflopCard preflopCard = selectedCards.get(i);
                selectedCardView.setImageBitmap(cardRenderer.createCard(preflopCard));
                selectedCardView.setTag(preflopCard);
            } else {
                selectedCardView.setImageBitmap(cardRenderer.createCard(new PreflopCard()));
                selectedCardView.setTag(null);
            }
        }
    }

    /**
     * Shows only the chosen suit's card view and hides the other three; the selection itself is
     * left untouched.
     */
    private void initializeToggleSuitButton(int layoutId, final PreflopSuit suit) {
        findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (Map.Entry<PreflopSuit, View> suitViewEntry : availableButtonsView.entrySet()) {
                    View suitView = suitViewEntry.getValue();
                    if (suitViewEntry.getKey() == suit) {
                        suitView.setVisibility(View.VISIBLE);
                    } else {
                        suitView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Called from every renderPuzzle; setOnClickListener replaces the previous listeners rather
     * than adding to them.
     */
    private void initializeNextButton() {
        findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptUserToConfirmFinish();
            }
        });

        findViewById(R.id.train_me_button_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the result layer and stops the Elo feedback thread before asking for a
                // new puzzle through the daily-limit check.
                slideOut();
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    /**
     * When no free puzzles remain today (zero or fewer), the paywall runs with a message built
     * from the free daily count, and newPuzzle is called only if the paywall is passed. Otherwise
     * a puzzle is loaded at once.
     */
    private void newPuzzleWithLicenseProtection() {
        long remainingToday = trackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");
        if (remainingToday <= 0) {
            getPaywallHandler().executeWithUpgrade(
                    new DefaultOnPaywallEventListener() {
                        @Override
                        public boolean onFailedPaywall() {
                            return false;
                        }

                        @Override
                        public void onPassedPaywall() {
                            newPuzzle();
                        }
                    },
                    MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()),
                    PaywallEventType.RUNOUT_TRAINER);
        } else {
            newPuzzle();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.runout_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The bug report receives whatever puzzle is current; menu items not handled here fall through
     * to the parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bug_report:
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            case R.id.action_menu_training_session_finished:
                promptUserToConfirmFinish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the positive button moves on. The negative button has no listener, so the dialog just
     * closes and training continues.
     */
    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.equity_drills_train_me_finished_confirmation_title)
                .setMessage(R.string.equity_drills_train_me_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Hands the session history list to the finished screen as an extra, then finishes this
     * activity so Back does not return to the drill.
     */
    private void moveToFinishScreen() {
        Intent puzzleLimitReachedIntent = new Intent(this, FinishedRunoutTrainingActivity.class);
        puzzleLimitReachedIntent.putExtra(FinishedRunoutTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(puzzleLimitReachedIntent);
        finish();
    }


    /**
     * Shows the loading view and fetches a puzzle from the cache generator off the UI thread, then
     * hides the loading view on the UI thread. A null result renders nothing and leaves the
     * previous puzzle in place.
     */
    private void newPuzzle() {
        loadingView.setVisibility(View.VISIBLE);

        PreFlopPlusLogger.i("FAIL to find preGenerated puzzle... generating fresh one now");
        preflopAsyncExecutor.execute(new BackgroundCommand<RunoutPuzzle>() {
            @Override
            public RunoutPuzzle execute() {
                return runoutTrainerPreRenderingCacheGenerator.fetch();
            }
        }, new ForegroundCommand<RunoutPuzzle>() {
            @Override
            public void execute(RunoutPuzzle runoutPuzzle) {
                loadingView.setVisibility(View.GONE);
                if (runoutPuzzle != null) {
                    renderPuzzle(runoutPuzzle);
                }
            }
        });
    }

    /**
     * Resets the screen for a fresh puzzle. It brings the go button back, hides results, clears
     * selections, draws hero and villain as two cards or a tappable range chart, fills the board
     * slots, and refreshes the picker title and highlights. Must run on the UI thread.
     */
    private void renderPuzzle(RunoutPuzzle currentPuzzle) {
        slideInGoButton();
        // The parameter shadows the field. Most of this method reads the parameter, while
        // reInitializeAvailableCardsHighlights and alreadyDealt read the field set here.
        this.currentPuzzle = currentPuzzle;

        train_me_result_container.setVisibility(View.GONE);

        selectedCards.clear();
        for (Integer integer : SELECTED_CARDS_LAYOUT_IDS) {
            ImageView selectedCardView = (ImageView) findViewById(integer);
            selectedCardView.setImageBitmap(null);
        }
        resetAndRedrawSelectedCards();

        // A hand eval shows two card images; a range eval shows a chart bitmap that opens a larger
        // dialog on tap, titled with the eval's label. The container for the other form is hidden,
        // so only one is visible.
        if (currentPuzzle.getHeroEval() instanceof NativePokerEvalHand) {
            final NativePokerEvalHand heroEval = (NativePokerEvalHand) currentPuzzle.getHeroEval();
            ((ImageView) findViewById(R.id.hero_card_1)).setImageBitmap(cardRenderer.createCard(heroEval.getCard1()));
            ((ImageView) findViewById(R.id.hero_card_2)).setImageBitmap(cardRenderer.createCard(heroEval.getCard2()));
            hero_range_container.setVisibility(View.GONE);
            hero_card_container.setVisibility(View.VISIBLE);
            heroTitle.setText(R.string.equity_calculator_training_hand_hero_title);
        } else if (currentPuzzle.getHeroEval() instanceof NativePokerEvalRange) {
            final NativePokerEvalRange heroEval = (NativePokerEvalRange) currentPuzzle.getHeroEval();
            final Bitmap heroRangeBitmap = nashHandChartBitmapGenerator.generateChartFor(heroEval.getSelectedHands());

            heroRangeChart.setVisibility(View.VISIBLE);
            heroRangeChart.setImageBitmap(heroRangeBitmap);
            hero_range_container.setVisibility(View.VISIBLE);
            hero_card_container.setVisibility(View.GONE);
            heroTitle.setText(R.string.equity_calculator_training_range_hero_title);
            heroRangeChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = MessageFormat.format(getString(R.string.equity_calculator_training_range_hero_title_popup), heroEval.getLabel());
                    TrainingRangeChartDialog trainingRangeChartDialog = new TrainingRangeChartDialog(RunoutTrainingActivity.this, heroEval.getSelectedHands(), title);
                    trainingRangeChartDialog.show();
                }
            });
        }

        if (currentPuzzle.getBoardCards().size() == 3) {
            boardTitle.setText("Flop");
        } else if (currentPuzzle.getBoardCards().size() == 4) {
            boardTitle.setText("Turn");
        } else {
            boardTitle.setText(R.string.equity_drills_train_me_board_box_title);
        }

        // Same two-way choice as for the hero, using the villain's views and strings.
        if (currentPuzzle.getVillainEval() instanceof NativePokerEvalHand) {
            NativePokerEvalHand villainEval = (NativePokerEvalHand) currentPuzzle.getVillainEval();
            ((ImageView) findViewById(R.id.villain_card_1)).setImageBitmap(cardRenderer.createCard(villainEval.getCard1()));
            ((ImageView) findViewById(R.id.villain_card_2)).setImageBitmap(cardRenderer.createCard(villainEval.getCard2()));
            villain_range_container.setVisibility(View.GONE);
            villain_card_container.setVisibility(View.VISIBLE);
            villainTitle.setText(R.string.equity_calculator_training_hand_villain_title);
        } else if (currentPuzzle.getVillainEval() instanceof NativePokerEvalRange) {
            final NativePokerEvalRange villainEval = (NativePokerEvalRange) currentPuzzle.getVillainEval();
            final Bitmap villainRangeBitmap = nashHandChartBitmapGenerator.generateChartFor(villainEval.getSelectedHands());

            villainRangeChart.setVisibility(View.VISIBLE);
            villainRangeChart.setImageBitmap(villainRangeBitmap);
            villain_range_container.setVisibility(View.VISIBLE);
            villain_card_container.setVisibility(View.GONE);
            villainTitle.setText(R.string.equity_calculator_training_range_villain_title);
            villainRangeChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = MessageFormat.format(getString(R.string.equity_calculator_training_range_villain_title_popup), villainEval.getLabel());
                    TrainingRangeChartDialog trainingRangeChartDialog = new TrainingRangeChartDialog(RunoutTrainingActivity.this, villainEval.getSelectedHands(), title);
                    trainingRangeChartDialog.show();
                }
            });
        }

        ImageView boardCard1 = (ImageView) findViewById(R.id.board_card_1);
        ImageView boardCard2 = (ImageView) findViewById(R.id.board_card_2);
        ImageView boardCard3 = (ImageView) findViewById(R.id.board_card_3);
        ImageView boardCard4 = (ImageView) findViewById(R.id.board_card_4);
        List<ImageView> availableBoardCardViews = new ArrayList<>(Arrays.asList(boardCard1, boardCard2, boardCard3, boardCard4));

        List<PreflopCard> boardCards = currentPuzzle.getBoardCards();

        // Fills board slots in order, removing each used view from the list; any views left over
        // are hidden. A three-card flop fills slots one to three and hides slot four. Assumes at
        // most four board cards, one per slot.
        for (PreflopCard boardCard : boardCards) {
            ImageView boardCardView = availableBoardCardViews.remove(0);
            boardCardView.setImageBitmap(cardRenderer.createCard(boardCard));
            boardCardView.setVisibility(View.VISIBLE);
        }

        for (ImageView boardCardView : availableBoardCardViews) {
            boardCardView.setVisibility(View.GONE);
        }

        // Next and Finished are wired only once a puzzle exists, since Next acts on the result
        // screen of this puzzle.
        initializeNextButton();

        TextView availableCardsTitle = (TextView) findViewById(R.id.runout_training_available_cards_title);
        String game = "";
        // Three board cards mean the picks are turn cards and four mean river cards; the word
        // fills the title template.
        if (this.currentPuzzle.getBoardCards().size() == 3) {
            game = "Turn";
        } else if (this.currentPuzzle.getBoardCards().size() == 4) {
            game = "River";
        }
        availableCardsTitle.setText(MessageFormat.format(getString(R.string.runout_training_available_cards_title_template), game));

        // The picker comes back here, after goButtonClicked hid it for the previous puzzle.
        card_view.setVisibility(View.VISIBLE);

        checkGoButtonForEnabledStatus();
        reInitializeAvailableCardsHighlights();
    }

    /**
     * Dims every card that can't be picked: both players' cards, the board and the current picks
     * get the selected alpha, and all other cards get full alpha. The set and map lookups match by
     * PreflopCard equality, because the keys are separately built card objects.
     */
    private void reInitializeAvailableCardsHighlights() {
        Set<PreflopCard> unavailableCards = new HashSet<>();
        unavailableCards.addAll(currentPuzzle.getPlayerCards());
        unavailableCards.addAll(currentPuzzle.getBoardCards());
        unavailableCards.addAll(selectedCards);

        for (Map.Entry<PreflopCard, ImageView> entry : availableButtonImageViews.entrySet()) {
            PreflopCard availableCard = entry.getKey();
            ImageView imageView = entry.getValue();

            if (unavailableCards.contains(availableCard)) {
                imageView.setAlpha(AVAILABLE_CARD_ALPHA_SELECTED);
            } else {
                imageView.setAlpha(AVAILABLE_CARD_ALPHA_UNSELECTED);
            }
        }
    }

    /**
     * The go button is grey and disabled while nothing is picked. Once at least one card is
     * chosen, it is enabled and tinted with the secondary colour.
     */
    private void checkGoButtonForEnabledStatus() {
        if (selectedCards.isEmpty()) {
            go_button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#AAAAAA")));
            go_button.setEnabled(false);
        } else {
            go_button.setBackgroundTintList(getResources().getColorStateList(R.color.secondary));
            go_button.setEnabled(true);
        }
    }

    /**
     * Slides in the result box and shows the current Elo and the change, with a win or lose icon
     * by sign and no icon at zero. It then starts a ResultFeedbackThread on the two text views;
     * tapping the box stops that thread.
     */
    private void startResultFeedback(int elo, long eloChange) {
        final View resultBox = findViewById(R.id.trainMe_result_box);
        resultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });

        View resultBoxFlyingContainer = findViewById(R.id.trainMe_result_box_card);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
        resultBoxFlyingContainer.clearAnimation();
        resultBoxFlyingContainer.startAnimation(animation);
        resultBox.setVisibility(View.VISIBLE);

        TextView statusTextView = (TextView) findViewById(R.id.trainMe_result_box_elo_primary);
        statusTextView.setText(String.valueOf(elo));

        TextView eloChangeTextView = (TextView) findViewById(R.id.trainMe_result_elo_change);
        eloChangeTextView.setText(String.valueOf(eloChange));

        ImageView eloChangeIcon = (ImageView) findViewById(R.id.elo_change_icon);
        if (eloChange > 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChange < 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloChangeIcon.setVisibility(View.GONE);
        }

        resultFeedbackThread = new ResultFeedbackThread(this, elo, eloChange, eloChangeTextView, statusTextView);
        resultFeedbackThread.start();
    }

    /**
     * Synchronized, and the field is cleared after stopping. A second call, from a tap on the
     * result box and from the Next button, finds null and does nothing.
     */
    private synchronized void stopResultThreadSafely() {
        if (resultFeedbackThread != null) {
            resultFeedbackThread.stopSafely();
            resultFeedbackThread = null;
        }
    }

    /**
     * The puzzle generator resumes with the activity. A new puzzle is fetched on first start or
     * when the shown one was never answered; an answered puzzle keeps its results on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        runoutTrainerPreRenderingCacheGenerator.resume();

        // Load a new puzzle unless the current one has already been answered
        if (currentPuzzle == null || !currentPuzzle.isCompleted()) {
            newPuzzleWithLicenseProtection();
        }
    }

    /**
     * Pauses the generator whenever the activity leaves the foreground; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        runoutTrainerPreRenderingCacheGenerator.pause();
    }
}
