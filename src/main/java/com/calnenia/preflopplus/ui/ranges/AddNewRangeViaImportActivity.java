/*
 * Import screen whose target is a brand-new range named by the user. Its preImportButtonPressed
 * validates the name field, hides the keyboard, creates the range and reports it to analytics,
 * then hands the range to the base class, which runs the import into it. A blank name returns
 * null, so the base class does nothing.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.inputmethod.InputMethodManager;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;

import org.apache.commons.lang3.StringUtils;

/**
 * Sub-class of {@link AbstractImportEnabledRangesActivity} dedicated to allow importing
 * into a new range.
 * <p>
 * The {@link Range} to import into is created from the entered name.
 */
public class AddNewRangeViaImportActivity extends AbstractImportEnabledRangesActivity {

    private TextInputEditText name_field_value;
    private TextInputLayout name_field_layout;
    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate wires the import handling first; these fields are set afterwards and are
        // read only when import is pressed.
        super.onCreate(savedInstanceState);
        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.add_new_range_via_import;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.add_new_range_via_import_title;
    }

    @Override
    protected Range preImportButtonPressed() {
        String name = name_field_value.getText().toString();
        if (StringUtils.isBlank(name)) {
            name_field_layout.setError(getString(R.string.my_ranges_add_name_error));
            return null;
        } else {
            name_field_layout.setError(null);

            //Ensure keyboard dismissed
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(name_field_value.getWindowToken(), 0);

            Range range = rangeService.create(name);
            analyticsReporter.getRangeAnalyticsReporter().newRange(name);
            return range;
        }
    }
}
