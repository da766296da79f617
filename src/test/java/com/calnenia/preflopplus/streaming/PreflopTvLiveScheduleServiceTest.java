/*
 * Checks how a live stream schedule moves through PreflopTvLiveScheduleService,
 * PreflopTvLiveRefresher and PreflopTvLiveNotificationHandler. updateSchedule stores the schedule
 * and, when its flag is true, may post a notification. The refresher clears a stored schedule once
 * it has ended, and the handler turns a message map into a stored schedule. Schedules come from
 * the youtube and twitch builders of PreflopTvLiveScheduleTest, and notifications counts what the
 * shadow NotificationManager has posted.
 */
package com.calnenia.preflopplus.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.calnenia.preflopplus.streaming.notification.PreflopTvLiveNotificationHandler;
import com.calnenia.preflopplus.util.LiveTvRegistry;
import com.calnenia.preflopplus.util.SettingsRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Storing, announcing and refreshing the live schedule (service, refresher, cloud message handler). */
@RunWith(RobolectricTestRunner.class)
public class PreflopTvLiveScheduleServiceTest {

    /**
     * One hour in milliseconds, used to place windows before or after now.
     */
    private static final long HOUR = 3600000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The refresher and handler are built on the same context and see the schedule this service
     * stores.
     */
    private final PreflopTvLiveScheduleService service = new PreflopTvLiveScheduleService(context);

    @Test
    public void aNewScheduleReplacesTheOldOneCompletely() {
        assertNull(service.getLiveSchedule());
        // The old YouTube schedule has a URL. After the Twitch update that URL is null, so nothing
        // of the old schedule survives.
        service.updateSchedule(PreflopTvLiveScheduleTest.youtube("Old", 0, 1, "https://youtu.be/a"), false);
        service.updateSchedule(PreflopTvLiveScheduleTest.twitch("New", "chan"), false);

        PreflopTvLiveSchedule stored = service.getLiveSchedule();
        assertEquals("New", stored.getTitle());
        assertEquals(StreamingPlatformType.TWITCH, stored.getStreamingPlatformType());
        assertNull(stored.getYoutubeUrl());
        assertTrue(stored.isValid());
        // With false as the second argument, no notification is posted even for a valid schedule.
        assertEquals(0, notifications());
    }

    @Test
    public void onlyAValidScheduleThatHasNotEndedIsAnnouncedAndOnlyWhileTheSettingIsOn() {
        long now = System.currentTimeMillis();
        // This schedule ended an hour ago, so it is not announced.
        service.updateSchedule(PreflopTvLiveScheduleTest.youtube("Ended", now - 2 * HOUR, now - HOUR, "https://youtu.be/a"), true);
        // A watch URL without a v parameter has no video id and fails isValid, so it is not
        // announced either.
        service.updateSchedule(PreflopTvLiveScheduleTest.youtube("No video", now, now + HOUR, "https://www.youtube.com/watch"), true);
        assertEquals(0, notifications());

        // With the setting off, even a valid Twitch schedule that is live now is not announced.
        new SettingsRegistry(context).setPreflopTvNotificationsEnabled(false);
        service.updateSchedule(PreflopTvLiveScheduleTest.twitch("Muted", "chan"), true);
        assertEquals(0, notifications());

        new SettingsRegistry(context).setPreflopTvNotificationsEnabled(true);
        // Valid, not ended and with the setting on, this is the only case here that posts, even
        // though it starts an hour from now.
        service.updateSchedule(PreflopTvLiveScheduleTest.youtube("Upcoming", now + HOUR, now + 2 * HOUR, "https://youtu.be/a"), true);
        assertEquals(1, notifications());
    }

    @Test
    public void refreshDropsAnEndedScheduleAndKeepsALiveOne() {
        long now = System.currentTimeMillis();
        service.updateSchedule(PreflopTvLiveScheduleTest.twitch("Live", "chan"), false);
        // The twitch builder's window runs from now to an hour later, so the refresher keeps it.
        new PreflopTvLiveRefresher(context).refresh();
        assertEquals("Live", service.getLiveSchedule().getTitle());

        service.updateSchedule(PreflopTvLiveScheduleTest.youtube("Ended", now - 2 * HOUR, now - HOUR, "https://youtu.be/a"), false);
        new PreflopTvLiveRefresher(context).refresh();
        // The ended schedule is removed, leaving getLiveSchedule null.
        assertNull(service.getLiveSchedule());
    }

    @Test
    public void messageWithAnUnknownPlatformIsStoredInvalidAndStillBringsTheBannerBack() {
        LiveTvRegistry registry = new LiveTvRegistry(context);
        // Marking the banner action taken hides the home banner until a new message arrives.
        registry.markHomeBannerActionTaken();
        assertFalse(registry.isTimeToShowHomeBanner());

        Map<String, String> data = new HashMap<>();
        data.put("title", "Stream");
        // Times travel as strings of epoch milliseconds, the form the schedule constructor takes.
        data.put("startTimeInMillisFromEpoch", "0");
        data.put("endTimeInMillisFromEpoch", String.valueOf(System.currentTimeMillis() + HOUR));
        data.put("twitchChannel", "chan");
        // An unknown platform name leaves the stored schedule invalid, while its other fields,
        // such as the Twitch channel, are kept.
        data.put("streamingPlatformType", "vimeo");
        new PreflopTvLiveNotificationHandler(context).handleStreamingTvUpdate(data);

        assertEquals("chan", service.getLiveSchedule().getTwitchChannel());
        assertFalse(service.getLiveSchedule().isValid());
        // The invalid schedule posts nothing, yet the home banner is due again.
        assertEquals(0, notifications());
        assertTrue(registry.isTimeToShowHomeBanner());
    }

    /**
     * Counts every notification the shadow NotificationManager has recorded for the application.
     */
    private int notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }
}
