/*
 * Walks My Ranges through add, rename, delete and duplicate using the RangeScreens helpers:
 * cardTitles reads the listed names, cardMenu picks an item from a card's menu, and awaitCards
 * waits for the list. The order of steps matters: while the user's own range exists, duplicating
 * the sample reaches the upgrade dialog, and after it is deleted the same duplicate succeeds.
 * After returning from a range screen, the controller is paused and resumed, and the cards are
 * awaited again before they are read.
 */
package com.calnenia.preflopplus.ui.ranges;

import static com.calnenia.preflopplus.ui.ranges.RangeScreens.cardMenu;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.cardTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** My Ranges lists the ranges; add, rename, delete and duplicate, with the one-range limit of the free app. */
@RunWith(RobolectricTestRunner.class)
public class MyRangesJobTest {

    @Test
    public void addRenameDeleteAndDuplicateWithinTheFreeOneRangeLimit() {
        ActivityController<MyRangesActivity> screen = RangeScreens.openMyRanges(AppStarter.start());
        MyRangesActivity myRanges = screen.get();
        // The four ranges present on a fresh start.
        assertEquals(Arrays.asList("Preflop+ Sample Range", "6 MAX 100BB CASH", "9 MAX 40BB MTT", "9 MAX 25BB MTT"), cardTitles(myRanges));

        myRanges.findViewById(R.id.my_ranges_cell_add_card).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Creating with an empty name must show the add error on the field layout.
        add.findViewById(R.id.create_button).performClick();
        assertEquals(myRanges.getString(R.string.my_ranges_add_name_error), String.valueOf(((TextInputLayout) add.findViewById(R.id.name_field_layout)).getError()));
        ((TextView) add.findViewById(R.id.name_field_value)).setText("BTN opens");
        add.findViewById(R.id.create_button).performClick();
        // Creating opens the new range's screen, titled with its name.
        ShowRangeActivity created = AppStarter.next(myRanges);
        assertEquals("BTN opens", created.getSupportActionBar().getTitle());
        screen.pause().resume();
        RangeScreens.awaitCards(myRanges);
        // The new range is listed first.
        assertEquals("BTN opens", cardTitles(myRanges).get(0));

        // Called before each duplicate that may reach the paywall.
        RangeScreens.pauseBetweenPaywallTaps();
        cardMenu(myRanges, "Preflop+ Sample Range", R.id.action_duplicate);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue("a second range needs the upgrade", refused instanceof UpgradeDialog);
        assertEquals(myRanges.getString(R.string.ranges_cannot_add), ((TextView) refused.findViewById(R.id.dialog_upgrade_blurb1)).getText().toString());
        refused.dismiss();

        cardMenu(myRanges, "BTN opens", R.id.action_edit);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.name_field_value)).setText(" ");
        rename.findViewById(R.id.create_button).performClick();
        assertEquals(myRanges.getString(R.string.my_ranges_edit_name_error), String.valueOf(((TextInputLayout) rename.findViewById(R.id.name_field_layout)).getError()));
        ((TextView) rename.findViewById(R.id.name_field_value)).setText("BTN opens 100bb");
        rename.findViewById(R.id.create_button).performClick();
        AppStarter.idleUntil(() -> cardTitles(myRanges).contains("BTN opens 100bb"), "not renamed");

        cardMenu(myRanges, "BTN opens 100bb", R.id.action_delete);
        // Deleting needs the positive button of the confirmation alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStarter.idleUntil(() -> !cardTitles(myRanges).contains("BTN opens 100bb"), "not deleted");

        RangeScreens.pauseBetweenPaywallTaps();
        cardMenu(myRanges, "Preflop+ Sample Range", R.id.action_duplicate);
        Dialog duplicate = ShadowDialog.getLatestDialog();
        // The duplicate dialog is prefilled with the source name plus " (copy)".
        assertEquals("Preflop+ Sample Range (copy)", ((TextView) duplicate.findViewById(R.id.name_field_value)).getText().toString());
        duplicate.findViewById(R.id.create_button).performClick();
        Activity copy = AppStarter.next(myRanges);
        assertEquals("Preflop+ Sample Range (copy)", ((ShowRangeActivity) copy).getSupportActionBar().getTitle());
        // 190 / 1326 = 0.14329, shown as 14.33%.
        RangeScreens.awaitCount(copy, "Open 190/1326 hands (14.33%)");
        screen.pause().resume();
        RangeScreens.awaitCards(myRanges);
        // The copy is listed first, ahead of the source it was made from.
        assertEquals(Arrays.asList("Preflop+ Sample Range (copy)", "Preflop+ Sample Range", "6 MAX 100BB CASH", "9 MAX 40BB MTT", "9 MAX 25BB MTT"),
                cardTitles(myRanges));
    }
}
