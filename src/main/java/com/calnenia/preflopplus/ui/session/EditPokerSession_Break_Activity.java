/*
 * Lets the user edit or delete one break of a bullet. performFirstInit takes the BulletBreak from
 * the intent extras and sets the parent's finished state from it. onCreate loads the break's start
 * time into its picker, and for a finished break also the stop time. saveOrUpdate writes both
 * dates back by break id. The toolbar delete action asks for confirmation before removing the
 * break and closing the screen.
 */
package com.calnenia.preflopplus.ui.session;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletBreak;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Edits an existing break passed in under BUNDLE_KEY_BULLET_BREAK.
 */
public class EditPokerSession_Break_Activity extends AbstractPokerSession_Break_Activity {

    /**
     * The value is read with Bundle.get and cast, so the sender must put the BulletBreak object
     * itself under this key.
     */
    public static final String BUNDLE_KEY_BULLET_BREAK = "EditPokerSession_Break_Activity.BUNDLE_KEY_BULLET_BREAK";

    /**
     * Set only by performFirstInit. It stays null when the extra is missing, and onCreate then
     * returns early.
     */
    private BulletBreak bulletBreak;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A value of another type under this key makes the cast throw instead of returning
            // null.
            bulletBreak = (BulletBreak) extras.get(BUNDLE_KEY_BULLET_BREAK);
        }
        if (bulletBreak == null) {
            return false; // this is an expected parameter
        }
        // Runs inside super.onCreate, before the yes/no choices are added, so they start from the
        // stored state.
        setFinished(bulletBreak.isFinished());
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bulletBreak == null) {
            return; // performFirstInit failed and the screen is closing
        }
        ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.session_break_start_time)).setDateTime(new DateTime(bulletBreak.getStartAt()));
        // An unfinished break has no stop time to show, so the finish picker keeps whatever value
        // it already has.
        if (bulletBreak.isFinished()) {
            ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.session_break_finish_time)).setDateTime(new DateTime(bulletBreak.getStopAt()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Unlike the buy-in screen, the delete action is always offered for a break.
        getMenuInflater().inflate(R.menu.break_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_delete) {

            // The dialog has only a title. Choosing no closes it and leaves the break unchanged.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.break_delete_title)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The break is deleted by its own id only.
                            getBulletService().deleteBreak(bulletBreak.getId());
                            Toast.makeText(EditPokerSession_Break_Activity.this, R.string.break_delete_confirmed, Toast.LENGTH_SHORT).show();
                            // The screen closes because the break it edits no longer exists.
                            EditPokerSession_Break_Activity.this.finish();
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
    protected void saveOrUpdate(final Date startDate, final Date finishDate) {
        // A null finish date keeps (or makes) the break in progress.
        getBulletService().updateBreak(bulletBreak.getId(), startDate, finishDate);
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_session_break_title;
    }
}
