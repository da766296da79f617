/*
 * Scores runout picks against a made-up list of card evaluations and checks each pick's Elo
 * change, the total, the pass or fail result, the summary counts and the order of past results.
 * The list has twenty cards whose changes fall from 20 to 1, then one card that loses 5. Changes
 * come back in pick order, and each pick short of five costs 18.
 */
package com.calnenia.preflopplus.training.runout;

import static org.junit.Assert.assertEquals;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunoutTrainerHistoryServiceTest {

    private final RunoutTrainerHistoryService service = new RunoutTrainerHistoryService(RuntimeEnvironment.getApplication());

    /** Twenty cards whose equity changes are 20, 19, ... 1 (ranks 0 to 19), then one that loses equity. */
    private static List<RunoutCardEvaluation> deck() {
        List<RunoutCardEvaluation> evaluations = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Card i has equity 70 - i and change 20 - i, so index 0 is the best runout with
            // change 20 and index 19 the smallest gain with change 1.
            evaluations.add(new RunoutCardEvaluation(card(i), 50 + 20 - i, 20 - i));
        }
        evaluations.add(new RunoutCardEvaluation(card(20), 45, -5));
        return evaluations;
    }

    private static PreflopCard card(int index) {
        // Index modulo 13 picks the digit and index / 13 picks the suit, so indexes 0 to 20 and 30
        // all give different cards.
        return new PreflopCard(PreflopDigit.values()[index % 13], PreflopSuit.values()[index / 13]);
    }

    private static List<RunoutCardEvaluation> picks(List<RunoutCardEvaluation> deck, int... ranks) {
        List<RunoutCardEvaluation> picks = new ArrayList<>();
        for (int rank : ranks) {
            picks.add(deck.get(rank));
        }
        return picks;
    }

    @Test
    public void eachPickScoresByItsRankAmongTheEquityChanges() {
        List<RunoutCardEvaluation> deck = deck();
        RunoutTrainerHistory best = service.recordCompleted(picks(deck, 0, 1, 2, 3, 4), deck);
        assertEquals(Arrays.asList(2, 1, 1, 1, 1), eloChanges(best));
        // 2 + 1 + 1 + 1 + 1 = 6, and the five best cards give a correct result.
        assertEquals(6, best.getEloChange());
        assertEquals(PuzzleResult.CORRECT, best.getResult());

        RunoutTrainerHistory worse = service.recordCompleted(picks(deck, 5, 8, 10, 12, 16), deck);
        assertEquals(Arrays.asList(-1, -2, -4, -7, -10), eloChanges(worse));
        assertEquals(PuzzleResult.WRONG, worse.getResult());

        RunoutTrainerHistory losing = service.recordCompleted(picks(deck, 20, 7, 9, 11, 15), deck);
        assertEquals(Arrays.asList(-10, -1, -2, -4, -7), eloChanges(losing));
        // The second and third sets of picks each sum to -24, so 1000 + 6 - 24 - 24 = 958, read
        // from a fresh registry.
        assertEquals(1000 + 6 - 24 - 24, new RunoutTrackingRegistry(RuntimeEnvironment.getApplication()).getElo());
    }

    @Test
    public void cardsOfEqualChangeShareARankAndEveryMissingPickCostsEighteen() {
        List<RunoutCardEvaluation> deck = deck();
        // Inserted at index 1, this card's change of 20.04 sits 0.04 above the top card's 20.
        // Picks 1 and 2 are then this card and the card with change 19.
        deck.add(1, new RunoutCardEvaluation(card(30), 70, 20.04));
        RunoutTrainerHistory history = service.recordCompleted(picks(deck, 1, 2), deck);
        assertEquals(Arrays.asList(2, 1, -18, -18, -18), eloChanges(history));
        // 2 + 1 - 18 * 3 = -51.
        assertEquals(-51, history.getEloChange());
        assertEquals(PuzzleResult.WRONG, history.getResult());
    }

    @Test
    public void summaryCountsResultsAndPastResultsComeOldestFirst() {
        List<RunoutCardEvaluation> deck = deck();
        service.recordCompleted(picks(deck, 0, 1, 2, 3, 4), deck);
        service.recordCompleted(picks(deck, 0), deck);
        service.recordCompleted(picks(deck, 0, 1, 2, 3), deck);

        TrainingHistorySummary summary = service.fetchSummary();
        assertEquals(1, summary.getPass());
        assertEquals(2, summary.getFail());
        List<RunoutTrainerHistory> lastTwo = service.fetchPastX(2);
        // One pick scores 2 - 18 * 4 = -70 and four picks score 2 + 1 + 1 + 1 - 18 = -13; the
        // older of the two comes first.
        assertEquals(Arrays.asList(-70L, -13L), Arrays.asList(lastTwo.get(0).getEloChange(), lastTwo.get(1).getEloChange()));
    }

    private static List<Integer> eloChanges(RunoutTrainerHistory history) {
        List<Integer> changes = new ArrayList<>();
        for (RunoutPuzzleCardEloChange change : history.getEloChanges()) {
            changes.add(change.getEloChange());
        }
        return changes;
    }
}
