/*
 * Screen that pulls a cloud-backed bankroll onto this device by its BANKROLL ID, in three visible
 * steps. Tapping the ID card pastes the clipboard text into it and enables the next-step button.
 * That button hides itself and reveals the merge-or-replace card, where each choice asks for
 * confirmation and then calls doImport with the merge flag. doImport runs
 * ImportBankrollService.importForGuid on a worker thread; back on the main thread it reports the
 * item count and swaps the cards for the success card, whose button closes the screen. The ID text
 * view serves both as the input holder and as the instructions display.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.ImportBankrollService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.ClipboardUtil;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class ImportBankrollActivity  extends AbstractPreFlopActivity {

	/**
	 * Created in onCreate with this activity. The worker thread in doImport uses it, so it must
	 * exist before any import button is tapped.
	 */
	private ImportBankrollService importBankrollService;
	private AppCompatButton import_from_guid_button_next_step;
	private TextView import_bankroll_guid_text;

	@Override
	protected int getLayoutId() {
		return R.layout.import_bankroll;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.import_bankroll_title;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		importBankrollService = new ImportBankrollService(this);
		import_from_guid_button_next_step = findViewById(R.id.import_from_guid_button_next_step);
		import_bankroll_guid_text = findViewById(R.id.import_bankroll_guid_text);

		// The views above must be looked up before these calls. resetBankrollIdCard fills the ID
		// card with instructions so the user sees them before pasting.
		initializeCopyAndPaste();
		resetBankrollIdCard();
		initializeImportButton();
		initializeMergeOrReplaceCard();
	}

	private void initializeMergeOrReplaceCard() {
		findViewById(R.id.import_from_guid_button_merge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ImportBankrollActivity.this)
						.setTitle("Merge Bankrolls?")
						.setMessage("This will merge your existing bankroll data with the imported data to create a combined Bankroll. This action cannot be undone. Are you sure you want to proceed?")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The dialog's positive button passes true to select merging; the
								// replace path passes false.
								doImport(true);
							}
						})
						.setNegativeButton(android.R.string.no, null).show();
			}
		});

		findViewById(R.id.import_from_guid_button_replace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ImportBankrollActivity.this)
						.setTitle("Replace Bankroll with import?")
						.setMessage("This will remove your existing bankroll data and replace it with the imported data. This action cannot be undone. Are you sure you want to proceed?")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								doImport(false);
							}
						})
						.setNegativeButton(android.R.string.no, null).show();
			}
		});

	}

	private void initializeImportButton() {
		import_from_guid_button_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the button keeps the choice card from being revealed again. The button is
				// enabled in the paste handler.
				import_from_guid_button_next_step.setVisibility(View.GONE);
				findViewById(R.id.import_bankroll_guid_merge_or_replace_card).setVisibility(View.VISIBLE);
			}
		});
	}

	private void doImport(final boolean merge) {
		// The dialog is not cancelable, so the user cannot dismiss it while the import runs. It is
		// dismissed only in the completion runnable.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Importing ...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread() {
			public void run() {
				// The ID is whatever text the view holds at this moment, normally the pasted
				// clipboard content.
				final String guid = import_bankroll_guid_text.getText().toString();
				final int bankrollItemsImported = importBankrollService.importForGuid(guid, merge);
				// Result handling is posted back to the main thread because dialogs, snackbars and
				// view visibility may only be changed there.
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						String feedback = "Successfully imported " + bankrollItemsImported + " items into your bankroll";
						((TextView)findViewById(R.id.import_success_feedback)).setText(feedback);
						// LENGTH_INDEFINITE keeps the snackbar until it is dismissed or replaced,
						// so the count stays visible. For example, 12 items gives "Successfully
						// imported 12 items into your bankroll".
						Snackbar.make(import_from_guid_button_next_step, feedback, Snackbar.LENGTH_INDEFINITE).show();
						// Resetting puts the instruction blurb back into the ID text view,
						// replacing the pasted ID.
						resetBankrollIdCard();
						successfullyImported();
					}
				});
			}
		}.start();
	}

	private void successfullyImported() {
		findViewById(R.id.import_bankroll_guid_merge_or_replace_card).setVisibility(View.GONE);
		findViewById(R.id.import_bankroll_guid_card).setVisibility(View.GONE);
		findViewById(R.id.import_bankroll_success_card).setVisibility(View.VISIBLE);

		findViewById(R.id.import_success_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initializeCopyAndPaste() {
		import_bankroll_guid_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentFromClipboard = ClipboardUtil.getFromClipboard(ImportBankrollActivity.this);
				// Blank clipboard content, empty or whitespace, restores the instructions and
				// shows a warning instead of filling the field. The next-step button is shown
				// disabled again and the choice card is hidden.
				if (StringUtils.isBlank(contentFromClipboard)) {
					resetBankrollIdCard();
					import_from_guid_button_next_step.setEnabled(false);
					import_from_guid_button_next_step.setVisibility(View.VISIBLE);
					findViewById(R.id.import_bankroll_guid_merge_or_replace_card).setVisibility(View.GONE);
					Snackbar.make(import_bankroll_guid_text, R.string.import_bankroll_from_guid_no_clipboard_text_warning, Snackbar.LENGTH_LONG).show();
				} else {
					// The content style makes the pasted ID look different from the instruction
					// blurb that the same view shows otherwise.
					import_bankroll_guid_text.setTextAppearance(ImportBankrollActivity.this, R.style.ImportRangesCard_GUID_Content);
					import_from_guid_button_next_step.setEnabled(true);
					import_bankroll_guid_text.setText(contentFromClipboard);
				}
			}
		});
	}


	private void resetBankrollIdCard() {
		TextView textView = (TextView) findViewById(R.id.import_bankroll_guid_text);
		String appName = getResources().getString(R.string.app_name);
		// Each string resource is a MessageFormat pattern that receives the app name as argument
		// 0. The two results are wrapped in paragraph tags and rendered as HTML.
		textView.setText(
				Html.fromHtml(
						"<p>" + MessageFormat.format(getString(R.string.import_bankroll_card_guid_blurb), appName) + "</p>" +
								"<p>" + MessageFormat.format(getString(R.string.import_bankroll_card_guid_blurb_example), appName) + "</p>"
				)
		);
	}
}
