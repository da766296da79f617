/*
 * Edits or deletes an existing adjustment, chosen by the id in the launching intent.
 * performFirstInit loads the record and derives ADD or DEDUCT from it, so the base screen negates
 * the entered amount for deductions. onResume then fills the amount, note and date from that
 * record. Saving calls update with the record's id, and the toolbar delete item asks for
 * confirmation before deleting and closing.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollAdjustmentType;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustment;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.Date;

import org.joda.time.DateTime;

public class UpdateBankrollAdjustmentActivity extends AbstractBankrollAdjustmentActivity {

	public static final String BUNDLE_KEY_BANKROLL_ADJUSTMENT_ID = "UpdateBankrollAdjustmentActivity.BUNDLE_KEY_BANKROLL_ADJUSTMENT_ID";

	/**
	 * Loaded in performFirstInit. onResume and the save and delete handlers read it without a null
	 * check, so they rely on that load having succeeded.
	 */
	private BankrollAdjustment bankrollAdjustment;

	@Override
	protected void onResume() {
		super.onResume();

		TextInputEditText amount = findViewById(R.id.bankroll_adjustment_text_field_amount);
		// The form shows the value from getAbsoluteTotalInCents, converted with PreflopConverter,
		// without a sign. On save, the DEDUCT type puts the minus back.
		amount.setText(String.valueOf(PreflopConverter.convertCentsToDollars(bankrollAdjustment.getAbsoluteTotalInCents())));

		TextInputEditText note = findViewById(R.id.bankroll_adjustment_text_field_note);
		note.setText(bankrollAdjustment.getNote());

		PreFlopPlusFormViewDateTimeButton date = findViewById(R.id.bankroll_adjustment_date_time);
		// This runs on every resume, so the fields are refilled from the loaded record each time
		// the screen returns to the foreground.
		date.setDateTime(new DateTime(bankrollAdjustment.getTimestamp()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bankroll_adjustment_toolbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true after showing the dialog marks the delete item as handled. Other items go
		// to the base class.
		if (item.getItemId() == R.id.action_delete) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.bankroll_card_adjustment_delete_title)
					.setMessage(R.string.bankroll_card_adjustment_delete_message)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Deletion happens only on the positive button. The null negative
							// listener just closes the dialog.
							getBankrollAdjustmentService().delete(bankrollAdjustment.getId());
							Toast.makeText(UpdateBankrollAdjustmentActivity.this, R.string.bankroll_card_adjustment_delete_confirmed, Toast.LENGTH_SHORT).show();
							finish();
						}})
					.setNegativeButton(android.R.string.no, null).show();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected int getScreenTitleResource() {
		if (BankrollAdjustmentType.DEDUCT == getBankrollAdjustmentType()) {
			return R.string.update_bankroll_card_adjustment_title_deduct;
		} else {
			return R.string.update_bankroll_card_adjustment_title_add;
		}
	}

	@Override
	protected int getOkButtonResourceId() {
		return R.string.form_button_update;
	}

	@Override
	protected void saveOrCreate(String note, BigDecimal amount, Date date) {
		getBankrollAdjustmentService().update(bankrollAdjustment.getId(), amount, note, date);
	}

	@Override
	protected boolean performFirstInit() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A bundle without the key gives getLong's default of 0, which is then looked up like
			// any other id.
			long bankrollAdjustmentId = extras.getLong(BUNDLE_KEY_BANKROLL_ADJUSTMENT_ID);
			bankrollAdjustment = getBankrollAdjustmentService().get(bankrollAdjustmentId);
		}

		// A missing bundle leaves the field null, so false is returned.
		if (bankrollAdjustment == null) {
			return false;
		} else {
			BankrollAdjustmentType adjustmentType = null;
			if (extras != null) {
				// isAdd true maps to ADD and anything else to DEDUCT, so the title, the helper
				// text and the sign on save all follow the stored record.
				if (bankrollAdjustment.isAdd()) {
					adjustmentType = BankrollAdjustmentType.ADD;
				} else {
					adjustmentType = BankrollAdjustmentType.DEDUCT;
				}
			}

			if (adjustmentType == null) {
				return false;
			} else {
				setBankrollAdjustmentType(adjustmentType);
				return true;
			}
		}
	}
}
