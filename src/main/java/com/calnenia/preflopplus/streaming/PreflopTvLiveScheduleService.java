/*
 * Stores one live stream schedule in a private SharedPreferences file, one string key per
 * PreflopTvLiveSchedule field, and rebuilds the schedule from those keys on read. updateSchedule
 * clears the file and writes the new fields in the same commit, so nothing of a previous schedule
 * survives; it may then fire a notification. clearSchedule empties the file, which getLiveSchedule
 * then reports as null. The platform type is stored as its enum name and read back through
 * StreamingPlatformType.valueOfSafely, so a missing or unknown name comes back as null and the
 * schedule fails isValid.
 */
package com.calnenia.preflopplus.streaming;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Keeps the latest live stream schedule in a private preference file; a new schedule replaces the
 * old one completely.
 */
public class PreflopTvLiveScheduleService {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.streaming.PreflopTvLiveScheduleService";

    /**
     * Each key holds one schedule field as text; renaming a key makes values already stored under
     * the old name unreadable, since getLiveSchedule would find no key and pass null.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_START_TIME_IN_MILLIS_FROM_EPOCH = "startTimeInMillisFromEpoch";
    private static final String KEY_END_TIME_IN_MILLIS_FROM_EPOCH = "endTimeInMillisFromEpoch";
    private static final String KEY_YOUTUBE_URL = "youtubeUrl";
    private static final String KEY_CHANNEL_NAME = "channelName";
    private static final String KEY_LONG_HTML_DESCRIPTION = "longHtmlDescription";
    private static final String KEY_YOUTUBE_CHANNEL_ID = "youtubeChannelId";
    private static final String KEY_STREAMING_PLATFORM_TYPE = "streamingPlatformType";
    private static final String KEY_TWITCH_CHANNEL = "twitchChannel";

    private final Context context;

    public PreflopTvLiveScheduleService(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no schedule has been stored (or the stored one had no fields at all).
     */
    public PreflopTvLiveSchedule getLiveSchedule() {
        SharedPreferences preferences = getPreferences();
        if (preferences.getAll().isEmpty()) {
            return null;
        }
        // Any missing key yields null for its field; the schedule is built even when only some
        // keys exist, and isValid decides whether it is usable.
        return new PreflopTvLiveSchedule(
                preferences.getString(KEY_TITLE, null),
                preferences.getString(KEY_MESSAGE, null),
                preferences.getString(KEY_START_TIME_IN_MILLIS_FROM_EPOCH, null),
                preferences.getString(KEY_END_TIME_IN_MILLIS_FROM_EPOCH, null),
                preferences.getString(KEY_YOUTUBE_URL, null),
                preferences.getString(KEY_CHANNEL_NAME, null),
                preferences.getString(KEY_LONG_HTML_DESCRIPTION, null),
                preferences.getString(KEY_YOUTUBE_CHANNEL_ID, null),
                StreamingPlatformType.valueOfSafely(preferences.getString(KEY_STREAMING_PLATFORM_TYPE, null)),
                preferences.getString(KEY_TWITCH_CHANNEL, null));
    }

    /**
     * Stores the schedule. With notify set, a valid schedule that has not ended yet is also
     * announced with a notification, unless the user turned live TV notifications off.
     */
    public void updateSchedule(PreflopTvLiveSchedule schedule, boolean notify) {
        // The schedule must not be null: its channel name and validity are read here before
        // anything is stored.
        PreFlopPlusLogger.i("Storing live schedule of channel [" + schedule.getChannelName() + "] valid [" + schedule.isValid() + "]");
        SharedPreferences.Editor editor = getPreferences().edit();
        // SharedPreferences applies clear before the puts of the same commit, whatever the call
        // order, so keys the new schedule leaves null are removed rather than kept from the last
        // one.
        editor.clear();
        editor.putString(KEY_TITLE, schedule.getTitle());
        editor.putString(KEY_MESSAGE, schedule.getMessage());
        // A null value removes its key, so it reads back as null.
        editor.putString(KEY_START_TIME_IN_MILLIS_FROM_EPOCH, schedule.getStartTimeInMillisFromEpoch());
        editor.putString(KEY_END_TIME_IN_MILLIS_FROM_EPOCH, schedule.getEndTimeInMillisFromEpoch());
        editor.putString(KEY_YOUTUBE_URL, schedule.getYoutubeUrl());
        editor.putString(KEY_CHANNEL_NAME, schedule.getChannelName());
        editor.putString(KEY_LONG_HTML_DESCRIPTION, schedule.getLongHtmlDescription());
        editor.putString(KEY_YOUTUBE_CHANNEL_ID, schedule.getYoutubeChannelId());
        editor.putString(KEY_STREAMING_PLATFORM_TYPE, schedule.getStreamingPlatformType() == null ? null : schedule.getStreamingPlatformType().name());
        editor.putString(KEY_TWITCH_CHANNEL, schedule.getTwitchChannel());
        editor.commit();

        // The schedule is stored even when invalid or already ended; only the notification is held
        // back. Example: notify true with an end time one minute in the past gives isExpired true
        // and no notification.
        if (notify && schedule.isValid() && !schedule.isExpired() && new SettingsRegistry(context).isPreflopTvNotificationsEnabled()) {
            new NotificationService(context).firePreflopLiveTvNotification(schedule.getTitle(), schedule.getMessage());
        }
    }

    public void clearSchedule() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
