/*
 * Fixed set of built-in table sizes, each carrying its player count; getDefault picks NINE, which
 * holds 9.
 */
package com.calnenia.preflopplus.ranges;

public enum InBuiltRangeTablesizes {

	TWO(2),
	THREE(3),
	SIX(6),
	NINE(9);

	private int players;

	public static InBuiltRangeTablesizes getDefault() {
		return NINE;
	}

	InBuiltRangeTablesizes(int players) {
		this.players = players;
	}

	public int getPlayers() {
		return players;
	}
}
