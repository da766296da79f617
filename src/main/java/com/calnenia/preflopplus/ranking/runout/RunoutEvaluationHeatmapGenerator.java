/*
 * Computes, for each card still in the deck, the hero's equity once that card is added to the
 * current board, giving a per-card heatmap. calculate removes the hero, villain and board cards
 * from a fresh deck and walks the shuffled remainder. For each card it evaluates the extended
 * board against one to three villains, stores the result and passes it to the listener at once. A
 * shared running flag lets another thread end the walk through stopSafely, and a cap on additional
 * board cards ends it after a set count.
 */
package com.calnenia.preflopplus.ranking.runout;

import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RunoutEvaluationHeatmapGenerator {

    private final RunoutEvaluationHeatmapGenerationListener listener;
    /**
     * Upper bound on runouts evaluated per calculate call; the two-argument constructor passes
     * Integer.MAX_VALUE, so the whole remainder is walked.
     */
    private final int maxAdditionalBoardCards;
    private final NativePokerHandEvaluator handEvaluator;
    /**
     * Starts true and is never set back, so after stopSafely every later calculate call on this
     * instance breaks before its first card and returns an empty result.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    public RunoutEvaluationHeatmapGenerator(final Context context,
                                            final RunoutEvaluationHeatmapGenerationListener listener,
                                            final int maxAdditionalBoardCards) {
        this.listener = listener;
        this.maxAdditionalBoardCards = maxAdditionalBoardCards;
        this.handEvaluator = new NativePokerHandEvaluator();
    }

    public RunoutEvaluationHeatmapGenerator(final Context context,
                                            final RunoutEvaluationHeatmapGenerationListener listener) {
        this(context, listener, Integer.MAX_VALUE);
    }

    public RunoutEvaluationResult calculate(final NativePokerEval hero,
                                            final List<NativePokerEvalCard> board, final List<NativePokerEval> villains) {
        PreFlopPlusLogger.i("Starting foresight heatmap generation");
        final long start = System.currentTimeMillis();
        final Deck deck = new Deck();

        // remove hero cards
        for (final PreflopCard preflopCard : hero.getCards()) {
            PreFlopPlusLogger.d("Removing from deck hero card: " + preflopCard);
            deck.removeCard(preflopCard);
        }

        for (final NativePokerEval villain : villains) {
            for (final PreflopCard preflopCard : villain.getCards()) {
                PreFlopPlusLogger.d("Removing from deck villain card: " + preflopCard);
                deck.removeCard(preflopCard);
            }
        }

        // remove the cards we have so far
        for (final NativePokerEvalCard card : board) {
            final PreflopCard preflopCard = card.toPreflopCard();
            PreFlopPlusLogger.d("Removing from deck board card: " + preflopCard);
            deck.removeCard(preflopCard);
        }

        // Because the remainder is shuffled, a capped run covers a random subset of the remaining
        // cards rather than the same leading cards each time.
        final Deck shuffledRemainder = deck.shuffle();
        final RunoutEvaluationResult runoutEvaluationResult = new RunoutEvaluationResult();
        int numberOfRunouts = 0;
        for (final PreflopCard runoutCard : shuffledRemainder.getCards()) {
            // Checked before each card, so a stop request lets the evaluation in progress finish,
            // and its result still reaches the listener.
            if (!running.get()) {
                PreFlopPlusLogger.w("Not running anymore... aborting.");
                break;
            }
            // A fresh copy per card leaves the caller's board list unchanged and gives each runout
            // exactly one extra card.
            final List<NativePokerEvalCard> newBoard = new ArrayList<>(board);
            newBoard.add(new NativePokerEvalCard(runoutCard));
            double equity = 0.0;
            // Only one, two or three villains are handled; with none or more than three, the
            // equity stays 0.0 and is still recorded and reported.
            if (villains.size() == 1) {
                equity = handEvaluator.evaluateRange(hero, villains.get(0), newBoard).getHeroEquity();
            } else if (villains.size() == 2) {
                equity = handEvaluator.evaluateRangeForThreePlayers(hero, villains.get(0), villains.get(1), newBoard).getHeroEquity();
            } else if (villains.size() == 3) {
                equity = handEvaluator.evaluateRangeForFourPlayers(hero, villains.get(0), villains.get(1), villains.get(2), newBoard).getHeroEquity();
            }
            final RunoutEvaluation evaluation = runoutEvaluationResult.add(equity, runoutCard);
            listener.onUpdate(evaluation);
            // The count rises after the card is recorded, so a cap of 5 reports five cards before
            // stopping, and a cap of zero or below still processes one card.
            if (++numberOfRunouts >= maxAdditionalBoardCards) {
                PreFlopPlusLogger.i("Foresight heatmap generation prematurely stopped as we've hit our max additional board cards of [" + maxAdditionalBoardCards + "]");
                break;
            }
        }
        PreFlopPlusLogger.d("Foresight Heatmap generation finished in [" + (System.currentTimeMillis() - start) + "]ms");
        return runoutEvaluationResult;
    }

    public void stopSafely() {
        this.running.set(false);
    }

}
