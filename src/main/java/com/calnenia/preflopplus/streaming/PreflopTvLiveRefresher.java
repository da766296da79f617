package com.calnenia.preflopplus.streaming;

import android.content.Context;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Brings the stored live schedule up to date. New schedules only arrive by cloud message, so a
 * refresh drops a stored schedule whose stream has ended; the screen then reads what is left.
 */
public class PreflopTvLiveRefresher {

    private final PreflopTvLiveScheduleService scheduleService;

    public PreflopTvLiveRefresher(Context context) {
        this.scheduleService = new PreflopTvLiveScheduleService(context);
    }

    public void refresh() {
        PreflopTvLiveSchedule schedule = scheduleService.getLiveSchedule();
        if (schedule != null && schedule.isExpired()) {
            PreFlopPlusLogger.i("Live schedule of channel [" + schedule.getChannelName() + "] has ended... removing it");
            scheduleService.clearSchedule();
        }
    }
}
