/*
 * Edit screen for an existing miscellaneous expense. performFirstInit takes the BulletExpense from
 * the intent extras. The first onResume copies its created-on time, its type and its amount,
 * converted from cents to dollars, into the shared expense form. The toolbar's delete item asks
 * for confirmation, then deletes by id, shows a toast and finishes. Saving updates amount, date
 * and type of the same expense.
 */
package com.calnenia.preflopplus.ui.session;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletExpense;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.Date;

import org.joda.time.DateTime;

public class EditPokerSession_MiscExpense_Activity extends AbstractPokerSession_MiscExpense_Activity {

    public static final String BUNDLE_KEY_MISC_EXPENSE = "EditPokerSession_MiscExpense_Activity.BUNDLE_KEY_MISC_EXPENSE";

    /**
     * The expense being edited; its id keys both the update and the delete.
     */
    private BulletExpense bulletExpense;

    /**
     * Instance state, so a recreated activity reloads the form from bulletExpense.
     */
    private boolean fieldsLoaded;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bulletExpense = (BulletExpense) extras.get(BUNDLE_KEY_MISC_EXPENSE);
        }
        // False when the extras or the key are missing; a value of another type throws
        // ClassCastException at the cast.
        return bulletExpense != null; // this is an expected parameter
    }

    @Override
    protected void onResume() {
        // The date, type and amount are loaded from the stored expense on the first resume only,
        // so anything typed but not yet saved is kept.
        super.onResume();
        // Every resume after the first keeps whatever the form currently holds.
        if (fieldsLoaded) {
            return;
        }
        // Raised before loading. The type field is cast straight to AutoCompleteTextView here,
        // whereas the base class tests it with instanceof.
        fieldsLoaded = true;

        ((PreFlopPlusFormViewDateTimeButton) this.findViewById(R.id.new_session_misc_starts_at)).setDateTime(new DateTime(bulletExpense.getCreatedOn()));
        ((AutoCompleteTextView) findViewById(R.id.new_session_misc_type)).setText(bulletExpense.getType());
        ((TextInputEditText) this.findViewById(R.id.new_session_misc_amount)).setText(String.valueOf(PreflopConverter.convertCentsToDollars(bulletExpense.getTotalInCents())));

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.expense_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_delete) {

            // The dialog has only a title. The positive button deletes the expense and closes the
            // screen; the negative button just dismisses.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.expense_delete_title)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            getBulletService().deleteExpense(bulletExpense.getId());
                            Toast.makeText(EditPokerSession_MiscExpense_Activity.this, R.string.expense_delete_confirmed, Toast.LENGTH_SHORT).show();
                            EditPokerSession_MiscExpense_Activity.this.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void saveOrUpdate(final BigDecimal amount, final Date createdOn, final String type) {
        // Amount, date and type of the expense with this id are all replaced by the form's values.
        getBulletService().updateExpense(bulletExpense.getId(), amount, createdOn, type);
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_session_expense_title;
    }

}
