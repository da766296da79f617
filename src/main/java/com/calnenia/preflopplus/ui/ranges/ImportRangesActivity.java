package com.calnenia.preflopplus.ui.ranges;

import android.os.Bundle;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.Range;

/**
 * Sub-class of {@link AbstractImportEnabledRangesActivity} dedicated to allow importing to an
 * existing range in the DB, identified by its ID being passed in as an Activity parameter.
 */
public class ImportRangesActivity extends AbstractImportEnabledRangesActivity {

    public static final String BUNDLE_KEY_RANGE_ID = "ImportRangesActivity.BUNDLE_KEY_RANGE_ID";

    private Long rangeId;

    @Override
    protected boolean performFirstInit() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong returns 0 when the key is absent but other extras exist, so rangeId is then
            // 0 rather than null.
            rangeId = extras.getLong(BUNDLE_KEY_RANGE_ID);
        }

        return rangeId != null;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.import_ranges;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ranges_import_title;
    }

    @Override
    protected Range preImportButtonPressed() {
        // The target is looked up again on each press, so the import goes into the range as it is
        // currently stored.
        return rangeService.get(rangeId);
    }
}
