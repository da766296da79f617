/*
 * Two evaluation kinds; PokerHandEvaluationStats starts as HAND.
 */
package com.calnenia.preflopplus.ranking;

public enum PokerEvaluationType {
	HAND, RANGE; 
}
