/*
 * Tests PokerHandEvaluator end to end, with a Report listener that keeps the last progress values.
 * evaluator() builds it from text hands and a board; its completion callback sets
 * report.completed. With fixed hands, the tests expect every runout to be counted, so win, loss
 * and tie totals match the run count. A range seat yields PokerEvaluationType.RANGE stats, an
 * empty seat without a range plays at random, and a filled third seat is reported through
 * updateThirdPlayer. A stop requested from inside a progress report ends the run without the
 * completion callback.
 */
package com.calnenia.preflopplus.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which way PokerHandEvaluator goes (Java enumeration or the "omp" library) and what it reports. */
@RunWith(RobolectricTestRunner.class)
public class PokerHandEvaluatorTest {

    private static final Set<NashHand> NO_RANGE = Collections.emptySet();

    /** The last report, as the equity calculator screen receives it. */
    private static class Report implements UpdatePercentagesListener {
        float hero;
        float heroTie;
        float villain;
        float villainTie;
        int runs;
        /**
         * Boxed so that null shows the seat was never reported.
         */
        Float villain2;
        Float villain3;
        boolean completed;
        /**
         * Set only by the stop test; null leaves runs uninterrupted.
         */
        PokerHandEvaluator stopOnReport;

        @Override
        public void update(float heroEquity, float heroTieEquity, float villainEquity, float villainTieEquity, int total) {
            // The stop is requested before the values are stored, so the report that triggered it
            // is still recorded.
            if (stopOnReport != null) {
                stopOnReport.stopSafely();
            }
            hero = heroEquity;
            heroTie = heroTieEquity;
            villain = villainEquity;
            villainTie = villainTieEquity;
            runs = total;
        }

        @Override
        public void updateThirdPlayer(float villain_2_Equity, float villain_2_TieEquity) {
            villain2 = villain_2_Equity;
        }

        @Override
        public void updateForthPlayer(float villain_3_Equity, float villain_3_TieEquity) {
            villain3 = villain_3_Equity;
        }
    }

    /** Hands as "AsKh" ("" for none), the board as "2d7cJh". */
    private static PokerHandEvaluator evaluator(Report report, boolean background, String hero, Set<NashHand> heroRange,
                                                String villain, Set<NashHand> villainRange, String villain2, String board) {
        // Arguments go in this order: hero cards, villain cards, listener, completion callback,
        // board, background flag, hero and villain ranges, third seat cards and range, fourth seat
        // cards and range. The fourth seat and the third seat's range are always empty here.
        return new PokerHandEvaluator(card(hero, 0), card(hero, 1), card(villain, 0), card(villain, 1), report,
                () -> report.completed = true, cards(board), background, heroRange, villainRange,
                card(villain2, 0), card(villain2, 1), NO_RANGE, new PreflopCard(), new PreflopCard(), NO_RANGE);
    }

    private static PreflopCard card(String hand, int index) {
        // An empty string gives an empty card; otherwise index 0 takes characters 0-1 and index 1
        // takes 2-3, so "AsKh" gives As and Kh.
        return hand.isEmpty() ? new PreflopCard() : PreflopCard.from(hand.substring(index * 2, index * 2 + 2));
    }

    private static List<PreflopCard> cards(String board) {
        List<PreflopCard> cards = new ArrayList<>();
        // Steps two characters per card, so "2d7cJh" gives three cards; an odd length makes
        // substring throw.
        for (int i = 0; i < board.length(); i += 2) {
            cards.add(PreflopCard.from(board.substring(i, i + 2)));
        }
        return cards;
    }

    @Test
    public void twoHandsAreEnumeratedOverEveryRunoutInJava() {
        Report report = new Report();
        PokerHandEvaluator evaluator = evaluator(report, false, "AsKh", NO_RANGE, "QdQc", NO_RANGE, "", "2d7cJh");
        evaluator.evaluate();
        // C(45, 2) turn and river pairs; win, loss and tie percentages add up to a hundred
        assertEquals(990, report.runs);
        assertEquals(990, evaluator.getHeroWins() + evaluator.getVillainWins() + evaluator.getTies());
        // Hero equity is wins over 990 deals times 100, and hero, villain and tie percentages add
        // up to 100.
        assertEquals(100f * evaluator.getHeroWins() / 990, report.hero, 0.001);
        assertEquals(100.0, report.hero + report.villain + report.heroTie, 0.001);
        assertTrue(report.completed);
        assertEquals(PokerEvaluationType.HAND, evaluator.getHeroTotalStats().getType());
        // The hero-only stats total equals hero wins, so it counts only deals hero wins outright.
        assertEquals(evaluator.getHeroWins(), evaluator.getHeroOnlyStats().getTotal(), 0f);
        assertNull(report.villain2);
    }

    @Test
    public void fullBoardIsOneDealSettledBeforeEvaluateReturns() {
        Report report = new Report();
        // Background is true, yet with a full five-card board evaluate returns with the run
        // already finished: one deal, which AsKh wins with a pair of aces over QQ.
        PokerHandEvaluator evaluator = evaluator(report, true, "AsKh", NO_RANGE, "QdQc", NO_RANGE, "", "2d7cJhAd3s");
        evaluator.evaluate();
        assertFalse(evaluator.isRunning());
        assertEquals(1, report.runs);
        assertEquals(100f, report.hero, 0f);
        assertTrue(report.completed);
    }

    @Test
    public void rangeGoesToTheNativeEvaluatorAndTiesArePercentages() {
        Report report = new Report();
        // the only AA combo left is AdAc: nearly every deal splits the pot
        PokerHandEvaluator evaluator = evaluator(report, false, "AsAh", NO_RANGE, "", Collections.singleton(NashHand.AA), "", "");
        evaluator.evaluate();
        // With equal hands, hero equity sits at half and the tie figure lies just under 50, the
        // same for both seats.
        assertEquals(50.0, report.hero, 0.5);
        assertTrue("tie " + report.heroTie, report.heroTie > 45 && report.heroTie < 50);
        assertEquals(report.heroTie, report.villainTie, 0.001);
        assertEquals(PokerEvaluationType.RANGE, evaluator.getHeroOnlyStats().getType());
    }

    @Test
    public void missingHandPlaysAtRandomAndAThirdSeatIsReported() {
        Report report = new Report();
        // The villain seat is empty with no range, so it plays a random hand; KdKc takes the third
        // seat.
        PokerHandEvaluator evaluator = evaluator(report, false, "AsAh", NO_RANGE, "", NO_RANGE, "KdKc", "");
        evaluator.evaluate();
        assertEquals(100.0, report.hero + report.villain + report.villain2, 0.05);
        // AA ahead of KK, and KK ahead of the random hand.
        assertTrue(report.hero > report.villain2 && report.villain2 > report.villain);
        // The fourth seat is empty, so updateForthPlayer never fires.
        assertNull(report.villain3);
    }

    @Test
    public void stopDuringARunEndsItWithoutCompletion() {
        Report report = new Report();
        PokerHandEvaluator evaluator = evaluator(report, false, "AsKh", NO_RANGE, "QdQc", NO_RANGE, "", "");
        // the screen's Stop button, pressed when the first progress report (every 27237 deals) arrives
        report.stopOnReport = evaluator;
        evaluator.evaluate();
        assertFalse(evaluator.isRunning());
        // The stop comes at the first report, so the run ends at exactly 27237 deals and getTotal
        // agrees.
        assertEquals(27237, report.runs);
        assertEquals(27237, evaluator.getTotal());
        assertFalse(report.completed);
    }
}
