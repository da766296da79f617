/*
 * Applies the same rule to table sizes: while 9 players is the only enabled size, disabling it is
 * refused. Enabling 2 first lets the later disable of 9 succeed, leaving 2 as the only enabled
 * size. The order of the two updates matters: if they were reversed, the update for 9 would be
 * refused as in the first assertion.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RangeTablesizeServiceTest {

    private final RangeTablesizeService service = new RangeTablesizeService(RuntimeEnvironment.getApplication());

    @Test
    public void theLastEnabledTableSizeCannotBeSwitchedOff() {
        // Only the in-memory flag changes here; update is what the service checks and stores.
        UpdatableRangeTablesize nine = find(9);
        nine.setEnabled(false);
        assertFalse(service.update(nine));
        assertEquals(Collections.singletonList(9), service.getAllEnabledRangeTablesizes());

        UpdatableRangeTablesize two = find(2);
        two.setEnabled(true);
        assertTrue(service.update(two));
        assertTrue(service.update(nine));
        assertEquals(Collections.singletonList(2), service.getAllEnabledRangeTablesizes());
    }

    /**
     * Finds the entry by player count, or fails the test with that count.
     */
    private UpdatableRangeTablesize find(int players) {
        for (UpdatableRangeTablesize size : service.getAllRangeTablesizes()) {
            if (size.getPlayers() == players) {
                return size;
            }
        }
        throw new AssertionError(players);
    }
}
