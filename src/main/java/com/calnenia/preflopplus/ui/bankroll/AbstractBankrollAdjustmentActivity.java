/*
 * Base screen for entering one bankroll adjustment. It works out which bankroll the entry belongs
 * to, reads the amount, note and date from the shared form, and passes a signed amount to the
 * subclass through saveOrCreate. Subclasses set the add-or-deduct type with
 * setBankrollAdjustmentType, choose the confirm button label, and decide whether saving creates or
 * updates a record. The type is read both in onCreate, for the helper text, and on confirm, to
 * decide whether the amount is negated.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollAdjustmentType;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractBankrollAdjustmentActivity extends AbstractPreFlopActivity {

	/**
	 * Intent extra holding the bankroll id as a long. When the intent carries no extras at all,
	 * the id comes from BankrollService.fetch instead.
	 */
	public static final String BUNDLE_KEY_BANKROLL_ID = "NewAdjustmentActivity.BUNDLE_KEY_BANKROLL_ID";

	private long bankrollId;
	/**
	 * Both services are built while the activity object is constructed and are given this
	 * activity. They exist before onCreate and are shared with subclasses through the
	 * package-level getters.
	 */
	private BankrollAdjustmentService bankrollAdjustmentService = new BankrollAdjustmentService(this);
	private BankrollService bankrollService = new BankrollService(this);
	private BankrollAdjustmentType bankrollAdjustmentType;

	@Override
	protected int getLayoutId() {
		return R.layout.bankroll_adjustment;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeBankrollId();
		// Only a deduction gets the removal helper text. A null or ADD type leaves the layout's
		// default text in place.
		if (BankrollAdjustmentType.DEDUCT == bankrollAdjustmentType) {
			TextInputLayout helperLayout = findViewById(R.id.bankroll_adjustment_text_field_amount_layout);
			helperLayout.setHelperText(getString(R.string.bankroll_form_amount_hint_remove));
		}
		initializeActionButtons();
	}

	private void initializeBankrollId() {
		Bundle extras = getIntent().getExtras();
		// If a bundle is present but lacks the key, getLong returns 0 rather than using the fetch
		// fallback.
		if (extras != null) {
			bankrollId = extras.getLong(BUNDLE_KEY_BANKROLL_ID);
		} else {
			bankrollId = bankrollService.fetch().getId();
		}
	}

	private void initializeActionButtons() {
		final TextInputLayout bankroll_adjustment_text_field_amount_layout = findViewById(R.id.bankroll_adjustment_text_field_amount_layout);

		MaterialButton extended_fab = findViewById(R.id.extended_fab);
		extended_fab.setText(getOkButtonResourceId());
		extended_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String note = ((TextInputEditText) findViewById(R.id.bankroll_adjustment_text_field_note)).getEditableText().toString();
				Date date = ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.bankroll_adjustment_date_time)).getDate().toDate();

				String amountInput = ((TextInputEditText) findViewById(R.id.bankroll_adjustment_text_field_amount)).getText().toString();
				// Blank input, empty or whitespace only, sets the error and keeps the screen open
				// without saving.
				if (StringUtils.isBlank(amountInput)) {
					bankroll_adjustment_text_field_amount_layout.setError(getString(R.string.bankroll_form_amount_error));
				} else {
					try {
						// Input such as "25.50" or "-3" parses. Text such as "abc" throws
						// NumberFormatException and shows the same error as a blank field.
						BigDecimal amount = new BigDecimal(amountInput);
						if (BankrollAdjustmentType.DEDUCT == bankrollAdjustmentType) {
							// The sign is applied here rather than by the user, so "25.50" entered
							// with DEDUCT reaches saveOrCreate as -25.50.
							amount = amount.multiply(new BigDecimal(-1));
						}
						saveOrCreate(note, amount, date);
						// finish runs only after saveOrCreate returns normally, so a parse failure
						// leaves the form open for correction.
						finish();
					} catch (NumberFormatException e) {
						bankroll_adjustment_text_field_amount_layout.setError(getString(R.string.bankroll_form_amount_error));
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public long getBankrollId() {
		return bankrollId;
	}

	BankrollAdjustmentService getBankrollAdjustmentService() {
		return bankrollAdjustmentService;
	}

	BankrollService getBankrollService() {
		return bankrollService;
	}

	void setBankrollAdjustmentType(BankrollAdjustmentType bankrollAdjustmentType) {
		this.bankrollAdjustmentType = bankrollAdjustmentType;
	}

	BankrollAdjustmentType getBankrollAdjustmentType() {
		return bankrollAdjustmentType;
	}

	protected abstract int getOkButtonResourceId();

	protected abstract void saveOrCreate(String note, BigDecimal amount, Date date);
}
