/*
 * Edit screen for an existing add-on. performFirstInit takes the BulletAddOn from the intent
 * extras, and onCreate shows its stored cents as dollars in the amount field. The toolbar's delete
 * item asks for confirmation, then deletes the add-on by id, shows a toast and closes. Saving
 * replaces the amount of the same add-on through the BulletService from the base class.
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
import com.calnenia.preflopplus.bankroll.session.BulletAddOn;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;

public class EditPokerSession_AddOn_Activity extends AbstractPokerSession_AddOn_Activity {

    public static final String BUNDLE_KEY_ADD_ON = "EditPokerSession_AddOn_Activity.BUNDLE_KEY_ADD_ON";

    /**
     * Set only in performFirstInit; onCreate, delete and saveOrUpdate all dereference it, so each
     * depends on that assignment having happened.
     */
    private BulletAddOn addOn;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TextInputEditText amountEditText = (TextInputEditText) this.findViewById(R.id.edit_poker_session_add_on_value);
        // The stored value is in cents and is converted to dollars before display, so the edit
        // field shows the same unit the user types when saving.
        amountEditText.setText(String.valueOf(PreflopConverter.convertCentsToDollars(this.addOn.getAmountInCents())));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_on_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_delete) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.add_on_delete_title)
                    .setMessage(R.string.add_on_delete_blurb)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Runs only on the positive button. The negative button has a null
                            // listener, so it simply dismisses the dialog and nothing is deleted.
                            getBulletService().deleteAddOn(addOn.getId());
                            Toast.makeText(EditPokerSession_AddOn_Activity.this, R.string.add_on_delete_confirmed, Toast.LENGTH_SHORT).show();
                            EditPokerSession_AddOn_Activity.this.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
            // Reports the delete item as handled; any other item falls through to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // extras.get returns an Object that is cast here. A missing key yields null and makes
            // this method return false, while a value of another type would throw
            // ClassCastException.
            this.addOn = (BulletAddOn) extras.get(BUNDLE_KEY_ADD_ON);
        }
        return addOn != null;
    }

    @Override
    protected void saveOrUpdate(final BigDecimal amount) {
        // Updates by the add-on's id with the new amount; the third argument is passed as null
        // from this screen.
        getBulletService().updateAddOn(addOn.getId(), amount, null);
    }
}
