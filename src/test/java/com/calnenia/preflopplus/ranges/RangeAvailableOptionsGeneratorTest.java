/*
 * Checks which hero and villain seats the generator offers for a ShowRangeState. For an open at
 * six players there is no villain, and the hero seats run from UTG to SB. Switching the same state
 * to SQUEEZE turns on multi-villain mode, with villain seats from UTG to SB.
 * findLatestVillainPosition picks the selected villain that comes last in a given seat order.
 * adjustHeroesForSelectedVillain keeps only the hero seats after that villain.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RangeAvailableOptionsGeneratorTest {

    private final RangeAvailableOptionsGenerator generator = new RangeAvailableOptionsGenerator();

    @Test
    public void anOpenHasNoVillainAndAThreeBetFacesAnEarlierSeat() {
        ShowRangeState state = RangeServiceTest.openState();
        // At six players the hero list has five seats and BB is absent from it.
        state.setSelectedTablesize(6);
        AvailableOptions open = generator.generateOptionsFor(state);
        assertEquals(Collections.emptyList(), open.getVillainPositions());
        assertEquals(Arrays.asList(HeroPosition.UTG, HeroPosition.MP, HeroPosition.CO, HeroPosition.BTN, HeroPosition.SB), open.getHeroPositions());

        // Only the action changes; the same state now yields villain seats instead of none.
        state.setSelectedHeroAction(HeroAction.SQUEEZE);
        AvailableOptions squeeze = generator.generateOptionsFor(state);
        assertTrue(squeeze.isMultiVillain());
        assertEquals(Arrays.asList(VillainPosition.UTG, VillainPosition.MP, VillainPosition.CO, VillainPosition.BTN, VillainPosition.SB), squeeze.getVillainPositions());
    }

    @Test
    public void heroSeatsAreThoseAfterTheLatestSelectedVillain() {
        // Both CO and UTG are selected; CO sits later in the order UTG, MP, CO, BTN, so it is
        // returned whatever the set's iteration order.
        VillainPosition latest = generator.findLatestVillainPosition(new HashSet<>(Arrays.asList(VillainPosition.CO, VillainPosition.UTG)),
                Arrays.asList(VillainPosition.UTG, VillainPosition.MP, VillainPosition.CO, VillainPosition.BTN));
        assertEquals(VillainPosition.CO, latest);

        // From MP through BB, every seat up to and including CO is dropped, which leaves BTN, SB,
        // BB.
        assertEquals(Arrays.asList(HeroPosition.BTN, HeroPosition.SB, HeroPosition.BB), generator.adjustHeroesForSelectedVillain(latest,
                Arrays.asList(HeroPosition.MP, HeroPosition.CO, HeroPosition.BTN, HeroPosition.SB, HeroPosition.BB)));
    }
}
