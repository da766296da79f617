/*
 * Exports a bankroll with two adjustments, reads the backup id from the outgoing email, adds a
 * third adjustment, then imports the backup over the bankroll with replace. The email intent must
 * attach a zip through the app's file provider and carry the id in its text. The importer takes
 * the id only from the clipboard. After the import reports two items, the total must be back to
 * 210.50, which shows the later -999 adjustment was dropped, and the bankroll screen must show
 * that total once resumed.
 */
package com.calnenia.preflopplus.ui.bankroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Bankroll export (zip, server backup, email) and import of that backup by its id. */
@RunWith(RobolectricTestRunner.class)
public class BankrollExportImportJobTest {

    @Test
    public void exportMailsTheBackupIdAndImportWithReplaceBringsTheBankrollBack() {
        // External storage is reported as mounted for the export that follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<BankrollActivity> bankrollScreen = LiveScreens.openLivePokerCard(R.string.menu_bankroll);
        BankrollActivity bankroll = bankrollScreen.get();
        long bankrollId = new BankrollService(bankroll).fetch().getId();
        BankrollAdjustmentService adjustments = new BankrollAdjustmentService(bankroll);
        adjustments.create(bankrollId, new BigDecimal("250.50"), "Deposit, first", new Date(1000));
        // 250.50 - 40 = 210.50, or 21050 cents, is what the backup holds.
        adjustments.create(bankrollId, new BigDecimal("-40"), "", new Date(2000));

        shadowOf(bankroll).clickMenuItem(R.id.action_export);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started intent wraps the email intent as its EXTRA_INTENT, the way a chooser does.
        Intent email = nextStarted(bankroll).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attachment = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.calnenia.preflopplus.fileprovider", attachment.getAuthority());
        assertTrue(attachment.getPath().endsWith(".zip"));
        // Captures the first run of non-space characters after the arrow as the backup id.
        Matcher id = Pattern.compile("BANKROLL ID =>\\s+(\\S+)").matcher(email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(id.find());
        // This adjustment is added after the export, so it is not in the backup and the replace
        // import must remove it.
        adjustments.create(bankrollId, new BigDecimal("-999"), "after the export", new Date(3000));

        shadowOf(bankroll).clickMenuItem(R.id.action_create_with_import);
        ImportBankrollActivity importer = AppStarter.next(bankroll);
        TextView idBox = importer.findViewById(R.id.import_bankroll_guid_text);
        idBox.performClick();
        // Tapping the id box while the clipboard is empty leaves the next step disabled.
        assertFalse("nothing copied yet", importer.findViewById(R.id.import_from_guid_button_next_step).isEnabled());
        ((ClipboardManager) importer.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("id", id.group(1)));
        idBox.performClick();
        assertEquals(id.group(1), idBox.getText().toString());
        importer.findViewById(R.id.import_from_guid_button_next_step).performClick();
        importer.findViewById(R.id.import_from_guid_button_replace).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The import finishes after the click returns, so the test idles until the success card
        // shows.
        AppStarter.idleUntil(() -> importer.findViewById(R.id.import_bankroll_success_card).getVisibility() == View.VISIBLE, "no import result");

        assertEquals("Successfully imported 2 items into your bankroll",
                ((TextView) importer.findViewById(R.id.import_success_feedback)).getText().toString());
        importer.findViewById(R.id.import_success_button).performClick();
        assertTrue(importer.isFinishing());
        // 21050 cents, not 21050 - 99900, so the -999 adjustment is gone.
        assertEquals(21050, new BankrollService(bankroll).fetch().getTotalInCents());
        // Pausing and resuming the screen lets it reload after the import; the check then waits
        // for the shown total to contain 210.
        bankrollScreen.pause().resume();
        AppStarter.idleUntil(() -> ((TextView) bankroll.findViewById(R.id.bankroll_your_bankroll_hero)).getText().toString().contains("210"), "total not shown");
    }

    private static Intent nextStarted(Activity activity) {
        // A one-slot array lets the lambda store the intent, since a lambda can only read
        // effectively final locals. getNextStartedActivity removes each intent it returns, so the
        // wait stops at the first one.
        Intent[] started = new Intent[1];
        AppStarter.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, "nothing started");
        return started[0];
    }
}
