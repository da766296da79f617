/*
 * BugReportable that carries only a label and a fresh empty metadata list, so the report shows
 * just the feature name.
 */
package com.calnenia.preflopplus.util.bugs;

import java.util.ArrayList;
import java.util.List;

public class EmptyBugReportable implements BugReportable {

    private final String label;

    public EmptyBugReportable(String label) {
        this.label = label;
    }

    @Override
    public List<String> getMetadataLines() {
        return new ArrayList<>();
    }

    @Override
    public String getLabel() {
        return label;
    }
}
