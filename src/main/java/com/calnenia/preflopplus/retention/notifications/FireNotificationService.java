package com.calnenia.preflopplus.retention.notifications;

import android.content.Context;

import com.calnenia.preflopplus.util.FeatureToggleLookup;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks one enabled trainer at random and schedules its next reminder alarm. schedule builds a
 * list holding one scheduling action per trainer whose feature toggle is on, up to seven, then
 * shuffles the list and runs only the first action. Each reminder receiver's onReceive calls
 * schedule again, so reminders follow one after another rather than all being set together.
 */
public class FireNotificationService {

    /**
     * Captured by each anonymous action below and passed to that receiver's scheduleNotification
     * when the action runs.
     */
    private Context context;
    private final FeatureToggleLookup featureToggleLookup;

    public FireNotificationService(final Context context) {
        this.context = context;
        featureToggleLookup = new FeatureToggleLookup(context);
    }

    public void schedule() {
        // The order of additions has no effect on which trainer is picked, because the list is
        // shuffled before use.
        final List<FireableNotifications> fireAbles = new ArrayList<>();
        if (featureToggleLookup.isTraining_Nash_Enabled()) {
            fireAbles.add(new FireableNotifications() {
                @Override
                public void fire() {
                    FireTrainMeNotificationReceiver.scheduleNotification(context);
                }
            });
        }

        if (featureToggleLookup.isTraining_EquityDrills_Enabled()) {
            fireAbles.add(new FireableNotifications() {
                @Override
                public void fire() {
                    FireEquityDrillsNotificationReceiver.scheduleNotification(context);
                }
            });
        }

        if (featureToggleLookup.isTraining_PotOdds_Enabled()) {
            fireAbles.add(new FireableNotifications() {
                @Override
                public void fire() {
                    FirePotOddsNotificationReceiver.scheduleNotification(context);
                }
            });
        }

        if (featureToggleLookup.isTraining_Ranges_Enabled()) {
            fireAbles.add(new FireableNotifications() {
                @Override
                public void fire() {
                    FireRangeTrainerNotificationReceiver.scheduleNotification(context);
                }
            });
        }

        if (featureToggleLookup.isTraining_Runout_Enabled()) {
            fireAbles.add(new FireableNotifications() {
                @Override
                public void fire() {
                    FireRunoutTrainerNotificationReceiver.scheduleNotification(context);
                }
            });
        }

        if (featureToggleLookup.isTraining_Combinatorics_Enabled()) {
            fireAbles.add(new FireableNotifications() {
                @Override
                public void fire() {
                    FireCombinatoricsTrainerNotificationReceiver.scheduleNotification(context);
                }
            });
        }

        if (featureToggleLookup.isTraining_Ev_Enabled()) {
            fireAbles.add(new FireableNotifications() {
                @Override
                public void fire() {
                    FireEvTrainerNotificationReceiver.scheduleNotification(context);
                }
            });
        }

        // With every toggle off nothing is scheduled, so the reminder chain stops until schedule
        // is called again.
        if (fireAbles.isEmpty()) {
            PreFlopPlusLogger.w("No training notifications found for firing... ignoring");
        } else {
            // After shuffling, each enabled trainer is equally likely to come first; with three
            // enabled, each has a one in three chance.
            Collections.shuffle(fireAbles);
            Collections.shuffle(fireAbles);
            // Only one action runs, and fire only sets an alarm; the reminder itself appears
            // later, when that receiver gets the broadcast.
            fireAbles.get(0).fire();
        }
    }
}
