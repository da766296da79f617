/*
 * Package-private, unchanging pair that carries the hero and villain ranges out of
 * createRandomRangePair once the millisecond-parity coin flip has decided which range belongs to
 * which side.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;

class EvPuzzleRangePair {

    private final AvailableRangeForQuizzing heroRange;
    private final AvailableRangeForQuizzing villainRange;

    EvPuzzleRangePair(AvailableRangeForQuizzing heroRange, AvailableRangeForQuizzing villainRange) {
        this.heroRange = heroRange;
        this.villainRange = villainRange;
    }

    public AvailableRangeForQuizzing getHeroRange() {
        return heroRange;
    }

    public AvailableRangeForQuizzing getVillainRange() {
        return villainRange;
    }
}
