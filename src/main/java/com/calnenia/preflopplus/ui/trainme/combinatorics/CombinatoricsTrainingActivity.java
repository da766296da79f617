/*
 * Runs one combinatorics drill session: it shows a board, hero cards and a villain range, and asks
 * how many combos of a given type the range holds. onCreate reads puzzle options from the intent,
 * picks a chart text size from the screen height and binds the views, then asks for a puzzle
 * through a daily-limit check. Puzzles are generated on a background executor and drawn on the UI
 * thread. An answer hides the choices, records the result and ELO on a worker thread, then shows
 * feedback and slides in the chart with the matching hands marked. "Next" repeats the cycle, and
 * "finish" hands the collected session history to the finish screen.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzle;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGenerator;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistory;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsHelpActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CombinatoricsTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key read by loadBundledOptionsIfPresent; the value stored under it is cast to
     * CombinatoricsPuzzleGeneratorOption.
     */
    public static String BUNDLE_KEY_OPTIONS = "CombinatoricsTrainingActivity.BUNDLE_KEY_OPTIONS";
    /**
     * Set by renderPuzzle and null until the first puzzle has been drawn; the bug report and the
     * post-answer chart both read it.
     */
    private CombinatoricsPuzzle currentPuzzle;

    @Override
    protected int getLayoutId() {
        return R.layout.combinatorics_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.combinatorics_training_title;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the session menu before the base class adds its own items.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.combinatorics_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_training_session_finished:
                promptUserToConfirmFinish();
                return true;
            case R.id.action_bug_report:
                // Sends whatever puzzle is on screen, which is null if no puzzle has been rendered
                // yet.
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            case R.id.action_help:
                Intent intent = new Intent(this, CombinatoricsHelpActivity.class);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Shown while a puzzle is being generated and hidden again when the background result arrives.
     */
    private View loadingView;

    /**
     * Holds the five answer buttons; hiding it is how answers are blocked after a choice is made.
     */
    private View option_button_container;
    /**
     * Shows the value the user picked when it was wrong; it is hidden after a correct answer.
     */
    private AppCompatButton option_button_incorrect;
    private AppCompatButton option_button_correct;
    /**
     * MessageFormat pattern whose {0} is filled with the puzzle type's label in
     * renderOptionButtons.
     */
    private String combinatorics_training_how_many_combos_title;
    private ImageView hero_card_1;
    private ImageView hero_card_2;

    /**
     * Hidden each time a puzzle is rendered and shown only after an answer.
     */
    private View train_me_result_container;
    /**
     * Created once per answer by startResultFeedback and cleared under the activity lock by
     * stopResultThreadSafely.
     */
    private ResultFeedbackThread resultFeedbackThread;
    private TextView how_many_combos_title;

    /**
     * Five slots in flop, flop, flop, turn, river order; renderBoardCards fills them by index.
     */
    private List<ImageView> boardImageViews;

    /**
     * Rebuilt on every render with the buttons whose value differs from the correct count.
     */
    private ArrayList<AppCompatButton> incorrectButtons;

    /**
     * Gets one entry per answered puzzle, added on the UI thread, and is passed whole to the
     * finish screen.
     */
    private final ArrayList<CombinatoricsTrainerHistory> sessionHistory = new ArrayList<>();
    /**
     * Index i of this list shows availableOptions.get(i), so the order of both lists must match.
     */
    private List<AppCompatButton> optionButtons;
    /**
     * Default options, replaced when the intent carries extras.
     */
    private CombinatoricsPuzzleGeneratorOption option = new CombinatoricsPuzzleGeneratorOption();
    /**
     * Chosen once in onCreate; it only sets the text size of the hand labels in the chart.
     */
    private CombinatoricsChartStyleAdjustment adjustment = CombinatoricsChartStyleAdjustment.DEFAULT;
    /**
     * Used only by the result-card grid, where the same cards repeat across puzzles; hero and
     * board cards are rendered fresh each time.
     */
    private Map<PreflopCard, Bitmap> cardToBitmapCache = new HashMap<>();


    /**
     * Supplies the count of puzzles left today, the daily increment and the current ELO.
     */
    private final CombinatoricsTrackingRegistry trackingRegistry = new CombinatoricsTrackingRegistry(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    private final CombinatoricsPuzzleGenerator combinatoricsPuzzleGenerator = new CombinatoricsPuzzleGenerator();
    private final CardRenderer cardRenderer = new CardRenderer(this);
    private final CombinatoricsTrainerHistoryService historyService = new CombinatoricsTrainerHistoryService(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any puzzle is requested so the first generation already uses the bundled
        // options.
        loadBundledOptionsIfPresent();

        // set adjustment based on screen size
        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Converts pixels to dp so the threshold holds across densities: 720x1184 px at density
        // 2.0 gives 360x592 dp.
        float density = getResources().getDisplayMetrics().density;
        int widthDp = (int) (metrics.widthPixels / density);
        int heightDp = (int) (metrics.heightPixels / density);

        PreFlopPlusLogger.d("Screen width/height is : [" + widthDp +"/" + heightDp + "]dp");
        // Screens under 635 dp tall get the SMALL label size. For example, 592 dp picks SMALL and
        // 731 dp picks DEFAULT; exactly 635 dp stays DEFAULT.
        if (heightDp <635) {
            this.adjustment= CombinatoricsChartStyleAdjustment.SMALL;
        }
        else {
            this.adjustment = CombinatoricsChartStyleAdjustment.DEFAULT;
        }

        // Every view used by the render methods is bound here, so the puzzle request must stay at
        // the end of onCreate.
        loadingView = findViewById(R.id.training_loading);

        
        option_button_container = findViewById(R.id.option_button_container);

        option_button_incorrect = (AppCompatButton) findViewById(R.id.option_button_incorrect);
        option_button_correct = (AppCompatButton) findViewById(R.id.option_button_correct);
        combinatorics_training_how_many_combos_title = getString(R.string.combinatorics_training_how_many_combos_title);

        hero_card_1 = (ImageView) findViewById(R.id.hero_card_1);
        hero_card_2 = (ImageView) findViewById(R.id.hero_card_2);

        train_me_result_container = findViewById(R.id.train_me_result_container);
        how_many_combos_title = (TextView)findViewById(R.id.how_many_combos_title);

        // The order these views are added is the order board cards fill them.
        boardImageViews = new ArrayList<>();
        ImageView flop1 = ((ImageView) findViewById(R.id.board_card_1));
        ImageView flop2 = ((ImageView) findViewById(R.id.board_card_2));
        ImageView flop3 = ((ImageView) findViewById(R.id.board_card_3));
        ImageView turn = ((ImageView) findViewById(R.id.board_card_4));
        ImageView river = ((ImageView) findViewById(R.id.board_card_5));
        boardImageViews.add(flop1);
        boardImageViews.add(flop2);
        boardImageViews.add(flop3);
        boardImageViews.add(turn);
        boardImageViews.add(river);


        AppCompatButton option1 = (AppCompatButton) findViewById(R.id.option_button_1);
        AppCompatButton option2= (AppCompatButton)findViewById(R.id.option_button_2);
        AppCompatButton option3 = (AppCompatButton)findViewById(R.id.option_button_3);
        AppCompatButton option4 = (AppCompatButton)findViewById(R.id.option_button_4);
        AppCompatButton option5 = (AppCompatButton)findViewById(R.id.option_button_5);

        // Button order here is matched by index against the puzzle's available options.
        optionButtons = new ArrayList<>();
        optionButtons.add(option1);
        optionButtons.add(option2);
        optionButtons.add(option3);
        optionButtons.add(option4);
        optionButtons.add(option5);


        // Last step of onCreate, because rendering touches all the views bound above.
        newPuzzleWithLicenseProtection();
    }

    /**
     * Replaces the default options with the one the launching intent carries, when the intent has
     * extras.
     */
    private void loadBundledOptionsIfPresent() {
        // load puzzle options from bundle if exists
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            option = (CombinatoricsPuzzleGeneratorOption) bundle.get(BUNDLE_KEY_OPTIONS);
        }
    }

    /**
     * Called on every render; setOnClickListener replaces the previous listener, so repeated calls
     * do not stack handlers.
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
                // Hides the chart, stops the counting feedback thread, then requests the next
                // puzzle, which may hit the paywall.
                slideOutFeedbackSlider();
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    /**
     * Asks for confirmation before leaving; the negative button has no listener, so it only
     * dismisses the dialog.
     */
    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.combinatorics_training_finished_confirmation_title)
                .setMessage(R.string.combinatorics_training_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Passes the session history ArrayList as an extra; finish() removes the drill, so Back from
     * the finish screen does not return here.
     */
    private void moveToFinishScreen() {
        Intent intent = new Intent(this, FinishedCombinatoricsTrainingActivity.class);
        intent.putExtra(FinishedCombinatoricsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);
        finish();
    }

    /**
     * Daily limit gate: when nothing remains, the paywall decides. Passing it generates a puzzle;
     * failing returns false and nothing new is generated. The count drops only in handleDecision,
     * so it counts answered puzzles rather than generated ones.
     */
    private void newPuzzleWithLicenseProtection() {

        // == License trap
        long puzzleRemaining = trackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + puzzleRemaining + "]...");

        if (puzzleRemaining<=0) {
            // ACTION : upgrade
            getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener(){
                @Override
                public void onPassedPaywall() {
                    generateNewPuzzle();
                }

                @Override
                public boolean onFailedPaywall() {
                    return false;
                }
            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.EQUITY_DRILLS);
            return;
        }

        generateNewPuzzle();
    }

    /**
     * Shows the loader and builds a puzzle off the UI thread from the current options. The
     * foreground step always hides the loader, but a null puzzle is not rendered, so the previous
     * screen state stays.
     */
    private void generateNewPuzzle() {
        loadingView.setVisibility(View.VISIBLE);

            PreFlopPlusLogger.i("FAIL to find  preGenerated puzzle... generating fresh one now");
            preflopAsyncExecutor.execute(new BackgroundCommand<CombinatoricsPuzzle>() {
                @Override
                public CombinatoricsPuzzle execute() {
                    return combinatoricsPuzzleGenerator.generateNew(option);
                }
            }, new ForegroundCommand<CombinatoricsPuzzle>() {
                @Override
                public void execute(CombinatoricsPuzzle generated) {
                    loadingView.setVisibility(View.GONE);
                    if (generated != null) {
                        renderPuzzle(generated);
                    }
                }
            });

    }

    /**
     * currentPuzzle is stored first because the answer handlers read it later. The chart starts
     * with an empty green set, so before an answer only the villain range is highlighted.
     */
    private void renderPuzzle(CombinatoricsPuzzle puzzle) {

        this.currentPuzzle = puzzle;

        renderHeroCards(puzzle);
        renderBoardCards(puzzle);
        renderOptionButtons(puzzle);
        renderFullColorChart(new HashSet<NashHand>(), puzzle.getVillainRange());
        renderResultCardsSlider(puzzle);
        initializeNextButton();
    }

    /**
     * Lays hole-card pairs into rows of six cells, inflating a new row at each multiple of six.
     * With eight pairs, i=0 creates row one and fills cells 1 to 6, and i=6 creates row two and
     * fills cells 1 and 2; the rest of row two keeps whatever the row layout defines.
     */
    private void renderResultCardsSlider(CombinatoricsPuzzle puzzle) {

        ViewGroup resultContainer = (ViewGroup) findViewById(R.id.combinatorics_training_result_cards_container);

        // remove all existing rows
        resultContainer.removeAllViews();

        // render
        List<PreflopHoleCards> orderedHoleCards = puzzle.getHoleCards();

        List<Integer> allCells = new ArrayList(Arrays.asList(R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4, R.id.cell5, R.id.cell6));
        List<Integer> cells = new ArrayList<>(allCells);

        int cellsSize = cells.size();

        View currentRow = null;

        for (int i = 0; i < orderedHoleCards.size(); i++) {

            PreflopHoleCards holeCard = orderedHoleCards.get(i);

            // Create row if needed
            if (i % cellsSize == 0) {
                // Inflated without a parent, then attached explicitly on the next line.
                currentRow = getLayoutInflater().inflate(R.layout.combinatorics_training_result_cards_row, null);
                resultContainer.addView(currentRow);
            }

            ViewGroup cell = (ViewGroup) currentRow.findViewById(cells.get(i % cellsSize));

            ImageView card1 = (ImageView) (cell).findViewById(R.id.cell_card_1);
            card1.setImageBitmap(fetchCached(holeCard.getCard1()));

            ImageView card2 = (ImageView) (cell).findViewById(R.id.cell_card_2);
            card2.setImageBitmap(fetchCached(holeCard.getCard2()));
        }

    }

    /**
     * Renders each distinct card once and then reuses the bitmap for the rest of the activity's
     * life; the map is never cleared.
     */
    private Bitmap fetchCached(PreflopCard card) {
        // optimization to use cache
        Bitmap bitmap = cardToBitmapCache.get(card);
        if (bitmap == null) {
            bitmap = cardRenderer.createCard(card);
            cardToBitmapCache.put(card, bitmap);
        }
        return bitmap;
    }

    /**
     * Resets the answer UI for a new puzzle. The correct count goes on its own button, and each of
     * the five option buttons gets a value and a handler that judges the answer by comparing that
     * value with the count.
     */
    private void renderOptionButtons(final CombinatoricsPuzzle puzzle) {
        train_me_result_container.setVisibility(View.GONE);

        Integer actualCount = puzzle.getCorrectCount();

        option_button_correct.setText(String.valueOf(actualCount));

        String label = puzzle.getType().getLabel();

        String titleString = MessageFormat.format(combinatorics_training_how_many_combos_title, label);
        how_many_combos_title.setText(titleString);

        // Must hold at least five values, since every option button reads its index from this
        // list.
        final List<Integer> availableOptions = puzzle.getAvailableOptions();

        incorrectButtons = new ArrayList<>();

        for (int i = 0; i < optionButtons.size(); i++) {
            AppCompatButton button = optionButtons.get(i);
            final Integer doubleI = availableOptions.get(i);
            button.setText(String.valueOf(doubleI));
            // Tint, text style and enabled state are restored on every render, so nothing carries
            // over from the previous answer.
            button.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_tint));
            button.setTextAppearance(this, R.style.EquityDrillsTrainMeButtonParent);
            button.setEnabled(true);


            // equals compares the values themselves; == on Integer would only match within the
            // small-integer cache and would misjudge larger counts. If the count appears twice,
            // both buttons count as correct.
            if (actualCount.equals(doubleI)) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleGoodDecision();
                    }
                });
            }
            else { // BAD
                incorrectButtons.add(button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBadDecision(doubleI);
                    }
                });
            }

        }

        // Show:
        option_button_container.setVisibility(View.VISIBLE);
    }

    /**
     * A correct pick hides the wrong-answer button so only the correct count stays visible in the
     * feedback.
     */
    private void handleGoodDecision() {
        disableAllOptionButtons();
        option_button_incorrect.setVisibility(View.GONE);

        handleDecision(PuzzleResult.CORRECT);
    }



    /**
     * A wrong pick shows the chosen value next to the correct count.
     */
    private void handleBadDecision(Integer doubleI) {
        disableAllOptionButtons();

        // show incorrect answer
        option_button_incorrect.setText(String.valueOf(doubleI));
        option_button_incorrect.setVisibility(View.VISIBLE);

        handleDecision(PuzzleResult.WRONG);
    }

    /**
     * Registry and history writes run on a plain worker thread, and all view work is posted back
     * with runOnUiThread. The daily count is incremented first, then the ELO is read, then the
     * result is recorded; the ELO value and the recorded change both feed the feedback panel.
     */
    private void handleDecision(final PuzzleResult result) {
        final CombinatoricsPuzzle answeredPuzzle = currentPuzzle;

        // 1. increment count
        new Thread() {
            @Override
            public void run() {
                trackingRegistry.incrementForToday();
                final int currentELO = trackingRegistry.getElo();
                final CombinatoricsTrainerHistory trainerHistory = historyService.recordCompleted(result);
                final long change = trainerHistory.getEloChange();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show correct / incorrect icon
                        ImageView icon = ((ImageView) findViewById(R.id.trainMe_result_box_result_icon));
                        LinearLayout wrapper = ((LinearLayout) findViewById(R.id.trainMe_result_box_result_icon_box));

                        if (PuzzleResult.CORRECT == result) {
                            icon.setImageResource(R.drawable.ic_result_tick);

                            wrapper.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);

                        } else {
                            icon.setImageResource(R.drawable.ic_result_wrong);
                            wrapper.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                        }

                        icon.setImageTintList(getResources().getColorStateList(R.color.white));


                        startResultFeedback(currentELO, change);

                        // Appended on the UI thread, so the list is only touched from that thread.
                        sessionHistory.add(trainerHistory);

                        // slide up the chart next
                        train_me_result_container.setVisibility(View.VISIBLE);

                        // Highlight the correct combos on sliding chart
                        renderFullColorChart(currentPuzzle.getMatchingNashHands(), currentPuzzle.getVillainRange());

                        // 1 second pause before sliding in the chart, unless Next was tapped
                        // (loading or another puzzle on screen) by then
                        preflopAsyncExecutor.executeAfter(1 * 1000, new ForegroundCommand<Void>() {
                            @Override
                            public void execute(Void result) {
                                if (answeredPuzzle == currentPuzzle && loadingView.getVisibility() != View.VISIBLE) {
                                    slideInFeedbackSlider();
                                }
                            }
                        });
                    }
                });
            }
        }.start();

    }

    /**
     * Shows the fly-out result panel with the ELO and its change, then starts a thread that
     * animates the two text views. Tapping the panel stops that thread early.
     */
    private void startResultFeedback(int currentELO, long change) {
        View flyOutFeedbackPanel = findViewById(R.id.trainMe_result_box);
        flyOutFeedbackPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });

        View flyoutResultCard = findViewById(R.id.trainMe_result_box_card);
        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
        flyoutResultCard.clearAnimation();
        flyoutResultCard.startAnimation(slideInAnimation);
        flyOutFeedbackPanel.setVisibility(View.VISIBLE);


        TextView currentElo = (TextView) findViewById(R.id.trainMe_result_box_elo_primary);
        currentElo.setText(String.valueOf(currentELO));

        TextView eloChange = (TextView) findViewById(R.id.trainMe_result_elo_change);
        eloChange.setText(String.valueOf(change));

        ImageView eloIcon = (ImageView) findViewById(R.id.elo_change_icon);
        // The icon follows the sign of the change: 12 shows the win icon, -8 shows the lose icon,
        // and 0 hides it.
        if (change > 0) {
            eloIcon.setVisibility(View.VISIBLE);
            eloIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (change < 0) {
            eloIcon.setVisibility(View.VISIBLE);
            eloIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloIcon.setVisibility(View.GONE);
        }

        resultFeedbackThread = new ResultFeedbackThread(this, currentELO, change, eloChange, currentElo);
        resultFeedbackThread.start();
    }

    /**
     * The field is nulled inside the same lock, so stopSafely runs at most once per thread
     * instance, and calls made when no thread is running do nothing.
     */
    private void stopResultThreadSafely() {
        // avoid multi-thread race on stopping timer
        synchronized (this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    /**
     * The buttons stay enabled; hiding their container is what stops further answers.
     */
    private void disableAllOptionButtons() {
        option_button_container.setVisibility(View.GONE);

    }

    /**
     * Fills slots in order, then clears and hides the rest. With three board cards, slots 0 to 2
     * show the flop and the turn and river slots become GONE. Five cards is the maximum, since
     * queue.get would go out of bounds beyond that.
     */
    private void renderBoardCards(CombinatoricsPuzzle puzzle) {

        List<ImageView> queue = new ArrayList<>(boardImageViews);

        int i = 0;
        for (PreflopCard card : puzzle.getBoardCards()) {

            ImageView image = queue.get(i);

            image.setImageBitmap(cardRenderer.createCard(card));
            image.setVisibility(View.VISIBLE);

            i++;
        }

        // other unused board cards
        for (; i < queue.size(); i++) {
            ImageView image = queue.get(i);
            image.setImageBitmap(null);
            image.setVisibility(View.GONE);
        }

    }

    private void renderHeroCards(CombinatoricsPuzzle puzzle) {
        hero_card_1.setImageBitmap(cardRenderer.createCard(puzzle.getHero1()));
        hero_card_2.setImageBitmap(cardRenderer.createCard(puzzle.getHero2()));
    }


    /**
     * Walks NashHand.values() in declaration order, 13 cells per row: counter 14 gives row 1, cell
     * 1. A new row view is looked up only at cell 0, so the enum order must match the grid. Green
     * membership wins over blue; other cells are colored offsuit, suited or pair.
     */
    private void renderFullColorChart(Set<NashHand> highlightGreenSet, Set<NashHand> highlightBlueSet) {

        // re-color everything
        NashHand[] allNashHands = NashHand.values();

        int lazyCounter = 0;
        ViewGroup row = null;
        for (NashHand nashHand : allNashHands) {

            int rowId = lazyCounter / 13;
            int cellId = lazyCounter % 13;

            // create new row if needed
            if (cellId == 0) {
                row = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(rowId));
            }

            ViewGroup cell = (ViewGroup) row.findViewById(NashChartActivity.ROW_CELL_IDS.get(cellId));
            View background = cell.findViewById(R.id.nash_chart_cell_background);
            View selected = cell.findViewById(R.id.nash_chart_cell_overlay);
            TextView textView = (TextView) cell.findViewById(R.id.nash_chart_cell_hand);
            textView.setText(nashHand.toLabel());

            // check the matching combos first, then the villain range

            int bgcolor = -1;

            if (highlightGreenSet.contains(nashHand)) {

                selected.setBackgroundColor(getResources().getColor(R.color.combinatorics_trainer_selection_cell_answered));
                selected.setVisibility(View.VISIBLE);

                textView.setTextAppearance(this, R.style.combinatoricsChartCellHandLabel_matchingCombo);
            } else if (highlightBlueSet.contains(nashHand)) {


                selected.setBackgroundColor(getResources().getColor(R.color.combinatorics_trainer_selection_cell_selected));
                selected.setVisibility(View.VISIBLE);
                textView.setTextAppearance(this, R.style.combinatoricsChartCellHandLabel_selected);
            } else {
                selected.setVisibility(View.GONE);
                if (isOffSuit(nashHand)) {
                    bgcolor = getResources().getColor(R.color.equity_calculator_range_selection_cell_offsuit);
                } else if (isSuited(nashHand)) {
                    bgcolor = getResources().getColor(R.color.equity_calculator_range_selection_cell_suited);
                } else {
                    bgcolor = getResources().getColor(R.color.equity_calculator_range_selection_cell_pocketpairs);
                }
                textView.setTextAppearance(this, R.style.combinatorics_training_ChartCellHandLabel);
            }
            // always adjust hand labels
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(adjustment.getTextSizeResourceId()));

            background.setBackgroundColor(bgcolor);

            lazyCounter++;
        }
    }

    /**
     * The container is made visible before the slide-in animation starts, so the animation has
     * something to draw.
     */
    private void slideInFeedbackSlider() {

        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);

        Animation flopInAnimation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);
        slidingLayer1Container.clearAnimation();
        slidingLayer1Container.setVisibility(View.VISIBLE);

        slidingLayer1Container.startAnimation(flopInAnimation);
    }

    /**
     * The container stays visible for 300 ms so the slide-out animation can play, and is then set
     * to GONE from the delayed foreground command.
     */
    private void slideOutFeedbackSlider() {

        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);

        Animation flopInAnimation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
        slidingLayer1Container.clearAnimation();
        slidingLayer1Container.startAnimation(flopInAnimation);
        preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void result) {
                slidingLayer1Container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Depends on the enum constant's name ending in "o" for offsuit hands.
     */
    private boolean isOffSuit(NashHand nashHand) {
        return nashHand.name().endsWith("o");
    }

    /**
     * Depends on a trailing "s" in the constant name; names ending in neither are treated as
     * pocket pairs in the chart.
     */
    private boolean isSuited(NashHand nashHand) {
        return nashHand.name().endsWith("s");
    }
    /**
     * The drill screen opts out of the navigation drawer button.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
