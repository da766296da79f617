/*
 * Carries the result of an export: the zip file written and a map from each exported range to its
 * server sync id or a failure placeholder.
 */
package com.calnenia.preflopplus.ranges;

import java.io.File;
import java.util.Map;

public class ExportedRangeContent {

	private final File exportFile;
	private final Map<Range, String> rangeToSyncGuid;

	ExportedRangeContent(File exportFile, Map<Range, String> rangeToSyncGuid) {
		this.exportFile = exportFile;
		this.rangeToSyncGuid = rangeToSyncGuid;
	}

	public Map<Range, String> getRangeToSyncGuid() {
		return rangeToSyncGuid;
	}

	public File getExportFile() {
		return exportFile;
	}
}
