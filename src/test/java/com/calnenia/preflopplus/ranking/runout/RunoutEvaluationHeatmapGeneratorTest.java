/*
 * Runs RunoutEvaluationHeatmapGenerator for AsKh against QdQc on a 2d 7c Jh flop and collects the
 * equity it reports for each turn card into a shared map. The listener fails the run as soon as a
 * card is reported a second time. One test checks coverage and two hand-worked equities. The other
 * checks that maxCards caps the number of evaluations and that stopSafely called before calculate
 * yields none.
 */
package com.calnenia.preflopplus.ranking.runout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AsKh against QdQc on 2d 7c Jh: one evaluation per card left in the deck. */
@RunWith(RobolectricTestRunner.class)
public class RunoutEvaluationHeatmapGeneratorTest {

    /**
     * The listener of every generator fills this map, so a test that runs twice clears it in
     * between.
     */
    private final Map<PreflopCard, Double> equities = new HashMap<>();

    private RunoutEvaluationHeatmapGenerator generator(int maxCards) {
        // Map.put returns the previous value, so asserting null fails on any second evaluation of
        // the same card.
        return new RunoutEvaluationHeatmapGenerator(RuntimeEnvironment.getApplication(),
                evaluation -> assertTrue(equities.put(evaluation.getPreflopCard(), evaluation.getEquity()) == null), maxCards);
    }

    private static void calculate(RunoutEvaluationHeatmapGenerator generator) {
        NativePokerEval hero = NativePokerEvalFactory.createFrom(PreflopCard.from("As"), PreflopCard.from("Kh"), Collections.<NashHand>emptySet());
        NativePokerEval villain = NativePokerEvalFactory.createFrom(PreflopCard.from("Qd"), PreflopCard.from("Qc"), Collections.<NashHand>emptySet());
        List<NativePokerEvalCard> board = NativePokerEvalFactory.createFromBoard(
                Arrays.asList(PreflopCard.from("2d"), PreflopCard.from("7c"), PreflopCard.from("Jh")));
        // The villain goes in a mutable ArrayList copy rather than the immutable singleton list.
        generator.calculate(hero, board, new ArrayList<>(Collections.singletonList(villain)));
    }

    @Test
    public void everyUnseenCardIsDealtOnce() {
        calculate(generator(Integer.MAX_VALUE));
        // 52 cards minus the seven seen, two per player and three on the board, leaves 45 turn
        // cards, and each is reported once.
        assertEquals(45, equities.size());
        for (String dead : new String[]{"As", "Kh", "Qd", "Qc", "2d", "7c", "Jh"}) {
            assertFalse(dead, equities.containsKey(PreflopCard.from(dead)));
        }
        // a turn ace loses only to the two queens left (2 of 44), a turn queen wins only on the four tens
        assertEquals(100.0 * 42 / 44, equities.get(PreflopCard.from("Ad")), 0.01);
        // Equities are percentages: 100 * 4 / 44 is about 9.09, and the ace case above is about
        // 95.45. Each is matched to within 0.01.
        assertEquals(100.0 * 4 / 44, equities.get(PreflopCard.from("Qs")), 0.01);
    }

    @Test
    public void capAndStopEndTheRunEarly() {
        // A cap of 3 ends the run after three evaluations, although 45 cards are left.
        calculate(generator(3));
        assertEquals(3, equities.size());

        equities.clear();
        RunoutEvaluationHeatmapGenerator stopped = generator(Integer.MAX_VALUE);
        // The stop is requested before calculate, and no card is reported afterwards, so the
        // request still holds when the run starts.
        stopped.stopSafely();
        calculate(stopped);
        assertTrue(equities.isEmpty());
    }
}
