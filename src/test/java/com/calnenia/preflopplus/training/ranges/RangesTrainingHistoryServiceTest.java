/*
 * Records four ranges training results through one service and checks the Elo change of each. With
 * the generation option as built, a correct answer gains 5 and a wrong one loses 8; after marginal
 * calls are turned off, the same two results give +1 and -20.
 */
package com.calnenia.preflopplus.training.ranges;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.training.PuzzleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangesTrainingHistoryServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void closeSpotsScorePlusFiveOrMinusEightOtherSpotsPlusOneOrMinusTwenty() {
        RangesTrainingHistoryService service = new RangesTrainingHistoryService(context);
        // Each list is copied into an ArrayList, so the option holds resizable lists rather than
        // the fixed-size views that Arrays.asList returns.
        RangeTrainingGenerationOption option = new RangeTrainingGenerationOption(new ArrayList<>(Arrays.asList(100)),
                new ArrayList<>(Arrays.asList(9)), new ArrayList<>(Arrays.asList(HeroPosition.values())));
        List<Long> changes = new ArrayList<>();
        changes.add(service.recordCompleted(PuzzleResult.CORRECT, option).getEloChange());
        changes.add(service.recordCompleted(PuzzleResult.WRONG, option).getEloChange());
        option.setMarginalCalls(false);
        changes.add(service.recordCompleted(PuzzleResult.CORRECT, option).getEloChange());
        changes.add(service.recordCompleted(PuzzleResult.WRONG, option).getEloChange());
        assertEquals(Arrays.asList(5L, -8L, 1L, -20L), changes);
        // The Elo is read through a new registry built from the context, so it must be kept
        // outside the service: 1000 + 5 - 8 + 1 - 20 = 978. Only the two CORRECT results count as
        // passes, while all four are counted as records.
        assertEquals(1000 + 5 - 8 + 1 - 20, new RangesTrainingTrackingRegistry(context).getElo());
        assertEquals(2, service.fetchSummary().getPass());
        assertEquals(4, service.getCount());
    }
}
