/*
 * Turns a puzzle's truncated hero equity into one correct band centred on it and a set of wrong
 * bands, with band width and wrong band count set by difficulty.
 */
package com.calnenia.preflopplus.training.equity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EquityPuzzleOptionsGenerator {

    public static final int OPTIONS_EITHER_WAY = 5;

    /**
     * For equity 47 on NORMAL, width 10 gives the correct band 42–52; five bands step down (31–41,
     * 20–30, 9–19, -2–8, -13–-3) and five up (53–63 to 97–107), those past 0 or 100 are dropped,
     * leaving seven, which are shuffled and cut to three or four.
     */
    public EquityPuzzleOptions generateFor(EquityPuzzle equityPuzzle, EquityPuzzleGeneratorOption equityPuzzleGeneratorOption) {
        final int heroEquity = equityPuzzle.getHeroEquity();

        final int optionRange = getOptionRange(equityPuzzleGeneratorOption);
        final int optionHalfRange = optionRange / 2;
        int low = heroEquity - optionHalfRange;
        int high = heroEquity + optionHalfRange;

        // Clamping keeps the correct band within 0 to 100, so equity 2 gives 0–7 and every band
        // below it is dropped later.
        if (low < 0) low = 0;
        if (high > 100) high = 100;

        final EquityPuzzleOption correct = new EquityPuzzleOption(low, high, true);
        final List<EquityPuzzleOption> others = new ArrayList<>();

        for (int i = 0; i < OPTIONS_EITHER_WAY; i++) {
            final int newHigh = low - 1;
            final int newLow = newHigh - optionRange;
            others.add(new EquityPuzzleOption(newLow, newHigh, false));

            low = newLow;
        }

        for (int i = 0; i < OPTIONS_EITHER_WAY; i++) {
            final int newLow = high + 1;
            final int newHigh = newLow + optionRange;
            others.add(new EquityPuzzleOption(newLow, newHigh, false));

            high = newHigh;
        }

        final Iterator<EquityPuzzleOption> iterator = others.iterator();

        while (iterator.hasNext()) {
            final EquityPuzzleOption equityPuzzleOption = iterator.next();
            if (equityPuzzleOption.getHigh() > 100) {
                iterator.remove();
            } else if (equityPuzzleOption.getLow() < 0) {
                iterator.remove();
            }
        }

        Collections.shuffle(others);

        // The sublist is a view over the front of the shuffled list.
        List<EquityPuzzleOption> subListOfOtherOptions = others.subList(0, getIncorrectOptionsCount(equityPuzzleGeneratorOption));
        return new EquityPuzzleOptions(correct, subListOfOtherOptions);
    }

    private int getOptionRange(EquityPuzzleGeneratorOption equityPuzzleGeneratorOption) {
        switch (equityPuzzleGeneratorOption.getDifficulty()) {
            case EASY:
                return 15;
            case NORMAL:
                return 10;
            case HARD:
                return 5;
        }
        return 10;
    }

    /**
     * NORMAL, and any other value, picks 3 or 4 from the parity of the current millisecond.
     */
    private int getIncorrectOptionsCount(EquityPuzzleGeneratorOption equityPuzzleGeneratorOption) {
        switch (equityPuzzleGeneratorOption.getDifficulty()) {
            case EASY:
                return 2;
            case HARD:
                return 5;
            default:
                return System.currentTimeMillis() % 2 == 0 ? 3 : 4;
        }
    }
}
