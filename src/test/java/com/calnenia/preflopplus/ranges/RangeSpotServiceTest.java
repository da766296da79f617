/*
 * Tests how RangeSpotService matches stored spots to a ShowRangeState. Villain seats match as a
 * set: a spot stored with CO, UTG is found by a state listing UTG, CO, and comes back with its
 * villains ordered UTG, CO. A state with no villains does not match a spot that has some, and that
 * lookup returns null. The filtered fetch takes sets of actions, stack sizes, table sizes and hero
 * seats, and returns only spots holding at least one hand. An empty stack-size set yields no
 * spots.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class RangeSpotServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RangeSpotService spots = new RangeSpotService(context);
    private final Long rangeId = new RangeService(context).create("Spots").getId();

    @Test
    public void villainsMatchInAnyOrderAndASpotWithVillainsIsNotTheOneWithout() {
        ShowRangeState squeeze = ShowRangeState.copyFor(RangeServiceTest.openState(), HeroAction.SQUEEZE);
        squeeze.setSelectedHeroPosition(HeroPosition.BTN);
        // LinkedHashSet keeps insertion order, so the spot is created with the villains in the
        // order CO, UTG.
        squeeze.setVillainPositions(new LinkedHashSet<>(Arrays.asList(VillainPosition.CO, VillainPosition.UTG)));
        RangeServiceTest.addHands(spots, spots.create(rangeId, squeeze), "AA", "KK");

        // The copy constructor gives independent states, so changing their villains leaves squeeze
        // untouched.
        ShowRangeState sameVillainsOtherOrder = new ShowRangeState(squeeze);
        sameVillainsOtherOrder.setVillainPositions(new LinkedHashSet<>(Arrays.asList(VillainPosition.UTG, VillainPosition.CO)));
        ShowRangeState noVillain = new ShowRangeState(squeeze);
        noVillain.resetVillainPositions();

        RangeSpot found = spots.fetchFor(rangeId, sameVillainsOtherOrder);
        // Stored as CO, UTG but returned as UTG, CO: the returned list does not follow creation
        // order.
        assertEquals(Arrays.asList(VillainPosition.UTG, VillainPosition.CO), found.getVillainPositions());
        assertEquals(2, found.getRangeSpotCells().size());
        // No match gives null, not an empty spot.
        assertNull(spots.fetchFor(rangeId, noVillain));
    }

    @Test
    public void theFilteredFetchLeavesOutSpotsWithoutHands() {
        RangeServiceTest.addHands(spots, spots.create(rangeId, RangeServiceTest.openState()), "AA");
        ShowRangeState emptySpot = RangeServiceTest.openState();
        emptySpot.setSelectedHeroPosition(HeroPosition.CO);
        // The CO spot is created but never given hands.
        spots.create(rangeId, emptySpot);

        // Both UTG and CO pass the filter, yet only one spot comes back, because the CO spot has
        // no hands.
        assertEquals(1, spots.fetchFor(rangeId, Collections.singleton(HeroAction.OPEN), Collections.singleton(100),
                Collections.singleton(9), new HashSet<>(Arrays.asList(HeroPosition.UTG, HeroPosition.CO))).size());
        // With no stack size allowed, the same query returns nothing, even for the filled UTG
        // spot.
        assertEquals(0, spots.fetchFor(rangeId, Collections.singleton(HeroAction.OPEN), Collections.<Integer>emptySet(),
                Collections.singleton(9), Collections.singleton(HeroPosition.UTG)).size());
    }
}
