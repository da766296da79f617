/*
 * Generates EV puzzles for the calling and betting spots and recomputes each right answer from the
 * puzzle's own numbers. The calling test rebuilds the EV from the equity, pot and call, and the
 * betting test rebuilds it from fold equity and the called outcomes. A shared check requires the
 * wrong options to exclude the right one and contain no duplicates, and another test confirms that
 * an empty spot choice can still produce both spot types.
 */
package com.calnenia.preflopplus.training.ev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EvPuzzleGeneratorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final EvPuzzleGenerator generator = new EvPuzzleGenerator(context, new EvGameTableRenderer(context, 320));

    /**
     * Restricts generation to the one given spot type.
     */
    private static EvPuzzleGenerationOption only(EvPuzzleGenerationOptionSpot spot) {
        return new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(spot)));
    }

    @Test
    public void callingEvIsEquityTimesThePotAfterTheCallLessTheCall() {
        for (int i = 0; i < 10; i++) {
            EvPuzzle puzzle = generator.generateNew(only(EvPuzzleGenerationOptionSpot.CALLING_EV));
            // A calling puzzle carries only the calling detail, so the betting detail is null.
            assertNull(puzzle.getBettingEv());
            CallingEvCalculationDetail calling = puzzle.getCallingEv();
            // The call is the gap between what the villain and the hero have put in.
            int toCall = puzzle.getVillain().getBbsIntoPot() - puzzle.getHero().getBbsIntoPot();
            assertEquals(toCall, calling.getBetToCall());
            // The total pot holds the base pot plus both players' chips.
            assertEquals(puzzle.getBasePotsize() + puzzle.getVillain().getBbsIntoPot() + puzzle.getHero().getBbsIntoPot(), calling.getTotalPotSize());
            // Equity is a percentage of the pot after the call, less the call. For example, equity
            // 40, pot 10 and call 2 give 0.4 × 12 − 2 = 2.8.
            double ev = puzzle.getHero().getEquity() / 100.0 * (calling.getTotalPotSize() + toCall) - toCall;
            // The tolerance of about half a unit allows the stored answer to be rounded to a whole
            // number.
            assertEquals(ev, puzzle.getCorrectEv(), 0.501);
            assertWrongChoicesOnly(puzzle);
            assertNotNull(puzzle.getGameTable().getGameTable());
        }
    }

    @Test
    public void bettingEvIsFoldEquityPlusCalledWinsLessCalledLosses() {
        for (int i = 0; i < 10; i++) {
            EvPuzzle puzzle = generator.generateNew(only(EvPuzzleGenerationOptionSpot.BETTING_EV));
            assertEquals(EvPuzzleGenerationOptionSpot.BETTING_EV, puzzle.getSpotType());
            BettingEvCalculationDetail betting = puzzle.getBettingEv();
            // The villain folds between 20 inclusive and 90 exclusive percent of the time.
            assertTrue(betting.getVillainFoldPercent() >= 20 && betting.getVillainFoldPercent() < 90);
            // Fold equity is the fold percent of the pot before the hero bets, checked within 0.05
            // for rounding to one decimal. For example, 30% of 8 gives 2.4.
            assertEquals(betting.getVillainFoldPercent() * betting.getPotBeforeHeroBets() / 100.0, betting.getFoldEquityRounded().doubleValue(), 0.051);
            BigDecimal ev = betting.getFoldEquityRounded().add(betting.getVillainCallWinEquityRounded()).subtract(betting.getVillainCallLoseEquityRounded());
            // The three rounded parts are summed and rounded half up. For example, 2.4 + 1.5 − 1.4
            // = 2.5 becomes 3.
            assertEquals(ev.setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), puzzle.getCorrectEv().intValue());
            assertWrongChoicesOnly(puzzle);
        }
    }

    @Test
    public void noSpotChosenMeansEitherSpot() {
        EvPuzzleGenerationOption option = new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())));
        // Clearing the set leaves no spot chosen.
        option.getSpots().clear();
        Set<EvPuzzleGenerationOptionSpot> seen = new HashSet<>();
        // The loop stops as soon as both spot types have appeared, or after 30 draws.
        for (int i = 0; i < 30 && seen.size() < 2; i++) {
            seen.add(generator.generateNew(option).getSpotType());
        }
        assertEquals(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())), seen);
    }

    /** The screen takes four of these wrong answers beside the right one. */
    private static void assertWrongChoicesOnly(EvPuzzle puzzle) {
        // Needs at least four wrong answers.
        assertTrue(puzzle.getEvOptions().size() >= 4);
        // The right EV must not appear among the wrong answers.
        assertFalse(puzzle.getEvOptions().contains(puzzle.getCorrectEv()));
        // Wrong answers must not repeat.
        assertEquals(puzzle.getEvOptions().size(), new HashSet<>(puzzle.getEvOptions()).size());
    }
}
