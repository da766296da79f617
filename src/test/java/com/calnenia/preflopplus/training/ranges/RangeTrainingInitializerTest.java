/*
 * Builds range puzzles from the first built-in range and checks how the chart and answer are
 * derived. Each chart cell must be ACTION when its hand is in the spot's range and FOLD otherwise,
 * and the target's cell must give the right answer. A second test checks that a filter matching no
 * spot falls back to the whole range, that emptied filters are refilled with defaults in place,
 * and that a missing range means the first range is trained.
 */
package com.calnenia.preflopplus.training.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.RangeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RangeTrainingInitializerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts with all hero positions and a table size of 9, trained on the first built-in range.
     */
    private RangeTrainingGenerationOption sampleRangeOption() {
        RangeTrainingGenerationOption option = new RangeTrainingGenerationOption(new ArrayList<>(Arrays.asList(100)),
                new ArrayList<>(Arrays.asList(9)), new ArrayList<>(Arrays.asList(HeroPosition.values())));
        option.setSelectedRange(new RangeService(context).getBuiltInRanges().get(0));
        return option;
    }

    @Test
    public void theRightAnswerIsTheTargetHandsCellAndCloseSpotsSitOnTheRangesEdge() {
        RangeTrainingInitializer initializer = new RangeTrainingInitializer(context);
        RangeTrainingGenerationOption option = sampleRangeOption();
        for (int i = 0; i < 20; i++) {
            RangeTrainingPuzzle puzzle = initializer.reInitialize(option);
            // The chart has one cell per hand.
            assertEquals(NashHand.values().length, puzzle.getNashCells().size());
            int actions = 0;
            for (NashCellForRangePuzzle cell : puzzle.getNashCells()) {
                boolean inRange = puzzle.getRangeSpot().containsHand(cell.getNashHand());
                // A cell's decision comes only from whether the spot's range holds its hand.
                assertEquals(inRange ? RangeTrainingDecision.ACTION : RangeTrainingDecision.FOLD, cell.getDecision());
                actions += inRange ? 1 : 0;
                if (cell.getNashHand() == puzzle.getTargetHand()) {
                    assertEquals(cell.getDecision(), puzzle.getCorrectDecision());
                }
            }
            // The number of ACTION cells equals the number of hands the spot selects, so no range
            // hand is missing and none is added.
            assertEquals(puzzle.getRangeSpot().getSelectedHands().size(), actions);
            // with close spots on, a hand outside the range touches it on the chart
            if (puzzle.getCorrectDecision() == RangeTrainingDecision.FOLD) {
                // A fold target must have at least one chart neighbour inside the range.
                HashSet<NashHand> neighbours = new HashSet<>(puzzle.getTargetHand().findAllNeigbouringHands().getAll());
                neighbours.retainAll(puzzle.getRangeSpot().getSelectedHands());
                assertFalse(puzzle.getTargetHand() + " borders the range", neighbours.isEmpty());
            }
        }
    }

    @Test
    public void filtersThatMatchNoSpotFallBackToTheWholeRangeAndEmptyFiltersToTheDefaults() {
        RangeTrainingInitializer initializer = new RangeTrainingInitializer(context);
        RangeTrainingGenerationOption option = sampleRangeOption();
        option.getSelectedTablesizes().clear();
        // 4 is not one of the table sizes the range offers.
        option.getSelectedTablesizes().add(4);
        RangeTrainingPuzzle puzzle = initializer.reInitialize(option);
        // The puzzle falls back to one of the sizes the range has, 2, 3, 6 or 9, and still has a
        // non-empty range.
        assertTrue(Arrays.asList(2, 3, 6, 9).contains(puzzle.getTableSize()));
        assertFalse(puzzle.getRangeSpot().getSelectedHands().isEmpty());

        option.getSelectedHeroPositions().clear();
        option.getSelectedHeroActions().clear();
        // Emptied lists are refilled in the same option object, which is why the option itself is
        // checked afterwards.
        initializer.reInitialize(option);
        assertEquals(new HashSet<>(Arrays.asList(HeroPosition.values())), option.getSelectedHeroPositions());
        // The hero actions are refilled with more than one choice.
        assertTrue(option.getSelectedHeroActions().size() > 1);

        // no range chosen: the first range is trained, and the puzzle carries its name
        option.setSelectedRange(null);
        // The expected name comes from the first of all ranges, not only the built-in ones.
        assertEquals(new RangeService(context).getAllRanges().get(0).getName(), initializer.reInitialize(option).getRangeName());
    }
}
