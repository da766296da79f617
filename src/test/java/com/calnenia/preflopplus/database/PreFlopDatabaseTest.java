/*
 * Checks that PreFlopDatabase.getRandomCombination honours the trainer's options and falls back
 * when no row matches. Robolectric supplies the Android application context that the database is
 * built from. Five draws use single-value sets for spot, ante, table size and stack, and each
 * returned key must carry those values and one of the two allowed seats. A final draw asks for a
 * stack size with no rows, and must still return a key whose raw data is the very object that
 * `get` returns for it.
 */
package com.calnenia.preflopplus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.EnumSet;

/** The trainer's pick of a chart: a row matching its options, else any loaded row. */
@RunWith(RobolectricTestRunner.class)
public class PreFlopDatabaseTest {

    /**
     * Robolectric's application context lets PreFlopDatabase be constructed on the JVM without a
     * device.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void randomCombinationMatchesTheOptionsOrFallsBackToAnyLoadedChart() {
        PreFlopDatabase database = new PreFlopDatabase(context);
        // The pick is random, so several draws give more chances to catch a key that breaks the
        // options.
        for (int i = 0; i < 5; i++) {
            DataLookupKey key = database.getRandomCombination(Collections.singleton(ShoveOrCall.CALL), Collections.singleton(Ante.TEN_PERCENT),
                    Collections.singleton(TableSize.SIX), Collections.singleton(EffectiveStacksize.TEN),
                    EnumSet.of(SeatPosition.BTN, SeatPosition.BB)).getKey();
            assertEquals(ShoveOrCall.CALL, key.getShoveOrCall());
            assertEquals(TableSize.SIX, key.getTableSize());
            assertEquals(EffectiveStacksize.TEN, key.getStacksize());
            // The hero seat may be either of the two allowed seats; the key's toString is the
            // failure message, so a miss shows the whole key.
            assertTrue(key.toString(), EnumSet.of(SeatPosition.BTN, SeatPosition.BB).contains(key.getHeroPosition().getSeatPosition()));
        }

        // the 6-player call file has no 25 bb rows
        NashRawDataCombination fallback = database.getRandomCombination(Collections.singleton(ShoveOrCall.CALL), Collections.singleton(Ante.TEN_PERCENT),
                Collections.singleton(TableSize.SIX), Collections.singleton(EffectiveStacksize.TWENTY_FIVE),
                EnumSet.of(SeatPosition.BTN));
        assertNotNull(fallback.getKey());
        // assertSame checks identity, so the fallback must hand out the object the database holds
        // for that key, not an equal one.
        assertSame(database.get(fallback.getKey()), fallback.getRawData());
    }
}
