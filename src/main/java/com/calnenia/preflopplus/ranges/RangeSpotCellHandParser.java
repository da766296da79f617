/*
 * Turns one hand's text into a NashHand, so RangeSpotCell parses names or keys alike.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;

public interface RangeSpotCellHandParser {

	NashHand parse(String handAsString);
	
}
