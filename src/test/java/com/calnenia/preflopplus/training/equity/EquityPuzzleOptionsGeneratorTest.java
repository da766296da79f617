/*
 * Generates the answer bands for equity puzzles at EASY and HARD difficulty across edge and middle
 * equities. For each case it checks that one band contains the equity and is no wider than the
 * level allows, that the expected number of wrong bands is present, and that all bands stay within
 * 0 to 100 without touching.
 */
package com.calnenia.preflopplus.training.equity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/** The equity bands offered as answers. */
public class EquityPuzzleOptionsGeneratorTest {

    @Test
    public void oneBandHoldsTheEquityAndTheOthersLieApartWithinZeroToAHundred() {
        int[][] expected = {{15, 2}, {5, 5}}; // EASY and HARD: band width, wrong bands
        EquityPuzzleGeneratorOptionDifficulty[] levels = {EquityPuzzleGeneratorOptionDifficulty.EASY, EquityPuzzleGeneratorOptionDifficulty.HARD};
        for (int level = 0; level < levels.length; level++) {
            EquityPuzzleGeneratorOption option = new EquityPuzzleGeneratorOption();
            option.setDifficulty(levels[level]);
            // Values at and near 0 and 100 test that bands are kept inside the scale at both ends.
            for (int equity : new int[]{0, 3, 50, 98, 100}) {
                // Only the two equities, which always sum to 100, matter to the options generator,
                // so cards and ranges are left null or empty.
                EquityPuzzle puzzle = new EquityPuzzle(null, null, null, null, Collections.emptyList(),
                        EquityPuzzleRange.EMPTY, EquityPuzzleRange.EMPTY, equity, 100 - equity);
                EquityPuzzleOptions options = new EquityPuzzleOptionsGenerator().generateFor(puzzle, option);
                EquityPuzzleOption right = options.getCorrect();
                assertTrue(right.getLow() <= equity && equity <= right.getHigh());
                // For example, at EASY with equity 98 the right band may be no wider than 15 and
                // must still reach 98.
                assertTrue(right.getHigh() - right.getLow() <= expected[level][0]);
                assertEquals(expected[level][1], options.getOthers().size());
                ArrayList<EquityPuzzleOption> all = new ArrayList<>(options.getOthers());
                all.add(right);
                // Sorting by low end puts neighbouring bands side by side, so one pass can check
                // both order and gaps.
                all.sort((a, b) -> Integer.compare(a.getLow(), b.getLow()));
                for (int i = 0; i < all.size(); i++) {
                    assertTrue(all.get(i).getLow() >= 0 && all.get(i).getHigh() <= 100);
                    // Each band must end strictly before the next one begins, so no equity can
                    // fall in two bands.
                    assertTrue("apart", i == 0 || all.get(i - 1).getHigh() < all.get(i).getLow());
                }
            }
        }
    }
}
