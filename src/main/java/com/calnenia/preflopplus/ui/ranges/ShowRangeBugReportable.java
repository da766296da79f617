/*
 * Collects the state of one Range and the RangeSpot shown with it as BugReportable data.
 * getMetadataLines flattens both objects into "key: value" strings, and getLabel names the report
 * after the range.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

class ShowRangeBugReportable implements BugReportable {
    private Range range;
    private RangeSpot rangeSpot;

    ShowRangeBugReportable(Range range, RangeSpot rangeSpot) {
        this.range = range;
        this.rangeSpot = rangeSpot;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> metadataList = new ArrayList<>();
        // Unprefixed keys come from the Range, and keys with the "rs_" prefix come from the
        // RangeSpot; both objects must be non-null.
        metadataList.add("rangeType: " + range.getRangeType());
        metadataList.add("name: " + range.getName());
        metadataList.add("order: " + range.getOrder());
        metadataList.add("rs_stacksize: " + rangeSpot.getStacksize());
        metadataList.add("rs_heroPosition: " + rangeSpot.getHeroPosition());
        metadataList.add("rs_heroAction: " + rangeSpot.getHeroAction());
        metadataList.add("rs_tablesize: " + rangeSpot.getTablesize());
        // ArrayUtils.toString prints arrays in the form "{a,b}" and prints "{}" for a null array,
        // so a spot with no villains or no cells still produces a line.
        metadataList.add("rs_villainPositions: " + ArrayUtils.toString(rangeSpot.getVillainPositions()));
        metadataList.add("rs_selectedHands: " + ArrayUtils.toString(rangeSpot.getRangeSpotCells()));
        return metadataList;
    }

    @Override
    public String getLabel() {
        return "Range: " + range.getName();
    }
}
