/*
 * Checks how PreflopPlusFirebaseCloudMessagingService handles data messages. deliver builds a
 * message with the type under TYPE_KEY plus any extra data and hands it to a freshly created
 * service. opened reads the notifications posted so far and names the activity each one opens.
 * Whether a type posts anything depends on the LicenseRegistry state, and the live-stream type
 * stores its data rather than posting.
 */
package com.calnenia.preflopplus.cloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.streaming.PreflopTvLiveScheduleService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Data messages are routed by their "type" to the topic handlers. */
@RunWith(RobolectricTestRunner.class)
public class PreflopPlusFirebaseCloudMessagingServiceTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 3600000L;

    @Test
    public void eachTypeReachesItsHandlerAndUnknownOrMissingTypesAreDropped() {
        Activity menu = AppStarter.start();
        // A missing type, an unknown one, and the discount and trial types on a fresh install post
        // nothing.
        deliver(null);
        deliver("newsletter");
        deliver("free_trial");
        deliver("loyalty_discounts");
        assertEquals(new ArrayList<String>(), opened(menu));

        // Outer blanks and upper case still find the type.
        deliver(" POSTFLOP_CROSS_PROMO ");
        deliver("pokerdb_cross_promo", "name", "EPT Prague");
        // The live-stream type posts no notification; its title is stored for
        // PreflopTvLiveScheduleService, so only two notifications come from these three messages.
        deliver("preflop_tv_live", "title", "Sunday stream");
        List<String> opened = opened(menu);
        assertEquals(2, opened.size());
        assertTrue(opened.contains("PostflopPlusCrossPromoInterstitialActivity"));
        assertTrue(opened.contains("NewPokerDbTournamentActivity"));
        assertEquals("Sunday stream", new PreflopTvLiveScheduleService(menu).getLiveSchedule().getTitle());
    }

    @Test
    public void loyaltyDiscountIsAnnouncedInsideTheDiscountWeekAndTheFreeTrialOnceItIsActive() {
        Activity menu = AppStarter.start();
        LicenseRegistry licenseRegistry = new LicenseRegistry(menu);
        // Eight days after install, the loyalty discount notification opens the upgrade screen,
        // while the free trial sent in the same state posts nothing.
        licenseRegistry.setTimeOfInstallation(System.currentTimeMillis() - 8 * DAY);
        deliver("loyalty_discounts");
        deliver("free_trial");
        assertEquals(Collections.singletonList("UpgradePropositionActivity"), opened(menu));

        // At four days, with the trial active after three, the trial notification opens the menu.
        licenseRegistry.setTimeOfInstallation(System.currentTimeMillis() - 4 * DAY);
        licenseRegistry.setFreeTrialOfferDaysBeforeActive(3);
        deliver("free_trial");
        // The check uses contains because the earlier discount notification is still posted.
        assertTrue(opened(menu).contains("MenuActivity"));
    }

    @Test
    public void topicKeysMatchIgnoringCaseAndBlanks() {
        assertEquals(PreflopPlusCloudMessagingTopicType.PREFLOP_TV_LIVE, PreflopPlusCloudMessagingTopicType.valueOfSafely("Preflop_TV_Live"));
        // Inner spaces are not turned into underscores, so this finds nothing.
        assertNull(PreflopPlusCloudMessagingTopicType.valueOfSafely("PREFLOP TV LIVE"));
        // A blank key gives null rather than an exception.
        assertNull(PreflopPlusCloudMessagingTopicType.valueOfSafely(" "));
    }

    /**
     * keysAndValues alternates key and value; an odd count runs past the end of the array.
     */
    private static void deliver(String type, String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("preflopplus");
        if (type != null) {
            message.addData(PreflopPlusFirebaseCloudMessagingService.TYPE_KEY, type);
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each message goes to a newly created service object.
        Robolectric.buildService(PreflopPlusFirebaseCloudMessagingService.class).create().get().onMessageReceived(message.build());
    }

    /** For each posted notification, the simple name of the activity that tapping it opens. */
    private static List<String> opened(Context context) {
        List<String> opened = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // An activity PendingIntent built from several intents opens the last one on top, so
            // that intent names the screen.
            Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
            String className = intents[intents.length - 1].getComponent().getClassName();
            opened.add(className.substring(className.lastIndexOf('.') + 1));
        }
        return opened;
    }
}
