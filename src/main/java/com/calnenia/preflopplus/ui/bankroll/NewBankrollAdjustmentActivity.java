/*
 * Creates a new add or deduct adjustment for the bankroll chosen by the base screen, taking the
 * direction from the launching intent.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.os.Bundle;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollAdjustmentType;

import java.math.BigDecimal;
import java.util.Date;

public class NewBankrollAdjustmentActivity extends AbstractBankrollAdjustmentActivity {

	/**
	 * Extra holding a BankrollAdjustmentType value, read back with a cast in performFirstInit.
	 */
	public static final String BUNDLE_KEY_ADJUSTMENT_TYPE = "NewAdjustmentActivity.BUNDLE_KEY_ADJUSTMENT_TYPE";

	@Override
	protected void saveOrCreate(String note, BigDecimal amount, Date date) {
		getBankrollAdjustmentService().create(getBankrollId(), amount, note, date);
	}

	@Override
	protected int getScreenTitleResource() {
		// A null type falls through to the add title.
		if (BankrollAdjustmentType.DEDUCT == getBankrollAdjustmentType()) {
			return R.string.new_bankroll_card_adjustment_title_deduct;
		} else {
			return R.string.new_bankroll_card_adjustment_title_add;
		}
	}

	@Override
	protected boolean performFirstInit() {
		Bundle extras = getIntent().getExtras();
		BankrollAdjustmentType adjustmentType = null;
		if (extras != null) {
			adjustmentType = (BankrollAdjustmentType) extras.get(BUNDLE_KEY_ADJUSTMENT_TYPE);
		}
		// Returns false when the extras are missing or lack the type, and leaves the type unset.
		// Otherwise it records the type, which then drives the title, the helper text and the sign
		// handling.
		if (adjustmentType == null) {
			return false;
		} else {
			setBankrollAdjustmentType(adjustmentType);
			return true;
		}
	}

	@Override
	protected int getOkButtonResourceId() {
		return R.string.form_button_ok;
	}
}
