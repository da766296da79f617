/*
 * Builds runout puzzles. It picks a random pair of quiz ranges, assigns them to hero and villain,
 * turns each into a hand or range evaluator, deals a flop and sometimes a turn, and returns the
 * puzzle at once. The heavy part runs as a task on a private HandlerThread: it evaluates hero
 * equity with each remaining deck card added to the board, then writes the results into the
 * puzzle. That task and shutdown share the running flag, so stopping the generator abandons a task
 * in progress. startIfRequired must have created the handler before createNewPuzzle posts work.
 */
package com.calnenia.preflopplus.training.runout;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RunoutPuzzleGenerator {
    private final AvailableRangeForQuizzingPairGenerator pairGenerator;
    private final NativePokerHandEvaluator evaluator;
    private Context context;
    /**
     * Created lazily together with the thread; shutdown sets both back to null so startIfRequired
     * can rebuild them.
     */
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;
    /**
     * Read by the background task after each card; once it is false the task stops early and does
     * not publish its results.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    public RunoutPuzzleGenerator(Context context) {
        this.context = context;
        this.pairGenerator = new AvailableRangeForQuizzingPairGenerator();
        this.evaluator = new NativePokerHandEvaluator();
        startIfRequired();
    }

    public void shutdown() {
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
        running.set(false);
    }

    /**
     * Creates the thread and handler only when they are absent, so repeated calls reuse them;
     * every call sets running back to true.
     */
    public void startIfRequired() {
        running.set(true);
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("RunoutPuzzleGeneratorThread#" + System.currentTimeMillis());
            mHandlerThread.start();
        }
        if (mHandler == null) {
            // Bound to the thread's looper, so each task posted through it runs one at a time on
            // that thread.
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    /**
     * Deals the player and board cards for a new puzzle. The runout evaluations are calculated
     * on the background thread and set on the puzzle once done.
     *
     * @param option in case we only want to test range spots or card spots.
     * @return the new puzzle.
     */
    public RunoutPuzzle createNewPuzzle(RunoutPuzzleGenerationOption option) {
        // One shuffled deck is shared by the hand dealing, the board and the background task that
        // later walks the deck's remaining cards.
        Deck deck = new Deck().shuffle();

        AvailableRangeForQuizzingPair pair = pairGenerator.getRandom();
        AvailableRangeForQuizzing hero;
        AvailableRangeForQuizzing villain;

        /**
         * randomly pick which range of the pair belongs to the hero
         */
        long heroVillainOrder = (long) (Math.random() * 2);
        // Math.random() * 2 is truncated to 0 or 1 with equal odds; for example 0.73 * 2 = 1.46
        // becomes 1, which gives range2 to the hero.
        if (heroVillainOrder == 0) {
            hero = pair.getRange1();
            villain = pair.getRange2();
        } else {
            hero = pair.getRange2();
            villain = pair.getRange1();
        }

        // The villain is built before the hero, so when both sides are single hands the villain's
        // cards are dealt from the deck first.
        NativePokerEval villainEval = getNativePokerEval(villain, deck, option.getVillain());
        // Only range evaluators take a label; hand evaluators are left without one.
        if (villainEval instanceof NativePokerEvalRange) {
            ((NativePokerEvalRange) villainEval).setLabel(villain.getLabel());
        }

        NativePokerEval heroEval = getNativePokerEval(hero, deck, option.getHero());
        if (heroEval instanceof NativePokerEvalRange) {
            ((NativePokerEvalRange) heroEval).setLabel(hero.getLabel());
        }

        // Combined hole cards for the puzzle, villain's before hero's.
        List<PreflopCard> playerCards = new ArrayList<>();
        playerCards.addAll(villainEval.getCards());
        playerCards.addAll(heroEval.getCards());

        List<PreflopCard> standardBoardCards = new ArrayList<>();
        List<NativePokerEvalCard> boardCards = new ArrayList<>();

        /**
         * A random number between 0 and 3; the turn is only dealt when it is 0.
         */
        long cardsRoll = (long) (Math.random() * 4);

        // Each board card is kept twice: as a PreflopCard for the puzzle's display list and as a
        // NativePokerEvalCard for the evaluator.
        PreflopCard flop1 = deck.deal();
        PreflopCard flop2 = deck.deal();
        PreflopCard flop3 = deck.deal();
        standardBoardCards.add(flop1);
        boardCards.add(new NativePokerEvalCard(flop1));
        standardBoardCards.add(flop2);
        boardCards.add(new NativePokerEvalCard(flop2));
        standardBoardCards.add(flop3);
        boardCards.add(new NativePokerEvalCard(flop3));

        // cardsRoll is truncated from [0,4), so 0.2 * 4 = 0.8 becomes 0 and adds a turn; about one
        // puzzle in four gets a four-card board, and the rest stop at the flop.
        if (cardsRoll == 0) {
            PreFlopPlusLogger.i("Board cards: added TURN");
            PreflopCard turn = deck.deal();
            standardBoardCards.add(turn);
            boardCards.add(new NativePokerEvalCard(turn));
        }

        PreFlopPlusLogger.i("Board cards size is [" + boardCards.size() + "]");

        RunoutPuzzle puzzle = new RunoutPuzzle(playerCards, standardBoardCards, heroEval, villainEval);

        // Posts the equity work and returns without waiting, so the puzzle returned has no
        // evaluations yet; nothing may be dealt from the deck after this point, because the task
        // reads it later.
        doAllRunoutCalculations(villainEval, deck, heroEval, boardCards, puzzle);

        return puzzle;
    }

    /**
     * The parameter named villain holds whichever side is being built, hero or villain. Any spot
     * other than CARD_ONLY or RANGE_ONLY, null included, falls to the coin flip.
     */
    private NativePokerEval getNativePokerEval(AvailableRangeForQuizzing villain, Deck deck, RunoutGenerationOptionSpot spot) {
        NativePokerEval villainEval;
        // Only used for ALL_SPOT; true picks a single hand, false picks the whole
        // range.
        boolean randomRollOutsideOption = Math.random() < 0.5;

        if (spot == RunoutGenerationOptionSpot.CARD_ONLY) {
            // The dealt hand is copied into new hole cards before it is wrapped in a hand
            // evaluator.
            PreflopHoleCards villainHand = createRandomHand(villain, deck);
            villainEval = new NativePokerEvalHand(new PreflopHoleCards(villainHand.getCard1(), villainHand.getCard2()));
        } else if (spot == RunoutGenerationOptionSpot.RANGE_ONLY) {
            // A range evaluator takes every hand in the range and deals nothing from the deck
            // here.
            villainEval = new NativePokerEvalRange(villain.getNashHands());
        } else {
            if (randomRollOutsideOption) {
                /**
                 * random choice between a single hand and the whole range
                 */
                PreflopHoleCards villainHand = createRandomHand(villain, deck);
                villainEval = new NativePokerEvalHand(new PreflopHoleCards(villainHand.getCard1(), villainHand.getCard2()));
            } else {
                villainEval = new NativePokerEvalRange(villain.getNashHands());
            }
        }
        return villainEval;
    }


    private void doAllRunoutCalculations(final NativePokerEval villainEval, final Deck deck, final NativePokerEval heroEval, final List<NativePokerEvalCard> boardCards, final RunoutPuzzle runoutPuzzle) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PreFlopPlusLogger.i("Started generating runout evaluations on thread " + Thread.currentThread().getName());
                long startTime = System.currentTimeMillis();
                // Baseline equity on the board as dealt; it is stored on the puzzle and subtracted
                // from each per-card result.
                double previousEquity = evaluator.evaluateRange(heroEval, villainEval, boardCards).getHeroEquity();
                runoutPuzzle.setHeroEquity(previousEquity);
                List<RunoutCardEvaluation> results = new ArrayList<>();

                // Each remaining deck card is tried as the next board card on a fresh copy of the
                // board, so boardCards itself never grows; for example, equity 40.0 before and
                // 32.5 after gives a change of -7.5.
                for (PreflopCard runout : deck.getCards()) {
                    List<NativePokerEvalCard> boardWithRUnout = new ArrayList<>(boardCards);
                    boardWithRUnout.add(new NativePokerEvalCard(runout));

                    double newEquity = evaluator.evaluateRange(heroEval, villainEval, boardWithRUnout).getHeroEquity();
                    results.add(new RunoutCardEvaluation(runout, newEquity, (newEquity - previousEquity)));

                    // Checked only after a card's result is added, so at most one more evaluation
                    // runs once running turns false.
                    if (!running.get()) {
                        PreFlopPlusLogger.w("Runout evaluation prematurely stopped.");
                        break;
                    }
                }
                long totalTime = System.currentTimeMillis() - startTime;

                PreFlopPlusLogger.i("Completed [" + results.size() + "] runout evaluations in [" + totalTime + "]ms");
                // A stopped run leaves the puzzle's evaluations null rather than publishing a
                // partial list.
                if (running.get()) {
                    runoutPuzzle.setRunoutEvaluations(results);
                }
            }
        });
    }

    /**
     * Shuffles a copy of the range's hands, so the range's own list is untouched, then deals cards
     * matching the first hand; an empty range makes get(0) throw.
     */
    private PreflopHoleCards createRandomHand(AvailableRangeForQuizzing villain, Deck deck) {
        List<NashHand> villainHands = new ArrayList<>(villain.getNashHands());
        Collections.shuffle(villainHands);

        NashHand villainPickedHand = villainHands.get(0);
        return deck.dealHoleCardsMatchingNashHand(villainPickedHand);
    }
}
