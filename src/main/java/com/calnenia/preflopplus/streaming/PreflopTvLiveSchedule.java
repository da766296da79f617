package com.calnenia.preflopplus.streaming;

import android.net.Uri;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import java.util.List;

/**
 * One announced live stream, as pushed by the PREFLOP_TV_LIVE cloud message. Every field is kept
 * as received (times are epoch milliseconds as text), so a broken message is stored as it came and
 * only isValid rejects it.
 */
public class PreflopTvLiveSchedule {

    private final String title;
    private final String message;
    private final String startTimeInMillisFromEpoch;
    private final String endTimeInMillisFromEpoch;
    private final String youtubeUrl;
    private final String channelName;
    private final String longHtmlDescription;
    private final String youtubeChannelId;
    private final StreamingPlatformType streamingPlatformType;
    private final String twitchChannel;

    public PreflopTvLiveSchedule(String title, String message, String startTimeInMillisFromEpoch, String endTimeInMillisFromEpoch,
                                 String youtubeUrl, String channelName, String longHtmlDescription, String youtubeChannelId,
                                 StreamingPlatformType streamingPlatformType, String twitchChannel) {
        this.title = title;
        this.message = message;
        this.startTimeInMillisFromEpoch = startTimeInMillisFromEpoch;
        this.endTimeInMillisFromEpoch = endTimeInMillisFromEpoch;
        this.youtubeUrl = youtubeUrl;
        this.channelName = channelName;
        this.longHtmlDescription = longHtmlDescription;
        this.youtubeChannelId = youtubeChannelId;
        this.streamingPlatformType = streamingPlatformType;
        this.twitchChannel = twitchChannel;
    }

    /**
     * Valid when it has a title, a readable time window and what its platform needs to play: a
     * video id for YouTube, a channel for Twitch. Expiry is not checked here.
     */
    public boolean isValid() {
        if (StringUtils.isBlank(title) || getStartTime() < 0 || getEndTime() < getStartTime() || streamingPlatformType == null) {
            return false;
        }
        switch (streamingPlatformType) {
            case YOUTUBE:
                return getVideoId() != null;
            case TWITCH:
                return StringUtils.isNotBlank(twitchChannel);
            default:
                return false;
        }
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > getEndTime();
    }

    public boolean isLiveNow() {
        long now = System.currentTimeMillis();
        return getStartTime() <= now && now <= getEndTime();
    }

    /**
     * The video id of youtubeUrl, from its v parameter (watch?v=ID) or its last path segment
     * (youtu.be/ID, /live/ID, /embed/ID); null when there is none.
     */
    public String getVideoId() {
        if (StringUtils.isBlank(youtubeUrl)) {
            return null;
        }
        Uri uri = Uri.parse(youtubeUrl.trim());
        String videoId = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        if (StringUtils.isBlank(videoId)) {
            List<String> segments = uri.getPathSegments();
            if (segments.isEmpty() || "watch".equals(segments.get(segments.size() - 1))) {
                return null;
            }
            videoId = segments.get(segments.size() - 1);
        }
        return StringUtils.isBlank(videoId) ? null : videoId;
    }

    private long getStartTime() {
        return NumberUtils.toLong(StringUtils.trim(startTimeInMillisFromEpoch), -1L);
    }

    private long getEndTime() {
        return NumberUtils.toLong(StringUtils.trim(endTimeInMillisFromEpoch), -1L);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getStartTimeInMillisFromEpoch() {
        return startTimeInMillisFromEpoch;
    }

    public String getEndTimeInMillisFromEpoch() {
        return endTimeInMillisFromEpoch;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getLongHtmlDescription() {
        return longHtmlDescription;
    }

    public String getYoutubeChannelId() {
        return youtubeChannelId;
    }

    public StreamingPlatformType getStreamingPlatformType() {
        return streamingPlatformType;
    }

    public String getTwitchChannel() {
        return twitchChannel;
    }
}
