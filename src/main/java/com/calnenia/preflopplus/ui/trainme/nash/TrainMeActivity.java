/*
 * Runs one preflop training session as a loop of puzzles. Each puzzle and its table image are
 * fetched off the UI thread from the pre-rendering cache generator. The puzzle is drawn as a
 * masked 13x13 chart, and the user answers with the good button or fold. The answer is recorded on
 * a worker thread through the history service and tracking registry, and the UI then shows the
 * result, an ELO count-up and the fully coloured chart. The Next button slides the chart out,
 * stops the count-up and passes a daily-limit check before loading again. currentPuzzle and
 * gameTableBitmap are written by worker threads and read by UI callbacks.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.training.CorrectAction;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.training.history.TrainingHistory;
import com.calnenia.preflopplus.training.history.TrainingHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.nash.NashChartStyleAdjustment;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.NashChartAlphaCalculator;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.ShareService;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Owns a single training session: the answered-puzzle history, the puzzle on screen and its bitmap
 * live here until the user confirms finishing, which replaces this activity with the report
 * screen.
 */
public class TrainMeActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key whose value onCreate casts to TrainingOptions; an absent or null value
     * leads to default TrainingOptions.
     */
    public static final String BUNDLE_KEY_TRAINING_OPTIONS = "TrainMeActivity.TRAINING_OPTIONS";

    /**
     * Sizes come from getDimensionPixelSize, which already returns pixels, so they are applied as
     * px to avoid scaling by density a second time.
     */
    public static final int TEXT_SIZE_UNIT_TYPE = TypedValue.COMPLEX_UNIT_PX;

    /**
     * One entry per answered puzzle, appended by the decision worker thread in answer order;
     * moveToFinishScreen hands the whole list to the finished screen.
     */
    private final ArrayList<TrainingHistory> sessionHistory = new ArrayList<>();

    private View train_me_decision_button_container;
    private View train_me_result_container;
    private View train_me_button_fold;
    private AppCompatButton train_me_button_good;
    private View nash_chart_chart;
    /**
     * Raw screen size in pixels, used for the dp size check and passed to the pre-rendering cache
     * generator.
     */
    private int widthPixels;
    private int heightPixels;

    /**
     * Chosen once in onCreate from the screen size; both chart renderers read its text-size
     * dimension ids for every cell.
     */
    private NashChartStyleAdjustment nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;

    /**
     * Set when newPuzzle starts a fetch and subtracted in handleDecision to get the time spent on
     * the puzzle, which is stored in the history entry.
     */
    private long startOfPuzzleTime;

    private TrainingOptions trainingOptions;
    private TrainMeTrackingRegistry trainMeTrackingRegistry;

    /**
     * Holds the running ELO count-up, if any; replaced in startResultFeedback and cleared through
     * stopResultThreadSafely.
     */
    private ResultFeedbackThread resultFeedbackThread;

    private final TrainingHistoryService trainingHistoryService = new TrainingHistoryService(this);

    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    /**
     * Built in onCreate with the screen size and options; each fetch supplies a puzzle and its
     * table bitmap together.
     */
    private TrainMePreRenderingCacheGenerator trainMePreRenderingCacheGenerator;

    private ShareService shareService;

    /**
     * Set to null at the start of newPuzzle and assigned on the fetch thread; read by the menu
     * actions, handleDecision and renderFullColorChart.
     */
    private TrainingPuzzle currentPuzzle;

    /**
     * Table image from the same cache entry as currentPuzzle; shown by renderPuzzle and used as
     * the image for the share action.
     */
    private Bitmap gameTableBitmap;

    /**
     * Create the options menu for this screen
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.train_me_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The bug report receives the puzzle on screen, finish asks for confirmation before
        // leaving, and share sends the current table bitmap.
        switch (item.getItemId()) {

            case R.id.action_bug_report:
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            case R.id.action_menu_training_session_finished:
                promptUserToConfirmFinish();
                return true;
            case R.id.action_share:
                shareService.shareImage(gameTableBitmap);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreFlopPlusLogger.i("TrainMeActivity#onCreate");

        shareService = new ShareService(this);

        // Metrics come from the default display; density converts the pixel sizes to dp below.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        heightPixels = outMetrics.heightPixels;
        widthPixels = outMetrics.widthPixels;

        // The int cast truncates. For example, 1080x1920 px at density 2.625 gives 411x731 dp,
        // which passes the check below and picks LARGE. 720x1280 px at density 2.0 gives 360x640
        // dp and falls back to DEFAULT because the width is under 400.
        int heightDp = (int) (heightPixels / density);
        int widthDp = (int) (widthPixels / density);

        PreFlopPlusLogger.d("Screen width/height is : [" + widthDp + "/" + heightDp + "]dp");

        SlidingLayer l = findViewById(R.id.slidingLayer1);

        // Both dimensions must meet the threshold. The sliding layer then gets a height and an
        // equal preview offset from the matching size-specific dimension, so the chart's peek
        // height follows the chosen style.
        if (widthDp >= 400 && heightDp >= 635) {
            PreFlopPlusLogger.d("Screen width and height is large enough to use BIG style");
            nashChartStyleAdjustment = NashChartStyleAdjustment.LARGE;

            final int h = getResources().getDimensionPixelSize(R.dimen.train_me_nash_chart_slider_height);
            l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
            l.setPreviewOffsetDistance(h);
            l.setOffsetDistanceRes(R.dimen.train_me_nash_chart_slider_offset);
        } else {
            PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to use big style ... defaulting to normal style");
            nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;

            final int h = getResources().getDimensionPixelSize(R.dimen.train_me_nash_chart_slider_height_small);
            l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
            l.setPreviewOffsetDistance(h);
            l.setOffsetDistanceRes(R.dimen.train_me_nash_chart_slider_offset_small);
        }

        // A missing bundle, a missing key or a null value all end with default options, so later
        // code can rely on trainingOptions being non-null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final Object o = extras.get(BUNDLE_KEY_TRAINING_OPTIONS);
            trainingOptions = (TrainingOptions) o;
        }

        if (trainingOptions == null) {
            trainingOptions = new TrainingOptions();
        }

        // This must come after the options are settled, because the generator is built from them
        // and from the screen size.
        trainMePreRenderingCacheGenerator = new TrainMePreRenderingCacheGenerator(TrainMeActivity.this, widthPixels, heightPixels, trainingOptions);

        train_me_decision_button_container = findViewById(R.id.train_me_decision_button_container);
        train_me_result_container = findViewById(R.id.train_me_result_container);
        train_me_button_fold = findViewById(R.id.train_me_button_fold);
        train_me_button_good = findViewById(R.id.train_me_button_good);

        nash_chart_chart = findViewById(R.id.nash_chart_chart);

        //Disable some of the buttons etc so nothing can happen until the fully loaded puzzle has been made
        disableActionsOnScreen();

        // Must exist before the first puzzle request, which reads today's remaining count from it.
        trainMeTrackingRegistry = new TrainMeTrackingRegistry(TrainMeActivity.this);

        // The very first puzzle goes through the same daily-limit check as every later one.
        newPuzzleWithLicenseProtection();
    }

    /**
     * Sets up the "Next action" button that is displayed after a training puzzle, when the user wants to proceed to the next puzzle
     */
    private void initializeNextButton() {
        // The finish button never leaves directly; it always goes through the confirmation dialog.
        View train_me_button_finished = findViewById(R.id.train_me_button_finished);
        train_me_button_finished.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptUserToConfirmFinish();
                    }
                }
        );

        final View train_me_button_next = findViewById(R.id.train_me_button_next);
        // The click handler below disables the button and drops its listener. Because this method
        // runs from renderPuzzle, the button only works again once the next puzzle is on screen.
        train_me_button_next.setEnabled(true);
        train_me_button_next.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Disable the button the user just clicked, so they can't accidentally click twice.
                        //Enable it later, on next puzzle.
                        train_me_button_next.setEnabled(false);
                        train_me_button_next.setOnClickListener(null);

                        //Animate the Nash chart sliding down off of the screen
                        slideOutNashChart();

                        // Stops any ELO count-up still running, so it does not keep writing into
                        // the result views while the next puzzle loads.
                        stopResultThreadSafely();

                        newPuzzleWithLicenseProtection();
                    }
                }
        );
    }

    /**
     * If we are trying to quickly jump from one puzzle to the next, then if the user clicks, we want out
     */
    private void stopResultThreadSafely() {
        // The null check, stop and clear all run under the activity's monitor. Once the field is
        // cleared, repeat calls from the result box tap and the Next button do nothing.
        synchronized (TrainMeActivity.this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    /**
     * Disables the chart clicks and hides the decision buttons
     */
    private void disableActionsOnScreen() {

        //Don't allow the chart to be swiped at this stage
        nash_chart_chart.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Do nothing
                    }
                }
        );

        // Both answer buttons stay hidden until renderPuzzle shows them again, so no decision can
        // be made while no puzzle is drawn. The chart's click listener is also replaced with one
        // that ignores clicks.
        train_me_button_good.setVisibility(View.GONE);
        train_me_button_fold.setVisibility(View.GONE);
    }

    /**
     * Make the call/fold buttons able to be clicked
     */
    private void initializeCallFoldButtons() {

        {
            // renderPuzzle sets the good button's label per puzzle; each button maps straight to
            // one Decision value.
            train_me_button_good.setVisibility(View.VISIBLE);
            train_me_button_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDecision(Decision.GOOD);
                }
            });
        }

        {
            train_me_button_fold.setVisibility(View.VISIBLE);
            train_me_button_fold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDecision(Decision.FOLD);
                }
            });
        }

    }

    /**
     * Called when the user makes a decision. We handle this on a background thread and record the user's decision
     */
    private void handleDecision(final Decision userDecision) {

        // Only one answer per puzzle; initializeCallFoldButtons wires the buttons again for the
        // next puzzle.
        train_me_button_good.setOnClickListener(null);
        train_me_button_fold.setOnClickListener(null);

        // Recording runs on a new thread started for each tap; only the view changes are posted
        // back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {

                //Increment today's puzzle total
                trainMeTrackingRegistry.incrementForToday();

                //Take a copy of the puzzle as this can be updated in the background
                final TrainingPuzzle puzzle = currentPuzzle;
                // All later reads use this local copy, so they see the same puzzle even if
                // newPuzzle replaces the field meanwhile.
                final Decision correctDecision = puzzle.getCorrectDecision();

                // Milliseconds since startOfPuzzleTime. That value is set before the cache fetch,
                // so the fetch time is counted too.
                long timeElapsed = System.currentTimeMillis() - startOfPuzzleTime;
                final DataLookupKey k = puzzle.getKey();

                // The target hand's EV from the puzzle's result, stored with the history entry.
                final BigDecimal evOfHand = puzzle.getResult().getEvFor(puzzle.getTargetHand());

                // Correctness is plain equality between the chosen Decision and the puzzle's
                // correct Decision.
                final PuzzleResult result = userDecision.equals(correctDecision) ? PuzzleResult.CORRECT : PuzzleResult.WRONG;

                // The ELO is read before recordCompleted, so the feedback can start from the old
                // value and apply the change stored on the returned entry.
                final int eloLevelBefore = trainMeTrackingRegistry.getElo();
                final TrainingHistory trainingHistory = trainingHistoryService.recordCompleted(timeElapsed,
                        k.getShoveOrCall(),
                        k.getAnte(),
                        k.getTableSize(),
                        k.getStacksize(),
                        k.getHeroPosition(),
                        k.getVillainPosition(),
                        puzzle.getTargetHand(),
                        evOfHand,
                        correctDecision,
                        userDecision,
                        result);

                final long eloChange = trainingHistory.getEloChange();

                // Appended on this worker thread; moveToFinishScreen later passes a copy of the
                // list on.
                synchronized (sessionHistory) {
                    sessionHistory.add(trainingHistory);
                }

                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                PreFlopPlusLogger.i("Chose [" + userDecision + "]. Correct decision is [" + correctDecision + "]");

                                final ImageView r = findViewById(R.id.trainMe_result_box_result_icon);
                                final LinearLayout resultIconBox = findViewById(R.id.trainMe_result_box_result_icon_box);

                                // A correct answer gets the tick and the correct box, anything
                                // else gets the cross and the wrong box; the icon is tinted white
                                // in both cases.
                                if (userDecision.equals(correctDecision)) {
                                    r.setImageResource(R.drawable.ic_result_tick);
                                    resultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);

                                } else {
                                    r.setImageResource(R.drawable.ic_result_wrong);
                                    resultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                                }

                                r.setImageTintList(getResources().getColorStateList(R.color.white));

                                // Uses the ELO before the answer and the change, both captured on
                                // the worker thread.
                                startResultFeedback(eloLevelBefore, eloChange);

                                //Show the result container, hide the buttons
                                train_me_decision_button_container.setVisibility(View.GONE);
                                train_me_result_container.setVisibility(View.VISIBLE);

                                //Colour in the nash chart
                                renderFullColorChart();

                                // The texts are built with MessageFormat. The correct text takes
                                // one argument, the correct action's label. The wrong text takes
                                // the chosen action's label first and then the correct one.
                                final TextView feedbackText = findViewById(R.id.train_me_nash_chart_feedback);

                                if (result == PuzzleResult.CORRECT) {
                                    final CorrectAction correctAction = puzzle.getCorrectAction();

                                    final String messageSuccess = MessageFormat.format(getString(R.string.train_me_nash_chart_feedback_correct), getString(correctAction.getLabelResourceId()));
                                    feedbackText.setText(messageSuccess);
                                    feedbackText.setTextAppearance(TrainMeActivity.this, R.style.trainMe_result_feedback_correct);
                                } else {
                                    final CorrectAction chosenAction = puzzle.getChosenAction(userDecision);
                                    final CorrectAction correctAction = puzzle.getCorrectAction();

                                    final String messageWrong = MessageFormat.format(getString(R.string.train_me_nash_chart_feedback_wrong), getString(chosenAction.getLabelResourceId()), getString(correctAction.getLabelResourceId()));

                                    feedbackText.setText(messageWrong);
                                    feedbackText.setTextAppearance(TrainMeActivity.this, R.style.trainMe_result_feedback_wrong);
                                }

                                // The coloured chart slides in 1000 ms after the result panel
                                // appears, unless Next was tapped or another puzzle is on screen.
                                preflopAsyncExecutor.executeAfter(1000, new ForegroundCommand<Void>() {
                                    @Override
                                    public void execute(Void dummy) {
                                        if (currentPuzzle == puzzle && findViewById(R.id.train_me_button_next).isEnabled()) {
                                            slideInNashChart();
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        }.

                start();
    }

    /**
     * Shows the result card with its slide-in animation and fills in the old ELO and the change.
     * It picks the change icon by sign, then starts a ResultFeedbackThread over the two text
     * views. Tapping the result box stops that thread.
     */
    private void startResultFeedback(int eloLevelBefore, long eloChange) {

        final View trainMe_result_box = findViewById(R.id.trainMe_result_box);
        trainMe_result_box.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopResultThreadSafely();
                    }
                }
        );


        final View trainMe_result_box_card = findViewById(R.id.trainMe_result_box_card);
        final Animation a = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
        // Clearing the previous animation first lets the slide-in start again from the beginning
        // on every puzzle.
        trainMe_result_box_card.clearAnimation();
        trainMe_result_box_card.startAnimation(a);

        //Make the result box visible so the change in ELO is seen on screen
        trainMe_result_box.setVisibility(View.VISIBLE);


        TextView trainMe_result_elo_primary = findViewById(R.id.trainMe_result_box_elo_primary);
        trainMe_result_elo_primary.setText(String.valueOf(eloLevelBefore));

        TextView trainMe_result_elo_change = findViewById(R.id.trainMe_result_elo_change);
        trainMe_result_elo_change.setText(String.valueOf(eloChange));

        final ImageView elo_change_icon = findViewById(R.id.elo_change_icon);
        // The sign picks the icon: positive shows the win icon and tint, negative the lose icon
        // and tint. Zero hides the icon, while the change text still reads 0.
        if (eloChange > 0) {
            elo_change_icon.setVisibility(View.VISIBLE);
            elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_win);
            elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));

        } else if (eloChange < 0) {
            elo_change_icon.setVisibility(View.VISIBLE);
            elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_lose);
            elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));

        } else {
            //If there was 0 ELO change, we'll just present nothing as that's silly.
            elo_change_icon.setVisibility(View.GONE);
        }

        // Any previous thread reference is overwritten here; the Next button normally clears it
        // first through stopResultThreadSafely.
        resultFeedbackThread = new ResultFeedbackThread(TrainMeActivity.this, eloLevelBefore, eloChange, trainMe_result_elo_change, trainMe_result_elo_primary);
        resultFeedbackThread.start();
    }

    /**
     * Reveals the answer for currentPuzzle. Each cell gets its rounded probability text and an
     * inner background coloured by sign, with the alpha taken from NashChartAlphaCalculator.
     */
    private void renderFullColorChart() {
        final DataLookupKey key = currentPuzzle.getKey();

        ViewGroup rowGroup = null;

        int count = 0;
        // Results fill a 13x13 grid row by row: count 27 gives column 27 % 13 = 1 and row 27 / 13
        // = 2. The row layout is looked up only when the column wraps to 0, which relies on the
        // first result starting a row.
        for (final NashCell c : currentPuzzle.getResult().getResults()) {
            int x = count % 13;
            int y = count / 13;

            if (x == 0) {
                //Moving to a new row, get the enclosing linear layout
                rowGroup = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(y));
            }

            final ViewGroup cell = rowGroup.findViewById(NashChartActivity.ROW_CELL_IDS.get(x));
            final View cellBackgroundLayment = cell.findViewById(R.id.nash_chart_cell_background);

            final TextView button1 = cell.findViewById(R.id.nash_chart_cell_hand);
            button1.setText(c.getNashHand().toLabel());

            final TextView textView = cell.findViewById(R.id.nash_chart_cell_probability);
            final BigDecimal rounded = c.getRoundedProbability();
            textView.setText(rounded.toPlainString());

            float alpha = 1.0f;
            int colour;

            float probability = rounded.floatValue();
            // The ±0.20 band picks the colour. For example, rounded 0.35 is positive and uses the
            // positive alpha, while -0.50 is negative. Values of 0.15 or -0.20 are neutral and
            // keep alpha at 1.0.
            if (probability > 0.20) {
                //Positive

                colour = getResources().getColor(R.color.nash_chart_percentage_positive);
                alpha = NashChartAlphaCalculator.calculateAlphaForPositiveProbability(key.getShoveOrCall(), key.getStacksize(), rounded);

            } else if (probability < -0.20) {
                //Negative

                colour = getResources().getColor(R.color.nash_chart_percentage_negative);
                alpha = NashChartAlphaCalculator.calculateAlphaForNegativeProbability(key.getShoveOrCall(), key.getStacksize(), rounded);

            } else {
                //Neutral

                colour = getResources().getColor(R.color.nash_chart_percentage_neutral);
            }

            //At this stage the cells should be rendered in full colour
            if (currentPuzzle.getTargetHand().equals(c.getNashHand())) {
                // Only the target hand keeps the normal label styles; every other cell gets the
                // disabled styles, as in renderPuzzle.
                textView.setTextAppearance(TrainMeActivity.this, R.style.nashChartCellProbabilityLabel);
                button1.setTextAppearance(TrainMeActivity.this, R.style.nashChartCellHandLabel);

            } else {
                textView.setTextAppearance(TrainMeActivity.this, R.style.nashChartCellProbabilityLabelDisabled);
                button1.setTextAppearance(TrainMeActivity.this, R.style.nashChartCellHandLabelDisabled);
            }

            // setTextAppearance can change the text size, so the style-specific size is applied
            // after it.
            button1.setTextSize(TEXT_SIZE_UNIT_TYPE, getResources().getDimensionPixelSize(nashChartStyleAdjustment.getTextSizeLabelDimensionResourceId()));
            textView.setTextSize(TEXT_SIZE_UNIT_TYPE, getResources().getDimensionPixelSize(nashChartStyleAdjustment.getTextSizeProbabilityDimensionResourceId()));

            // The colour and alpha go on the inner background view while the cell itself is
            // cleared. This is the reverse of renderPuzzle, which colours the cell and clears the
            // inner view.
            cell.setBackgroundColor(Color.TRANSPARENT);
            cellBackgroundLayment.setBackgroundColor(colour);
            cellBackgroundLayment.setAlpha(alpha);


            count++;
        }
    }

    /**
     * Gates each new puzzle on the daily allowance. At zero or fewer remaining, the paywall
     * handler is asked to run newPuzzle only after the upgrade is passed; otherwise the puzzle
     * loads directly.
     */
    private void newPuzzleWithLicenseProtection() {
        // Buttons are hidden first, so nothing can be answered during the limit check or while the
        // next puzzle loads.
        disableActionsOnScreen();

        long puzzlesRemaining = trainMeTrackingRegistry.getRemainingToday();

        PreFlopPlusLogger.d("Puzzles remaining today is [" + puzzlesRemaining + "]...");
        if (puzzlesRemaining <= 0) {

            getPaywallHandler().executeWithUpgrade(
                    new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            newPuzzle();
                        }
                        @Override
                        public boolean onFailedPaywall() {

                            // When the paywall is not passed, no puzzle is requested, so the
                            // answer buttons stay hidden.
                            return false;
                        }
                    },
                    MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()),
                    PaywallEventType.TRAIN_ME);

        } else {
            newPuzzle();
        }
    }

    /**
     * Prompts the user for whether they really want to finish this session.
     */
    private void promptUserToConfirmFinish() {
        // Only Yes leaves the session; No has a null listener, which just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.train_me_finished_confirmation_title)
                .setMessage(R.string.train_me_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * The user has finished their training session. Move them to a report screen (requires the session history to be passed over)
     */
    private void moveToFinishScreen() {
        final Intent intent = new Intent(this, FinishedTrainingActivity.class);
        // The history list travels as an extra under the finished screen's key. finish() then
        // removes this activity, so Back does not return to the session.
        final ArrayList<TrainingHistory> historyCopy;
        synchronized (sessionHistory) {
            historyCopy = new ArrayList<>(sessionHistory);
        }
        intent.putExtra(FinishedTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, historyCopy);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the next puzzle: clears currentPuzzle, fetches a cache entry on a new thread, stores
     * its puzzle and bitmap, then renders them on the UI thread.
     */
    private void newPuzzle() {

        currentPuzzle = null;

        new Thread() {
            public void run() {
                // The clock starts before the fetch, so any time the fetch takes counts toward
                // this puzzle's recorded time.
                startOfPuzzleTime = System.currentTimeMillis();

                final TrainMePreRenderingCache cache = trainMePreRenderingCacheGenerator.fetch();

                currentPuzzle = cache.getPuzzle();
                gameTableBitmap = cache.getGameTableBitmap();

                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Both fields are read here on the UI thread, after the worker has
                                // assigned them.
                                renderPuzzle(currentPuzzle, gameTableBitmap);
                            }
                        }
                );
            }
        }.

                start();
    }

    /**
     * Draws the puzzle in masked form: probabilities cleared, the target cell highlighted and all
     * others greyed. It then fills in the stack, positions, ante, table size and table image,
     * wires the buttons and hides the loading spinner.
     */
    private void renderPuzzle(final TrainingPuzzle puzzle, Bitmap gameTableBitmap) {
        // Switches back from the result panel to the decision buttons.
        train_me_decision_button_container.setVisibility(View.VISIBLE);
        train_me_result_container.setVisibility(View.GONE);


        ViewGroup rowGroup = null;

        int count = 0;
        // Same row-by-row 13x13 walk as renderFullColorChart, so both methods write to the same
        // cells.
        for (final NashCell c : puzzle.getResult().getResults()) {
            int x = count % 13;
            int y = count / 13;

            if (x == 0) {
                //Moving to a new row, get the enclosing linear layout
                rowGroup = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(y));
            }

            final ViewGroup cell = rowGroup.findViewById(NashChartActivity.ROW_CELL_IDS.get(x));

            final View cellBackgroundLayment = cell.findViewById(R.id.nash_chart_cell_background);

            final TextView textView = cell.findViewById(R.id.nash_chart_cell_hand);
            textView.setText(c.getNashHand().toLabel());

            final TextView button1 = cell.findViewById(R.id.nash_chart_cell_probability);
            // The probability stays hidden until a decision; renderFullColorChart writes it
            // afterwards.
            button1.setText(""); //Clear the text here to start with

            final int colour;
            if (puzzle.getTargetHand().equals(c.getNashHand())) {
                button1.setTextAppearance(TrainMeActivity.this, R.style.nashChartCellProbabilityLabel);
                textView.setTextAppearance(TrainMeActivity.this, R.style.nashChartCellHandLabel);

                colour = getResources().getColor(R.color.training_nash_cell_target);

            } else {
                button1.setTextAppearance(TrainMeActivity.this, R.style.nashChartCellProbabilityLabelDisabled);
                textView.setTextAppearance(TrainMeActivity.this, R.style.nashChartCellHandLabelDisabled);

                colour = getResources().getColor(R.color.training_nash_cell_disabled);
            }

            textView.setTextSize(TEXT_SIZE_UNIT_TYPE, getResources().getDimensionPixelSize(nashChartStyleAdjustment.getTextSizeLabelDimensionResourceId()));
            button1.setTextSize(TEXT_SIZE_UNIT_TYPE, getResources().getDimensionPixelSize(nashChartStyleAdjustment.getTextSizeProbabilityDimensionResourceId()));


            // The highlight colour goes on the cell. The inner layer is made transparent to undo
            // the colour renderFullColorChart left there for the previous puzzle.
            cell.setBackgroundColor(colour);
            cellBackgroundLayment.setBackgroundColor(Color.TRANSPARENT);
            cellBackgroundLayment.setAlpha(1.0f);//Reset the alpha in case the previous iteration left the view in it

            count++;
        }

        puzzle.getTargetHand();


        final DataLookupKey key = puzzle.getKey();


        // The buttons are wired only after the chart is drawn, since disableActionsOnScreen hid
        // them for the whole load.
        initializeCallFoldButtons();
        initializeNextButton();

        // The label comes from the string resource tied to the key's shove-or-call value, so it
        // changes with each puzzle's situation.
        train_me_button_good.setText(getString(key.getShoveOrCall().getLabelStringResourceId()));


        final TextView train_me_effective_stack_size = findViewById(R.id.train_me_effective_stack_size);

        train_me_effective_stack_size.setText(String.valueOf(key.getStacksize().getStackSize()));

        final TextView train_me_villain = findViewById(R.id.train_me_villain);
        // A key without a villain position shows "-" instead of a position label.
        if (key.getVillainPosition() == null) {
            train_me_villain.setText("-");

        } else {
            train_me_villain.setText(key.getVillainPosition().toLabel());
        }

        final TextView train_me_hero = findViewById(R.id.train_me_hero);
        train_me_hero.setText(key.getHeroPosition().toLabel());

        ((TextView) findViewById(R.id.train_me_tablesize_ante)).setText(key.getAnte().getLabel());
        ((TextView) findViewById(R.id.train_me_tablesize_tablesize)).setText(String.valueOf(key.getTableSize().getPlayersCount()));

        ((ImageView) findViewById(R.id.train_me_table_view)).setImageBitmap(gameTableBitmap);

        // The card and table appear, and the loading spinner is emptied and hidden, only once a
        // puzzle has been drawn.
        findViewById(R.id.card_view).setVisibility(View.VISIBLE);


        final ViewGroup spinnerContainer = findViewById(R.id.train_me_loading_spinner);
        spinnerContainer.removeAllViews();
        spinnerContainer.setVisibility(View.GONE);
    }

    /**
     * Visibility is set before the animation starts, so the slide-in is actually drawn.
     */
    private void slideInNashChart() {
        final View nashChartContainer = findViewById(R.id.slidingLayer1Container);
        final Animation a = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);
        nashChartContainer.clearAnimation();
        nashChartContainer.setVisibility(View.VISIBLE);
        nashChartContainer.startAnimation(a);
    }

    private void slideOutNashChart() {
        final View nashChartContainer = findViewById(R.id.slidingLayer1Container);
        final Animation a = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
        nashChartContainer.clearAnimation();
        nashChartContainer.startAnimation(a);

        // The container is hidden 300 ms later rather than at once, so the slide-out can be seen
        // before the view disappears.
        preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void dummy) {
                nashChartContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hooks for AbstractPreFlopActivity: no hamburger, the menu_train_me title and the train_me
     * layout.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_train_me;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.train_me;
    }
}
