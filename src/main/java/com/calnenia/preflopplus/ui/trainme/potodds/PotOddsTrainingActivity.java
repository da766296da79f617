/*
 * Runs a pot-odds training session: it reads generator options from the launching intent, gets
 * each puzzle from a cache generator on a worker thread, and renders it on the UI thread. The
 * cache generator supplies the puzzle together with two table images, one with additional stats
 * and one without. Each round follows a fixed order: newPuzzleWithLicenseProtection checks the
 * daily allowance, showing the paywall when it is used up; newPuzzle fetches; renderPuzzle shows
 * the table and equities and wires call/fold; handleDecision scores and records the choice and
 * shows the result; Next starts the cycle again. currentPuzzle and gameTableBitmap are written by
 * worker threads and read by UI code, and sessionHistory grows until it is handed to the finish
 * screen.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsLivePlayer;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzleHandType;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistory;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTable;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PotOddsTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key for the PotOddsGeneratorOption; the value is read with a plain get and
     * cast, so the caller must store an object of that type under it.
     */
    public static String BUNDLE_KEY_OPTIONS = "PotOddsTrainingActivity.BUNDLE_KEY_OPTIONS";

    /**
     * Holds one entry per answered puzzle, in answer order; entries are only appended, from the
     * worker thread in handleDecision, and the whole list is passed to the finish screen.
     */
    private final ArrayList<PotOddsTrainingHistory> sessionHistory = new ArrayList<>();
    /**
     * Default used when the intent carries no extras; loadBundledOptionsIfPresent replaces it
     * before anything else reads it.
     */
    private PotOddsGeneratorOption option = new PotOddsGeneratorOption();

    /**
     * Screen size in pixels, set in onCreate; the width sizes the pre-rendered tables, while the
     * height is only used for the dp log line.
     */
    private int heightPixels;
    private int widthPixels;

    /**
     * Says which of the two table images is in front; renderPuzzle uses it to order the toggle
     * queue, so the user's choice carries over to the next puzzle.
     */
    private boolean showingAdditionalStats;

    private PotOddsTrackingRegistry potOddsTrackingRegistry = new PotOddsTrackingRegistry(this);
    private final PotOddsTrainingHistoryService potOddsTrainingHistoryService = new PotOddsTrainingHistoryService(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    private ViewGroup train_me_loading_spinner;
    private View train_me_decision_button_container;
    private View train_me_result_container;

    private View train_me_button_fold;
    private View train_me_button_good;

    /**
     * Source of puzzles and their rendered tables; fetch is always called from a worker thread in
     * newPuzzle, never on the UI thread.
     */
    private PotOddsPreRenderingCacheGenerator potOddsPreRenderingCacheGenerator;

    /**
     * Null from the start of newPuzzle until its worker thread stores the fetched puzzle; read by
     * rendering, the touch listener, the bug report action and handleDecision.
     */
    private PotOddsPuzzle currentPuzzle;
    /**
     * Always the with-stats image of the current puzzle, kept for the share action whichever image
     * is on screen.
     */
    private Bitmap gameTableBitmap;

    /**
     * Animates the Elo change for the latest result; it is replaced in startResultFeedback and
     * cleared only by stopResultThreadSafely.
     */
    private ResultFeedbackThread resultFeedbackThread;

    @Override
    protected int getLayoutId() {
        return R.layout.pot_odds_training;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.pot_odds_training_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreFlopPlusLogger.i("PotOddsTrainingActivity#onCreate");
        // Must run before the cache generator is built, because the generator receives the option.
        loadBundledOptionsIfPresent();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        heightPixels = outMetrics.heightPixels;
        widthPixels = outMetrics.widthPixels;
        // Dividing pixels by density gives dp; the dp values are only logged.
        float dpHeight = heightPixels / density;
        float dpWidth = widthPixels / density;
        PreFlopPlusLogger.d("Screen width/height is : [" + ((int) dpWidth) + "/" + ((int) dpHeight) + "]dp");

        potOddsPreRenderingCacheGenerator = new PotOddsPreRenderingCacheGenerator(
                this,
                widthPixels,
                option
        );

        train_me_loading_spinner = (ViewGroup) findViewById(R.id.train_me_loading_spinner);
        train_me_decision_button_container = findViewById(R.id.train_me_decision_button_container);
        train_me_result_container = findViewById(R.id.train_me_result_container);

        train_me_button_fold = findViewById(R.id.train_me_button_fold);
        train_me_button_good = findViewById(R.id.train_me_button_good);

        // Keeps call/fold hidden until renderPuzzle runs, so no decision can be made while
        // currentPuzzle is null.
        disableActionsOnScreen();
        // The first puzzle opens with stats visible only when the option asks for SHOW; the toggle
        // button updates the flag after that.
        if (PotOddsGeneratorOptionAdditionalStats.SHOW == option.getAdditionalStats()) {
            showingAdditionalStats = true;
        } else {
            showingAdditionalStats = false;
        }
        newPuzzleWithLicenseProtection();
    }

    private void loadBundledOptionsIfPresent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any non-null extras bundle replaces the default with whatever is stored under
            // BUNDLE_KEY_OPTIONS.
            option = (PotOddsGeneratorOption) extras.get(BUNDLE_KEY_OPTIONS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pot_odds_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_pot_odds_help:
                startActivity(new Intent(this, PotOddsTrainingHelpActivity.class));
                return true;
            case R.id.action_menu_pot_odds_finished:
                promptUserToConfirmFinish();
                return true;
            case R.id.action_bug_report:
                // currentPuzzle can be null here while the next puzzle is still loading.
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            case R.id.action_share:
                // Shares the with-stats image even when the without-stats image is the one
                // displayed.
                shareService.shareImage(gameTableBitmap);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void newPuzzleWithLicenseProtection() {
        // Called again from Next, so the call/fold buttons are hidden before the spinner covers
        // the gap.
        disableActionsOnScreen();

        train_me_loading_spinner.setVisibility(View.VISIBLE);
        // The count goes down through incrementForToday in handleDecision, once for each answered
        // puzzle.
        long remainingToday = potOddsTrackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");

        // Zero or less sends the user through the paywall, and only onPassedPaywall loads a
        // puzzle; on the other path nothing here hides the spinner or shows the buttons again.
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
                    PaywallEventType.POT_ODDS_TRAINER
            );
        } else {
            newPuzzle();
        }
    }

    private void newPuzzle() {
        // Cleared first so that nothing uses the previous puzzle while the fetch runs.
        currentPuzzle = null;
        // The fetch runs off the UI thread; rendering is posted back with runOnUiThread because
        // views may only be touched on the UI thread.
        new Thread() {
            public void run() {
                PotOddsPreRenderingCache fetch = potOddsPreRenderingCacheGenerator.fetch();

                currentPuzzle = fetch.getPuzzle();
                final PotOddsGameTable gameTableWithStats = fetch.getPotOddsGameTableWithStats();
                final PotOddsGameTable gameTableWithoutStats = fetch.getPotOddsGameTableWithoutStats();

                // Stored on the worker thread before rendering is posted, so sharing works as soon
                // as the table appears.
                gameTableBitmap = gameTableWithStats.getGameTable();

                runOnUiThread(new Runnable() {
                    public void run() {
                        renderPuzzle(gameTableWithStats, gameTableWithoutStats);
                    }
                });

            }
        }.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void renderPuzzle(PotOddsGameTable gameTableWithStats, PotOddsGameTable gameTableWithoutStats) {
        // Shows the decision panel and hides the previous puzzle's result panel.
        train_me_decision_button_container.setVisibility(View.VISIBLE);
        train_me_result_container.setVisibility(View.GONE);

        initializeSliderDetails();
        initializeCallFoldButtons();
        initializeNextButton();

        final FloatingActionButton toggleAdditionalStatsButton = findViewById(R.id.toggle_additional_stats_button);
        final ImageView train_me_table_view = findViewById(R.id.train_me_table_view);

        // The toggle exists only when the option is SHOW; otherwise the button is made invisible
        // with no listener, and the without-stats image is shown for good.
        if (PotOddsGeneratorOptionAdditionalStats.SHOW == option.getAdditionalStats()) {
            toggleAdditionalStatsButton.setAlpha(1.0f);

            // A two-entry rotating queue whose head is the next image to show. Example: with
            // showingAdditionalStats true the queue is [with, without]; the first toggle call
            // shows with-stats and the hide icon, leaving [without, with]; a tap then shows
            // without-stats and the show icon, and the flag becomes false.
            final LinkedList<PotOddsGameTableToggleIcon> gameTables;
            if (showingAdditionalStats) {
                gameTables = new LinkedList<>(Arrays.asList(
                        new PotOddsGameTableToggleIcon(gameTableWithStats, R.drawable.ic_additional_stats_hide),
                        new PotOddsGameTableToggleIcon(gameTableWithoutStats, R.drawable.ic_additional_stats_show)
                ));
            } else {
                gameTables = new LinkedList<>(Arrays.asList(
                        new PotOddsGameTableToggleIcon(gameTableWithoutStats, R.drawable.ic_additional_stats_show),
                        new PotOddsGameTableToggleIcon(gameTableWithStats, R.drawable.ic_additional_stats_hide)
                ));
            }

            // Shows the head of the queue right away, so the starting image matches
            // showingAdditionalStats.
            toggleAdditionalStats(gameTables, train_me_table_view, toggleAdditionalStatsButton);
            toggleAdditionalStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAdditionalStats(gameTables, train_me_table_view, toggleAdditionalStatsButton);
                    // Flipped after every tap so the next puzzle opens in the mode the user left.
                    showingAdditionalStats = !showingAdditionalStats;
                }
            });
        } else {
            // Alpha 0 hides the button but keeps its layout space; the listener is removed so taps
            // on it do nothing.
            toggleAdditionalStatsButton.setAlpha(0.0f);
            toggleAdditionalStatsButton.setOnClickListener(null);

            train_me_table_view.setImageBitmap(gameTableWithoutStats.getGameTable());
        }

        // Seat positions come from the without-stats table and serve touches whichever image is
        // displayed.
        List<GameSeatCoOrdinate> seatCoOrdinates = gameTableWithoutStats.getSeatCoOrdinates();
        train_me_table_view.setOnTouchListener(new PotOddsGameTableTouchedListener(this, currentPuzzle, seatCoOrdinates));

        // The spinner is hidden only after the table, figures and buttons are all set.
        train_me_loading_spinner.setVisibility(View.GONE);
    }

    /**
     * Rotates to the next table/icon pair and shows it.
     */
    private void toggleAdditionalStats(
            final LinkedList<PotOddsGameTableToggleIcon> gameTables,
            final ImageView train_me_table_view,
            final FloatingActionButton toggleAdditionalStatsButton
    ) {
        // pop takes the head and addLast puts it back at the tail, so the queue always holds both
        // entries and alternates on each call.
        final PotOddsGameTableToggleIcon textAndIcon = gameTables.pop();
        gameTables.addLast(textAndIcon);

        train_me_table_view.setImageBitmap(textAndIcon.getPotOddsGameTable().getGameTable());
        // The icon shows the action the next tap will take: hide when stats are shown, show when
        // they are not.
        toggleAdditionalStatsButton.setImageResource(textAndIcon.getIconResourceId());
    }

    private void initializeSliderDetails() {
        TextView heroEquity = findViewById(R.id.hero_equity);
        // Equity is printed from the value's toString followed by a percent sign.
        heroEquity.setText(currentPuzzle.getHero().getEquity().toString() + "%");

        String villain_equity_template = getString(R.string.pot_odds_training_feedback_cards_label_villain_equity);
        TextView villainEquity = findViewById(R.id.villain_equity);
        villainEquity.setText(currentPuzzle.getVillain().getEquity().toString() + "%");
        TextView villainEquityLabel = findViewById(R.id.villain_equity_label);
        // The villain label template is filled with the villain's seat label; the same template is
        // reused for the extra opponent cards below.
        villainEquityLabel.setText(MessageFormat.format(villain_equity_template, currentPuzzle.getVillain().getSeatPosition().toLabel()));

        // Raising players come first, then the rest; only the first two fill the extra equity
        // cards and any further players are not shown.
        List<PotOddsLivePlayer> otherPlayers = new ArrayList<>();
        otherPlayers.addAll(currentPuzzle.getRaisingPlayers());
        otherPlayers.addAll(currentPuzzle.getOtherPlayers());

        final View villain_2_card = findViewById(R.id.villain_2_card);
        if (otherPlayers.size() >= 1) {
            PotOddsLivePlayer player0 = otherPlayers.get(0);
            TextView villain2Equity = findViewById(R.id.villain_2_equity);
            villain2Equity.setText(player0.getEquity().toString() + "%");

            TextView villain2EquityLabel = findViewById(R.id.villain_2_equity_label);
            villain2EquityLabel.setText(MessageFormat.format(villain_equity_template, player0.getSeatPosition().toLabel()));
            villain_2_card.setAlpha(1);
        } else {
            // The second card is hidden with alpha 0, which keeps its space, while the third card
            // below uses GONE, which removes it from the layout.
            villain_2_card.setAlpha(0);
        }

        final View villain_3_card = findViewById(R.id.villain_3_card);
        if (otherPlayers.size() >= 2) {
            PotOddsLivePlayer player1 = otherPlayers.get(1);
            TextView villain3Equity = findViewById(R.id.villain_3_equity);
            villain3Equity.setText(player1.getEquity().toString() + "%");

            TextView villain3EquityLabel = findViewById(R.id.villain_3_equity_label);
            villain3EquityLabel.setText(MessageFormat.format(villain_equity_template, player1.getSeatPosition().toLabel()));
            villain_3_card.setVisibility(View.VISIBLE);
        } else {
            villain_3_card.setVisibility(View.GONE);
        }

        TextView toCall = findViewById(R.id.to_call_value);
        // The amount to call is the opponent's raise minus what the hero has already put in; for
        // example an opponent raise of 3 bb against a hero raise of 1 bb gives 2 bb, which the
        // puzzle's currency converter then formats.
        BigDecimal toCallValue = currentPuzzle.getOpponentBbsRaise().subtract(currentPuzzle.getHeroRaise());
        toCall.setText(currentPuzzle.getCurrencyConverter().formatFromBbs(toCallValue));

        TextView potValue = findViewById(R.id.pot_value);
        potValue.setText(currentPuzzle.getCurrencyConverter().formatFromBbs(currentPuzzle.getBbsPotsize()));

        TextView equityRequired = findViewById(R.id.equity_required_value);
        // The required equity comes ready-made from the puzzle and is not worked out here.
        equityRequired.setText(currentPuzzle.getEquityRequiredToCall().toString() + "%");
    }

    private void initializeNextButton() {
        findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptUserToConfirmFinish();
            }
        });
        final View train_me_button_next = findViewById(R.id.train_me_button_next);
        // Re-enabled on every render because its click handler disables it.
        train_me_button_next.setEnabled(true);
        train_me_button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling and unhooking the button at once means a second quick tap cannot start
                // a second puzzle load.
                train_me_button_next.setEnabled(false);
                train_me_button_next.setOnClickListener(null);

                slideOutFeedbackSlider();
                // Stops the Elo animation before the next puzzle so it no longer writes to the
                // result views.
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.pot_odds_finished_confirmation_title)
                .setMessage(R.string.pot_odds_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Yes ends the session; No only closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void moveToFinishScreen() {
        Intent intent = new Intent(PotOddsTrainingActivity.this, FinishedPotOddsTrainingActivity.class);
        // The accumulated list is passed as an intent extra; finish then removes this screen so
        // Back does not return to the session.
        intent.putExtra(FinishedPotOddsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);
        finish();
    }

    private void slideInFeedbackSlider() {
        final View slidingLayer = findViewById(R.id.slidingLayer1Container);
        final Animation slide_in = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);

        // clearAnimation cancels any slide-out still running, so the slide-in starts cleanly.
        slidingLayer.clearAnimation();
        slidingLayer.setVisibility(View.VISIBLE);
        slidingLayer.startAnimation(slide_in);
    }


    private void slideOutFeedbackSlider() {
        final View slidingLayer = findViewById(R.id.slidingLayer1Container);
        final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);

        slidingLayer.clearAnimation();
        slidingLayer.startAnimation(slideOut);

        // The 300 ms wait lets the slide-out play before the layer is set to GONE; hiding it at
        // once would cut the animation off.
        preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void aVoid) {
                slidingLayer.setVisibility(View.GONE);
            }
        });
    }

    private void initializeCallFoldButtons() {
        // Undoes disableActionsOnScreen for the new puzzle and rebinds each button to its
        // decision.
        train_me_button_good.setVisibility(View.VISIBLE);
        train_me_button_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecision(Decision.GOOD);
            }
        });

        train_me_button_fold.setVisibility(View.VISIBLE);
        train_me_button_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecision(Decision.FOLD);
            }
        });
    }

    private void handleDecision(final Decision userDecision) {
        final PotOddsPuzzle answeredPuzzle = currentPuzzle;
        // Scoring and recording run on a worker thread, and all view changes are posted back to
        // the UI thread.
        train_me_button_good.setOnClickListener(null);
        train_me_button_fold.setOnClickListener(null);
        new Thread() {
            public void run() {
                // The decision counts as correct only when it equals the puzzle's correct
                // decision; any other choice is WRONG.
                final Decision correctDecision = currentPuzzle.getCorrectDecision();
                PuzzleResult puzzleResult = userDecision.equals(correctDecision) ? PuzzleResult.CORRECT : PuzzleResult.WRONG;

                // The daily count is bumped first, and eloBefore is read before recordCompleted,
                // so the result box starts from the rating held before this answer.
                potOddsTrackingRegistry.incrementForToday();
                final int eloBefore = potOddsTrackingRegistry.getElo();
                final PotOddsPuzzleHandType handType;
                // Both ranges non-empty gives range vs range, both empty gives card vs card, and
                // one of each gives card vs range.
                if (!currentPuzzle.getHero().getRange().isEmpty() && !currentPuzzle.getVillain().getRange().isEmpty()) {
                    handType = PotOddsPuzzleHandType.RANGE_VS_RANGE;
                } else if (currentPuzzle.getHero().getRange().isEmpty() && currentPuzzle.getVillain().getRange().isEmpty()) {
                    handType = PotOddsPuzzleHandType.CARD_CARD;
                } else {
                    handType = PotOddsPuzzleHandType.CARD_VS_RANGE;
                }

                // recordCompleted stores the result and returns the history entry that carries the
                // Elo change for this puzzle.
                PotOddsTrainingHistory trainingHistory = potOddsTrainingHistoryService.recordCompleted(puzzleResult, option, handType);
                final long eloChange = trainingHistory.getEloChange();
                sessionHistory.add(trainingHistory);

                runOnUiThread(new Runnable() {
                    public void run() {
                        PreFlopPlusLogger.i("Chose [" + userDecision + "]. Correct decision? [" + correctDecision + "]");
                        ImageView trainResultBoxImage = findViewById(R.id.trainMe_result_box_result_icon);
                        LinearLayout resultBoxResultIconBox = findViewById(R.id.trainMe_result_box_result_icon_box);
                        TextView potOddsFeedback = findViewById(R.id.pot_odds_feedback);

                        int userResultResourceInt;
                        // The outcome picks the text style, result icon and box background; the
                        // icon is then tinted white in either case.
                        if (userDecision.equals(correctDecision)) {
                            userResultResourceInt = R.string.pot_odds_training_feedback_cards_pot_odds_feedback_correct;
                            potOddsFeedback.setTextAppearance(PotOddsTrainingActivity.this, R.style.pot_odds_feedback_value_correct);

                            trainResultBoxImage.setImageResource(R.drawable.ic_result_tick);
                            resultBoxResultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
                        } else {
                            userResultResourceInt = R.string.pot_odds_training_feedback_cards_pot_odds_feedback_wrong;
                            potOddsFeedback.setTextAppearance(PotOddsTrainingActivity.this, R.style.pot_odds_feedback_value_wrong);

                            trainResultBoxImage.setImageResource(R.drawable.ic_result_wrong);
                            resultBoxResultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                        }
                        trainResultBoxImage.setImageTintList(getResources().getColorStateList(R.color.white));

                        int actualDecisionResourceInt;
                        // The feedback says whether calling was right, based on the puzzle's
                        // equity check; the user's correct or wrong text is inserted as the
                        // template argument.
                        if (currentPuzzle.isHasEnoughEquityToCall()) {
                            actualDecisionResourceInt = R.string.pot_odds_training_feedback_cards_pot_odds_feedback_call;
                        } else {
                            actualDecisionResourceInt = R.string.pot_odds_training_feedback_cards_pot_odds_feedback_nocall;
                        }
                        String potOddsFeedbackString = MessageFormat.format(
                                getString(actualDecisionResourceInt),
                                getString(userResultResourceInt)
                        );
                        potOddsFeedback.setText(potOddsFeedbackString);

                        startResultFeedback(eloBefore, eloChange);

                        // Swaps the decision panel for the result panel.
                        train_me_decision_button_container.setVisibility(View.GONE);
                        train_me_result_container.setVisibility(View.VISIBLE);

                        // The feedback slider slides in one second after the result appears,
                        // unless Next was tapped or another puzzle is on screen by then.
                        preflopAsyncExecutor.executeAfter(1000, new ForegroundCommand<Void>() {
                            @Override
                            public void execute(Void aVoid) {
                                if (answeredPuzzle == currentPuzzle && findViewById(R.id.train_me_button_next).isEnabled()) {
                                    slideInFeedbackSlider();
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }

    private void startResultFeedback(final int eloBefore, final long eloChange) {
        final View train_me_result_box_holder = findViewById(R.id.trainMe_result_box);
        // Tapping the result box stops the Elo animation early.
        train_me_result_box_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });
        View train_me_result_box_card = findViewById(R.id.trainMe_result_box_card);
        Animation resultBoxSlideIn = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);

        train_me_result_box_card.clearAnimation();
        train_me_result_box_card.startAnimation(resultBoxSlideIn);
        train_me_result_box_holder.setVisibility(View.VISIBLE);

        // Set up elo!
        TextView trainResultBoxPrimary = findViewById(R.id.trainMe_result_box_elo_primary);
        // The box starts at the old rating; the feedback thread below animates it by the change.
        trainResultBoxPrimary.setText(String.valueOf(eloBefore));

        TextView eloChangeView = findViewById(R.id.trainMe_result_elo_change);
        eloChangeView.setText(String.valueOf(eloChange));

        ImageView eloChangeIcon = findViewById(R.id.elo_change_icon);
        // The sign of eloChange picks the win or lose icon and tint; a change of zero hides the
        // icon.
        if (eloChange > 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChange < 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            // No elo change to show, zero , nada, etc.
            eloChangeIcon.setVisibility(View.GONE);
        }

        // The thread gets the two text views it animates, and a reference is kept so Next or a tap
        // can stop it.
        resultFeedbackThread = new ResultFeedbackThread(this, eloBefore, eloChange, eloChangeView, trainResultBoxPrimary);
        resultFeedbackThread.start();
    }

    private void stopResultThreadSafely() {
        // Locked on the activity because both the result box tap and Next can call this; the null
        // check and reset make any repeat call do nothing.
        synchronized (this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    private void disableActionsOnScreen() {
        // GONE rather than disabled, so the buttons take no space and cannot be pressed until
        // initializeCallFoldButtons shows them again.
        train_me_button_good.setVisibility(View.GONE);
        train_me_button_fold.setVisibility(View.GONE);
    }
}
