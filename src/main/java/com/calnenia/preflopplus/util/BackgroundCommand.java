/*
 * A unit of work that runs on a worker thread and returns its result.
 */
package com.calnenia.preflopplus.util;

public interface BackgroundCommand<TheResult> {
	TheResult execute();
}
