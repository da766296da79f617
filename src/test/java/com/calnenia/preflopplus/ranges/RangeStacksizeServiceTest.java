/*
 * Tests that RangeStacksizeService refuses to disable the only enabled stack size: update returns
 * false and the enabled list stays at 100. Once 35 is created, it is enabled, and disabling 100
 * then succeeds. The full list of sizes comes back in ascending order, with the new size among the
 * existing ones.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RangeStacksizeServiceTest {

    private final RangeStacksizeService service = new RangeStacksizeService(RuntimeEnvironment.getApplication());

    @Test
    public void theLastEnabledStackSizeCannotBeSwitchedOff() {
        assertEquals(Collections.singletonList(100), service.getAllEnabledRangeStacksizes());
        // The entry is fetched from the service's own list, so update receives an object the
        // service knows.
        UpdatableRangeStacksize hundred = find(100);
        hundred.setEnabled(false);
        // Refused, because 100 is the only enabled size.
        assertFalse(service.update(hundred));
        assertEquals(Collections.singletonList(100), service.getAllEnabledRangeStacksizes());

        service.create(35);
        // The same object, still marked disabled, is accepted now that 35 is enabled too.
        assertTrue(service.update(hundred));
        assertEquals(Collections.singletonList(35), service.getAllEnabledRangeStacksizes());
        assertEquals(Arrays.asList(15, 25, 35, 40, 60, 100), service.getAllRangeStacksizeBbs());
    }

    /**
     * Returns the entry with the given bb count, or fails the test with that number.
     */
    private UpdatableRangeStacksize find(int bbs) {
        for (UpdatableRangeStacksize size : service.getAllRangeStacksizes()) {
            if (size.getBbs() == bbs) {
                return size;
            }
        }
        throw new AssertionError(bbs);
    }
}
