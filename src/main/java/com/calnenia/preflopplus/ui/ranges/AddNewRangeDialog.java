/*
 * Asks for a name, rejects a blank one with an error on the input layout, and otherwise creates
 * the range through RangeService, reports it to analytics, opens ShowRangeActivity for it and
 * dismisses itself. All of this runs synchronously on the UI thread when the create button is
 * pressed.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog that creates a new range with the entered name and opens it.
 */
public class AddNewRangeDialog extends Dialog {

    private final RangeService rangeService;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private final TextInputEditText name_field_value;
    private final TextInputLayout name_field_layout;

    public AddNewRangeDialog(Context context) {
        super(context);
        // The no-title feature is requested before setContentView, and the field and button
        // lookups below depend on that layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_ranges_add_dialog);

        rangeService = new RangeService(context);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        AppCompatButton create_button = findViewById(R.id.create_button);
        create_button.setText("CREATE");
        create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPressed();
            }
        });
    }

    /**
     * isBlank rejects null, empty and whitespace-only input, so "   " only shows the error and
     * creates nothing.
     */
    private void createPressed() {
        String name = name_field_value.getText().toString();
        if (StringUtils.isBlank(name)) {
            name_field_layout.setError(getContext().getString(R.string.my_ranges_add_name_error));
        } else {
            // Clears any earlier error before the range is created.
            name_field_layout.setError(null);
            Range range = rangeService.create(name);
            // Analytics receives the name exactly as typed, untrimmed.
            analyticsReporter.getRangeAnalyticsReporter().newRange(name);
            Intent showRangeActivity = new Intent(getContext(), ShowRangeActivity.class);
            showRangeActivity.putExtra("ShowRangeActivity.BUNDLE_KEY_RANGE", range);
            // The activity is started from the dialog's context, and only then is the dialog
            // dismissed.
            getContext().startActivity(showRangeActivity);
            this.dismiss();
        }
    }
}
