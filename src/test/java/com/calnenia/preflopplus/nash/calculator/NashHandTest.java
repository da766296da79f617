/*
 * Checks how fromGridPosition turns fractional x and y coordinates into a cell of the 13x13 hand
 * grid, giving null outside [0, 1). Also checks that findAllNeigbouringHands on the AA corner
 * gives null for each neighbour off the grid.
 */
package com.calnenia.preflopplus.nash.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where a touch lands on the 13x13 grid, and the neighbours the magnifier shows around a hand. */
@RunWith(RobolectricTestRunner.class)
public class NashHandTest {

    @Test
    public void gridPositionMapsToTheHandInThatCellAndOutsideToNone() {
        assertEquals(NashHand.AA, NashHand.fromGridPosition(0f, 0f));
        // 0.1 × 13 = 1.3 gives column 1, and 0.05 gives row 0, which is the suited AK cell;
        // swapping the coordinates gives offsuit.
        assertEquals(NashHand.AKs, NashHand.fromGridPosition(0.1f, 0.05f));
        assertEquals(NashHand.AKo, NashHand.fromGridPosition(0.05f, 0.1f));
        // 0.5 × 13 = 6.5 gives the cell at index 6 on both axes, the diagonal pair 88; 0.99 × 13 =
        // 12.87 gives index 12, which is 22.
        assertEquals(NashHand.valueFromKey("88"), NashHand.fromGridPosition(0.5f, 0.5f));
        assertEquals(NashHand.valueFromKey("22"), NashHand.fromGridPosition(0.99f, 0.99f));
        // 1 itself is already off the grid, so the upper bound is exclusive.
        assertNull(NashHand.fromGridPosition(1f, 0.5f));
        assertNull(NashHand.fromGridPosition(0.5f, -0.01f));
    }

    @Test
    public void cornerHandHasNeighboursOnlyInsideTheGrid() {
        NashHandWithNeighbours aces = NashHand.AA.findAllNeigbouringHands();
        assertNull(aces.getTopLeft());
        assertNull(aces.getTopMiddle());
        assertNull(aces.getMiddleLeft());
        assertNull(aces.getBottomLeft());
        assertEquals(NashHand.AKs, aces.getMiddleRight());
        assertEquals(NashHand.AKo, aces.getBottomMiddle());
        assertEquals(NashHand.KK, aces.getBottomRight());
    }
}
