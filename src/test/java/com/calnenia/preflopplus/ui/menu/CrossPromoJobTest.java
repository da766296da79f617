/*
 * Checks the promotion screens that the menu and cloud messages lead to. One test back-dates the
 * install, restarts the menu to get the promotion cards, checks that each card opens a store page,
 * and unlocks the interstitial through a gesture on the app's own logo card. The other hands a
 * data-only message straight to the messaging service, opens the activity the notification would
 * launch, and checks the tournament screen against the message fields. Cards and texts are found
 * by exact text through cardWithText and hasText, since the card views share ids.
 */
package com.calnenia.preflopplus.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.BootstrapActivity;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.cloudmessaging.PreflopPlusFirebaseCloudMessagingService;
import com.calnenia.preflopplus.ui.postflopplus.PostflopPlusCrossPromoInterstitialActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cross-promotion cards, the Postflop+ interstitial and the PokerDB tournament screen. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoJobTest {

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600000L;

    @Test
    public void afterFiveDaysTheMenuPromotesTheSiblingAppsAndTheLogoOpensThePostflopInterstitial() {
        Activity first = AppStarter.start();
        ViewGroup cards = first.findViewById(R.id.menu_cards_container);
        // Right after install no promotion card is shown yet.
        assertNull(cardWithText(cards, "Solver+"));
        new LicenseRegistry(first).setTimeOfInstallation(System.currentTimeMillis() - 6 * DAY);
        // Back-dating alone changes nothing on screen; a fresh start builds the menu again with
        // the promotion cards.
        Activity menu = AppStarter.start();
        cards = menu.findViewById(R.id.menu_cards_container);

        cardWithText(cards, "Postflop+").findViewById(R.id.card_view).performClick();
        assertEquals("market://details?id=com.calnenia.postflopplus", shadowOf(menu).getNextStartedActivity().getDataString());
        cardWithText(cards, "Solver+").findViewById(R.id.card_view).performClick();
        assertEquals("market://details?id=com.calnenia.poker.training.solverplus", shadowOf(menu).getNextStartedActivity().getDataString());

        // The card holding the app's own name is used as the logo; it is a View whose click and
        // long click are sent in turns.
        View logo = cardWithText(cards, "Preflop+");
        logo.performClick();
        logo.performLongClick();
        // One click followed by one long click is not enough; the interstitial only opens after
        // the second pair.
        assertNull(shadowOf(menu).getNextStartedActivity());
        logo.performClick();
        logo.performLongClick();
        Activity interstitial = AppStarter.next(menu);
        assertTrue(interstitial instanceof PostflopPlusCrossPromoInterstitialActivity);

        ViewPager pager = interstitial.findViewById(R.id.cross_promo_view_pager);
        // The interstitial has six pages and opens on the first.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(hasText(pager, "Learn to play GTO poker with millions of PIO solved spots."));
        interstitial.findViewById(R.id.cross_promo_install_button).performClick();
        assertEquals("market://details?id=com.calnenia.postflopplus", shadowOf(interstitial).getNextStartedActivity().getDataString());
        interstitial.findViewById(R.id.close_button).performClick();
        // Closing the interstitial starts the app's bootstrap screen and finishes the
        // interstitial.
        assertEquals(BootstrapActivity.class.getName(), shadowOf(interstitial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(interstitial.isFinishing());
    }

    @Test
    public void pokerDbMessageAnnouncesTheTournamentThatItsScreenShows() {
        Activity menu = AppStarter.start();
        // The service is created through Robolectric and the message is delivered by a direct
        // call, so no cloud messaging connection is involved.
        Robolectric.buildService(PreflopPlusFirebaseCloudMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("preflopplus").addData("type", "pokerdb_cross_promo")
                        .addData("name", "EPT Prague Main Event").addData("locationName", "King's Casino, Rozvadov")
                        .addData("imageUrl", "https://promo.example/location_rozvadov_kings_casino.png")
                        .addData("trainingPlayerHands", "150").addData("proStatsVpip", "0.31")
                        .addData("proStatsRaise", "a lot").build());

        // The message posts a notification; the first one posted is the one checked.
        Notification notification = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("EPT Prague Main Event"));
        // The notification's PendingIntent may hold a stack of intents, and the last one is the
        // screen that would be shown on top.
        Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
        Activity tournament = AppStarter.open(tapped[tapped.length - 1]);

        // The screen shows a spinner until its content is loaded, so the test waits until the
        // content container is visible.
        AppStarter.idleUntil(() -> tournament.findViewById(R.id.pokerdb_new_tournament_location_all_content).getVisibility() == View.VISIBLE,
                "the tournament screen stayed on its spinner");
        assertEquals("EPT Prague Main Event", text(tournament, R.id.pokerdb_new_tournament_available_tournament_name));
        assertEquals("King's Casino, Rozvadov", text(tournament, R.id.pokerdb_new_tournament_available_location));
        assertEquals("Play 150 hands as...", text(tournament, R.id.player_hands_count));
        // The VPIP field 0.31 is shown as a percentage with a leading space.
        assertEquals(" 31%", text(tournament.findViewById(R.id.player_summary_vpip_container), R.id.player_summary_circle_value));
        // The raise field is not a number, yet the screen still shows 20%.
        assertEquals(" 20%", text(tournament.findViewById(R.id.player_summary_preflop_raise_percent_indicator), R.id.player_summary_circle_value));
        tournament.findViewById(R.id.pokerdb_new_touranment_install_button).performClick();
        assertEquals("market://details?id=com.calnenia.pokerdb", shadowOf(tournament).getNextStartedActivity().getDataString());
    }

    /** The card (a cell's child) holding a text view with exactly this text, or null. */
    private static View cardWithText(ViewGroup cards, String text) {
        // Each menu row holds two cells, and only a cell's first child is looked at; null when no
        // card matches.
        for (int row = 0; row < cards.getChildCount(); row++) {
            for (int cellId : new int[]{R.id.cell_1, R.id.cell_2}) {
                ViewGroup cell = cards.getChildAt(row).findViewById(cellId);
                if (cell.getChildCount() > 0 && hasText(cell.getChildAt(0), text)) {
                    return cell.getChildAt(0);
                }
            }
        }
        return null;
    }

    /**
     * Exact match on the whole text, searched through every descendant.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts either an Activity or a View to search in; any other type fails the cast.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
