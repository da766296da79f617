/*
 * Runs an equity quiz in which the player sees hero and villain cards or ranges plus a board, and
 * picks the equity band that holds the hero's equity from up to six buttons. Each puzzle is
 * produced off the UI thread by the puzzle generator, and the next one is built ahead in the
 * background so that pressing Next usually needs no wait. An answer disables the buttons, colours
 * them, records the result and rating change on a worker thread, and then shows the equities and
 * an animated rating box. Every result is collected in the session history, which is handed to the
 * finish screen when the player ends the session. A daily counter gates new puzzles behind the
 * paywall once the free allowance is used up.
 */
package com.calnenia.preflopplus.ui.trainme.equity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.equity.EquityPuzzle;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGenerator;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleOptions;
import com.calnenia.preflopplus.training.equity.EquityPuzzleOptionsGenerator;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistory;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.trainme.TrainingRangeChartDialog;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class EquityCalculatorTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key under which callers pass the EquityPuzzleGeneratorOption that shapes every
     * puzzle in this session; it is read once in onCreate.
     */
    public static String BUNDLE_KEY_OPTIONS = "EquityCalculatorTrainingActivity.BUNDLE_KEY_OPTIONS";
    /**
     * One EquityTrainingHistory per answered puzzle, appended from the worker thread in
     * handleDecision and passed whole to the finish screen.
     */
    private final ArrayList<EquityTrainingHistory> sessionHistory = new ArrayList<>();
    /**
     * Defaults apply when the activity starts without extras; otherwise
     * loadPreGeneratedPuzzleIfPresent replaces this with the value from the intent.
     */
    private EquityPuzzleGeneratorOption equityPuzzleGeneratorOption = new EquityPuzzleGeneratorOption();
    /**
     * The puzzle on screen, set by renderPuzzle; exploreMatchup and the bug report both read it,
     * and it stays null until the first puzzle renders.
     */
    private EquityPuzzle currentPuzzle;
    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;
    private TextView heroTitle;
    private ImageView heroRangeChart;
    private TextView villainTitle;
    private ImageView villainRangeChart;

    private View villangeRangeExpandButton;
    private View heroRangeExpandButton;
    private View train_me_result_container;
    private View button_explore_matchup;
    private View heroEquityLabelContainer;
    private TextView heroEquityLabel;
    private View villainEquityLabelContainer;
    private TextView villainEquityLabel;
    private View heroCardContainer;
    private View heroRangeContainer;
    private TextView boardTitle;
    private View villainCardContainer;
    private View villainRangeContainer;
    /**
     * Puzzle built ahead by preGeneratePuzzle; generateNewPuzzle uses it if it is non-null and
     * clears it, otherwise it generates a fresh one while the loading view is shown.
     */
    private EquityPuzzle preGeneratedPuzzle;
    /**
     * Read inside the background pre-generation task when that task runs, so a task that runs
     * while the screen is paused returns null instead of a puzzle.
     */
    private boolean generateInBackground;
    private final CardRenderer cardRenderer = new CardRenderer(this);
    private EquityPuzzleGenerator equityPuzzleGenerator;
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    private final EquityPuzzleOptionsGenerator equityPuzzleOptionsGenerator = new EquityPuzzleOptionsGenerator();
    /**
     * All six option buttons in layout order; renderPuzzle reassigns their text, listeners and
     * tints on every puzzle.
     */
    private ArrayList<AppCompatButton> allOptionButtons;
    /**
     * Buttons bound to wrong options for the current puzzle, rebuilt by renderPuzzle and used to
     * fade or mark them once an answer is given.
     */
    private ArrayList<AppCompatButton> incorrectButtons;
    private final EquityDrillsTrackingRegistry equityDrillsTrackingRegistry = new EquityDrillsTrackingRegistry(this);
    private ResultFeedbackThread resultFeedbackThread;
    private final EquityTrainingHistoryService equityTrainingHistoryService = new EquityTrainingHistoryService(this);
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.equity_calculator_training;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_training_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The chart generator is sized from a dimension resource, so every range bitmap it builds
        // matches the width of the chart slot in the layout.
        nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(this, getResources().getDimensionPixelSize(R.dimen.equity_drills_train_me_nash_chart_width));
        equityPuzzleGenerator = new EquityPuzzleGenerator(getApplication());
        generateInBackground = true;

        // Despite its name this only loads the generator options from the intent; no puzzle is
        // read here, so the first puzzle is always generated fresh.
        loadPreGeneratedPuzzleIfPresent();

        initializeExploreMatchupButton();

        loadingView = findViewById(R.id.equity_calculator_training_loading);
        button_explore_matchup = findViewById(R.id.button_explore_matchup);
        train_me_result_container = findViewById(R.id.train_me_result_container);
        boardTitle = ((TextView) findViewById(R.id.equity_drills_train_me_board_box_title));
        heroTitle = (TextView) findViewById(R.id.equity_calculator_training_hand_hero_title);
        heroCardContainer = findViewById(R.id.hero_card_container);
        heroRangeContainer = findViewById(R.id.hero_range_container);
        heroRangeChart = (ImageView) findViewById(R.id.hero_card_ranges_chart);
        heroRangeExpandButton = findViewById(R.id.hero_card_ranges_chart_expand);
        heroEquityLabelContainer = findViewById(R.id.hero_equity_label_container);
        heroEquityLabel = (TextView) findViewById(R.id.hero_equity_label);

        villainEquityLabelContainer = findViewById(R.id.villain_equity_label_container);
        villainEquityLabel = (TextView) findViewById(R.id.villain_equity_label);

        villainTitle = (TextView) findViewById(R.id.equity_calculator_training_hand_villain_title);
        villainCardContainer = findViewById(R.id.villain_card_container);
        villainRangeContainer = findViewById(R.id.villain_range_container);
        villainRangeChart = (ImageView) findViewById(R.id.villain_card_ranges_chart);
        villangeRangeExpandButton = findViewById(R.id.villain_card_ranges_chart_expand);

        // The six buttons are collected in a fixed order; after sorting, the option at position n
        // is shown on the n-th button.
        AppCompatButton button_option_1 = (AppCompatButton) findViewById(R.id.option_button_1);
        AppCompatButton button_option_2 = (AppCompatButton) findViewById(R.id.option_button_2);
        AppCompatButton button_option_3 = (AppCompatButton) findViewById(R.id.option_button_3);
        AppCompatButton button_option_4 = (AppCompatButton) findViewById(R.id.option_button_4);
        AppCompatButton button_option_5 = (AppCompatButton) findViewById(R.id.option_button_5);
        AppCompatButton button_option_6 = (AppCompatButton) findViewById(R.id.option_button_6);
        ArrayList<AppCompatButton> options = new ArrayList<>(Arrays.asList(button_option_1, button_option_2, button_option_3, button_option_4, button_option_5, button_option_6));
        allOptionButtons = new ArrayList<>(options);

        // Called last because generateNewPuzzle and renderPuzzle touch views found above, such as
        // the loading view and the explore button.
        newPuzzleWithLicenseProtection();
    }

    private void initializeExploreMatchupButton() {
        // Opens a confirmation dialog instead of leaving straight away, since leaving finishes
        // this activity and ends the session.
        final View button = findViewById(R.id.button_explore_matchup);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exploreMatchup();
            }
        });
    }

    /**
     * If the intent has extras, the option stored under BUNDLE_KEY_OPTIONS replaces the default;
     * with no extras the default from the field initializer is kept.
     */
    private void loadPreGeneratedPuzzleIfPresent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            equityPuzzleGeneratorOption = (EquityPuzzleGeneratorOption) bundle.get(BUNDLE_KEY_OPTIONS);
        }
    }

    /**
     * Called from every renderPuzzle; each call replaces the previous listeners, so the buttons
     * never hold more than one handler each.
     */
    private void initializeNextButton() {
        final View buttonFinished = findViewById(R.id.train_me_button_finished);
        buttonFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptUserToConfirmFinish();
            }
        });
        final View button = findViewById(R.id.train_me_button_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating feedback thread of the last answer is stopped before the next puzzle
                // appears, so it does not keep updating the result box of a puzzle that is gone.
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    /**
     * Checks how many free puzzles are left today. With none left, a new puzzle is generated only
     * through the paywall's passed callback; otherwise generation goes ahead at once. For example,
     * a count of 0 or below goes to the paywall, while 3 goes straight to generateNewPuzzle.
     */
    private void newPuzzleWithLicenseProtection() {
        long puzzlesToday = equityDrillsTrackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + puzzlesToday + "]...");
        if (puzzlesToday <= 0) {

            // The upgrade blurb is formatted with the daily free allowance from the license
            // registry, and the event is tagged as an equity-drills paywall.
            getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                @Override
                public boolean onFailedPaywall() {
                    return false;
                }

                @Override
                public void onPassedPaywall() {
                    generateNewPuzzle();
                }

            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), Long.valueOf(getLicenseRegistry().getFreeTrainingPerDay())), PaywallEventType.EQUITY_DRILLS);
            return;
        }
        generateNewPuzzle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.equity_calculator_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_bug_report:
                // Attaches the puzzle on screen to the bug report; this is null if no puzzle has
                // rendered yet.
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            case R.id.action_menu_training_session_finished:
                // Same confirmation path as the Finished button beside Next.
                promptUserToConfirmFinish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private void exploreMatchup() {
        new AlertDialog.Builder(this).setTitle(R.string.equity_drills_train_me_explore_matchup_title).setMessage(R.string.equity_drills_train_me_explore_matchup_blurb).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Copies both hands, the board and both ranges from the current puzzle into the
                // equity calculator, then finishes this activity, so this path does not reach the
                // finish screen.
                PreflopCard hero1 = currentPuzzle.getHeroCard1();
                PreflopCard hero2 = currentPuzzle.getHeroCard2();
                PreflopCard villain1 = currentPuzzle.getVillainCard1();
                PreflopCard villain2 = currentPuzzle.getVillainCard2();
                List<PreflopCard> boardCards = currentPuzzle.getBoardCards();
                Set<NashHand> heroRange = currentPuzzle.getHeroRange().getRangeOfNashHands();
                Set<NashHand> villainRange = currentPuzzle.getVillainRange().getRangeOfNashHands();

                EquityCalculatorActivity.exploreMatchup(EquityCalculatorTrainingActivity.this, hero1, hero2, villain1, villain2, boardCards, heroRange, villainRange);
                finish();
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }

    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this).setTitle(R.string.equity_drills_train_me_finished_confirmation_title).setMessage(R.string.equity_drills_train_me_finished_confirmation_blurb).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                moveToFinishScreen();
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Hands the whole session history to the finish screen as an intent extra and finishes this
     * activity, so Back from the finish screen does not return to the quiz.
     */
    private void moveToFinishScreen() {
        Intent intent = new Intent(this, FinishedEquityCalculatorTrainingActivity.class);
        intent.putExtra(FinishedEquityCalculatorTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);
        finish();
    }

    /**
     * The explore button is hidden until the next answer is given, so a matchup can only be
     * explored after its equities have been revealed.
     */
    private void generateNewPuzzle() {
        button_explore_matchup.setVisibility(View.GONE);
        // No puzzle is ready ahead of time, either on the first puzzle or because the last
        // pre-generation ran while paused and returned null, so one is built now behind the
        // loading view.
        if (preGeneratedPuzzle == null) {
            loadingView.setVisibility(View.VISIBLE);
            PreFlopPlusLogger.i("FAIL to find  preGenerated puzzle... generating fresh one now");
            preflopAsyncExecutor.execute(new BackgroundCommand<EquityPuzzle>() {
                @Override
                public EquityPuzzle execute() {
                    return equityPuzzleGenerator.generateNew(equityPuzzleGeneratorOption.getHero(), equityPuzzleGeneratorOption.getVillain(), equityPuzzleGeneratorOption.getBoardOptions(), equityPuzzleGeneratorOption.getHeroCardType());
                }
            }, new ForegroundCommand<EquityPuzzle>() {
                @Override
                public void execute(EquityPuzzle result) {
                    loadingView.setVisibility(View.GONE);
                    // A null result is not rendered, and the previous puzzle's views stay as they
                    // were; pre-generation still starts either way.
                    if (result != null) {
                        renderPuzzle(result);
                    }
                    // Starts building the following puzzle right after this one arrives, which
                    // fills preGeneratedPuzzle for the next tap on Next.
                    preGeneratePuzzle();
                }
            });
        } else {
            PreFlopPlusLogger.i("Found preGenerated puzzle! Using that!");
            // The stored puzzle is cleared right after use so it is shown only once, and a
            // replacement starts building straight away.
            renderPuzzle(preGeneratedPuzzle);
            preGeneratedPuzzle = null;
            preGeneratePuzzle();
        }
    }

    /**
     * Builds the next puzzle in the background with the same generator options. The flag is
     * checked when the task runs, not when it is queued; if the screen is paused by then, the task
     * returns null and the foreground step stores null, which makes the next generateNewPuzzle
     * build a fresh puzzle.
     */
    private void preGeneratePuzzle() {
        preflopAsyncExecutor.execute(new BackgroundCommand<EquityPuzzle>() {
            @Override
            public EquityPuzzle execute() {
                if (generateInBackground) {
                    PreFlopPlusLogger.i("Started pre-generating next puzzle");
                    return equityPuzzleGenerator.generateNew(equityPuzzleGeneratorOption.getHero(), equityPuzzleGeneratorOption.getVillain(), equityPuzzleGeneratorOption.getBoardOptions(), equityPuzzleGeneratorOption.getHeroCardType());
                }
                return null;
            }
        }, new ForegroundCommand<EquityPuzzle>() {
            @Override
            public void execute(EquityPuzzle result) {
                PreFlopPlusLogger.i("Finished pre-generating next puzzle");
                preGeneratedPuzzle = result;
            }
        });
    }

    /**
     * Makes a puzzle current and redraws the whole screen for it. It hides the answer, shows cards
     * or range charts for each side, lays out the board, and assigns the correct option and up to
     * five wrong ones to the six buttons sorted by low bound, wiring each one to the right click
     * handler.
     */
    private void renderPuzzle(final EquityPuzzle equityPuzzle) {
        currentPuzzle = equityPuzzle;
        // Alpha zero hides the equity answers while keeping their space in the layout, so the
        // screen does not shift when they are revealed after an answer.
        villainEquityLabelContainer.setAlpha(0f);
        heroEquityLabelContainer.setAlpha(0f);

        villainEquityLabel.setText(equityPuzzle.getVillainEquity() + "%");
        heroEquityLabel.setText(equityPuzzle.getHeroEquity() + "%");

        // Hides the previous answer's result panel until the new puzzle is answered.
        train_me_result_container.setVisibility(View.GONE);

        for (AppCompatButton allOptionButton : allOptionButtons) {
            // Restores the normal tint and enabled state that the previous answer changed to
            // correct, wrong or faded.
            allOptionButton.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_tint));
            allOptionButton.setEnabled(true);
        }

        ((ImageView) findViewById(R.id.hero_card_1)).setImageBitmap(cardRenderer.createCard(equityPuzzle.getHeroCard1()));
        ((ImageView) findViewById(R.id.hero_card_2)).setImageBitmap(cardRenderer.createCard(equityPuzzle.getHeroCard2()));
        ((ImageView) findViewById(R.id.villain_card_1)).setImageBitmap(cardRenderer.createCard(equityPuzzle.getVillainCard1()));
        ((ImageView) findViewById(R.id.villain_card_2)).setImageBitmap(cardRenderer.createCard(equityPuzzle.getVillainCard2()));
        // A side shows two cards when its range is empty and a range chart when it is not; in the
        // range case the cards get alpha zero so they keep their space but are not seen.
        boardTitle.setText(R.string.equity_drills_train_me_board_box_title);

        if (equityPuzzle.getHeroRange().isEmpty()) {
            heroTitle.setText(R.string.equity_calculator_training_hand_hero_title);
            heroCardContainer.setAlpha(1);
            heroRangeContainer.setVisibility(View.GONE);
        } else {
            heroTitle.setText(R.string.equity_calculator_training_range_hero_title);
            heroCardContainer.setAlpha(0);
            heroRangeContainer.setVisibility(View.VISIBLE);
            Bitmap heroNashImage = nashHandChartBitmapGenerator.generateChartFor(equityPuzzle.getHeroRange().getRangeOfNashHands());
            heroRangeChart.setImageBitmap(heroNashImage);
            heroRangeChart.setVisibility(View.VISIBLE);
        }

        if (equityPuzzle.getVillainRange().isEmpty()) {
            villainTitle.setText(R.string.equity_calculator_training_hand_villain_title);
            villainCardContainer.setAlpha(1);
            villainRangeContainer.setVisibility(View.GONE);
        } else {
            villainTitle.setText(R.string.equity_calculator_training_range_villain_title);
            villainCardContainer.setAlpha(0);
            villainRangeContainer.setVisibility(View.VISIBLE);
            Bitmap heroNashImage = nashHandChartBitmapGenerator.generateChartFor(equityPuzzle.getVillainRange().getRangeOfNashHands());
            villainRangeChart.setVisibility(View.VISIBLE);
            villainRangeChart.setImageBitmap(heroNashImage);
        }

        ImageView boardCard1 = (ImageView) findViewById(R.id.board_card_1);
        ImageView boardCard2 = (ImageView) findViewById(R.id.board_card_2);
        ImageView boardCard3 = (ImageView) findViewById(R.id.board_card_3);
        ImageView boardCard4 = (ImageView) findViewById(R.id.board_card_4);
        ImageView boardCard5 = (ImageView) findViewById(R.id.board_card_5);

        // Board cards fill the image views from the left, and each view is taken from the list
        // once it is used. For example, a three-card board fills views 1 to 3, and views 4 and 5
        // get a card drawn from a default PreflopCard. The board must hold at most five cards, one
        // per view.
        List<ImageView> allBoardCards = new ArrayList<>(Arrays.asList(boardCard1, boardCard2, boardCard3, boardCard4, boardCard5));
        for (PreflopCard boardCard : equityPuzzle.getBoardCards()) {
            ImageView imageView = allBoardCards.remove(0);
            imageView.setImageBitmap(cardRenderer.createCard(boardCard));
        }

        for (ImageView card : allBoardCards) {
            card.setImageBitmap(cardRenderer.createCard(new PreflopCard()));
        }

        // The options generator gives the correct equity band plus a list of wrong bands for this
        // puzzle and the session's generator options.
        final EquityPuzzleOptions equityPuzzleOptions = equityPuzzleOptionsGenerator.generateFor(equityPuzzle, equityPuzzleGeneratorOption);
        incorrectButtons = new ArrayList<>();

        List<EquityPuzzleOption> others = equityPuzzleOptions.getOthers();
        // Shuffling before cutting the list picks a random subset of the wrong options whenever
        // there are more than the buttons can show.
        Collections.shuffle(others);
        ArrayList<AppCompatButton> freeButtons = new ArrayList<>(allOptionButtons);
        AppCompatButton correctButton;

        for (AppCompatButton allOptionButton : allOptionButtons) {
            allOptionButton.setTextAppearance(this, R.style.EquityDrillsTrainMeButtonParent);
            allOptionButton.setText("");
        }

        // One button is reserved for the correct option
        int numOptions = freeButtons.size() - 1;
        // For example, with six buttons and eight wrong options, five shuffled wrong options are
        // kept and the correct one makes six; with three wrong options only four buttons are used.
        if (others.size() > numOptions) {
            others = others.subList(0, numOptions);
        }

        List<EquityPuzzleOption> toRender = new ArrayList<>();
        toRender.add(equityPuzzleOptions.getCorrect());
        toRender.addAll(others);
        // Sorting by low bound makes the buttons read from lowest to highest band, so the place of
        // the correct answer gives no hint.
        Collections.sort(toRender, new Comparator<EquityPuzzleOption>() {
            @Override
            public int compare(EquityPuzzleOption o1, EquityPuzzleOption o2) {
                return Integer.valueOf(o1.getLow()).compareTo(o2.getLow());
            }
        });

        incorrectButtons = new ArrayList<>();
        correctButton = null;
        // Finds the correct button before any listener is set, because wrong buttons earlier in
        // the sorted order need it to highlight the answer. The loop always stops within toRender,
        // since the correct option was added to that list.
        for (int index = 0; index < freeButtons.size(); index++) {
            EquityPuzzleOption option = toRender.get(index);
            final AppCompatButton appCompatButton = freeButtons.get(index);
            if (option.isCorrect()) {
                PreFlopPlusLogger.i("Found correct option is [" + option + "]");
                correctButton = appCompatButton;
                break;
            }
        }

        for (int index = 0; index < freeButtons.size(); index++) {
            EquityPuzzleOption option = (index < toRender.size() ? toRender.get(index) : null);
            final AppCompatButton appCompatButton = freeButtons.get(index);
            // Buttons beyond the number of options, such as buttons 5 and 6 when only four options
            // exist, are disabled, faded and given no listener.
            if (option == null) {
                appCompatButton.setOnClickListener(null);
                appCompatButton.setEnabled(false);
                appCompatButton.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_faded));
                continue;
            }

            appCompatButton.setEnabled(true);
            setTextForOptionButton(option, appCompatButton);
            if (option.isCorrect()) {
                appCompatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleGoodDecision(appCompatButton);
                    }
                });
                setTextForOptionButton(equityPuzzleOptions.getCorrect(), appCompatButton);
            } else {
                incorrectButtons.add(appCompatButton);
                // Each wrong button's listener captures the correct button found above, so that
                // after a wrong pick the right answer can be shown in green.
                final AppCompatButton finalCorrectButton = correctButton;
                appCompatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBadDecision(appCompatButton, finalCorrectButton);
                    }
                });
            }

        }

        initializeNextButton();

        // An empty range has no chart to expand, so the expand button loses its listener;
        // otherwise both the expand button and the chart itself open a larger dialog titled with
        // the range label.
        if (equityPuzzle.getHeroRange().isEmpty()) {
            heroRangeExpandButton.setOnClickListener(null);
        } else {
            View.OnClickListener expandRangeOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dialogRangeTitle = MessageFormat.format(getString(R.string.equity_calculator_training_range_hero_title_popup), equityPuzzle.getHeroRange().getLabel());
                    TrainingRangeChartDialog trainingRangeChartDialog = new TrainingRangeChartDialog(EquityCalculatorTrainingActivity.this, equityPuzzle.getHeroRange().getRangeOfNashHands(), dialogRangeTitle);
                    trainingRangeChartDialog.show();
                }
            };
            heroRangeExpandButton.setOnClickListener(expandRangeOnClickListener);
            heroRangeChart.setOnClickListener(expandRangeOnClickListener);
        }

        if (equityPuzzle.getVillainRange().isEmpty()) {
            villangeRangeExpandButton.setOnClickListener(null);
        } else {
            View.OnClickListener expandRangeOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dialogRangeTitle = MessageFormat.format(getString(R.string.equity_calculator_training_range_villain_title_popup), equityPuzzle.getVillainRange().getLabel());
                    TrainingRangeChartDialog trainingRangeChartDialog = new TrainingRangeChartDialog(EquityCalculatorTrainingActivity.this, equityPuzzle.getVillainRange().getRangeOfNashHands(), dialogRangeTitle);
                    trainingRangeChartDialog.show();
                }
            };
            villangeRangeExpandButton.setOnClickListener(expandRangeOnClickListener);
            villainRangeChart.setOnClickListener(expandRangeOnClickListener);
        }

    }

    /**
     * Shows an option as its inclusive-looking band, for example low 40 and high 50 give "40% -
     * 50%".
     */
    private void setTextForOptionButton(EquityPuzzleOption option, AppCompatButton appCompatButton) {
        appCompatButton.setText(option.getLow() + "% - " + option.getHigh() + "%");
    }

    /**
     * All buttons are disabled first so no second answer can be given. Only then is the correct
     * one tinted and given back its normal text style, undoing the disabled style just set, while
     * the wrong ones are faded.
     */
    private void handleGoodDecision(AppCompatButton correctButton) {
        disableAllOptionButtons();

        correctButton.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_correct));
        correctButton.setTextAppearance(this, R.style.EquityDrillsTrainMeButtonParent);

        for (AppCompatButton incorrectButton : incorrectButtons) {
            incorrectButton.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_faded));
        }

        handleDecision(PuzzleResult.CORRECT);
    }

    /**
     * Marks the chosen wrong button red, the correct one green and every other wrong button faded.
     * Unused buttons are not in incorrectButtons, and they keep the faded tint from renderPuzzle.
     */
    private void handleBadDecision(AppCompatButton incorrectButton, AppCompatButton correctButton) {
        disableAllOptionButtons();

        correctButton.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_correct));
        correctButton.setTextAppearance(this, R.style.EquityDrillsTrainMeButtonParent);
        for (AppCompatButton _incorrectButton : incorrectButtons) {
            if (_incorrectButton == incorrectButton) {
                _incorrectButton.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_wrong));
                _incorrectButton.setTextAppearance(this, R.style.EquityDrillsTrainMeButtonParent);
            } else {
                _incorrectButton.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_faded));
            }
        }

        handleDecision(PuzzleResult.WRONG);
    }

    /**
     * Clears the listeners as well as disabling the buttons, so a stale handler from this puzzle
     * cannot fire after the answer.
     */
    private void disableAllOptionButtons() {
        for (AppCompatButton allOptionButton : allOptionButtons) {
            allOptionButton.setOnClickListener(null);
            allOptionButton.setEnabled(false);
            allOptionButton.setTextAppearance(this, R.style.EquityDrillsTrainMeButtonParentDisabled);
        }
    }

    /**
     * Records the answer on a new worker thread. It counts the puzzle against today's allowance,
     * reads the rating, records the history entry that holds the rating change and adds it to the
     * session, and then switches to the UI thread to reveal equities, the result icon and the
     * rating feedback.
     */
    private void handleDecision(final PuzzleResult result) {
        Thread resultHandler = new Thread() {
            @Override
            public void run() {
                equityDrillsTrackingRegistry.incrementForToday();

                // The rating is read before recordCompleted so that the feedback starts from the
                // value held before this result was recorded.
                final int eloBefore = equityDrillsTrackingRegistry.getElo();
                EquityTrainingHistory equityTrainingHistory = equityTrainingHistoryService.recordCompleted(result, equityPuzzleGeneratorOption);
                final long eloChange = equityTrainingHistory.getEloChange();
                sessionHistory.add(equityTrainingHistory);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        villainEquityLabelContainer.setAlpha(1f);
                        heroEquityLabelContainer.setAlpha(1f);
                        // The explore button only appears once the answer is shown;
                        // generateNewPuzzle hides it again for the next puzzle.
                        button_explore_matchup.setVisibility(View.VISIBLE);

                        ImageView imageView = (ImageView) findViewById(R.id.trainMe_result_box_result_icon);
                        LinearLayout trainMe_result_box_result_icon_box = (LinearLayout) findViewById(R.id.trainMe_result_box_result_icon_box);
                        if (PuzzleResult.CORRECT == result) {
                            imageView.setImageResource(R.drawable.ic_result_tick);
                            trainMe_result_box_result_icon_box.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
                        } else {
                            imageView.setImageResource(R.drawable.ic_result_wrong);
                            trainMe_result_box_result_icon_box.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                        }
                        imageView.setImageTintList(getResources().getColorStateList(R.color.white));

                        startResultFeedback(eloBefore, eloChange);
                        train_me_result_container.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        resultHandler.start();
    }

    /**
     * Shows the rating box for one answer. A tap on the box stops the feedback thread early, the
     * slide-in animation is cleared and restarted so it plays again for every answer, and the
     * start value and change are written before the thread begins.
     */
    private void startResultFeedback(int currentElo, long eloChange) {
        final View resultBox = findViewById(R.id.trainMe_result_box);
        resultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });

        final View resultBoxCard = findViewById(R.id.trainMe_result_box_card);

        Animation animationSlideIn = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
        resultBoxCard.clearAnimation();
        resultBoxCard.startAnimation(animationSlideIn);
        resultBox.setVisibility(View.VISIBLE);

        TextView eloBefore = (TextView) findViewById(R.id.trainMe_result_box_elo_primary);
        eloBefore.setText(String.valueOf(currentElo));

        TextView eloAfter = (TextView) findViewById(R.id.trainMe_result_elo_change);
        eloAfter.setText(String.valueOf(eloChange));

        ImageView resultBoxWithIcon = (ImageView) findViewById(R.id.elo_change_icon);
        // The sign of the change picks the icon: for example +12 shows the win icon, -8 shows the
        // lose icon, and 0 hides the icon.
        if (eloChange > 0) {
            resultBoxWithIcon.setVisibility(View.VISIBLE);
            resultBoxWithIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            resultBoxWithIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChange < 0) {
            resultBoxWithIcon.setVisibility(View.VISIBLE);
            resultBoxWithIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            resultBoxWithIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            resultBoxWithIcon.setVisibility(View.GONE);
        }

        // Any earlier feedback thread has been stopped through stopResultThreadSafely by the Next
        // button or a tap on the box before a new one is stored here.
        resultFeedbackThread = new ResultFeedbackThread(this, currentElo, eloChange, eloAfter, eloBefore);
        resultFeedbackThread.start();
    }

    /**
     * Locks on the activity so that the box tap and the Next button cannot both stop the same
     * thread; nulling the field makes any later call a no-op until a new feedback thread is
     * started.
     */
    private void stopResultThreadSafely() {
        synchronized (this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pre-generation is allowed again while the screen is visible; a puzzle that was not built
        // during the pause is generated fresh on the next request.
        generateInBackground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pre-generation tasks that run after this point return null instead of doing generation
        // work while the screen is not visible.
        generateInBackground = false;
    }
}
