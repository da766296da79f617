package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.ExportedRangeContent;

/**
 * Listener that returns the exported range content.
 */
public interface ExecuteRangeExportListener {

    /**
     * Produces the content to export, computed at the time of the call.
     */
    ExportedRangeContent execute();
}
