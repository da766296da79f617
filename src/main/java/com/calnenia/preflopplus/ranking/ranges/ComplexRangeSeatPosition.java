/*
 * Six seat positions as constants; ordinal follows declaration order, EP first, SB last.
 */
package com.calnenia.preflopplus.ranking.ranges;

public enum  ComplexRangeSeatPosition {
	EP,
	MP,
	CO,
	BTN,
	BB,
	SB
}
