/*
 * Lets the user paste an identifier from the clipboard and import range spots for it into a range
 * that a subclass picks. Tapping the identifier text pulls in the clipboard and enables the import
 * button. Pressing import asks preImportButtonPressed for the target range and runs
 * importRangeService.importForGuid on a background thread behind a spinner the user cannot cancel.
 * Back on the UI thread, it reports the imported count, resets the identifier card and swaps it
 * for a success card that opens the range. resetRangeIdCard returns the card to its disabled,
 * instructional state at start, after each import and when the clipboard is empty.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.ImportRangeService;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.ClipboardUtil;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

abstract class AbstractImportEnabledRangesActivity extends AbstractPreFlopActivity {

    /**
     * Both services are built at construction with this activity as their context; subclasses use
     * rangeService to create or load the target range.
     */
    protected final ImportRangeService importRangeService = new ImportRangeService(this);
    protected final RangeService rangeService = new RangeService(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handlers are wired only after super.onCreate has run, so the view lookups see
        // whatever the superclass has set up by then.
        super.onCreate(savedInstanceState);
        initializeGuidHandling();
    }

    @Override
    protected final boolean isHamburgerEnabledScreen() {
        // Final and false, so no import subclass can turn the hamburger on.
        return false;
    }

    private void initializeGuidHandling() {
        // Starts with the button disabled and the blurb shown, so no import can begin until
        // non-blank clipboard text has been pasted in.
        resetRangeIdCard();

        final TextView import_range_guid_text = findViewById(R.id.import_range_guid_text);
        final AppCompatButton import_from_guid_button = findViewById(R.id.import_from_guid_button);
        import_from_guid_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null range means the subclass rejected the input, for example a blank name,
                // and nothing further happens; the spinner and thread start only for a non-null
                // range.
                final Range range = preImportButtonPressed();
                if (range != null) {
                    final ProgressDialog progressDialog = new ProgressDialog(AbstractImportEnabledRangesActivity.this);
                    progressDialog.setMessage("Importing ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Not cancelable, so only the UI-thread callback below dismisses it once the
                    // import has returned.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    Thread thread = new Thread() {
                        public void run() {
                            String guid = import_range_guid_text.getText().toString();
                            // Runs off the UI thread; the returned count feeds both the feedback
                            // text and the snackbar.
                            final int rangesImported = importRangeService.importForGuid(range.getId(), guid);

                            // View updates have to go back to the UI thread, hence runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // A count of 12 gives "Successfully imported 12 range spots",
                                    // and the feedback view appends " into " plus the range name.
                                    String message = "Successfully imported " + rangesImported + " range spots";
                                    TextView success_feedback = findViewById(R.id.import_success_feedback);
                                    success_feedback.setText(message + " into " + range.getName());
                                    Snackbar.make(import_from_guid_button, message, Snackbar.LENGTH_INDEFINITE).show();
                                    // The card is reset before successfullyImported hides it, so
                                    // it is disabled again if it is shown later.
                                    resetRangeIdCard();
                                    successfullyImported(range);
                                }
                            });
                        }
                    };

                    thread.start();
                }
            }
        });

        import_range_guid_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text acts as the paste action.
                String clipboard = ClipboardUtil.getFromClipboard(AbstractImportEnabledRangesActivity.this);
                // isBlank treats null, empty and whitespace-only clipboard text alike; the reset
                // clears any earlier pasted value and disables the button again.
                if (StringUtils.isBlank(clipboard)) {
                    resetRangeIdCard();
                    Snackbar.make(import_from_guid_button, R.string.import_ranges_from_guid_no_clipboard_text_warning, Snackbar.LENGTH_LONG).show();
                } else {
                    import_range_guid_text.setTextAppearance(AbstractImportEnabledRangesActivity.this, R.style.ImportRangesCard_GUID_Content);
                    import_from_guid_button.setEnabled(true);
                    import_range_guid_text.setText(clipboard);
                }
            }
        });
    }

    /**
     * Hides the identifier card and shows the success card, whose button label formats the range
     * name into a string resource. Pressing that button opens ShowRangeActivity with the range and
     * finishes this activity.
     */
    private void successfullyImported(final Range range) {
        findViewById(R.id.import_range_guid_card).setVisibility(View.GONE);

        View success_card = findViewById(R.id.import_range_success_card);
        success_card.setVisibility(View.VISIBLE);

        AppCompatButton success_button = findViewById(R.id.import_success_button);
        success_button.setText(MessageFormat.format(getString(R.string.import_ranges_card_success_button), range.getName()));
        success_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showRangeActivity = new Intent(AbstractImportEnabledRangesActivity.this, ShowRangeActivity.class);
                // The same literal extra key is used by AddNewRangeDialog and DuplicateRangeDialog
                // when they open ShowRangeActivity.
                showRangeActivity.putExtra("ShowRangeActivity.BUNDLE_KEY_RANGE", range);
                startActivity(showRangeActivity);
                AbstractImportEnabledRangesActivity.this.finish();
            }
        });
    }

    /**
     * Disables the import button and fills the text with two HTML paragraphs, each built with
     * MessageFormat from a string resource with the app name as its argument.
     */
    private void resetRangeIdCard() {
        AppCompatButton import_from_guid_button = findViewById(R.id.import_from_guid_button);
        import_from_guid_button.setEnabled(false);
        TextView import_range_guid_text = findViewById(R.id.import_range_guid_text);
        import_range_guid_text.setTextAppearance(AbstractImportEnabledRangesActivity.this, R.style.ImportRangesCard_Clipboard_Content);
        String appName = getResources().getString(R.string.app_name);
        import_range_guid_text.setText(Html.fromHtml("<p>" + MessageFormat.format(getString(R.string.import_ranges_card_guid_blurb), appName) +
                "</p>" + "<p>" + MessageFormat.format(getString(R.string.import_ranges_card_guid_blurb_example), appName) + "</p>"));
    }

    /**
     * Returns the range to import into, or null to abort the import.
     */
    protected abstract Range preImportButtonPressed();
}
