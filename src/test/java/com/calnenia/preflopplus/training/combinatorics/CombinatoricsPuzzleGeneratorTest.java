/*
 * Generates combinatorics puzzles and checks how they are built. Each puzzle must offer five
 * distinct counts, one of which is the number of listed hole-card combos. No combo may reuse a
 * board or hero card. The board size must follow the chosen streets, and clearing the street
 * choice must allow flop, turn and river boards.
 */
package com.calnenia.preflopplus.training.combinatorics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CombinatoricsPuzzleGeneratorTest {

    private final CombinatoricsPuzzleGenerator generator = new CombinatoricsPuzzleGenerator();

    @Test
    public void theAnswerIsTheNumberOfListedCombosAndIsOneOfFiveDistinctChoices() {
        // Twenty random puzzles are checked, since each draw differs.
        for (int i = 0; i < 20; i++) {
            CombinatoricsPuzzle puzzle = generator.generateNew(new CombinatoricsPuzzleGeneratorOption());
            List<Integer> options = puzzle.getAvailableOptions();
            // There must be five options with no duplicates, and one of them must be the right
            // count.
            assertEquals(5, options.size());
            assertEquals(5, new HashSet<>(options).size());
            assertTrue(options.contains(puzzle.getCorrectCount()));
            for (Integer option : options) {
                // Only the right answer may be below 1, so a correct count of 0 is allowed but no
                // wrong option is zero or negative.
                assertTrue(option.equals(puzzle.getCorrectCount()) || option >= 1);
            }
            // The right count is exactly the size of the listed combo list.
            assertEquals(puzzle.getCorrectCount().intValue(), puzzle.getHoleCards().size());

            Set<PreflopCard> known = new HashSet<>(puzzle.getBoardCards());
            // Hero cards exist only in some puzzles, and when hero1 is null neither hero card is
            // added to the known set.
            if (puzzle.getHero1() != null) {
                known.add(puzzle.getHero1());
                known.add(puzzle.getHero2());
            }
            for (PreflopHoleCards combo : puzzle.getHoleCards()) {
                // A combo that uses a visible card could not be held, so each listed combo must
                // avoid every known card.
                assertFalse(combo + " uses a known card", known.contains(combo.getCard1()) || known.contains(combo.getCard2()));
            }
        }
    }

    @Test
    public void theBoardFollowsTheChosenStreetAndNoChoiceMeansAnyStreet() {
        CombinatoricsPuzzleGeneratorOption riverOnly = new CombinatoricsPuzzleGeneratorOption(
                new ArrayList<>(Arrays.asList(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER)));
        // Choosing only the river gives five board cards, and choosing only the flop gives three.
        assertEquals(5, generator.generateNew(riverOnly).getBoardCards().size());
        CombinatoricsPuzzleGeneratorOption flopOnly = new CombinatoricsPuzzleGeneratorOption(
                new ArrayList<>(Arrays.asList(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP)));
        assertEquals(3, generator.generateNew(flopOnly).getBoardCards().size());

        CombinatoricsPuzzleGeneratorOption none = new CombinatoricsPuzzleGeneratorOption();
        // Clearing the board options leaves no street chosen.
        none.getBoardOptions().clear();
        Set<Integer> sizes = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            sizes.add(generator.generateNew(none).getBoardCards().size());
        }
        // Over 30 draws, all three board sizes 3, 4 and 5 are expected to appear.
        assertEquals(new HashSet<>(Arrays.asList(3, 4, 5)), sizes);
    }
}
