/*
 * Feeds one NashChartState through generateOptionsFor, changing one field at a time, so each call
 * also sees the settings made before it. The first call uses the state's default spot with six
 * players. adjustHeroesForSelectedVillain then narrows a hero list to the seats that act after a
 * chosen villain.
 */
package com.calnenia.preflopplus.nash;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The seats the chart offers per spot and table size, and the heroes left once a villain is chosen. */
@RunWith(RobolectricTestRunner.class)
public class AvailableOptionsGeneratorTest {

    private final AvailableOptionsGenerator generator = new AvailableOptionsGenerator();

    @Test
    public void eachSpotOffersItsOwnSeats() {
        NashChartState state = new NashChartState();
        state.setTableSize(TableSize.SIX);
        // With the default spot at six-handed, the hero seats run from UTG to SB, BB is not
        // offered and no villain seats are given.
        AvailableOptions shove = generator.generateOptionsFor(state);
        assertEquals(asList(HeroPosition.UTG, HeroPosition.MP, HeroPosition.CO, HeroPosition.BTN, HeroPosition.SB), shove.getHeroPositions());
        assertTrue(shove.getVillainPositions().isEmpty());

        state.setShoveOrCall(ShoveOrCall.REJAM);
        // For a rejam, the villains run from UTG to SB and the heroes are shifted one seat later,
        // from MP to BB.
        AvailableOptions rejam = generator.generateOptionsFor(state);
        assertEquals(asList(VillainPosition.UTG, VillainPosition.MP, VillainPosition.CO, VillainPosition.BTN, VillainPosition.SB), rejam.getVillainPositions());
        assertEquals(asList(HeroPosition.MP, HeroPosition.CO, HeroPosition.BTN, HeroPosition.SB, HeroPosition.BB), rejam.getHeroPositions());

        state.setShoveOrCall(ShoveOrCall.CALL_REJAM);
        // The spot and the table size both change before this call, leaving SB hero against BB
        // villain as the only heads-up pair.
        state.setTableSize(TableSize.TWO);
        AvailableOptions callRejam = generator.generateOptionsFor(state);
        assertEquals(asList(HeroPosition.SB), callRejam.getHeroPositions());
        assertEquals(asList(VillainPosition.BB), callRejam.getVillainPositions());
    }

    @Test
    public void heroesAreTheSeatsThatActAfterTheVillain() {
        List<HeroPosition> heroes = asList(HeroPosition.MP, HeroPosition.CO, HeroPosition.BTN, HeroPosition.SB, HeroPosition.BB);
        // With villain on CO, only the seats after CO stay, so MP and CO are dropped.
        assertEquals(asList(HeroPosition.BTN, HeroPosition.SB, HeroPosition.BB), generator.adjustHeroesForSelectedVillain(VillainPosition.CO, heroes));
        // UTG acts first and is no hero seat: every hero stays
        assertEquals(heroes, generator.adjustHeroesForSelectedVillain(VillainPosition.UTG, heroes));
    }
}
