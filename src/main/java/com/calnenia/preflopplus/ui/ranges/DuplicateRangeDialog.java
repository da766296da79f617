/*
 * Offers to duplicate a range, with a name prefilled from the source range. On create it validates
 * the name, shows a spinner the user cannot cancel, dismisses itself and runs
 * rangeService.duplicate on a background thread. When that returns, analytics records the source
 * range's type. Then, on the activity's UI thread, the spinner closes, the new range opens, a
 * toast confirms the copy and the completion listener is notified.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog for duplicating a range.
 * <p>
 * Very similar to renaming, but this creates a new range with the selected
 * name.
 */
public class DuplicateRangeDialog extends Dialog {

    private final DisplayableRange range;
    private final RangeService rangeService;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private final TextInputEditText name_field_value;
    private final TextInputLayout name_field_layout;

    private PreflopGeneralListener onCompleteListener;
    /**
     * Kept as an Activity because the spinner is built on it and the callback uses
     * activity.runOnUiThread after this dialog has already been dismissed.
     */
    private Activity activity;

    public DuplicateRangeDialog(Activity activity, DisplayableRange range, PreflopGeneralListener onCompleteListener) {
        super(activity);
        this.activity = activity;
        this.range = range;
        this.onCompleteListener = onCompleteListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_ranges_add_dialog);

        rangeService = new RangeService(activity);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        // MessageFormat inserts the source range's name into the default-text resource; the user
        // can edit the result before creating.
        name_field_value.setText(MessageFormat.format(activity.getString(R.string.ranges_duplicate_default_text), range.getName()));
        AppCompatButton create_button = findViewById(R.id.create_button);
        create_button.setText("CREATE");
        create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPressed();
            }
        });
    }

    private void createPressed() {
        // Final so the anonymous thread can capture it.
        final String name = name_field_value.getText().toString();
        if (StringUtils.isBlank(name)) {
            name_field_layout.setError(getContext().getString(R.string.my_ranges_add_name_error));
        } else {
            name_field_layout.setError(null);

            // Built on the activity rather than this dialog, so it stays up after the dialog is
            // dismissed at the end of this method.
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Duplicating " + name);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

            Thread thread = new Thread() {
                public void run() {
                    // Runs off the UI thread; the source range is identified by the displayable
                    // range's id.
                    final Range duplicateRange = rangeService.duplicate(name, range.getId());

                    // Reports the source range's type, not the new name.
                    analyticsReporter.getRangeAnalyticsReporter().duplicateRange(range.getRangeType());

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Intent showRangeActivity = new Intent(getContext(), ShowRangeActivity.class);
                            showRangeActivity.putExtra("ShowRangeActivity.BUNDLE_KEY_RANGE", duplicateRange);
                            getContext().startActivity(showRangeActivity);
                            Toast.makeText(getContext(), R.string.ranges_duplicate_confirmed, Toast.LENGTH_SHORT).show();
                            // Fires last, after the new range's screen has been started and the
                            // toast shown.
                            onCompleteListener.onEvent();
                        }
                    });
                }
            };

            thread.start();

            // Dismisses immediately after starting the thread, without waiting for the duplicate
            // to finish.
            this.dismiss();
        }
    }
}
