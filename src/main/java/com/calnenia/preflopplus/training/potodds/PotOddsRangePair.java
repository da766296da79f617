/*
 * Fixed pairing of a hero range and a villain range, as built by
 * PotOddsRangeGenerator.createRandomPair.
 */
package com.calnenia.preflopplus.training.potodds;

public class PotOddsRangePair {

	private final PotOddsRange heroRange;
	private final PotOddsRange villainRange;

	public PotOddsRangePair(PotOddsRange heroRange, PotOddsRange villainRange) {
		this.heroRange = heroRange;
		this.villainRange = villainRange;
	}


	public PotOddsRange getHeroRange() {
		return heroRange;
	}

	public PotOddsRange getVillainRange() {
		return villainRange;
	}
}
