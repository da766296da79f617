/*
 * Tests RangeService bookkeeping and holds the openState and addHands helpers that the other range
 * tests in this package use. Deleting a built-in range leaves it in place. Deleting a user range
 * also removes its spots, and only user ranges are counted by countUserRanges. duplicate makes a
 * USER range whose spots are new rows with the same hands. getAllRanges lists user ranges in the
 * order they were created, ahead of the built-in sample.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RangeService rangeService = new RangeService(context);
    private final RangeSpotService spotService = new RangeSpotService(context);

    @Test
    public void onlyUserRangesAreDeletedWithTheirSpotsAndCountedForTheLimit() {
        // The first built-in range stands for any built-in one here.
        Range builtIn = rangeService.getBuiltInRanges().get(0);
        Range mine = rangeService.create("Mine");
        spotService.create(mine.getId(), openState());
        assertEquals(1, rangeService.countUserRanges());

        // The built-in delete is expected to have no effect, so the later get still finds it by
        // id.
        rangeService.delete(builtIn.getId());
        rangeService.delete(mine.getId());

        assertEquals(builtIn.getName(), rangeService.get(builtIn.getId()).getName());
        assertNull(rangeService.get(mine.getId()));
        // The deleted range's spots go with it: fetching by its id finds none.
        assertEquals(0, spotService.fetchFor(mine.getId()).size());
        assertEquals(0, rangeService.countUserRanges());
    }

    @Test
    public void aDuplicateIsANewUserRangeWithCopiesOfEverySpot() {
        Range builtIn = rangeService.getBuiltInRanges().get(0);
        // The spot count is taken before copying so the copy can be compared against it.
        int spots = spotService.fetchFor(builtIn.getId()).size();

        Range copy = rangeService.duplicate("Copy", builtIn.getId());

        assertEquals(RangeType.USER, rangeService.get(copy.getId()).getRangeType());
        assertEquals(spots, spotService.fetchFor(copy.getId()).size());
        // The built-in range must have a spot matching openState; otherwise fetchFor returns null
        // and the next lines fail.
        RangeSpot original = spotService.fetchFor(builtIn.getId(), openState());
        RangeSpot copied = spotService.fetchFor(copy.getId(), openState());
        // Different ids show the spots were copied as new rows, while the equal hand sets show
        // their contents came along.
        assertNotEquals(original.getId(), copied.getId());
        assertEquals(original.getSelectedHands(), copied.getSelectedHands());
    }

    @Test
    public void userRangesComeFirstInTheOrderTheyWereMade() {
        rangeService.create("First");
        rangeService.create("Second");

        List<Range> all = rangeService.getAllRanges();

        // Only the first three entries are checked: the sample range follows the two user ranges.
        assertEquals(Arrays.asList("First", "Second", "Preflop+ Sample Range"),
                Arrays.asList(all.get(0).getName(), all.get(1).getName(), all.get(2).getName()));
    }

    /**
     * Base state for the range tests: nine players, 100 bb, hero opening from UTG with no
     * villains. Each call returns a new object, so callers may change it freely.
     */
    static ShowRangeState openState() {
        ShowRangeState state = new ShowRangeState();
        state.setSelectedTablesize(9);
        state.setSelectedStacksize(100);
        state.setSelectedHeroAction(HeroAction.OPEN);
        state.setSelectedHeroPosition(HeroPosition.UTG);
        return state;
    }

    /**
     * Each hand goes into the spot in memory at frequency 100, and then a single updateHands call
     * after the loop passes them to the service.
     */
    static void addHands(RangeSpotService spots, RangeSpot spot, String... hands) {
        for (String hand : hands) {
            spot.addHand(NashHand.valueFromKey(hand), 100);
        }
        spots.updateHands(spot);
    }
}
