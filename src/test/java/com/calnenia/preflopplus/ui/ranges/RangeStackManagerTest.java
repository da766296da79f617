/*
 * Exercises the undo and redo history that the RangeStackManager singleton keeps of a range spot.
 * Three snapshots of a 9-handed, 100 bb Open spot are cached: empty, then AA, then AA and KK. The
 * test walks undo and redo to both ends, where null comes back. It then caches a new edit after
 * undoing to the start, which must drop the redo branch.
 */
package com.calnenia.preflopplus.ui.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.ranges.ShowRangeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeStackManagerTest {

    /**
     * INSTANCE is one object for the whole process, so its history outlives each test unless
     * cleared.
     */
    private final RangeStackManager history = RangeStackManager.INSTANCE;

    @Test
    public void anEditAfterAnUndoDropsTheRedo() {
        ShowRangeState state = new ShowRangeState();
        state.setSelectedTablesize(9);
        state.setSelectedStacksize(100);
        state.setSelectedHeroAction(HeroAction.OPEN);
        RangeSpot spot = new RangeSpotService(RuntimeEnvironment.getApplication()).create(1L, state);
        // Clearing comes after the spot is built and before the first cache, so stale entries
        // cannot shift what undo returns.
        history.clear();
        // This first cache is the loaded state. Undo stops here and returns null rather than going
        // before it.
        history.cache(spot);
        spot.addHand(NashHand.valueFromKey("AA"), 100);
        history.cache(spot);
        spot.addHand(NashHand.valueFromKey("KK"), 100);
        history.cache(spot);

        // Undo from the AA+KK snapshot returns the AA one. The size counts selected hand keys (1),
        // not card combos.
        assertEquals(1, history.undo().getSelectedHands().size());
        assertTrue(history.canRedo());
        assertEquals(2, history.redo().getSelectedHands().size());
        assertNull(history.redo());
        // After the redo the history is at AA+KK, so two undos reach the empty first snapshot and
        // a third has nothing left.
        history.undo();
        history.undo();
        assertNull("nothing before the loaded spot", history.undo());

        spot.clearHands();
        spot.addHand(NashHand.valueFromKey("22"), 100);
        // A cache while sitting on the first snapshot discards AA and AA+KK as redo targets. Undo
        // then returns the empty first snapshot, with 0 hands.
        history.cache(spot);
        assertFalse(history.canRedo());
        assertEquals(0, history.undo().getSelectedHands().size());
    }
}
