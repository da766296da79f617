/*
 * Records two push/fold results through the training history service and checks each rating
 * change, the tracked rating, the summary and the order of past results. A helper fixes every spot
 * detail so that only the expected decision, the chosen decision and the result differ between
 * records.
 */
package com.calnenia.preflopplus.training.history;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingHistoryServiceTest {

    @Test
    public void aMatchingDecisionEarnsFiveAMissCostsSixteenAndTheHistoryKeepsTheirOrder() {
        AppStarter.ensureStandInServer();
        Context context = RuntimeEnvironment.getApplication();
        TrainingHistoryService history = new TrainingHistoryService(context);

        // The chosen decision matches the expected one, so this record is recorded as CORRECT.
        TrainingHistory right = record(history, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
        // GOOD chosen where FOLD was expected is recorded as WRONG.
        TrainingHistory wrong = record(history, Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);

        assertEquals(5, right.getEloChange());
        assertEquals(-16, wrong.getEloChange());
        // 989 is 1000 + 5 − 16.
        assertEquals(989, new TrainMeTrackingRegistry(context).getElo());
        TrainingHistorySummary summary = history.fetchSummary();
        assertEquals(1, summary.getPass());
        assertEquals(1, summary.getFail());
        // A window of one holds only the latest record, which is the miss.
        List<TrainingHistory> latest = history.fetchPastX(1);
        assertEquals(1, latest.size());
        assertEquals(PuzzleResult.WRONG, latest.get(0).getResult());
        // A window of 50 over two records starts with the earlier, correct one, so results come
        // oldest first.
        assertEquals(PuzzleResult.CORRECT, history.fetchPastX(50).get(0).getResult());
    }

    /**
     * Every spot argument is fixed, including the hand at index 20 and an EV of −0.35, so the
     * rating change depends only on the decisions and the result.
     */
    private static TrainingHistory record(TrainingHistoryService history, Decision correct, Decision chosen, PuzzleResult result) {
        return history.recordCompleted(4000, ShoveOrCall.SHOVE, Ante.TEN_PERCENT, TableSize.SIX, EffectiveStacksize.TEN,
                HeroPosition.BTN, null, NashHand.values()[20], new BigDecimal("-0.35"), correct, chosen, result);
    }
}
