/*
 * Lets the user edit the amount of one bullet (a buy-in) of a session, and optionally delete it.
 * performFirstInit reads the Bullet object and the delete flag from the intent extras. onCreate
 * puts the stored amount into the parent's buy-in field. saveOrUpdate updates the bullet by id
 * with the new amount. The delete action is offered only when the flag is set. Confirming it
 * deletes the bullet, shows a toast and closes the screen.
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
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;

/**
 * Edits the buy-in of the bullet passed in under BUNDLE_KEY_BULLET; the bullet may be deleted only
 * when BUNDLE_KEY_BULLET_CAN_BE_DELETED is true.
 */
public class EditPokerSessionCard_BuyIn_Activity extends AbstractPokerSessionCard_BuyIn_Activity {

    /**
     * The value is read back with Bundle.get and cast, so the sender must put the Bullet object
     * itself under this key.
     */
    public static final String BUNDLE_KEY_BULLET = "EditPokerSessionCard_BuyIn_Activity.BUNDLE_KEY_BULLET";
    /**
     * When this extra is absent it reads as false, which hides the delete action.
     */
    public static final String BUNDLE_KEY_BULLET_CAN_BE_DELETED = "EditPokerSessionCard_BuyIn_Activity.BUNDLE_KEY_BULLET_CAN_BE_DELETED";

    private final BulletService bulletService = new BulletService(this);

    /**
     * Only its id, session id and buy-in are read. Saving and deleting go through the service by
     * id.
     */
    private Bullet bullet;

    private boolean canBeDeleted;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A value of another type under this key makes the cast throw. A missing value leaves
            // the field null, and init fails.
            bullet = (Bullet) extras.get(BUNDLE_KEY_BULLET);
            canBeDeleted = extras.getBoolean(BUNDLE_KEY_BULLET_CAN_BE_DELETED, false);
        }
        return bullet != null; // this is an expected parameter
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bullet == null) {
            return; // performFirstInit failed and the screen is closing
        }
        ((TextInputEditText) findViewById(R.id.new_session_buy_in)).setText(String.valueOf(PreflopConverter.convertCentsToDollars(bullet.getBuyInInCents())));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The last remaining bullet of a session cannot be deleted, so it gets no delete action.
        if (canBeDeleted) {
            getMenuInflater().inflate(R.menu.buy_in_toolbar_menu, menu);
        }
        // Returns true even when nothing was inflated, so the toolbar still shows whatever other
        // items it has.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_delete) {

            // The bullet is deleted only from the yes button. The no button has a null listener,
            // so it just closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.buy_in_delete_title)
                    .setMessage(R.string.buy_in_delete_blurb)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            bulletService.delete(bullet.getId(), bullet.getSessionId());
                            Toast.makeText(EditPokerSessionCard_BuyIn_Activity.this, R.string.buy_in_delete_confirmed, Toast.LENGTH_SHORT).show();
                            // The screen closes after deleting because the bullet it edits no
                            // longer exists.
                            EditPokerSessionCard_BuyIn_Activity.this.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
            // True marks the item as handled, so the parent class does not also act on it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void saveOrUpdate(final BigDecimal buyIn) {
        // Only the amount changes. The bullet stays on its session.
        bulletService.update(bullet.getId(), buyIn);
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_poker_session_card_buyin_title;
    }
}
