/*
 * Round-trips a range through export and import by backup id. The range and its two spots are
 * written straight through RangeService and RangeSpotService, so the screens only have to export,
 * delete and import. The id is cut from the email text with a regex and put on the clipboard, and
 * tapping the id box pastes it; import into a new range needs a name, while import into an
 * existing range keeps that range's name. The last checks read the stored spots through the
 * services to show that the second import updates matching spots rather than adding to them.
 */
package com.calnenia.preflopplus.ui.ranges;

import static com.calnenia.preflopplus.ui.ranges.RangeScreens.cardMenu;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.cardTitles;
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
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.ranges.ShowRangeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The export mails a zip and the range's backup id; a new range made by import of that id, and an import
 * of it into an existing range, bring the spots back.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeExportImportJobTest {

    @Test
    public void theExportedRangeIdImportsIntoANewRangeAndIntoAnExistingOne() {
        // External storage is reported as mounted before the export runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MyRangesActivity> screen = RangeScreens.openMyRanges(AppStarter.start());
        MyRangesActivity myRanges = screen.get();
        // The range is created in storage directly; its id ties the spots to it.
        Long rangeId = new RangeService(myRanges).create("Squeezes").getId();
        // saveSpot treats String items as hands and VillainPosition items as villains: an UTG open
        // with AA and KK, then a BTN squeeze with three hands against UTG and CO.
        saveSpot(myRanges, rangeId, HeroAction.OPEN, HeroPosition.UTG, "AA", "KK");
        saveSpot(myRanges, rangeId, HeroAction.SQUEEZE, HeroPosition.BTN, "AA", "AKs", "QQ", VillainPosition.UTG, VillainPosition.CO);
        // Pausing and resuming lists the range created behind the screen's back.
        screen.pause().resume();
        RangeScreens.awaitCards(myRanges);

        shadowOf(myRanges).clickMenuItem(R.id.action_export);
        // The export runs only after its confirmation alert is accepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started intent wraps the email intent in EXTRA_INTENT, as a chooser does.
        Intent email = nextStarted(myRanges).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri zip = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip is shared through the app's FileProvider authority.
        assertEquals("com.calnenia.preflopplus.fileprovider", zip.getAuthority());
        assertTrue(zip.getPath().endsWith(".zip"));
        // In text where "Squeezes =>" is followed by whitespace and an id, group 1 captures the id
        // up to the next whitespace.
        Matcher id = Pattern.compile("Squeezes =>\\s+(\\S+)").matcher(email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(id.find());
        // The original is deleted so the import has to bring the spots back.
        cardMenu(myRanges, "Squeezes", R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStarter.idleUntil(() -> !cardTitles(myRanges).contains("Squeezes"), "not deleted");

        shadowOf(myRanges).clickMenuItem(R.id.action_create_with_import);
        Activity newRange = AppStarter.next(myRanges);
        TextView idBox = newRange.findViewById(R.id.import_range_guid_text);
        View importButton = newRange.findViewById(R.id.import_from_guid_button);
        idBox.performClick();
        // With an empty clipboard, tapping the box leaves the import button disabled.
        assertFalse("nothing copied yet", importButton.isEnabled());
        ((ClipboardManager) newRange.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("id", id.group(1)));
        // The second tap pastes the clipboard id into the box.
        idBox.performClick();
        assertEquals(id.group(1), idBox.getText().toString());
        // Importing without a name must show the add-name error.
        importButton.performClick();
        assertEquals(newRange.getString(R.string.my_ranges_add_name_error),
                String.valueOf(((TextInputLayout) newRange.findViewById(R.id.name_field_layout)).getError()));
        ((TextView) newRange.findViewById(R.id.name_field_value)).setText("Squeezes again");
        importButton.performClick();
        // 2 spots, the open and the squeeze.
        assertEquals("Successfully imported 2 range spots into Squeezes again", awaitImported(newRange));
        newRange.findViewById(R.id.import_success_button).performClick();
        ShowRangeActivity imported = AppStarter.next(newRange);
        assertEquals("Squeezes again", imported.getSupportActionBar().getTitle());
        // AA and KK have 6 combinations each: 12 / 1326 = 0.00905, shown as 0.90%.
        RangeScreens.awaitCount(imported, "Open 12/1326 hands (0.90%)");

        screen.pause().resume();
        RangeScreens.awaitCards(myRanges);
        cardMenu(myRanges, "Squeezes again", R.id.action_import);
        Activity existing = AppStarter.next(myRanges);
        // The clipboard still holds the id, so tapping the box pastes it again.
        existing.findViewById(R.id.import_range_guid_text).performClick();
        existing.findViewById(R.id.import_from_guid_button).performClick();
        assertEquals("Successfully imported 2 range spots into Squeezes again", awaitImported(existing));
        Long againId = null;
        // Finds the imported range's id by name; if several share the name the last wins, and none
        // leaves it null.
        for (com.calnenia.preflopplus.ranges.Range range : new RangeService(myRanges).getAllRanges()) {
            if (range.getName().equals("Squeezes again")) {
                againId = range.getId();
            }
        }
        // Still 2 spots after importing the same two again.
        assertEquals("the import updates the spots it matches", 2, new RangeSpotService(myRanges).fetchFor(againId).size());
        // The villains are given in the opposite order to the one they were saved in, and the
        // squeeze spot must still be found with its three hands.
        assertEquals(3, new RangeSpotService(myRanges).fetchFor(againId, state(HeroAction.SQUEEZE, HeroPosition.BTN, VillainPosition.CO, VillainPosition.UTG))
                .getRangeSpotCells().size());
    }

    private static String awaitImported(Activity importer) {
        // Waits until the success card is shown, then returns its feedback text.
        AppStarter.idleUntil(() -> importer.findViewById(R.id.import_range_success_card).getVisibility() == View.VISIBLE, "no import result");
        return ((TextView) importer.findViewById(R.id.import_success_feedback)).getText().toString();
    }

    private static void saveSpot(Context context, Long rangeId, HeroAction action, HeroPosition hero, Object... handsAndVillains) {
        ShowRangeState state = state(action, hero);
        // Villains are added to the state before the spot is created; items of other types are
        // skipped here.
        for (Object item : handsAndVillains) {
            if (item instanceof VillainPosition) {
                state.getVillainPositions().add((VillainPosition) item);
            }
        }
        RangeSpotService spots = new RangeSpotService(context);
        // Hands are added to the spot returned by create, each with 100 as the second argument to
        // addHand, and updateHands stores them.
        RangeSpot spot = spots.create(rangeId, state);
        for (Object item : handsAndVillains) {
            if (item instanceof String) {
                spot.addHand(NashHand.valueFromKey((String) item), 100);
            }
        }
        spots.updateHands(spot);
    }

    private static ShowRangeState state(HeroAction action, HeroPosition hero, VillainPosition... villains) {
        ShowRangeState state = new ShowRangeState();
        // Both the saved spots and the lookups use 9 players and 100 as the stack size, so they
        // differ only in action, hero seat and villains.
        state.setSelectedTablesize(9);
        state.setSelectedStacksize(100);
        state.setSelectedHeroAction(action);
        state.setSelectedHeroPosition(hero);
        for (VillainPosition villain : villains) {
            state.getVillainPositions().add(villain);
        }
        return state;
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent; the one-element array carries it out of the
        // lambda, which cannot assign a local variable.
        AppStarter.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, "nothing started");
        return started[0];
    }
}
