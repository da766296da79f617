/*
 * Runs an expected-value quiz for poker spots: each round generates an EvPuzzle off the UI thread,
 * draws its table image, asks a calling or betting EV question and offers five numeric answers,
 * one of them correct. Control goes from newPuzzleWithLicenseProtection, which checks the daily
 * allowance and may route through the paywall, to generateNewPuzzle and then renderPuzzle, which
 * fills the question, table, answer buttons, Next button and worked-calculation slider. A tapped
 * answer goes through handleDecision, which records the result and ELO change on a worker thread,
 * then shows the result box, starts the ELO counter thread and slides in the explanation. Next
 * stops that thread and starts the cycle again, while finishing hands the accumulated
 * sessionHistory to the summary screen.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.ev.BettingEvCalculationDetail;
import com.calnenia.preflopplus.training.ev.EvPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerator;
import com.calnenia.preflopplus.training.ev.EvTrainerHistory;
import com.calnenia.preflopplus.training.ev.EvTrainerHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTable;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Shows one puzzle at a time in currentPuzzle; the view fields are looked up once in onCreate and
 * reused across puzzles, so the render methods reset their contents each round.
 */
public class EvTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key read by loadBundledOptionsIfPresent; the stored value is cast to
     * EvPuzzleGenerationOption.
     */
    public static String BUNDLE_KEY_OPTIONS = "EvTrainingActivity.BUNDLE_KEY_OPTIONS";

    /**
     * The five answer buttons in layout order 1 to 5; renderOptionButtons takes its answer count
     * from this list's size.
     */
    private ArrayList<AppCompatButton> optionButtons;

    /**
     * Buttons given a wrong value in the latest renderOptionButtons call; replaced with a new list
     * each round.
     */
    private ArrayList<AppCompatButton> incorrectButtons;

    private View option_button_container;
    private AppCompatButton option_button_incorrect;
    private AppCompatButton option_button_correct;
    private View train_me_result_container;
    /**
     * Table image of the current puzzle, kept so the share action sends the same bitmap that is on
     * screen.
     */
    private Bitmap gameTableBitmap;

    private View train_me_decision_button_container;

    /**
     * Raw screen size in pixels from onCreate; the width is what the table renderer is built with.
     */
    private int heightPixels;
    private int widthPixels;

    /**
     * View shown/hidden whilst a puzzle is being generated
     */
    private View loadingView;

    private EvPuzzleGenerator evPuzzleGenerator;

    /**
     * Counter thread from the latest startResultFeedback; null before the first answer and after
     * stopResultThreadSafely has stopped it.
     */
    private ResultFeedbackThread resultFeedbackThread;

    /**
     * Results of every answered puzzle this session, appended on the UI thread in handleDecision
     * and passed to the finish screen.
     */
    private final ArrayList<EvTrainerHistory> sessionHistory = new ArrayList<>();

    /**
     * Puzzle on screen; read by the bug report action, the table touch listener and the
     * explanation sliders.
     */
    private EvPuzzle currentPuzzle;

    /**
     * Default generation option enabling every EvPuzzleGenerationOptionSpot value; replaced when
     * the starting intent carries extras.
     */
    private EvPuzzleGenerationOption option = new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())));

    /**
     * Source of the daily play count and the ELO rating, also read for the paywall check; all
     * three helpers take this activity as their context.
     */
    private final EvTrainerTrackingRegistry trackingRegistry = new EvTrainerTrackingRegistry(this);
    private final EvTrainerHistoryService historyService = new EvTrainerHistoryService(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    @Override
    protected int getLayoutId() {
        return R.layout.ev_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ev_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share, finish, help and bug report actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.ev_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_share: {
                // Shares whichever table bitmap renderTable stored last.
                shareService.shareImage(gameTableBitmap);
                return true;
            }
            case R.id.action_menu_training_session_finished: {
                promptUserToConfirmFinish();
                return true;
            }
            case R.id.action_help: {
                Intent helpActivityIntent = new Intent(this, EvTrainerHelpActivity.class);
                startActivity(helpActivityIntent);
                return true;
            }
            case R.id.action_bug_report: {
                // Attaches the puzzle currently shown, so the report matches what the user sees.
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            }
        }

        // Ids not handled above fall through to the base activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any puzzle is requested, so the first puzzle already uses an option passed
        // in the intent.
        loadBundledOptionsIfPresent();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        heightPixels = outMetrics.heightPixels;
        widthPixels = outMetrics.widthPixels;
        // Converts pixels to dp for the log line only; for example 1080 by 1920 px at density 3.0
        // logs 360/640 dp.
        int height = (int) (heightPixels / density);
        int width = (int) (widthPixels / density);
        PreFlopPlusLogger.d("Screen width/height is : [" + width + "/" + height + "]dp");

        //Main table buttons
        train_me_decision_button_container = findViewById(R.id.train_me_decision_button_container);
        loadingView = findViewById(R.id.train_me_loading_spinner);
        option_button_container = findViewById(R.id.option_button_container);
        option_button_incorrect = (AppCompatButton) findViewById(R.id.option_button_incorrect);
        option_button_correct = (AppCompatButton) findViewById(R.id.option_button_correct);
        train_me_result_container = findViewById(R.id.train_me_result_container);

        //Buttons
        AppCompatButton option_button_1 = (AppCompatButton) findViewById(R.id.option_button_1);
        AppCompatButton option_button_2 = (AppCompatButton) findViewById(R.id.option_button_2);
        AppCompatButton option_button_3 = (AppCompatButton) findViewById(R.id.option_button_3);
        AppCompatButton option_button_4 = (AppCompatButton) findViewById(R.id.option_button_4);
        AppCompatButton option_button_5 = (AppCompatButton) findViewById(R.id.option_button_5);
        // renderOptionButtons assigns the shuffled values to these buttons by index, so list order
        // maps to layout order.
        optionButtons = new ArrayList<AppCompatButton>();
        optionButtons.add(option_button_1);
        optionButtons.add(option_button_2);
        optionButtons.add(option_button_3);
        optionButtons.add(option_button_4);
        optionButtons.add(option_button_5);

        // The renderer takes the pixel width, not the dp value computed above.
        EvGameTableRenderer evGameTableRenderer = new EvGameTableRenderer(this, widthPixels);
        this.evPuzzleGenerator = new EvPuzzleGenerator(this, evGameTableRenderer);
        // Starts the first round; the daily allowance check applies to this first puzzle as well.
        newPuzzleWithLicenseProtection();
    }

    private void loadBundledOptionsIfPresent() {
        // Without extras the field keeps its all-spots default; with extras it takes whatever is
        // stored under BUNDLE_KEY_OPTIONS.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            option = (EvPuzzleGenerationOption) extras.get(BUNDLE_KEY_OPTIONS);
        }
    }

    private void promptUserToConfirmFinish() {
        // Yes leaves via moveToFinishScreen; No passes a null listener, so the dialog just closes
        // and the round continues.
        new AlertDialog.Builder(this)
                .setTitle(R.string.ev_training_finished_ev_title)
                .setMessage(R.string.ev_training_finished_ev_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Sends the session history as an intent extra, and finish() removes this activity so Back
     * from the summary does not return to the ended session.
     */
    private void moveToFinishScreen() {
        Intent intent = new Intent(this, FinishedEvTrainerActivity.class);
        intent.putExtra(FinishedEvTrainerActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);
        finish();
    }

    private void newPuzzleWithLicenseProtection() {

        // Remaining puzzles for today from the tracking registry; zero or less means the paywall
        // decides whether this puzzle may be generated.
        long remainingToday = this.trackingRegistry.getRemainingToday();

        PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");

        if (remainingToday <= 0) {
            // Passing the paywall generates the puzzle; failing returns false and generates
            // nothing, so no new round starts.
            DefaultOnPaywallEventListener onPaywallEventListener = new DefaultOnPaywallEventListener() {

                @Override
                public void onPassedPaywall() {
                    generateNewPuzzle();
                }

                @Override
                public boolean onFailedPaywall() {
                    return false;
                }
            };

            // Fills the upgrade message with the daily free allowance from the license registry.
            String customBlurb = MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay());

            getPaywallHandler().executeWithUpgrade(
                    onPaywallEventListener,
                    customBlurb,
                    PaywallEventType.EQUITY_DRILLS
            );
        } else {
            generateNewPuzzle();
        }
    }

    /**
     * Shows the spinner, runs evPuzzleGenerator.generateNew with the current option on a
     * background command, then on the foreground command hides the spinner and renders; a null
     * puzzle is not rendered.
     */
    private void generateNewPuzzle() {
        //Generate the puzzle
        this.loadingView.setVisibility(View.VISIBLE);
        PreFlopPlusLogger.i("FAIL to find  preGenerated puzzle... generating fresh one now");
        preflopAsyncExecutor.execute(
                new BackgroundCommand<EvPuzzle>() {
                    @Override
                    public EvPuzzle execute() {
                        return evPuzzleGenerator.generateNew(option);
                    }
                },
                new ForegroundCommand<EvPuzzle>() {
                    @Override
                    public void execute(EvPuzzle puzzle) {
                        loadingView.setVisibility(View.GONE);
                        if (puzzle != null) {
                            renderPuzzle(puzzle);
                        }
                    }
                }
        );
    }

    private void renderPuzzle(final EvPuzzle puzzle) {
        // Must be set before renderTable, which hands currentPuzzle to the touch listener, and
        // before the slider methods that read it.
        this.currentPuzzle = puzzle;

        // Hides the previous round's result box so the new question starts without it.
        this.train_me_result_container.setVisibility(View.GONE);

        renderQuestion(currentPuzzle);
        renderTable(currentPuzzle);
        renderOptionButtons(currentPuzzle);
        initializeNextButton();
        // Calling EV is checked first, so a puzzle with both details gets the calling explanation,
        // matching the question chosen in renderQuestion.
        if (currentPuzzle.getCallingEv() != null) {
            initializeSliderDetailsForCallingEv(currentPuzzle);
        } else if (currentPuzzle.getBettingEv() != null) {
            initializeSliderDetailsForBettingEv(currentPuzzle);
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Picks the question text with the same precedence as renderPuzzle: calling EV text, or
     * betting EV text with the villain fold percentage substituted into the message.
     */
    private void renderQuestion(EvPuzzle puzzle) {
        TextView titleView = (TextView) findViewById(R.id.equity_drills_what_is_your_equity_title);
        if (puzzle.getCallingEv() != null) {
            titleView.setText(R.string.ev_training_question_calling_ev);
        } else if (puzzle.getBettingEv() != null) {
            BettingEvCalculationDetail bettingEv = puzzle.getBettingEv();
            // For example a fold percent of 40 fills the format argument with the string 40.
            titleView.setText(MessageFormat.format(getString(R.string.ev_training_question_betting_ev), String.valueOf(bettingEv.getVillainFoldPercent())));
        }

    }

    /**
     * Rebuilds the betting explanation each round: clears the container, inflates a fresh layout,
     * fills each term of the calculation and adds it back.
     */
    private void initializeSliderDetailsForBettingEv(EvPuzzle puzzle) {
        BettingEvCalculationDetail bettingEvCalculationDetail = puzzle.getBettingEv();

        ViewGroup slidingLayer1Container = (ViewGroup) findViewById(R.id.ev_training_slider_calculation_container);
        slidingLayer1Container.removeAllViews();

        View inflate = getLayoutInflater()
                .inflate(R.layout.ev_training_betting_ev_calculation_explained, null);


        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_villain_fold_percent)).setText(String.valueOf(bettingEvCalculationDetail.getVillainFoldPercent()) + "%");
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_base_pot)).setText(String.valueOf(bettingEvCalculationDetail.getPotBeforeHeroBets()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_fold_equity)).setText(bettingEvCalculationDetail.getFoldEquityRounded().toPlainString());
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_villain_calls_percent1)).setText(String.valueOf(bettingEvCalculationDetail.getVillainCallsPercent()) + "%");
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_hero_equity)).setText(String.valueOf(puzzle.getHero().getEquity()) + "%");
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_winning_amount_pot)).setText(String.valueOf(bettingEvCalculationDetail.getPotBeforeHeroBets()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_winning_amount_villain_call)).setText(String.valueOf(bettingEvCalculationDetail.getVillainCallAmount()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_villain_call_win_equity)).setText(bettingEvCalculationDetail.getVillainCallWinEquityRounded().toPlainString());
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_villain_calls_percent2)).setText(String.valueOf(bettingEvCalculationDetail.getVillainCallsPercent()) + "%");
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_villain_equity)).setText(String.valueOf(puzzle.getVillain().getEquity()) + "%");
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_losing_amount)).setText(String.valueOf(bettingEvCalculationDetail.getLoseWhenVillainCalls()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_villain_call_lose_equity)).setText(bettingEvCalculationDetail.getVillainCallLoseEquityRounded().toPlainString());
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_fold_equity)).setText(bettingEvCalculationDetail.getFoldEquityRounded().toPlainString());

        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_calculation_villain_calls_hero_wins)).setText(bettingEvCalculationDetail.getVillainCallWinEquityRounded().toPlainString());
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_calculation_villain_calls_hero_lose)).setText(bettingEvCalculationDetail.getVillainCallLoseEquityRounded().toPlainString());

        TextView ev_calculation_result_view = ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_result));
        // Shows the answer from getCorrectEv rather than a sum of the rounded figures above;
        // positives get a plus sign, so 7 shows +7, 0 shows 0 and -4 shows -4.
        int ev = puzzle.getCorrectEv();
        String result = (ev > 0 ? "+" : "") + ev;
        ev_calculation_result_view.setText(result);

        // The layout was inflated with a null parent, so it is only attached to the container
        // here.
        slidingLayer1Container.addView(inflate);
    }

    /**
     * Same clear, inflate, fill and add cycle for calling EV: bet to call from villain and hero
     * chips, total pot from base pot plus both players' chips, then hero equity against total pot
     * and bet to call.
     */
    private void initializeSliderDetailsForCallingEv(EvPuzzle puzzle) {
        ViewGroup slidingLayer1Container = (ViewGroup) findViewById(R.id.ev_training_slider_calculation_container);
        slidingLayer1Container.removeAllViews();

        View inflate = getLayoutInflater()
                .inflate(R.layout.ev_training_calling_ev_calculation_explained, null);


        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_bet_to_call_villain)).setText(String.valueOf(puzzle.getVillain().getBbsIntoPot()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_bet_to_call_hero)).setText(String.valueOf(puzzle.getHero().getBbsIntoPot()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_bet_to_call_result)).setText(String.valueOf(puzzle.getCallingEv().getBetToCall()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_total_pot_start_pot)).setText(String.valueOf(puzzle.getBasePotsize()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_total_pot_villain)).setText(String.valueOf(puzzle.getVillain().getBbsIntoPot()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_total_pot_hero)).setText(String.valueOf(puzzle.getHero().getBbsIntoPot()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_total_pot_result)).setText(String.valueOf(puzzle.getCallingEv().getTotalPotSize()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_equity)).setText(puzzle.getHero().getEquity() + "%");
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_total_pot)).setText(String.valueOf(puzzle.getCallingEv().getTotalPotSize()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_bet_to_call_bracketed)).setText(String.valueOf(puzzle.getCallingEv().getBetToCall()));
        ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_bet_to_call)).setText(String.valueOf(puzzle.getCallingEv().getBetToCall()));
        TextView ev_calculation_result_view = ((TextView) inflate.findViewById(R.id.ev_training_slider_calculation_ev_bet_to_call_result));
        // Same sign formatting as the betting slider.
        int ev = puzzle.getCorrectEv();
        String result = (ev > 0 ? "+" : "") + ev;
        ev_calculation_result_view.setText(result);

        slidingLayer1Container.addView(inflate);


    }

    /**
     * Takes the prebuilt bitmap from the puzzle's EvGameTable and wires seat taps to the
     * coordinates that came with it.
     */
    private void renderTable(EvPuzzle evPuzzle) {
        ImageView train_me_table_view = (ImageView) findViewById(R.id.train_me_table_view);

        EvGameTable gameTable1 = evPuzzle.getGameTable();
        gameTableBitmap = gameTable1.getGameTable();
        train_me_table_view.setImageBitmap(gameTableBitmap);

        List<GameSeatCoOrdinate> seatCoOrdinates = gameTable1.getSeatCoOrdinates();

        //Add event listener to allow for click-on-feltSeat functionality
        EvTrainerGameTableTouchedListener feltSeatTouchedListener = new EvTrainerGameTableTouchedListener(this, currentPuzzle, seatCoOrdinates, evPuzzle.getSpotType());
        train_me_table_view.setOnTouchListener(feltSeatTouchedListener);
    }


    /**
     * Re-armed on every render because the Next handler removes itself after one tap.
     */
    private void initializeNextButton() {
        findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptUserToConfirmFinish();
            }
        });

        final View train_me_button_next = findViewById(R.id.train_me_button_next);
        // Re-enables the button that the previous Next tap disabled.
        train_me_button_next.setEnabled(true);
        // Disabling the button and removing its listener before anything else makes a double tap
        // request only one new puzzle.
        train_me_button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Disable button
                train_me_button_next.setEnabled(false);
                //Remove listener
                train_me_button_next.setOnClickListener(null);
                //Slide away feedback panel
                slideOutFeedbackSlider();


                // Stops the ELO counter thread of the finished round before the next one starts.
                stopResultThreadSafely();

                newPuzzleWithLicenseProtection();

            }
        });
    }


    /**
     * Builds five answers: the correct EV plus the first four shuffled wrong values, shuffled
     * again so the correct one lands on a random button. For example correctEv 12 with
     * getEvOptions shuffled to [20, 5, -3, 15, 9] takes 20, 5, -3 and 15, giving something like
     * [5, 12, -3, 20, 15] across buttons 1 to 5.
     */
    private void renderOptionButtons(EvPuzzle evPuzzle) {
        train_me_result_container.setVisibility(View.GONE);

        int correctEv = evPuzzle.getCorrectEv();
        // The correct-answer button is filled now but only becomes visible with the result area
        // after an answer.
        option_button_correct.setText(formatNumberForOptionButton(correctEv));
        List<Integer> evOptions = evPuzzle.getEvOptions();
        // Needs at least optionButtons.size() minus one wrong values, here four, or the get call
        // in the loop below throws IndexOutOfBoundsException.
        Collections.shuffle(evOptions);
        final List<Integer> shuffledOptions = new ArrayList<Integer>();
        shuffledOptions.add(correctEv);
        for (int i = 0; i < optionButtons.size() - 1; i++) {
            shuffledOptions.add(evOptions.get(i));
        }
        Collections.shuffle(shuffledOptions);

        incorrectButtons = new ArrayList<>();
        for (int i = 0; i < optionButtons.size(); i++) {
            final AppCompatButton btn = optionButtons.get(i);
            final Integer currentOptionValue = shuffledOptions.get(i);
            btn.setText(formatNumberForOptionButton(currentOptionValue));
            // Tint, text style and enabled state are reset each round because the same buttons are
            // reused.
            btn.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_tint));
            btn.setTextAppearance(this, R.style.EvTrainMeButtonParent);
            btn.setEnabled(true);
            // Compares by value after unboxing, so any wrong value equal to correctEv would also
            // get the correct-answer handler.
            if (correctEv == currentOptionValue) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleGoodDecision();
                    }
                });
            } else {
                incorrectButtons.add(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBadDecision(currentOptionValue);
                    }
                });
            }
        }
        // Shows the answers again after disableAllOptionButtons hid them on the last choice.
        option_button_container.setVisibility(View.VISIBLE);

    }

    /**
     * Plain integer text with no sign, such as -4 or 12; the slider results add a plus sign
     * separately.
     */
    private String formatNumberForOptionButton(Integer i) {
        return String.valueOf(i.intValue());
    }


    /**
     * A correct answer hides the wrong-answer button, leaving only the correct value in the result
     * area.
     */
    private void handleGoodDecision() {
        disableAllOptionButtons();
        option_button_incorrect.setVisibility(View.GONE);
        handleDecision(PuzzleResult.CORRECT);
    }

    private void handleBadDecision(Integer clickedOption) {
        disableAllOptionButtons();
        // Shows the value the user picked beside the correct one.
        option_button_incorrect.setText(formatNumberForOptionButton(clickedOption));
        option_button_incorrect.setVisibility(View.VISIBLE);
        handleDecision(PuzzleResult.WRONG);

    }

    private void handleDecision(final PuzzleResult result) {
        final EvPuzzle answeredPuzzle = currentPuzzle;
        // The day's play count is incremented first, ELO is read before recordCompleted so the
        // display starts from the rating before this result, and recordCompleted returns the
        // history whose ELO change drives the counter; all of this runs off the UI thread and the
        // views are updated through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                //Increment puzzles played today
                EvTrainingActivity.this.trackingRegistry.incrementForToday();
                //Get current ELO before calculations
                final int eloBefore = EvTrainingActivity.this.trackingRegistry.getElo();
                //Record result and get ELO change value
                final EvTrainerHistory trainerHistory = EvTrainingActivity.this.historyService.recordCompleted(result, option);
                final long eloChange = trainerHistory.getEloChange();

                EvTrainingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView train_me_result_icon = (ImageView) findViewById(R.id.trainMe_result_box_result_icon);
                        LinearLayout train_me_result_icon_box = (LinearLayout) findViewById(R.id.trainMe_result_box_result_icon_box);

                        if (PuzzleResult.CORRECT == result) {
                            train_me_result_icon.setImageResource(R.drawable.ic_result_tick);
                            train_me_result_icon_box.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
                        } else {
                            train_me_result_icon.setImageResource(R.drawable.ic_result_wrong);
                            train_me_result_icon_box.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                        }

                        // White tint for the icon over either coloured box.
                        train_me_result_icon.setImageTintList(getResources().getColorStateList(R.color.white));

                        // For example eloBefore 1200 with eloChange -15 shows 1200 and -15 with
                        // the lose icon.
                        EvTrainingActivity.this.startResultFeedback(eloBefore, eloChange);

                        // Appended on the UI thread, the same thread moveToFinishScreen reads the
                        // list on.
                        sessionHistory.add(trainerHistory);

                        train_me_result_container.setVisibility(View.VISIBLE);
                        // Slides in the explanation one second after the result box appears,
                        // unless Next was tapped or another puzzle is on screen by then.
                        preflopAsyncExecutor.executeAfter(
                                1000L,
                                new ForegroundCommand<Void>() {
                                    @Override
                                    public void execute(Void data) {
                                        if (answeredPuzzle == currentPuzzle
                                                && findViewById(R.id.train_me_button_next).isEnabled()) {
                                            slideInFeedbackSlider();
                                        }
                                    }
                                }
                        );
                    }
                });
            }
        }.start();
    }


    /**
     * Shows the result card with its slide-in animation and starts ResultFeedbackThread with the
     * starting ELO, the change and the two text views it updates.
     */
    private void startResultFeedback(int eloBefore, long eloChanged) {

        View resultBox = findViewById(R.id.trainMe_result_box);
        // Tapping the result box stops the counter early.
        resultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });

        View resultBoxCard = findViewById(R.id.trainMe_result_box_card);


        Animation animation = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
        // Clears any running animation so a quick next answer restarts it from the beginning.
        resultBoxCard.clearAnimation();
        resultBoxCard.startAnimation(animation);

        resultBox.setVisibility(View.VISIBLE);

        TextView primary = (TextView) findViewById(R.id.trainMe_result_box_elo_primary);
        primary.setText(String.valueOf(eloBefore));

        TextView secondary = (TextView) findViewById(R.id.trainMe_result_elo_change);
        secondary.setText(String.valueOf(eloChanged));

        ImageView eloChangeIconView = (ImageView) findViewById(R.id.elo_change_icon);

        // Icon follows the sign of the change: win icon for gains, lose icon for losses, hidden
        // for zero.
        if (eloChanged > 0) {
            eloChangeIconView.setVisibility(View.VISIBLE);
            eloChangeIconView.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIconView.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChanged < 0) {
            eloChangeIconView.setVisibility(View.VISIBLE);
            eloChangeIconView.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIconView.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloChangeIconView.setVisibility(View.GONE);
        }

        // Replaces the field, so stopResultThreadSafely acts only on the latest thread.
        resultFeedbackThread = new ResultFeedbackThread(this, eloBefore, eloChanged, secondary, primary);
        resultFeedbackThread.start();

    }

    /**
     * Synchronized because both the result box tap and the Next tap call it; nulling the field
     * makes a second call do nothing.
     */
    private synchronized void stopResultThreadSafely() {
        if (resultFeedbackThread != null) {
            resultFeedbackThread.stopSafely();
            resultFeedbackThread = null;
        }
    }

    /**
     * Hides the whole button container rather than disabling each button, so no second answer can
     * be tapped before the next render.
     */
    private void disableAllOptionButtons() {
        this.option_button_container.setVisibility(View.GONE);
    }


    /**
     * Makes the explanation container visible before starting the animation so the slide-in is
     * drawn.
     */
    private void slideInFeedbackSlider() {
        View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);
        slidingLayer1Container.clearAnimation();
        slidingLayer1Container.setVisibility(View.VISIBLE);
        slidingLayer1Container.startAnimation(animation);
    }

    /**
     * Starts the slide-out and hides the container 300 ms later, giving the animation time to play
     * before the view leaves the layout.
     */
    private void slideOutFeedbackSlider() {
        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
        slidingLayer1Container.clearAnimation();
        slidingLayer1Container.startAnimation(animation);
        preflopAsyncExecutor.executeAfter(300L, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void data) {
                slidingLayer1Container.setVisibility(View.GONE);
            }
        });

    }
}
