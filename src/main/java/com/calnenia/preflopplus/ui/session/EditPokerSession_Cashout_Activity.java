/*
 * Edit screen for an existing cashout. performFirstInit takes the BulletCashout from the intent
 * extras. The first onResume copies its created-on time and its amount, converted from cents to
 * dollars, into the shared cashout form. The toolbar's delete item asks for confirmation, then
 * deletes by id, shows a toast and finishes. Saving updates the same cashout's amount and time
 * through the base class's BulletService.
 */
package com.calnenia.preflopplus.ui.session;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletCashout;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.Date;

import org.joda.time.DateTime;

public class EditPokerSession_Cashout_Activity extends AbstractPokerSession_Cashout_Activity {

    public static final String BUNDLE_KEY_CASHOUT = "EditPokerSession_Cashout_Activity.BUNDLE_KEY_CASHOUT";

    /**
     * The cashout being edited; its id keys both the update and the delete.
     */
    private BulletCashout bulletCashout;

    /**
     * As an instance field this is false again in a recreated activity, so a new instance refills
     * the form from bulletCashout.
     */
    private boolean fieldsFilled;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bulletCashout = (BulletCashout) extras.get(BUNDLE_KEY_CASHOUT);
        }
        // False when the extras or the key are missing; a stored value that is not a BulletCashout
        // throws ClassCastException at the cast instead.
        return bulletCashout != null; // this is an expected parameter
    }

    @Override
    protected void onResume() {
        // The fields are filled from the stored cashout on the first resume only, so unsaved edits
        // are kept when the screen returns to the foreground.
        super.onResume();

        if (!fieldsFilled) {
            // The flag is raised before the fields are written, so every later onResume skips this
            // block.
            fieldsFilled = true;
            ((PreFlopPlusFormViewDateTimeButton) this.findViewById(R.id.new_session_cashout_starts_at)).setDateTime(new DateTime(bulletCashout.getCreatedOn()));
            ((TextInputEditText) this.findViewById(R.id.new_session_cashout_amount)).setText(String.valueOf(PreflopConverter.convertCentsToDollars(bulletCashout.getTotalInCents())));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cashout_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_delete) {

            // Unlike the add-on screen, this dialog shows a title with no message. Only the
            // positive button deletes; the negative button just dismisses.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.cashout_delete_title)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            getBulletService().deleteCashout(bulletCashout.getId());
                            Toast.makeText(EditPokerSession_Cashout_Activity.this, R.string.cashout_delete_confirmed, Toast.LENGTH_SHORT).show();
                            EditPokerSession_Cashout_Activity.this.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void saveOrUpdate(final BigDecimal cashoutAmount, final Date cashoutCreatedOn) {
        // Both the amount and the created-on time of the cashout with this id are replaced by the
        // form's values.
        getBulletService().updateCashout(bulletCashout.getId(), cashoutAmount, cashoutCreatedOn);
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_session_cashout_title;
    }

}
