/*
 * Records EV trainer results with and without hero equity shown, then checks each rating change,
 * the final rating and the pass/fail summary. The rating is stored in the EV tracking registry.
 */
package com.calnenia.preflopplus.training.ev;

import static org.junit.Assert.assertEquals;

import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class EvTrainerHistoryServiceTest {

    @Test
    public void showingHeroEquityEarnsLessAndCostsMore() {
        EvTrainerHistoryService service = new EvTrainerHistoryService(RuntimeEnvironment.getApplication());
        EvPuzzleGenerationOption option = new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())));
        // Without equity shown, a right answer gains 5 and a wrong one loses 8.
        assertEquals(5, service.recordCompleted(PuzzleResult.CORRECT, option).getEloChange());
        assertEquals(-8, service.recordCompleted(PuzzleResult.WRONG, option).getEloChange());
        option.setShowEquity(true);
        // Once equity is shown, the same results give only +1 and −9.
        assertEquals(1, service.recordCompleted(PuzzleResult.CORRECT, option).getEloChange());
        assertEquals(-9, service.recordCompleted(PuzzleResult.WRONG, option).getEloChange());
        // Summing from 1000 gives 1000 + 5 − 8 + 1 − 9 = 989.
        assertEquals(1000 + 5 - 8 + 1 - 9, new EvTrainerTrackingRegistry(RuntimeEnvironment.getApplication()).getElo());
        // The summary counts results from both settings together, so there are two passes and two
        // fails.
        assertEquals(2, service.fetchSummary().getPass());
        assertEquals(2, service.fetchSummary().getFail());
    }
}
