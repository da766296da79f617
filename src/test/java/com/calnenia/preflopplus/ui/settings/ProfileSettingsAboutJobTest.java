/*
 * Covers the profile, settings and about screens reached from the menu toolbar. The first test
 * turns off three settings switches and then checks their effects: a live-stream update posts no
 * notification, the reminder already scheduled rings once but schedules no next one, and a
 * reopened menu has no featured tip and no live container. The second test opens the credits, then
 * the easter egg screen through its tap sequence, unlocks the upgrade, adds line-check data and
 * checks that the profile shows the easter egg status. openProfile waits for the profile cards so
 * later lookups find them.
 */
package com.calnenia.preflopplus.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.streaming.notification.PreflopTvLiveNotificationHandler;
import com.calnenia.preflopplus.ui.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The profile (toolbar of the menu), its settings with the switches taking effect, and the about screen
 * with the credits and the hidden easter egg screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsAboutJobTest {

    @Test
    public void theProfileLeadsToSettingsWhoseSwitchesTurnOffRemindersTvNotificationsAndTheFeaturedTip() {
        Activity menu = AppStarter.start();
        assertFalse(text(menu, R.id.menu_featured_screen_title).isEmpty());
        Activity profile = openProfile(menu);
        assertEquals(menu.getString(R.string.profile_upgrade_status_value_free), text(profile, R.id.profile_upgrade_status_value));
        assertEquals("0", text(profile, R.id.profile_card_usage_training_count));
        shadowOf(profile).clickMenuItem(R.id.action_menu_settings);
        Activity settings = AppStarter.next(profile);
        // Each of the three switches must start shown and on, so each click turns its feature off.
        for (int id : new int[] {R.id.settings_switch_training_reminders, R.id.settings_switch_postflop_tv_notifications,
                R.id.settings_switch_featured_screen_tip}) {
            Switch option = settings.findViewById(id);
            assertTrue(option.isShown() && option.isChecked());
            option.performClick();
        }

        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> liveStream = new HashMap<>();
        liveStream.put("title", "Final table live");
        // The stream began a minute ago (60000 ms) and ends in an hour (3600000 ms), so its window
        // covers the current time.
        liveStream.put("startTimeInMillisFromEpoch", String.valueOf(System.currentTimeMillis() - 60000));
        liveStream.put("endTimeInMillisFromEpoch", String.valueOf(System.currentTimeMillis() + 3600000));
        liveStream.put("streamingPlatformType", "TWITCH");
        liveStream.put("twitchChannel", "preflopplus");
        new PreflopTvLiveNotificationHandler(menu).handleStreamingTvUpdate(liveStream);
        // With the TV notification switch off, the update posts nothing.
        assertEquals(0, shadowOf(notifications).size());

        // the reminder already set at the start still rings, but sets no next one
        ShadowAlarmManager alarms = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Iterates over a copy because firing an alarm changes the scheduled set.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        // Runs the work the alarm posted to the main looper before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        Activity menuAgain = AppStarter.open(new Intent(menu, MenuActivity.class));
        // The featured tip switch being off leaves the menu's featured title empty.
        assertTrue(text(menuAgain, R.id.menu_featured_screen_title).isEmpty());
        assertEquals(View.GONE, menuAgain.findViewById(R.id.home_postflop_tv_live_container).getVisibility());
    }

    @Test
    public void aboutLeadsToTheCreditsAndToTheHiddenEasterEggWhoseToolsUnlockAndAddData() {
        Activity menu = AppStarter.start();
        Activity profile = openProfile(menu);
        profile.findViewById(R.id.profile_card_about_us_about).performClick();
        Activity about = AppStarter.next(profile);
        assertEquals("1.0 (1)", text(about, R.id.settings_versionnumber));
        about.findViewById(R.id.settings_credits).performClick();
        assertTrue(AppStarter.next(about) instanceof CreditActivity);

        View egg = about.findViewById(R.id.easter_egg);
        // A long click on its own starts nothing; the screen only opens after three single clicks
        // followed by a long click.
        egg.performLongClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        egg.performClick();
        egg.performClick();
        egg.performClick();
        egg.performLongClick();
        Activity easterEgg = AppStarter.next(about);
        assertTrue(easterEgg instanceof EasterEggActivity);

        easterEgg.findViewById(R.id.easter_egg_unlock_upgrade).performClick();
        // The easter egg unlock is stored in the license registry, so a fresh registry reads it
        // back as upgraded.
        assertTrue(new LicenseRegistry(menu).isUpgraded());
        easterEgg.findViewById(R.id.easter_egg_add_linecheck_data).performClick();
        AppStarter.idleUntil(() -> "Finished adding line checks".equals(ShadowToast.getTextOfLatestToast()), "no line checks added");

        // The profile is opened again, so it reads the changed status rather than the free status
        // shown before.
        assertEquals(menu.getString(R.string.profile_upgrade_status_value_easter_egg),
                text(openProfile(menu), R.id.profile_upgrade_status_value));
    }

    private static Activity openProfile(Activity menu) {
        shadowOf(menu).clickMenuItem(R.id.action_menu_profile);
        Activity profile = AppStarter.next(menu);
        // The store discount card being shown marks the profile cards as loaded.
        AppStarter.idleUntil(() -> profile.findViewById(R.id.profile_card_store_discount).isShown(), "the profile cards did not show");
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
