/*
 * The two answers a range puzzle accepts: fold the hand, or act.
 */
package com.calnenia.preflopplus.training.ranges;

public enum RangeTrainingDecision {

	FOLD, ACTION

}
