/*
 * Immutable results of one equity run for the hero and up to three villains: equities, win counts
 * and fractional tie shares. getTotalGames adds these into a game count that never falls below 1.
 */
package com.calnenia.preflopplus.ranking;

public class NativePokerEvalResult {
	private final double villain_2_Equity;
	private final double villain_3_Equity;
	private final double heroEquity;
	private final double villainEquity;

	private final int heroWins;
	private final int villainWins;
	private final double heroTies;
	private final double villainTies;

	private final int villain_2_Wins;
	private final int villain_3_Wins;
	private final double villain_2_Ties;
	private final double villain_3_Ties;

	/**
	 * The argument order differs from the field order: all four equities come first, then each
	 * player's wins, each followed by that player's ties.
	 */
	public NativePokerEvalResult(double heroEquity, double villainEquity, double villain_2_Equity,
			double villain_3_Equity, int heroWins, double heroTies, int villainWins,
			double villainTies, int villain_2_Wins, double villain_2_Ties, int villain_3_Wins,
			double villain_3_Ties) {
		this.villain_2_Equity = villain_2_Equity;
		this.villain_3_Equity = villain_3_Equity;
		this.heroEquity = heroEquity;
		this.villainEquity = villainEquity;
		this.heroWins = heroWins;
		this.villainWins = villainWins;
		this.heroTies = heroTies;
		this.villainTies = villainTies;
		this.villain_2_Wins = villain_2_Wins;
		this.villain_3_Wins = villain_3_Wins;
		this.villain_2_Ties = villain_2_Ties;
		this.villain_3_Ties = villain_3_Ties;
	}

	public int getHeroWins() {
		return heroWins;
	}

	public int getVillainWins() {
		return villainWins;
	}

	public double getVillain_2_Equity() {
		return villain_2_Equity;
	}

	public double getVillain_3_Equity() {
		return villain_3_Equity;
	}

	public int getVillain_2_Wins() {
		return villain_2_Wins;
	}

	public int getVillain_3_Wins() {
		return villain_3_Wins;
	}

	public double getHeroTies() {
		return heroTies;
	}

	public double getVillainTies() {
		return villainTies;
	}

	public double getVillain_2_Ties() {
		return villain_2_Ties;
	}

	public double getVillain_3_Ties() {
		return villain_3_Ties;
	}

	public double getHeroEquity() {
		return heroEquity;
	}

	public double getVillainEquity() {
		return villainEquity;
	}

	public int getTotalGames() {
		// Wins and ties are summed as doubles and the total is truncated to int, e.g. 3 and 2 wins
		// plus ties of 0.5 and 0.5 gives 6, and a sum of 4.7 gives 4.
		int result = (int) (getHeroWins() + getVillainWins() + getVillain_2_Wins()
				+ getVillain_3_Wins() + getHeroTies() + getVillainTies() + getVillain_2_Ties() + getVillain_3_Ties());

		// Clamped so that a run with no recorded games reports 1 rather than 0, which keeps the
		// count usable as a divisor.
		if (result < 1) {
			result = 1;
		}

		return result;
	}
}
