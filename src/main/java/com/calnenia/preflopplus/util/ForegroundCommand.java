/*
 * Consumes a background result on the UI thread; the result may be null.
 */
package com.calnenia.preflopplus.util;

public interface ForegroundCommand<TheResult> {
	
	void execute(TheResult backgroundResult);
}
