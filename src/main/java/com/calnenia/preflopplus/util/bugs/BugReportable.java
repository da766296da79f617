/*
 * Contract for anything a bug report can describe: a label plus metadata lines.
 */
package com.calnenia.preflopplus.util.bugs;

import java.util.List;

public interface BugReportable {

    List<String> getMetadataLines();

    String getLabel();
}
