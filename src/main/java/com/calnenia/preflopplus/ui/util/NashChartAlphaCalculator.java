/*
 * Turns a chart value into an opacity between 0 and 1 by dividing it by a fixed extreme and
 * clamping the result. Shove charts use 2.5 for positive values and -1.5 for negative ones; call
 * charts scale both extremes with the effective stack size.
 */
package com.calnenia.preflopplus.ui.util;

import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.ShoveOrCall;

import java.math.BigDecimal;

/**
 * Calculates the 0-1 float value of opacity for the image buttons in the nash chart viewer.
 *
 */
public class NashChartAlphaCalculator {

	public static float calculateAlphaForPositiveProbability(ShoveOrCall shoveOrCall, EffectiveStacksize stacksize, BigDecimal probability) {
		BigDecimal maxColoredProbability;
		
		if (ShoveOrCall.SHOVE.equals(shoveOrCall)) {
			// For example, a shove value of 1.25 gives |1.25 / 2.5| = 0.5, and 5.0 gives 2.0,
			// which is clamped to 1.
			maxColoredProbability = new BigDecimal(2.5);
		} else {
			maxColoredProbability = new BigDecimal((stacksize.getStackSize() / 3) * 2);
		}
		
		return normalizeAlpha(
				Math.abs(
						probability.floatValue() / maxColoredProbability.floatValue()
						)
					);
	}
	
	public static float calculateAlphaForNegativeProbability(ShoveOrCall shoveOrCall, EffectiveStacksize stacksize, BigDecimal probability) {
		BigDecimal maxColoredProbability;
		
		if (ShoveOrCall.SHOVE.equals(shoveOrCall)) {
			// Math.abs makes the ratio of two negatives positive; for example, -0.75 / -1.5 = 0.5.
			maxColoredProbability = new BigDecimal(-1.5);
		} else {
			maxColoredProbability = new BigDecimal(-(stacksize.getStackSize() / 3));
		}
		
		return normalizeAlpha(
				Math.abs(
						probability.floatValue() / maxColoredProbability.floatValue()
						)
					);

	}

	/**
	 * Callers pass absolute values, so this mostly caps at 1. A zero maximum gives Infinity, which
	 * is capped to 1, or NaN for a zero value, which passes both checks unchanged.
	 */
	private static float normalizeAlpha(float alpha) {
		if (alpha > 1) {
			alpha = 1;
		}
		if (alpha < 0) {
			alpha = 0;
		}
		
		return alpha;
	}
}
