/*
 * Builds a screen of buttons that fill local storage with generated bankroll and training history,
 * stress-run the puzzle generators and table renderers of each trainer, fire each notification
 * type, lock or unlock premium ranges and the upgrade flag, and switch analytics collection on or
 * off. onCreate creates the history and notification services first and then wires click
 * listeners. Each listener either does short work on the main thread or starts background work,
 * through a raw Thread or PreflopAsyncExecutor, that reports back with a progress label, Toast or
 * Snackbar on the main thread. Bankroll data flows from addSmallData to addData to
 * addBulletActions, and each PokerSession is re-read from PokerSessionService after every change.
 * Two static string pools, shuffled on each pick and shared by all instances, supply notes and
 * expense labels, including null, empty, whitespace-only and non-Latin entries.
 */
package com.calnenia.preflopplus.ui.settings;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeInitializer;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.PurchasedPremiumRangesRegistry;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainingInitializer;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistoryService;
import com.calnenia.preflopplus.training.equity.EquityPuzzle;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGenerator;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionHeroCardType;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionSpot;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistoryService;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerator;
import com.calnenia.preflopplus.training.ev.EvTrainerHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistoryService;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzleHandType;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistory;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistoryService;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingDecision;
import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangeTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistoryService;
import com.calnenia.preflopplus.training.runout.RunoutCardEvaluation;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerationOption;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerator;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.GameTableRenderer;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTableRenderer;
import com.calnenia.preflopplus.ui.renderer.RangeTrainingTableRenderer;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;
import com.calnenia.preflopplus.ui.trainme.nash.TrainingOptions;
import com.calnenia.preflopplus.ui.util.layouts.FlattenedButton;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

public class EasterEggActivity extends AbstractPreFlopActivity {

    /**
     * Pool for bankroll adjustment notes and add-on notes. It includes a null element, so
     * getRandomNote can return null and the services it feeds receive null notes.
     */
    private static final List<String> RANDOM_NOTES;
    /**
     * Pool for misc-expense labels, with punctuation, commas and non-Latin text mixed in with
     * plain words.
     */
    private static final List<String> RANDOM_EXPENSE_TYPES;
    static {
        // Both pools are mutable ArrayLists because getRandomNote and getRandomExpenseType shuffle
        // them in place on every call. A fixed-size or immutable list would make
        // Collections.shuffle throw.
        RANDOM_NOTES = new ArrayList<>();
        RANDOM_NOTES.add(null);
        RANDOM_NOTES.add("");
        RANDOM_NOTES.add("           ");
        RANDOM_NOTES.add("LKJSljlksdjfkljslklaksdlfkjaslkj\n" +
                "\n" +
                "!@#$%^&*()&I)#*)($@#$<>?<>?>{>:{:>:{\t\n" +
                ">:{:LP{@#PO$KO@#$)_@#O:><_)!_@#(()!*#$*(&#&$");
        RANDOM_NOTES.add("LOREM IPSUM");
        RANDOM_NOTES.add("In Russian: \n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "чгфлльюоиейй\n");
        RANDOM_NOTES.add("\"Sed ut perspiciatis unde omnis iste natus error sit voluptatem accusantium doloremque laudantium, totam rem aperiam, eaque ipsa quae ab illo inventore veritatis et quasi architecto beatae vitae dicta sunt explicabo. Nemo enim ipsam voluptatem quia voluptas sit aspernatur aut odit aut fugit, sed quia consequuntur magni dolores eos qui ratione voluptatem sequi nesciunt. Neque porro quisquam est, qui dolorem ipsum quia dolor sit amet, consectetur, adipisci velit, sed quia non numquam eius modi tempora incidunt ut labore et dolore magnam aliquam quaerat voluptatem. Ut enim ad minima veniam, quis nostrum exercitationem ullam corporis suscipit laboriosam, nisi ut aliquid ex ea commodi consequatur? Quis autem vel eum iure reprehenderit qui in ea voluptate velit esse quam nihil molestiae consequatur, vel illum qui dolorem eum fugiat quo voluptas nulla pariatur?\"");
        // Shuffles once at class load. Every pick still reshuffles first, so this first order only
        // matters to code that reads the list directly.
        Collections.shuffle(RANDOM_NOTES);

        RANDOM_EXPENSE_TYPES = new ArrayList<>();
        RANDOM_EXPENSE_TYPES.add("Coffee,coke,biscuits");
        RANDOM_EXPENSE_TYPES.add("Pizza");
        RANDOM_EXPENSE_TYPES.add("Taxi/Uber,ing");
        RANDOM_EXPENSE_TYPES.add("Hot Chocolate");
        RANDOM_EXPENSE_TYPES.add("@#$%^&*(}{:><<>");
        RANDOM_EXPENSE_TYPES.add("Café");
        RANDOM_EXPENSE_TYPES.add("Кофе,Кофе: x2");
        RANDOM_EXPENSE_TYPES.add("Пицца");
        RANDOM_EXPENSE_TYPES.add("Pasta, and Pizza");
        RANDOM_EXPENSE_TYPES.add("Garlic Bread, and veges");
        RANDOM_EXPENSE_TYPES.add(",尤,...伯,杯");
        RANDOM_EXPENSE_TYPES.add("タク,シー");
        Collections.shuffle(RANDOM_EXPENSE_TYPES);
    }

    /**
     * These services are created in onCreate. The notification buttons and
     * addSmallRandomTrainingData use them, so they must be assigned before any listener can run.
     */
    private EvTrainerHistoryService evTrainerHistoryService;
    private TrainingHistoryService trainingHistoryService;
    private EquityTrainingHistoryService equityTrainingHistoryService;
    private NotificationService notificationService;
    private PotOddsTrainingHistoryService potOddsTrainingHistoryService;
    private CombinatoricsTrainerHistoryService combinatoricsTrainerHistoryService;
    private RangesTrainingHistoryService rangesTrainingHistoryService;
    private RunoutTrainerHistoryService runoutTrainerHistoryService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById lookups below depend on the layout named by getLayoutId being in place
        // once super.onCreate returns. An id that is missing from it makes findViewById return
        // null, and the following setOnClickListener call throws.
        super.onCreate(savedInstanceState);

        // Every service gets this activity as its context, so each one lives only as long as this
        // screen.
        evTrainerHistoryService = new EvTrainerHistoryService(this);
        trainingHistoryService = new TrainingHistoryService(this);
        equityTrainingHistoryService = new EquityTrainingHistoryService(this);
        notificationService = new NotificationService(this);
        potOddsTrainingHistoryService = new PotOddsTrainingHistoryService(this);
        combinatoricsTrainerHistoryService = new CombinatoricsTrainerHistoryService(this);
        rangesTrainingHistoryService = new RangesTrainingHistoryService(this);
        runoutTrainerHistoryService = new RunoutTrainerHistoryService(this);

        // These helpers only register click listeners. No data is written until a button is
        // tapped.
        initializeBackendWork();
        initializeAddLineCheckData();
        initializePremiumRangesButtons();

        final View easter_egg_unlock_upgrade = findViewById(R.id.easter_egg_unlock_upgrade);
        easter_egg_unlock_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag synchronously on the main thread, then confirms with a Snackbar
                // anchored to the tapped button.
                getLicenseRegistry().enableEasterEggUnlockUpgrade();
                Snackbar.make(easter_egg_unlock_upgrade, "Easter Egg Unlock Enabled", Snackbar.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.easter_egg_add_small_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data is written inside a BackgroundCommand, and the "DONE" Toast comes from
                // the matching ForegroundCommand.
                addSmallData();
            }
        });

        findViewById(R.id.easter_egg_training_add_small_random_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSmallRandomTrainingData();
            }
        });

        // Each of the following buttons fires exactly one notification type through the shared
        // notificationService, with no arguments and no confirmation on screen.
        findViewById(R.id.easter_egg_training_send_notification_nash_chart_trainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.fireTrainMeNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_equity_drills).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.fireEquityDrillsNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_pot_odds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.firePotOddsNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_range_training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.fireRangeTrainerNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_runout_trainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.fireRunoutTrainerNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_combinatorics_trainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.fireCombinatoricsTrainingNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_ev_trainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.fireEvTrainerNotification();
            }
        });

        // The last two notification buttons fire the cross-promotion notifications instead of
        // trainer reminders.
        findViewById(R.id.easter_egg_training_postflop_plus_cross_promo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.firePostflopPlusCrossPromoNotification();
            }
        });

        findViewById(R.id.easter_egg_training_poker_db_cross_promo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationService.firePokerDbCrossPromoNotification();
            }
        });

        final View easter_egg_analytics_enable = findViewById(R.id.easter_egg_analytics_enable);
        easter_egg_analytics_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the FirebaseAnalytics singleton for this context. The enable and
                // disable buttons differ only in the boolean passed and the Snackbar text.
                FirebaseAnalytics.getInstance(EasterEggActivity.this).setAnalyticsCollectionEnabled(true);
                Snackbar.make(easter_egg_analytics_enable, "Analytics permamently enabled", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View easter_egg_analytics_disable = findViewById(R.id.easter_egg_analytics_disable);
        easter_egg_analytics_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics.getInstance(EasterEggActivity.this).setAnalyticsCollectionEnabled(false);
                Snackbar.make(easter_egg_analytics_disable, "Analytics permamently disabled", Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Wires the two premium range buttons. Locking is done synchronously in a loop, while
     * unlocking is chained one type at a time through a callback.
     */
    private void initializePremiumRangesButtons() {
        final View ranges_lock_premium_all = findViewById(R.id.ranges_lock_premium_all);
        ranges_lock_premium_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new registry is built on each tap, and every PremiumRangeType value is locked
                // in declaration order before the Snackbar appears.
                PurchasedPremiumRangesRegistry purchasedPremiumRangesRegistry = new PurchasedPremiumRangesRegistry(EasterEggActivity.this);
                for (PremiumRangeType type : PremiumRangeType.values()) {
                    purchasedPremiumRangesRegistry.lockPremiumRange(type);
                }
                Snackbar.make(ranges_lock_premium_all, "Locked All Premium Ranges", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View ranges_unlock_premium_all = findViewById(R.id.ranges_unlock_premium_all);
        ranges_unlock_premium_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the values into an ArrayList because unlockPremiumRange removes from the
                // list. The fixed-size list returned by Arrays.asList would throw
                // UnsupportedOperationException on remove.
                final List<PremiumRangeType> premiumRangeTypes = new ArrayList<>(Arrays.asList(PremiumRangeType.values()));
                // The same listener instance is passed back on every step. For types A, B and C:
                // the tap unlocks A, and the list becomes [B, C]; onEvent unlocks B, leaving [C];
                // the next onEvent unlocks C, leaving []; the final onEvent sees an empty list and
                // shows the Snackbar.
                unlockPremiumRange(premiumRangeTypes, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        // The list captured here is the same one unlockPremiumRange shrinks, so
                        // its size is the only progress counter.
                        if (!premiumRangeTypes.isEmpty()) {
                            unlockPremiumRange(premiumRangeTypes, this);
                        } else {
                            // Posts the Snackbar to the main thread whatever thread delivers
                            // onEvent.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(ranges_unlock_premium_all, "Unlocked All Premium Ranges", Snackbar.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Precondition: the list is non-empty, because remove(0) on an empty list throws
     * IndexOutOfBoundsException. The list is consumed from the head, so the caller's list shrinks
     * by one per call.
     */
    private void unlockPremiumRange(List<PremiumRangeType> premiumRangeTypes, PreflopGeneralListener listener) {
        PremiumRangeType rangeType = premiumRangeTypes.remove(0);
        // A fresh initializer is built for each type. The listener is the only link between one
        // unlock and the next.
        PremiumRangeInitializer rangeInitializer = new PremiumRangeInitializer(this);
        rangeInitializer.unlock(rangeType, listener);
    }

    /**
     * Runs the line-check adder on a new Thread and posts the completion Toast back with
     * runOnUiThread, since a Toast has to be shown from the main thread.
     */
    private void initializeAddLineCheckData() {
        findViewById(R.id.easter_egg_add_linecheck_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        // This Thread subclass has no Runnable target, so super.run() does
                        // nothing, and the real work is in the lines that follow.
                        super.run();
                        EasterEggLineCheckAdder easterEggLineCheckAdder = new EasterEggLineCheckAdder(EasterEggActivity.this);
                        easterEggLineCheckAdder.addLineChecks();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EasterEggActivity.this, "Finished adding line checks", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Registers six stress-test buttons. Each one starts its own Thread that loops over a
     * generator, optionally renders or records results, and rewrites the button's own label from
     * the main thread as a progress counter. An exception thrown inside any loop escapes run()
     * uncaught and ends that loop.
     */
    private void initializeBackendWork() {
        final FlattenedButton easter_egg_puzzles_generate_many_ev_trainer = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_ev_trainer);
        easter_egg_puzzles_generate_many_ev_trainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The renderer and generator are built once and reused for all 203
                        // puzzles.
                        EvGameTableRenderer gameTableRenderer = new EvGameTableRenderer(EasterEggActivity.this, 300);
                        EvPuzzleGenerator evPuzzleGenerator = new EvPuzzleGenerator(EasterEggActivity.this, gameTableRenderer);
                        for (int i = 0; i < 203; i++) {
                            // Each iteration builds a new option allowing every
                            // EvPuzzleGenerationOptionSpot, so any spot type may come up. Only
                            // getCorrectEv of the result is kept, for the log line.
                            PreFlopPlusLogger.i("Puzzle generated with correctEV: [" + evPuzzleGenerator.generateNew(new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())))).getCorrectEv() + "]");

                            // The copy is needed because the anonymous Runnable can only capture
                            // effectively final locals. The label shows three times the loop
                            // index, so the last update reads 606.
                            int finalI = i * 3;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // View changes have to happen on the main thread, which is why
                                    // setText is posted with runOnUiThread rather than called from
                                    // this worker thread.
                                    easter_egg_puzzles_generate_many_ev_trainer.setText("Generate Many EV Trainer Puzzles : [" + finalI + "]");
                                }
                            });
                        }
                        PreFlopPlusLogger.i("All puzzles generated successfully.");
                    }
                }.start();
            }
        });

        final FlattenedButton easter_egg_puzzles_generate_many_equity_drills = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_equity_drills);
        easter_egg_puzzles_generate_many_equity_drills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Unlike the other generators, this one is built with the application
                        // context rather than the activity.
                        EquityPuzzleGenerator generator = new EquityPuzzleGenerator(getApplication());

                        // Each of the 200 iterations generates three puzzles with different spot
                        // pairs, board options and hero card types, and checks every puzzle for
                        // repeated cards before the next one is generated.
                        for (int i = 0; i < 200; i++) {
                            // The first variant pairs CARD_ONLY with ALL_SPOT, allows only the
                            // turn board option, and uses RANDOM hero cards.
                            EquityPuzzle spotVsCardConTurnFirst = generator.generateNew(
                                    EquityPuzzleGeneratorOptionSpot.CARD_ONLY,
                                    EquityPuzzleGeneratorOptionSpot.ALL_SPOT,
                                    new HashSet<>(Arrays.asList(EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN)),
                                    EquityPuzzleGeneratorOptionHeroCardType.RANDOM);
                            // Throws IllegalStateException on the first repeated card, which stops
                            // the whole loop, so a progress label that stops moving marks the
                            // failing iteration.
                            ensureNoDuplicateCards(spotVsCardConTurnFirst);

                            // The second variant pairs ALL_SPOT with RANGE_ONLY, allows preflop,
                            // flop and turn boards, and uses REALISTIC hero cards.
                            EquityPuzzle spotVsCards = generator.generateNew(
                                    EquityPuzzleGeneratorOptionSpot.ALL_SPOT,
                                    EquityPuzzleGeneratorOptionSpot.RANGE_ONLY,
                                    new HashSet<>(Arrays.asList(EquityPuzzleGeneratorOptionBoard.INCLUDE_FLOP, EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP, EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN)),
                                    EquityPuzzleGeneratorOptionHeroCardType.REALISTIC);
                            ensureNoDuplicateCards(spotVsCards);
                            // The third variant pairs RANGE_ONLY with CARD_ONLY, allows all three
                            // board options, and uses RANDOM hero cards.
                            EquityPuzzle spotVsRandomCards = generator.generateNew(
                                    EquityPuzzleGeneratorOptionSpot.RANGE_ONLY,
                                    EquityPuzzleGeneratorOptionSpot.CARD_ONLY,
                                    new HashSet<>(Arrays.asList(EquityPuzzleGeneratorOptionBoard.INCLUDE_FLOP, EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP, EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN)),
                                    EquityPuzzleGeneratorOptionHeroCardType.RANDOM);
                            ensureNoDuplicateCards(spotVsRandomCards);

                            // Here the label does match the puzzles already produced before this
                            // iteration, three per pass: it shows 0, 3, …, 597.
                            int finalI = i * 3;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_equity_drills.setText("Generate Many Equity Drills : [" + finalI + "]");
                                }
                            });
                        }
                        PreFlopPlusLogger.i("All puzzles generated successfully.");
                    }
                }.start();
            }
        });

        final FlattenedButton easter_egg_puzzles_generate_many_nash_training_puzzles = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_nash_training_puzzles);
        easter_egg_puzzles_generate_many_nash_training_puzzles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The renderer and initializer are created once. Each iteration
                        // re-initializes with default TrainingOptions and renders the result on
                        // the same renderer.
                        GameTableRenderer gameTableRenderer = new GameTableRenderer(EasterEggActivity.this, 600);
                        TrainingInitializer trainingInitializer = new TrainingInitializer(EasterEggActivity.this);
                        for (int i = 0; i < 200; i++) {
                            // Default TrainingOptions are used on every pass, so any variety comes
                            // from inside reInitialize.
                            gameTableRenderer.renderGame(trainingInitializer.reInitialize(new TrainingOptions()));
                            PreFlopPlusLogger.d("Generated NASH puzzle and rendered game on attempt: [" + i + "]");

                            int finalI = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_nash_training_puzzles.setText("Generate Many Nash Puzzles : [" + finalI + "]");
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        final FlattenedButton easter_egg_puzzles_generate_many_pot_odds = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_pot_odds);
        easter_egg_puzzles_generate_many_pot_odds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PotOddsTrainingInitializer potOddsTrainingInitializer = new PotOddsTrainingInitializer(EasterEggActivity.this);

                        // Running total of the Elo changes returned by recordCompleted across all
                        // 500 iterations, logged after each one.
                        long totalEloChange = 0;
                        for (int i = 0; i < 500; i++) {
                            PotOddsGeneratorOption.getRandom();
                            PotOddsGeneratorOption option = new PotOddsGeneratorOption();
                            // The puzzle comes from a default-constructed option. A new renderer
                            // is then made for each puzzle because its constructor takes that
                            // option's additional stats.
                            PotOddsPuzzle newPuzzle = potOddsTrainingInitializer.createNewPuzzle(option, false);
                            PotOddsGameTableRenderer potOddsGameTableRenderer = new PotOddsGameTableRenderer(EasterEggActivity.this, 600, option.getAdditionalStats());
                            potOddsGameTableRenderer.render(newPuzzle);
                            PreFlopPlusLogger.d("Generated POT ODDS puzzle and rendered game on attempt: [" + i + "]");

                            // A new history service is built on each pass. This local hides the
                            // field of the same name for the rest of the iteration.
                            PotOddsTrainingHistoryService potOddsTrainingHistoryService = new PotOddsTrainingHistoryService(EasterEggActivity.this);
                            // Classifies the puzzle by which sides hold ranges: both non-empty
                            // gives RANGE_VS_RANGE, both empty gives CARD_CARD, and exactly one
                            // empty gives CARD_VS_RANGE.
                            PotOddsPuzzleHandType handType = !newPuzzle.getHero().getRange().isEmpty() && !newPuzzle.getVillain().getRange().isEmpty() ? PotOddsPuzzleHandType.RANGE_VS_RANGE : newPuzzle.getHero().getRange().isEmpty() && newPuzzle.getVillain().getRange().isEmpty() ? PotOddsPuzzleHandType.CARD_CARD : PotOddsPuzzleHandType.CARD_VS_RANGE;
                            // Fakes an answer from the parity of the clock. On an even millisecond
                            // the result is CORRECT only if the correct decision is GOOD; on an
                            // odd one, only if it is FOLD. For example, at an odd time a FOLD
                            // puzzle is recorded CORRECT and a GOOD puzzle WRONG.
                            PotOddsTrainingHistory potOddsTrainingHistory = potOddsTrainingHistoryService.recordCompleted(System.currentTimeMillis() % 2 == 0 ? newPuzzle.getCorrectDecision() == Decision.GOOD ? PuzzleResult.CORRECT : PuzzleResult.WRONG : newPuzzle.getCorrectDecision() == Decision.FOLD ? PuzzleResult.CORRECT : PuzzleResult.WRONG, option, handType);
                            // The history returned by recordCompleted carries the Elo change for
                            // this entry, and that change is added to the long running total.
                            totalEloChange += potOddsTrainingHistory.getEloChange();
                            PreFlopPlusLogger.d("POT ODDS this elo change [" + potOddsTrainingHistory.getEloChange() + "], total elo change: [" + totalEloChange + "]");
                            int finalI = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_pot_odds.setText("Generate Many Pot Odds Puzzles : [" + finalI + "]");
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        final FlattenedButton easter_egg_puzzles_generate_many_runout_training = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_runout_training);
        easter_egg_puzzles_generate_many_runout_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        RunoutPuzzleGenerator runoutPuzzleGenerator = new RunoutPuzzleGenerator(EasterEggActivity.this);
                        // Only 10 runout puzzles are generated, each from a default option.
                        // Nothing is rendered or recorded.
                        for (int i = 0; i < 10; i++) {
                            runoutPuzzleGenerator.createNewPuzzle(new RunoutPuzzleGenerationOption());
                            int finalI = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_runout_training.setText("Generate Many Runout Puzzles : [" + finalI + "]");
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        final FlattenedButton easter_egg_puzzles_generate_many_range_training = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_range_training);
        easter_egg_puzzles_generate_many_range_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        RangeTrainingTableRenderer gameTableRenderer = new RangeTrainingTableRenderer(EasterEggActivity.this, 600);
                        RangeTrainingInitializer rangeTrainingInitializer = new RangeTrainingInitializer(EasterEggActivity.this);
                        RangeService rangeService = new RangeService(EasterEggActivity.this);
                        RangesTrainingHistoryService rangesTrainingHistoryService = new RangesTrainingHistoryService(EasterEggActivity.this);
                        // getAllRanges must return at least one range, otherwise ranges.get(0)
                        // below throws IndexOutOfBoundsException. Because the list is shuffled in
                        // place, it also needs to be mutable.
                        List<Range> ranges = rangeService.getAllRanges();
                        long totalEloChange = 0;
                        // Each of the 200 iterations renders three puzzles from one option object.
                        // The first uses the full option, the second a random subset of stack
                        // sizes, and the third also a random subset of hero actions.
                        for (int i = 0; i < 200; i++) {
                            // Shuffling and taking the head gives a random range for this pass.
                            Collections.shuffle(ranges);
                            Range range = ranges.get(0);
                            // The option starts from every 100bb stack size, the players of the
                            // default in-built table size, and every HeroPosition. It is rebuilt
                            // each pass, so the subsets applied below never carry over to the next
                            // iteration.
                            RangeTrainingGenerationOption rangeTrainingGenerationOption = new RangeTrainingGenerationOption(new ArrayList(Arrays.asList(InBuiltRangeStacksizes.ONE_HUNDRED.getBbs())), new ArrayList(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers())), new ArrayList(Arrays.asList(HeroPosition.values())));
                            rangeTrainingGenerationOption.setMarginalCalls(true);
                            rangeTrainingGenerationOption.setSelectedRange(range);
                            RangeTrainingPuzzle rangeTrainingPuzzle = rangeTrainingInitializer.reInitialize(rangeTrainingGenerationOption);
                            gameTableRenderer.renderGame(rangeTrainingPuzzle);
                            // Records a faked answer using the clock parity. On an even
                            // millisecond, CORRECT only if the correct decision is FOLD; on an odd
                            // one, CORRECT only if it is ACTION. The returned history's Elo change
                            // goes into the running total.
                            RangesTrainingHistory rangesTrainingHistory = rangesTrainingHistoryService.recordCompleted(System.currentTimeMillis() % 2 == 0 ? rangeTrainingPuzzle.getCorrectDecision() == RangeTrainingDecision.FOLD ? PuzzleResult.CORRECT : PuzzleResult.WRONG : rangeTrainingPuzzle.getCorrectDecision() == RangeTrainingDecision.ACTION ? PuzzleResult.CORRECT : PuzzleResult.WRONG, rangeTrainingGenerationOption);
                            totalEloChange += rangesTrainingHistory.getEloChange();
                            PreFlopPlusLogger.i("Range Training getEloChange: [" + rangesTrainingHistory.getEloChange() + "], runningElo: [" + totalEloChange + "]");

                            // Works on a fresh copy of the stack sizes, so clearing the option's
                            // selection below doesn't empty the list this subset is taken from.
                            List<Integer> asList = new ArrayList<>(Arrays.asList(InBuiltRangeStacksizes.ONE_HUNDRED.getBbs()));
                            Collections.shuffle(asList);
                            double d = Math.random();
                            // The prefix length is size × d, truncated, with d in [0, 1). With 5
                            // sizes and d = 0.47 it keeps 2. The subset never holds every entry,
                            // and it is empty whenever d < 1/size.
                            List<Integer> randomPossibleStacksizes = asList.subList(0, (int) (asList.size() * d));
                            rangeTrainingGenerationOption.getSelectedStacksizes().clear();
                            rangeTrainingGenerationOption.getSelectedStacksizes().addAll(randomPossibleStacksizes);
                            gameTableRenderer.renderGame(rangeTrainingInitializer.reInitialize(rangeTrainingGenerationOption));

                            List<HeroAction> heroActionList = new ArrayList<>(Arrays.asList(HeroAction.values()));
                            Collections.shuffle(heroActionList);
                            // Same prefix trick for hero actions: the result is never the full set
                            // and may be empty, and it replaces the option's selected actions
                            // before the third render.
                            List<HeroAction> sublist = heroActionList.subList(0, (int) (heroActionList.size() * Math.random()));
                            rangeTrainingGenerationOption.getSelectedHeroActions().clear();
                            rangeTrainingGenerationOption.getSelectedHeroActions().addAll(sublist);
                            gameTableRenderer.renderGame(rangeTrainingInitializer.reInitialize(rangeTrainingGenerationOption));

                            PreFlopPlusLogger.d("Generated RANGE puzzle and rendered game on attempt: [" + i + "]");
                            // Three puzzles are rendered per pass, hence the multiplier: the label
                            // reads 0, 3, …, 597.
                            int finalI = i * 3;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_range_training.setText("Generate Many Range Puzzles : [" + finalI + "]");
                                }
                            });
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Gathers board cards, then hero cards, then villain cards into one HashSet and throws on the
     * first card that is already there. Because of this order, a hero card equal to a board card
     * is reported as "heroCard1" or "heroCard2", never as "Board card".
     */
    private void ensureNoDuplicateCards(EquityPuzzle equityPuzzle) {
        List<PreflopCard> boardCards = equityPuzzle.getBoardCards();
        PreflopCard heroCard1 = equityPuzzle.getHeroCard1();
        PreflopCard heroCard2 = equityPuzzle.getHeroCard2();
        PreflopCard villainCard1 = equityPuzzle.getVillainCard1();
        PreflopCard villainCard2 = equityPuzzle.getVillainCard2();

        // Equality is decided by the set's equals and hashCode, so two distinct PreflopCard
        // objects count as the same card only if those methods say so.
        Set<PreflopCard> cards = new HashSet<>();
        for (PreflopCard preflopCard : boardCards) {
            ensureNotDuplicate(cards, preflopCard, "Board card");
        }
        ensureNotDuplicate(cards, heroCard1, "heroCard1");
        ensureNotDuplicate(cards, heroCard2, "heroCard2");
        ensureNotDuplicate(cards, villainCard1, "villainCard1");
        ensureNotDuplicate(cards, villainCard2, "villainCard2");
    }

    /**
     * Adds one card to the set and logs it, or logs an error and throws IllegalStateException if
     * the set already contains it. A HashSet accepts a single null, so when two checked cards are
     * null the second is reported as a duplicate.
     */
    private void ensureNotDuplicate(Set<PreflopCard> cards, PreflopCard preflopCard, String s) {
        if (cards.contains(preflopCard)) {
            String error = s + " " + preflopCard + " was already found. This is bad!";
            PreFlopPlusLogger.e(error);
            throw new IllegalStateException(error);
        }
        // The add happens only after the check, so the set holds exactly the cards checked so far,
        // in the order the caller checks them.
        cards.add(preflopCard);
        PreFlopPlusLogger.d(s + " : " + preflopCard);
    }

    /**
     * Writes fake history for every trainer inside one BackgroundCommand, then shows "DONE".
     * Counts: 67 EV, 200 combinatorics, 115 equity, 110 pot odds, 99 range, 160 runout, and
     * between 195 and 273 Nash entries. Most outcomes come from the clock modulo 2 or 3, so
     * iterations that run within the same millisecond or nanosecond bucket get the same outcome,
     * and results tend to come in runs.
     */
    private void addSmallRandomTrainingData() {
        new PreflopAsyncExecutor(this).execute(new BackgroundCommand<Void>() {
            @Override
            public Void execute() {
                for (int i = 0; i < 67; i++) {
                    EvPuzzleGenerationOption evPuzzleGenerationOption = new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())));
                    // Each EV record allows every spot, and showEquity is taken from clock parity.
                    // The result is WRONG when the millisecond count is divisible by 3, and
                    // CORRECT otherwise.
                    evPuzzleGenerationOption.setShowEquity(System.currentTimeMillis() % 2 == 0);
                    if (System.currentTimeMillis() % 3 == 0) {
                        evTrainerHistoryService.recordCompleted(PuzzleResult.WRONG, evPuzzleGenerationOption);
                    } else {
                        evTrainerHistoryService.recordCompleted(PuzzleResult.CORRECT, evPuzzleGenerationOption);
                    }
                }
                // Combinatorics records carry only a result, using the same divisible-by-3 rule
                // for WRONG.
                for (int i = 0; i < 200; i++) {
                    if (System.currentTimeMillis() % 3 == 0) {
                        combinatoricsTrainerHistoryService.recordCompleted(PuzzleResult.WRONG);
                    } else {
                        combinatoricsTrainerHistoryService.recordCompleted(PuzzleResult.CORRECT);
                    }
                }

                // Equity records use nanoTime rather than currentTimeMillis, and a default
                // EquityPuzzleGeneratorOption for each entry.
                for (int i = 0; i < 115; i++) {
                    PuzzleResult puzzleResult = System.nanoTime() % 3 == 0 ? PuzzleResult.WRONG : PuzzleResult.CORRECT;
                    equityTrainingHistoryService.recordCompleted(puzzleResult, new EquityPuzzleGeneratorOption());
                }

                // For pot odds, nanoTime parity picks the result, and the millisecond count modulo
                // 3 picks the hand type: 0 gives CARD_CARD, 1 CARD_VS_RANGE, and 2 RANGE_VS_RANGE.
                // currentTimeMillis is non-negative, so the remainder is always 0, 1 or 2 and the
                // final branch covers exactly 2.
                for (int i = 0; i < 110; i++) {
                    PuzzleResult puzzleResult = System.nanoTime() % 2 == 0 ? PuzzleResult.WRONG : PuzzleResult.CORRECT;
                    long handTypeSeed = System.currentTimeMillis() % 3;
                    PotOddsPuzzleHandType handType = handTypeSeed == 0 ? PotOddsPuzzleHandType.CARD_CARD : handTypeSeed == 1 ? PotOddsPuzzleHandType.CARD_VS_RANGE : PotOddsPuzzleHandType.RANGE_VS_RANGE;
                    potOddsTrainingHistoryService.recordCompleted(puzzleResult, new PotOddsGeneratorOption(), handType);
                }

                // Range records use the same option shape as the range stress test, with marginal
                // calls switched on or off by clock parity.
                for (int i = 0; i < 99; i++) {
                    PuzzleResult puzzleResult = System.nanoTime() % 3 == 0 ? PuzzleResult.WRONG : PuzzleResult.CORRECT;
                    RangeTrainingGenerationOption option = new RangeTrainingGenerationOption(new ArrayList(Arrays.asList(InBuiltRangeStacksizes.ONE_HUNDRED.getBbs())), new ArrayList(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers())), new ArrayList(Arrays.asList(HeroPosition.values())));
                    option.setMarginalCalls(System.currentTimeMillis() % 2 == 0);
                    rangesTrainingHistoryService.recordCompleted(puzzleResult, option);
                }

                // Each of the 40 iterations records four runout results, 160 in all. Each call
                // passes a first list of five evaluations and a second list of one to three. Some
                // of the integer arguments vary with the clock modulo 2, 3 or 8, and the rest are
                // fixed.
                for (int i = 0; i < 40; i++) {
                    List<RunoutCardEvaluation> evaluations;
                    // Arrays.asList gives fixed-size lists, so recordCompleted has to treat both
                    // arguments as read-only.
                    evaluations = Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 1, 1),
                            new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 2),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 1),
                            new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 2),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 1));

                    runoutTrainerHistoryService.recordCompleted(evaluations, Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 1, 1)));

                    evaluations = Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 2),
                            new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 2),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 0),
                            new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 3),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 1));

                    runoutTrainerHistoryService.recordCompleted(evaluations, Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 2, 2), new RunoutCardEvaluation(new PreflopCard(), 1, 1)));

                    runoutTrainerHistoryService.recordCompleted(Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 8),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 1),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 0),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 1),
                            new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 3)), Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 3, 3),
                            new RunoutCardEvaluation(new PreflopCard(), 2, 2),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 1)));

                    runoutTrainerHistoryService.recordCompleted(Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 1, 1),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 1),
                            new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 3),
                            new RunoutCardEvaluation(new PreflopCard(), 1, 1),
                            new RunoutCardEvaluation(new PreflopCard(), 1, System.currentTimeMillis() % 3)), Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 1, 1)));
                }


                // Each of the 13 iterations makes 15 unconditional Nash records, plus up to 6 more
                // behind clock checks: three when even, one when divisible by 3, and one each
                // behind two further parity checks. That gives 15 to 21 per pass. Every record
                // uses the same duration, stack size, position, hand and other fixed arguments,
                // while ShoveOrCall, Ante and TableSize come from their getRandom methods.
                for (int i = 0; i < 13; i++) {
                    // The two Decision arguments and the result always follow one pattern:
                    // matching decisions (FOLD/FOLD or GOOD/GOOD) are recorded CORRECT, and
                    // FOLD/GOOD is recorded WRONG.
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                    if (System.currentTimeMillis() % 2 == 0) {
                        trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                        trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                        trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                    }
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);

                    if (System.currentTimeMillis() % 3 == 0) {
                        trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                    }
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                    if (System.currentTimeMillis() % 2 == 0) {
                        trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                    }
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                    if (System.currentTimeMillis() % 2 == 0) {
                        trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                    }
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                    trainingHistoryService.recordCompleted(30 * TimeUtil.ONE_SECOND, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, new BigDecimal(1), Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);


                }
                // Void background work returns null, and the ForegroundCommand ignores the value.
                return null;
            }
        }, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void result) {
                // The Toast shows only after the background command has finished.
                Toast.makeText(EasterEggActivity.this, "DONE", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates 17 days of bankroll history. Each day i (0 to 16) gets a cash and a tournament
     * session from addData. Even days also get an adjustment, positive when i is a multiple of 4
     * (5 adjustments: days 0, 4, 8, 12 and 16) and negative otherwise (4 adjustments: days 2, 6,
     * 10 and 14).
     */
    private void addSmallData() {
        new PreflopAsyncExecutor(this).execute(new BackgroundCommand<Void>() {
            @Override
            public Void execute() {
                // The bankroll is fetched once, and its id is reused for every session and
                // adjustment.
                Bankroll bankroll = new BankrollService(EasterEggActivity.this).fetch();
                PokerSessionService pokerSessionService = new PokerSessionService(EasterEggActivity.this);
                for (int i = 0; i < 17; i++) {
                    addData(bankroll, pokerSessionService, i);
                    if (i % 2 == 0) {
                        boolean isAthought = i % 4 == 0;
                        addBankrollAdjustment(bankroll, isAthought, i);
                    }
                }
                return null;
            }
        }, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void result) {
                Toast.makeText(EasterEggActivity.this, "DONE", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records one adjustment of a random amount, dated i days before now. The amount is negated
     * when isAthought is false, so it is never positive in that case. The note can be null, empty
     * or any other pool entry.
     */
    private void addBankrollAdjustment(Bankroll bankroll, boolean isAthought, int i) {
        BankrollAdjustmentService bankrollAdjustmentService = new BankrollAdjustmentService(this);
        BigDecimal newDirtyValue = getRandomValue();
        if (!isAthought) {
            newDirtyValue = newDirtyValue.multiply(new BigDecimal(-1));
        }
        String randomNote = getRandomNote();
        // new DateTime() is read at call time, so two calls for the same i can differ by the time
        // elapsed between them.
        bankrollAdjustmentService.create(bankroll.getId(), newDirtyValue, randomNote, new DateTime().minusDays(i).toDate());
    }

    /**
     * Reshuffles the shared pool and returns its head, so any entry, null included, can come back
     * on any call.
     */
    private String getRandomNote() {
        Collections.shuffle(RANDOM_NOTES);
        return RANDOM_NOTES.get(0);
    }

    /**
     * Creates one cash and one tournament session for day i, adds bullets and bullet actions, then
     * completes both sessions on even days. Every change goes through a service, and the session
     * is re-read afterwards so later calls work on the stored state.
     */
    private void addData(Bankroll bankroll, PokerSessionService pokerSessionService, int i) {
        PreFlopPlusLogger.i("Adding data [" + i + "]");
        // Grows by 10 per day: day 0 gives 10, and day 16 gives 170. The same value goes to both
        // sessions.
        int newDirtyValue = (i + 1) * 10;
        PokerSession cashSession = pokerSessionService.createCashGame(bankroll.getId(), new DateTime().minusDays(i).toDate(), "Cash Data", new BigDecimal(newDirtyValue), getRandomGameType(), getRandomTablesize(), new BigDecimal(1), new BigDecimal(2));
        // The tournament starts one hour before the cash session of the same day, and its speed,
        // game type, table size and tags are all drawn at random.
        PokerSession tournamentSession = pokerSessionService.createTournamentGame(bankroll.getId(), new DateTime().minusDays(i).minusHours(1).toDate(), "Tournament Data", new BigDecimal(newDirtyValue), getRandomGameType(), getRandomTablesize(), getRandomTournamentSpeed(), getRandomTags());
        BulletService bulletService = new BulletService(this);

        // Only days with i % 3 == 0 (0, 3, 6, 9, 12, 15) get the extra loop of four buy-ins per
        // session. Each buy-in is followed by the bullet actions for j = 0..3.
        int bulletLength = i % 3;
        if (bulletLength == 0) {
            for (int j = 0; j < 4; j++) {
                BigDecimal cashBuyInValue = getRandomValue();
                bulletService.createBuyIn(cashSession.getId(), cashBuyInValue);
                BigDecimal tourneyBuyInValue = getRandomValue();
                bulletService.createBuyIn(tournamentSession.getId(), tourneyBuyInValue);
                addBulletActions(j, cashSession, tournamentSession);
                // addBulletActions reassigns only its own parameters, so the caller has to re-read
                // both sessions itself before the next buy-in calls getId or getCurrentBullet.
                cashSession = pokerSessionService.get(cashSession.getId());
                tournamentSession = pokerSessionService.get(tournamentSession.getId());
            }
            cashSession = pokerSessionService.get(cashSession.getId());
            tournamentSession = pokerSessionService.get(tournamentSession.getId());
        }
        // Every day also gets the action set for its own index i, on top of any actions from the
        // buy-in loop.
        addBulletActions(i, cashSession, tournamentSession);

        cashSession = pokerSessionService.get(cashSession.getId());
        tournamentSession = pokerSessionService.get(tournamentSession.getId());

        // Only even days are completed, so sessions for odd days stay open.
        if (i % 2 == 0) {
            double result, tournementResult;
            if (bulletLength == 0) {
                // Day 6, for example, is even and has bulletLength 0, so the results are the first
                // bullet's buy-in in cents times 2.5 and times 1.523. Day 2 is even with
                // bulletLength 2, so both results are 0.
                result = cashSession.getFirstBullet().getBuyInInCents() * 2.5;
                tournementResult = cashSession.getFirstBullet().getBuyInInCents() * 1.523;
            } else {
                result = 0;
                tournementResult = 0;
            }
            // The cash session ends i seconds after now, and the tournament i minutes minus i
            // seconds after now. For day 4 that is now + 4 s and now + 3 min 56 s.
            pokerSessionService.markCompleted(cashSession.getId(), new BigDecimal(result), null, new DateTime().plusSeconds(i).toDate());
            pokerSessionService.markCompleted(tournamentSession.getId(), new BigDecimal(tournementResult), i, new DateTime().plusMinutes(i).minusSeconds(i).toDate());
        }
    }

    /**
     * Returns distinct random tags. The count is drawn from the list [0, 0, 1, …, n−1], where n is
     * the number of TournamentTag values. With n = 4 the list is [0, 0, 1, 2, 3], so 0 comes up
     * with probability 2/5 and the count never reaches n.
     */
    private List<TournamentTag> getRandomTags() {
        List<Integer> possibleNumberOfTags = new ArrayList<>();
        possibleNumberOfTags.add(0);
        for (int i = 0; i < TournamentTag.values().length; i++) {
            possibleNumberOfTags.add(i);
        }
        Collections.shuffle(possibleNumberOfTags);
        int numberOfTags = possibleNumberOfTags.get(0);

        List<TournamentTag> tagsList = new ArrayList<>(Arrays.asList(TournamentTag.values()));
        Collections.shuffle(tagsList);
        List<TournamentTag> subList = new ArrayList<>();
        // Taking the head of a shuffled copy of all tags makes the chosen tags distinct, and
        // numberOfTags never exceeds the list size.
        for (int i = 0; i < numberOfTags; i++) {
            subList.add(tagsList.get(i));
        }
        return subList;
    }

    /**
     * Picks a uniformly random TournamentSpeed by shuffling a copy of the values and taking the
     * head. This throws if the enum has no values.
     */
    private TournamentSpeed getRandomTournamentSpeed() {
        List<TournamentSpeed> tagsList = new ArrayList<>(Arrays.asList(TournamentSpeed.values()));
        Collections.shuffle(tagsList);
        return tagsList.get(0);
    }

    /**
     * Same shuffle-and-take-head pick, over GameType.
     */
    private GameType getRandomGameType() {
        List<GameType> tagsList = new ArrayList<>(Arrays.asList(GameType.values()));
        Collections.shuffle(tagsList);
        return tagsList.get(0);
    }

    /**
     * Same shuffle-and-take-head pick, over TablesizeType.
     */
    private TablesizeType getRandomTablesize() {
        List<TablesizeType> tagsList = new ArrayList<>(Arrays.asList(TablesizeType.values()));
        Collections.shuffle(tagsList);
        return tagsList.get(0);
    }

    /**
     * Adds actions to the current bullet of both sessions depending on i: a cashout when i % 4 ==
     * 0, a break when i % 3 == 0, an add-on when i is even, and always a misc expense. For i = 0
     * all four happen; for i = 3 only a break (left open) and an expense; for i = 1 only the
     * expense.
     */
    private void addBulletActions(int i, PokerSession cashSession, PokerSession tournamentSession) {
        PokerSessionService pokerSessionService = new PokerSessionService(this);
        BulletService bulletService = new BulletService(this);

        // The cashouts are dated 3 minutes after the cash session starts and 1 h 48 min after the
        // tournament starts.
        if (i % 4 == 0) {
            bulletService.createCashout(cashSession.getCurrentBullet().getId(), getRandomValue(), new DateTime(cashSession.getStartTime()).plusMinutes(3).toDate());
            bulletService.createCashout(tournamentSession.getCurrentBullet().getId(), getRandomValue(), new DateTime(tournamentSession.getStartTime()).plusHours(1).plusMinutes(48).toDate());
            // The sessions are re-read after every group of writes, so the next getCurrentBullet
            // call sees the bullet as stored after this change.
            cashSession = pokerSessionService.get(cashSession.getId());
            tournamentSession = pokerSessionService.get(tournamentSession.getId());
        }
        if (i % 3 == 0) {
            Date endOfBreak = null;
            // The cash break is closed only when i is also even, which means when i % 6 == 0. It
            // then runs from 9 min 32 s to 18 min 31 s after the start (17 min plus 91 s). The
            // tournament break starts 59 min 37 s in and always has a null end.
            if (i % 2 == 0) {
                endOfBreak = new DateTime(cashSession.getStartTime()).plusSeconds(91).plusMinutes(17).toDate();
            }
            bulletService.createBreak(cashSession.getCurrentBullet().getId(), new DateTime(cashSession.getStartTime()).plusSeconds(32).plusMinutes(9).toDate(), endOfBreak);
            bulletService.createBreak(tournamentSession.getCurrentBullet().getId(), new DateTime(tournamentSession.getStartTime()).plusHours(1).minusSeconds(23).toDate(), null);
            cashSession = pokerSessionService.get(cashSession.getId());
            tournamentSession = pokerSessionService.get(tournamentSession.getId());
        }
        // Both add-ons draw their notes from the shared pool, so a null note is possible.
        if (i % 2 == 0) {
            bulletService.createAddOn(cashSession.getCurrentBullet().getId(), getRandomValue(), getRandomNote());
            bulletService.createAddOn(tournamentSession.getCurrentBullet().getId(), getRandomValue(), getRandomNote());
            cashSession = pokerSessionService.get(cashSession.getId());
            tournamentSession = pokerSessionService.get(tournamentSession.getId());
        }
        // The cash expense is dated 1 h 23 min after the start, and the tournament expense 738 s
        // (12 min 18 s) after it. The labels come from the expense pool.
        bulletService.createMiscExpense(cashSession.getCurrentBullet().getId(), getRandomValue(), new DateTime(cashSession.getStartTime()).plusHours(1).plusMinutes(23).toDate(), getRandomExpenseType());
        bulletService.createMiscExpense(tournamentSession.getCurrentBullet().getId(), getRandomValue(), new DateTime(tournamentSession.getStartTime()).plusSeconds(738).toDate(), getRandomExpenseType());
    }

    /**
     * Reshuffles the shared expense pool and returns its head, so it can return any entry,
     * including punctuation-only and non-Latin labels.
     */
    private String getRandomExpenseType() {
        Collections.shuffle(RANDOM_EXPENSE_TYPES);
        return RANDOM_EXPENSE_TYPES.get(0);
    }

    /**
     * Returns a uniform random amount from zero up to, but not including, the constant. new
     * BigDecimal(double) keeps the double's exact binary value, so the result usually carries many
     * decimal digits.
     */
    private BigDecimal getRandomValue() {
        double randomValue = Math.random() * 73237.232137;
        BigDecimal newDirtyValue = new BigDecimal(randomValue);
        return newDirtyValue;
    }

    /**
     * These overrides give the base activity its layout, a literal title, a title string resource
     * taken from the settings menu, and false for the hamburger check. Which of the two titles is
     * shown is decided in the base class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.easter_egg;
    }

    @Override
    protected String getScreenTitle() {
        return "Easter Egg";
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_settings;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
