/*
 * Records pot odds results while hero equity is shown and checks the rating changes and the rating
 * stored in the pot odds tracking registry.
 */
package com.calnenia.preflopplus.training.potodds;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PotOddsTrainingHistoryServiceTest {

    @Test
    public void withTheHeroEquityOnTheTableARightAnswerEarnsOneAndAWrongOneCostsTwenty() {
        AppStarter.ensureStandInServer();
        Context context = RuntimeEnvironment.getApplication();
        PotOddsGeneratorOption shown = new PotOddsGeneratorOption();
        // Showing the extra stats is the setting that sets the small gain and large loss checked
        // below.
        shown.setAdditionalStats(PotOddsGeneratorOptionAdditionalStats.SHOW);
        PotOddsTrainingHistoryService history = new PotOddsTrainingHistoryService(context);

        // With equity shown, a right answer in a range-versus-range spot earns 1 and a wrong one
        // costs 20.
        assertEquals(1, history.recordCompleted(PuzzleResult.CORRECT, shown, PotOddsPuzzleHandType.RANGE_VS_RANGE).getEloChange());
        assertEquals(-20, history.recordCompleted(PuzzleResult.WRONG, shown, PotOddsPuzzleHandType.RANGE_VS_RANGE).getEloChange());
        // 1000 + 1 − 20 gives 981.
        assertEquals(981, new PotOddsTrackingRegistry(context).getElo());
    }
}
