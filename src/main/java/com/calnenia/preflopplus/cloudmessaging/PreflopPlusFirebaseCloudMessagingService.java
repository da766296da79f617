/*
 * Receives Firebase Cloud Messaging messages and routes each one by the "type" entry in its data
 * map. That value is resolved through valueOfSafely. A known topic goes to handleTopic, which
 * builds the matching handler with this service as its Context. Any other message is shown through
 * NotificationService, but only if it carries a notification payload. Token refreshes are only
 * logged.
 */
package com.calnenia.preflopplus.cloudmessaging;

import android.content.Context;

import com.calnenia.preflopplus.billing.FreeTrialNotificationHandler;
import com.calnenia.preflopplus.billing.PokerDbCrossPromoNotificationHandler;
import com.calnenia.preflopplus.billing.PostflopPlusCrossPromoNotificationHandler;
import com.calnenia.preflopplus.billing.UpgradeNotificationHandler;
import com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentService;
import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.streaming.notification.PreflopTvLiveNotificationHandler;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class PreflopPlusFirebaseCloudMessagingService extends FirebaseMessagingService {
    /** Key to grab from the message data to see what type/topic the given message targets. */
    public static final String TYPE_KEY = "type";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        String to = remoteMessage.getTo();
        Map<String, String> data = remoteMessage.getData();
        PreFlopPlusLogger.i("#onMessageReceived: from [" + from + "], to [" + to + "], data : " + ArrayUtils.toString(data));

        String typeString;
        // A missing key leaves typeString null, which valueOfSafely turns into null, so the
        // message takes the generic notification path below.
        if (data.containsKey(TYPE_KEY)) {
            typeString = data.get(TYPE_KEY);
        } else {
            PreFlopPlusLogger.w("#onMessageReceived: no type specified... treating as generic message");
            typeString = null;
        }

        // A blank or unrecognised type value also yields null here, so such messages are treated
        // the same as untyped ones.
        PreflopPlusCloudMessagingTopicType type = PreflopPlusCloudMessagingTopicType.valueOfSafely(typeString);
        if (type != null) {
            PreFlopPlusLogger.i("#onMessageReceived: found topic [" + type + "]");
            handleTopic(type, data);
        } else {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // A message with no usable type and no notification payload is logged above and
            // otherwise dropped.
            if (notification != null) {
                String body = notification.getBody();
                String title = notification.getTitle();

                PreFlopPlusLogger.i("Message Notification title/Body: [" + title + "][" + body + "]");
                sendNotification(title, body);
            }
        }
    }

    /**
     * Based on the type of the topic, forward the appropriate messages to the respective handlers
     *
     * @param type
     */
    private void handleTopic(PreflopPlusCloudMessagingTopicType type, Map<String, String> data) {
        // Each handler gets this service as its Context, and a new handler instance is created for
        // every message.
        Context context = this;
        switch (type) {
            case PREFLOP_TV_LIVE: {
                new PreflopTvLiveNotificationHandler(context).handleStreamingTvUpdate(data);
                break;
            }
            case LOYALTY_DISCOUNTS: {
                new UpgradeNotificationHandler(context).handleLoyaltyDiscountsNotificationFiring();
                break;
            }
            case FREE_TRIAL: {
                new FreeTrialNotificationHandler(context).handleFreeTrialNotificationFiring();
                break;
            }
            case POKERDB_CROSS_PROMO: {
                // The payload's data is passed on first, and then the notification is fired; the
                // notification handler itself is given no data.
                new PokerDbNewTournamentService(context).updateCrossPromoData(data);

                new PokerDbCrossPromoNotificationHandler(context).handleCrossPromoNotificationFiring();
                break;
            }
            case POSTFLOP_CROSS_PROMO: {
                new PostflopPlusCrossPromoNotificationHandler(context).handleCrossPromoNotificationFiring();
                break;
            }
            // Every current constant has its own case above, so this branch is reached only if a
            // topic is added without a matching case.
            default: {

                // do nothing for now...
                PreFlopPlusLogger.w("Not able to handle topic [" + type + "] yet... ignoring");
            }
        }

    }

    @Override
    public void onNewToken(String s) {
        // The refreshed registration token is only logged; nothing here stores it or sends it
        // anywhere.
        PreFlopPlusLogger.i("Refreshed token: " + s);
    }

    /**
     * Called only for untyped messages that carry a notification payload; title and body are
     * passed on exactly as received and may be null.
     */
    private void sendNotification(String title, String messageBody) {
        NotificationService notificationService = new NotificationService(this);
        notificationService.fireCloudMessagingNotification(title, messageBody);
    }
}
