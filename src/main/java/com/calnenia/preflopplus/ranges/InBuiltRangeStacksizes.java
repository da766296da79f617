/*
 * Fixed set of built-in stack sizes, each carrying its bbs number; getDefault picks ONE_HUNDRED,
 * which holds 100.
 */
package com.calnenia.preflopplus.ranges;

public enum InBuiltRangeStacksizes {
	
	FIFTEEN(15),
	TWENTY_FIVE(25),
	FORTY(40),
	SIXTY(60),
	ONE_HUNDRED(100);
	
	private int bbs;
	
	public static InBuiltRangeStacksizes getDefault() {
		return ONE_HUNDRED;
	}
	
	InBuiltRangeStacksizes(int bbs) {
		this.bbs = bbs;
	}
	
	public int getBbs() {
		return bbs;
	}
}
