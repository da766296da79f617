/*
 * Turns an incoming streaming-update message, given as a string-keyed map, into a
 * PreflopTvLiveSchedule, reports it to analytics, resets the home-banner flag in LiveTvRegistry
 * and then hands the schedule to PreflopTvLiveScheduleService. The constructor builds all three
 * collaborators once from the same Context, and every update reuses them.
 */
package com.calnenia.preflopplus.streaming.notification;

import android.content.Context;

import com.calnenia.preflopplus.streaming.PreflopTvLiveSchedule;
import com.calnenia.preflopplus.streaming.PreflopTvLiveScheduleService;
import com.calnenia.preflopplus.streaming.StreamingPlatformType;
import com.calnenia.preflopplus.util.LiveTvRegistry;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.Map;

public class PreflopTvLiveNotificationHandler {

    private final Context context;
    private final PreflopTvLiveScheduleService tvLiveScheduleService;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private final LiveTvRegistry liveTvRegistry;

    public PreflopTvLiveNotificationHandler(Context context) {
        this.context = context;
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
        this.tvLiveScheduleService = new PreflopTvLiveScheduleService(context);
        this.liveTvRegistry = new LiveTvRegistry(context);
    }

    /**
     * Every field is read with Map.get, so a key missing from data reaches the schedule
     * constructor as null. Nothing here checks or converts the start and end times, which stay
     * strings.
     */
    public void handleStreamingTvUpdate(Map<String, String> data) {
        PreFlopPlusLogger.i("Streaming tv update received. Handling now.");

        String title = data.get("title");
        String message = data.get("message");

        String startTimeInMillisFromEpoch = data.get("startTimeInMillisFromEpoch");
        String endTimeInMillisFromEpoch = data.get("endTimeInMillisFromEpoch");

        String youtubeUrl = data.get("youtubeUrl");
        String channelName = data.get("channelName");

        String youtubeChannelId = data.get("youtubeChannelId");

        String longHtmlDescription = data.get("longHtmlDescription");

        String streamingPlatformType = data.get("streamingPlatformType");

        String twitchChannel = data.get("twitchChannel");

        // Argument order matters here: longHtmlDescription comes before youtubeChannelId, which is
        // not the order in which the keys are read above.
        PreflopTvLiveSchedule schedule = new PreflopTvLiveSchedule(title, message, startTimeInMillisFromEpoch, endTimeInMillisFromEpoch, youtubeUrl, channelName, longHtmlDescription, youtubeChannelId, StreamingPlatformType.valueOfSafely(streamingPlatformType), twitchChannel);
        analyticsReporter.reportStreamingTvUpdateReceived(schedule);

        // Analytics gets the schedule before the registry reset and the store, so the report has
        // already gone out even if either later step throws.
        liveTvRegistry.resetHomeBannerActionTaken();
        tvLiveScheduleService.updateSchedule(schedule, true);

    }
}
