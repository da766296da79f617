/*
 * Job tests for Preflop TV that build a live schedule as a cloud message and hand it straight to
 * the app's messaging service, then check the screens. The YouTube test opens TV from the drawer
 * before and after a schedule arrives, checks the notification, player, title, description and
 * channel link, then delivers a second schedule and refreshes. The Twitch test follows the home
 * banner to the web-view player.
 */
package com.calnenia.preflopplus.ui.streaming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.cloudmessaging.PreflopPlusFirebaseCloudMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A live schedule arrives by cloud message and Preflop TV plays it. */
@RunWith(RobolectricTestRunner.class)
public class PreflopTvJobTest {

    /**
     * One hour in milliseconds, used to put the schedule's start before the current time and its
     * end after it.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void youtubeScheduleFromACloudMessagePlaysFromTheDrawerAndRefreshLoadsTheNextOne() {
        Activity menu = AppStarter.start();
        Activity empty = openFromDrawer(menu);
        // With no schedule delivered yet, the texts stay hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.postflop_tv_text_containers).getVisibility());

        deliver(schedule("Sunday stream", "YOUTUBE").addData("youtubeUrl", "https://www.youtube.com/watch?v=abc123"));
        Notification notification = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Sunday stream", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Activity tv = openFromDrawer(menu);
        assertEquals("YouTube video: abc123", text(tv, R.id.youtube_fragment));
        assertEquals("Sunday stream", text(tv, R.id.postflop_tv_title));
        // The longHtmlDescription "<b>Final table</b> tonight" shows as its plain text, without
        // the tags.
        assertEquals("Final table tonight", text(tv, R.id.postflop_tv_long_html_description));
        tv.findViewById(R.id.goto_channel_button).performClick();
        assertEquals("https://www.youtube.com/channel/UC42", shadowOf(tv).getNextStartedActivity().getDataString());

        // The platform comes in lower case and the URL in the short youtu.be form, yet the screen
        // must still show video xyz789.
        deliver(schedule("Monday stream", "youtube").addData("youtubeUrl", "https://youtu.be/xyz789"));
        shadowOf(tv).clickMenuItem(R.id.action_menu_refresh);
        // Refresh loads the new schedule asynchronously, so the test idles until the new video id
        // shows.
        AppStarter.idleUntil(() -> "YouTube video: xyz789".equals(text(tv, R.id.youtube_fragment)), "refresh did not load the new video");
        assertEquals("Monday stream", text(tv, R.id.postflop_tv_title));
    }

    @Test
    public void twitchScheduleShowsTheHomeBannerThatOpensTheChannelInTheWebView() {
        // The app starts once before delivery and again after it, so the menu that is checked was
        // built after the schedule arrived.
        AppStarter.start();
        deliver(schedule("Twitch stream", "TWITCH").addData("twitchChannel", "preflopchan"));
        Activity menu = AppStarter.start();

        assertEquals(View.VISIBLE, menu.findViewById(R.id.home_postflop_tv_live_container).getVisibility());
        // The banner title is built from the message's channelName, "Chan".
        assertEquals("Chan is streaming Postflop+ now!", text(menu, R.id.home_postflop_tv_live_title));
        menu.findViewById(R.id.home_postflop_tv_live_bg).performClick();
        Activity tv = AppStarter.next(menu);

        WebView webView = tv.findViewById(R.id.twitch_webview);
        assertEquals("https://player.twitch.tv/?channel=preflopchan", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Twitch stream", text(tv, R.id.postflop_tv_title));
        tv.findViewById(R.id.goto_channel_button).performClick();
        assertEquals("twitch://stream/preflopchan", shadowOf(tv).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, menu.findViewById(R.id.home_postflop_tv_live_container).getVisibility());
    }

    private static RemoteMessage.Builder schedule(String title, String platform) {
        long now = System.currentTimeMillis();
        // The start is now minus HOUR and the end now plus HOUR, so the stream is live when it is
        // delivered. Callers add the platform's own field, youtubeUrl or twitchChannel, to the
        // returned builder.
        return new RemoteMessage.Builder("preflopplus")
                .addData("type", "preflop_tv_live")
                .addData("title", title)
                .addData("message", "We are live")
                .addData("startTimeInMillisFromEpoch", String.valueOf(now - HOUR))
                .addData("endTimeInMillisFromEpoch", String.valueOf(now + HOUR))
                .addData("channelName", "Chan")
                .addData("longHtmlDescription", "<b>Final table</b> tonight")
                .addData("youtubeChannelId", "UC42")
                .addData("streamingPlatformType", platform);
    }

    private static void deliver(RemoteMessage.Builder message) {
        // Creates the service through Robolectric and calls onMessageReceived directly, so no
        // Firebase delivery is involved.
        Robolectric.buildService(PreflopPlusFirebaseCloudMessagingService.class).create().get().onMessageReceived(message.build());
    }

    private static Activity openFromDrawer(Activity menu) {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_preflop_tv, 0);
        return AppStarter.next(menu);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
