/*
 * Checks PreflopTvLiveSchedule's rules in isolation: what isValid requires, how getVideoId reads a
 * YouTube URL, and how isLiveNow and isExpired place now against the start and end times. It also
 * checks how StreamingPlatformType.valueOfSafely maps names. The youtube and twitch builders are
 * package-visible, so PreflopTvLiveScheduleServiceTest builds its schedules with them.
 */
package com.calnenia.preflopplus.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreflopTvLiveScheduleTest {

    private static final long HOUR = 3600000L;

    @Test
    public void isValidNeedsATitleAnOrderedWindowAndWhatThePlatformPlays() {
        long now = System.currentTimeMillis();
        assertTrue(youtube("Stream", now, now + HOUR, "https://www.youtube.com/watch?v=abc").isValid());
        assertTrue(twitch("Stream", "chan").isValid());
        // A title of only a space is invalid, so a blank title counts as missing.
        assertFalse(youtube(" ", now, now + HOUR, "https://www.youtube.com/watch?v=abc").isValid());
        // A start after the end is invalid.
        assertFalse(youtube("Stream", now + HOUR, now, "https://www.youtube.com/watch?v=abc").isValid());
        // Start and end must parse as numbers, so words here make the schedule invalid even with a
        // usable video URL.
        assertFalse(new PreflopTvLiveSchedule("Stream", null, "soon", "later", "https://youtu.be/abc", null, null, null,
                StreamingPlatformType.YOUTUBE, null).isValid());
        // A YouTube schedule needs a video id, and this URL has none.
        assertFalse(youtube("Stream", now, now + HOUR, "https://www.youtube.com/watch").isValid());
        // A Twitch schedule needs a non-empty channel.
        assertFalse(twitch("Stream", "").isValid());
        // A null platform from an unknown name is invalid even with ordered times, a URL and a
        // channel present.
        assertFalse(new PreflopTvLiveSchedule("Stream", null, "0", "1", "https://youtu.be/abc", null, null, null,
                StreamingPlatformType.valueOfSafely("vimeo"), "chan").isValid());
    }

    @Test
    public void videoIdComesFromTheVParameterOrTheLastPathSegment() {
        // Only the v query parameter is taken, so the t=10 after it is dropped.
        assertEquals("abc", video("https://www.youtube.com/watch?v=abc&t=10").getVideoId());
        // Surrounding spaces are trimmed, and a short link gives its last path segment.
        assertEquals("def", video(" https://youtu.be/def ").getVideoId());
        assertEquals("ghi", video("https://www.youtube.com/live/ghi").getVideoId());
        // Without v, the last path segment watch is not taken as an id, so the result is null.
        assertNull(video("https://www.youtube.com/watch?t=10").getVideoId());
        assertNull(video("https://www.youtube.com").getVideoId());
        // A null URL gives null rather than an exception.
        assertNull(video(null).getVideoId());
    }

    @Test
    public void liveOnlyInsideTheWindowAndExpiredAfterIt() {
        long now = System.currentTimeMillis();
        PreflopTvLiveSchedule live = youtube("Stream", now - HOUR, now + HOUR, "https://youtu.be/a");
        PreflopTvLiveSchedule upcoming = youtube("Stream", now + HOUR, now + 2 * HOUR, "https://youtu.be/a");
        PreflopTvLiveSchedule ended = youtube("Stream", now - 2 * HOUR, now - HOUR, "https://youtu.be/a");
        // Live means now falls between start and end. Upcoming is neither live nor expired, and
        // ended is expired and not live.
        assertTrue(live.isLiveNow());
        assertFalse(live.isExpired());
        assertFalse(upcoming.isLiveNow());
        assertFalse(upcoming.isExpired());
        assertFalse(ended.isLiveNow());
        assertTrue(ended.isExpired());
    }

    @Test
    public void platformNamesMatchIgnoringCaseAndBlanks() {
        // Names are trimmed and matched without regard to case. Empty or unknown names give null
        // rather than an exception.
        assertEquals(StreamingPlatformType.TWITCH, StreamingPlatformType.valueOfSafely(" twitch "));
        assertNull(StreamingPlatformType.valueOfSafely(""));
        assertNull(StreamingPlatformType.valueOfSafely("vimeo"));
    }

    /**
     * Builds a YouTube schedule with its times as strings of epoch milliseconds, no Twitch channel
     * and fixed text in the other fields.
     */
    static PreflopTvLiveSchedule youtube(String title, long start, long end, String url) {
        return new PreflopTvLiveSchedule(title, "We are live", String.valueOf(start), String.valueOf(end), url,
                "Chan", "desc", "UC42", StreamingPlatformType.YOUTUBE, null);
    }

    /**
     * Builds a Twitch schedule running from now to one hour later with no YouTube URL, so it is
     * live when built.
     */
    static PreflopTvLiveSchedule twitch(String title, String channel) {
        long now = System.currentTimeMillis();
        return new PreflopTvLiveSchedule(title, "We are live", String.valueOf(now), String.valueOf(now + HOUR), null,
                "Chan", "desc", null, StreamingPlatformType.TWITCH, channel);
    }

    /**
     * Wraps a URL in a YouTube schedule whose window, epoch 0 to 1, has long ended, which is
     * enough for reading the video id.
     */
    private static PreflopTvLiveSchedule video(String url) {
        return youtube("Stream", 0, 1, url);
    }
}
