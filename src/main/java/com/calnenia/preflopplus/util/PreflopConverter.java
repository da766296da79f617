/*
 * Converts money amounts between dollars and cents using BigDecimal.
 */
package com.calnenia.preflopplus.util;

import java.math.BigDecimal;

public class PreflopConverter {
	
	/**
	 * The scale is kept, so 1.25 becomes 125.00.
	 */
	public static BigDecimal convertDollarsToCents(BigDecimal moneyAmountInDollars) {
		return moneyAmountInDollars.multiply(new BigDecimal(100));
	}
	
	public static BigDecimal convertCentsToDollars(BigDecimal moneyAmountInCents) {
		// The result is fixed at two decimals, rounding half up: 12.5 cents gives 0.13, and 12345
		// cents gives 123.45.
		return moneyAmountInCents.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
	}

	public static BigDecimal convertCentsToDollars(long moneyAmountInCents) {
		return new BigDecimal(moneyAmountInCents).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
	}
}
