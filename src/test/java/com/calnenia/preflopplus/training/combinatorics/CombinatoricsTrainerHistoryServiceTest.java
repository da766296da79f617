/*
 * Records combinatorics results through the history service and reads back the rating change, the
 * pass/fail summary and recent results. The shared tracking registry holds the rating that each
 * recorded result changes.
 */
package com.calnenia.preflopplus.training.combinatorics;

import static org.junit.Assert.assertEquals;

import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CombinatoricsTrainerHistoryServiceTest {

    @Test
    public void aRightCountGainsFiveAWrongOneLosesSevenAndPastResultsComeOldestFirst() {
        CombinatoricsTrainerHistoryService service = new CombinatoricsTrainerHistoryService(RuntimeEnvironment.getApplication());
        // A right count gains 5 and each wrong one loses 7.
        assertEquals(5, service.recordCompleted(PuzzleResult.CORRECT).getEloChange());
        assertEquals(-7, service.recordCompleted(PuzzleResult.WRONG).getEloChange());
        assertEquals(-7, service.recordCompleted(PuzzleResult.WRONG).getEloChange());
        // Starting from 1000, one gain and two losses give 1000 + 5 − 14 = 991.
        assertEquals(1000 + 5 - 14, new CombinatoricsTrackingRegistry(RuntimeEnvironment.getApplication()).getElo());
        assertEquals(1, service.fetchSummary().getPass());
        assertEquals(2, service.fetchSummary().getFail());
        List<CombinatoricsTrainerHistory> lastTwo = service.fetchPastX(2);
        assertEquals(2, lastTwo.size());
        // With a window of two, both results are the last two wrongs.
        assertEquals(PuzzleResult.WRONG, lastTwo.get(0).getResult());
        assertEquals(PuzzleResult.WRONG, lastTwo.get(1).getResult());
        // A window of three starts with the first result recorded, so each window lists the oldest
        // first.
        assertEquals(PuzzleResult.CORRECT, service.fetchPastX(3).get(0).getResult());
    }
}
