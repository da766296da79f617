/*
 * Builds and posts this app's local notifications, each opening one screen when tapped. Every fire
 * method follows the same path: an explicit Intent for the target activity is wrapped by
 * TaskStackBuilder with its declared parent stack, turned into a PendingIntent, attached to a
 * NotificationCompat builder on the shared channel CHANNEL_ID, and posted through
 * NotificationManagerCompat under an ID of its own. The only state is the Context given at
 * construction, used for resources, intents and system services. On API 26 and above, initialize()
 * must already have created the channel or a post is not shown; of the fire methods, only
 * fireCloudMessagingNotification calls it itself.
 */
package com.calnenia.preflopplus.retention.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;

import com.calnenia.preflopplus.BootstrapActivity;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentService;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.pokerdb.NewPokerDbTournamentActivity;
import com.calnenia.preflopplus.ui.postflopplus.PostflopPlusCrossPromoInterstitialActivity;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.CombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.EquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.EvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.nash.TrainMeActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.PotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.RangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.RunoutTrainingActivity;

/**
 * Apart from the context, no state is kept: each fire method builds its intent, PendingIntent and
 * notification from scratch on every call. Once the channel exists, the methods can run in any
 * order and any number of times.
 */
public class NotificationService {
    /**
     * Used both to create the channel in initialize() and by every builder below, so a post always
     * lands on the channel this class set up. A different value would be a separate channel with
     * its own settings.
     */
    public static final String CHANNEL_ID = "com.calnenia.preflopplus.notification.train_me";
    /**
     * Supplies string resources, intent targets and the notification managers for every method; it
     * is held for as long as this object lives.
     */
    private final Context context;


    /**
     * No work happens here; the channel is only created when initialize() runs.
     */
    public NotificationService(Context context) {
        this.context = context;
    }

    /**
     * Creates the single channel that every notification from this class is posted to. Below API
     * 26 the branch is skipped, and the builder's priority decides how each notification is shown.
     * On API 26 and above, a post to a channel that does not exist is not displayed, so this must
     * run before any fire method except fireCloudMessagingNotification. Creating a channel again
     * with the same ID keeps its existing importance, so repeated calls only refresh the name and
     * description.
     */
    public void initialize() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The name and description are what the user sees for this channel in the system
            // notification settings.
            CharSequence name = context.getString(R.string.notification_channel_trainme_title);
            String description = context.getString(R.string.notification_channel_trainme_description);
            // Default importance lets a notification make sound and appear in the shade without
            // popping up as a heads-up banner.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts the notification that opens TrainMeActivity. The methods below repeat this flow and
     * differ only in target activity, icon, strings and notification ID, so a change made here
     * usually belongs in all of them.
     */
    public void fireTrainMeNotification() {
        Intent pcaIntent = new Intent(context, TrainMeActivity.class);
        TaskStackBuilder pcaTaskStackBuilder = TaskStackBuilder.create(context);
        // Puts the activity's manifest-declared parents before it, so Back from the opened screen
        // walks up through those parents instead of leaving the app at once.
        pcaTaskStackBuilder.addNextIntentWithParentStack(pcaIntent);

        // Every method uses request code 0; their PendingIntents stay separate because each
        // targets a different activity class. FLAG_UPDATE_CURRENT makes a repeat call reuse the
        // matching PendingIntent with any extras replaced, rather than create another.
        PendingIntent pcaPendingIntent = pcaTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The same string serves as the one-line collapsed text and, through BigTextStyle, as the
        // full text shown when the notification is expanded.
        String bigText = context.getString(R.string.notification_trainme_description);
        // The priority counts only below API 26; from API 26 the channel's importance governs
        // instead. Auto-cancel removes the notification once the user taps it.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification_ic_train_me)
                        .setContentTitle(context.getString(R.string.notification_trainme_title))
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pcaPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Posting with an ID that is already showing replaces that notification. Repeated calls
        // therefore leave at most one Train Me notification on screen.
        notificationManager.notify(NOTIFICATION_ID_TRAINME, notificationBuilder.build());
    }

    /**
     * Same flow as fireTrainMeNotification, but opens PotOddsTrainingActivity with the pot odds
     * icon and strings.
     */
    public void firePotOddsNotification() {
        Intent potOddsIntent = new Intent(context, PotOddsTrainingActivity.class);
        TaskStackBuilder potOddsTaskStackBuilder = TaskStackBuilder.create(context);
        potOddsTaskStackBuilder.addNextIntentWithParentStack(potOddsIntent);

        PendingIntent potOddsPendingIntent = potOddsTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String potOddsBigText = context.getString(R.string.notification_potodds_description);
        NotificationCompat.Builder potOddsNotificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_pot_odds)
                        .setContentTitle(context.getString(R.string.notification_potodds_title))
                        .setContentText(potOddsBigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(potOddsBigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(potOddsPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat potOddsNotificationManager = NotificationManagerCompat.from(context);
        // Has its own ID, so it can sit beside a Train Me notification instead of replacing it.
        potOddsNotificationManager.notify(NOTIFICATION_ID_POTODDS, potOddsNotificationBuilder.build());
    }

    /**
     * Opens RangesTrainingActivity, with ic_my_ranges as the small icon.
     */
    public void fireRangeTrainerNotification() {
        Intent rangeTrainerIntent = new Intent(context, RangesTrainingActivity.class);
        TaskStackBuilder rangeTrainerTaskStackBuilder = TaskStackBuilder.create(context);
        rangeTrainerTaskStackBuilder.addNextIntentWithParentStack(rangeTrainerIntent);

        PendingIntent rangeTrainerPendingIntent = rangeTrainerTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = context.getString(R.string.notification_range_trainer_description);
        NotificationCompat.Builder rangeTrainerNotificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_my_ranges)
                        .setContentTitle(context.getString(R.string.notification_range_trainer_title))
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(rangeTrainerPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A later range trainer post replaces this one; posts from other methods leave it in
        // place.
        notificationManager.notify(NOTIFICATION_ID_RANGE_TRAINER, rangeTrainerNotificationBuilder.build());
    }

    /**
     * Opens RunoutTrainingActivity with the runout trainer icon and strings.
     */
    public void fireRunoutTrainerNotification() {
        Intent runoutTrainerIntent = new Intent(context, RunoutTrainingActivity.class);
        TaskStackBuilder runoutTrainerTaskStackBuilder = TaskStackBuilder.create(context);
        runoutTrainerTaskStackBuilder.addNextIntentWithParentStack(runoutTrainerIntent);

        PendingIntent runoutTrainerPendingIntent = runoutTrainerTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = context.getString(R.string.notification_runout_trainer_description);
        NotificationCompat.Builder runoutTrainerNotificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_runout_trainer)
                        .setContentTitle(context.getString(R.string.notification_runout_trainer_title))
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(runoutTrainerPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat runoutTrainerNotificationManager = NotificationManagerCompat.from(context);
        // Posted under NOTIFICATION_ID_RUNOUT_TRAINER, so only another runout post replaces it.
        runoutTrainerNotificationManager.notify(NOTIFICATION_ID_RUNOUT_TRAINER, runoutTrainerNotificationBuilder.build());
    }

    /**
     * Opens CombinatoricsTrainingActivity with the combinatorics icon and strings.
     */
    public void fireCombinatoricsTrainingNotification() {
        Intent combinatoricsIntent = new Intent(context, CombinatoricsTrainingActivity.class);
        TaskStackBuilder combinatoricsTaskStackBuilder = TaskStackBuilder.create(context);
        combinatoricsTaskStackBuilder.addNextIntentWithParentStack(combinatoricsIntent);

        PendingIntent combinatoricsPendingIntent = combinatoricsTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = context.getString(R.string.notification_combinatorics_training_description);
        NotificationCompat.Builder combinatoricsNotificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_combinatorics)
                        .setContentTitle(context.getString(R.string.notification_combinatorics_training_title))
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(combinatoricsPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat combinatoricsNotificationManager = NotificationManagerCompat.from(context);
        combinatoricsNotificationManager.notify(NOTIFICATION_ID_COMBINATORICS_TRAINING, combinatoricsNotificationBuilder.build());
    }

    /**
     * Opens EvTrainingActivity with the EV trainer icon and strings.
     */
    public void fireEvTrainerNotification() {
        Intent evTrainerIntent = new Intent(context, EvTrainingActivity.class);
        TaskStackBuilder evTrainerTaskStackBuilder = TaskStackBuilder.create(context);
        evTrainerTaskStackBuilder.addNextIntentWithParentStack(evTrainerIntent);

        PendingIntent evTrainerPendingIntent = evTrainerTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = context.getString(R.string.notification_ev_training_description);
        NotificationCompat.Builder evTrainerNotificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_ev_trainer)
                        .setContentTitle(context.getString(R.string.notification_ev_training_title))
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(evTrainerPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat evTrainerNotificationManager = NotificationManagerCompat.from(context);
        evTrainerNotificationManager.notify(NOTIFICATION_ID_EV_TRAINING, evTrainerNotificationBuilder.build());
    }

    /**
     * Opens EquityCalculatorTrainingActivity. Its small icon is ic_train_me, a different drawable
     * from the notification_ic_train_me used by fireTrainMeNotification.
     */
    public void fireEquityDrillsNotification() {
        Intent equityDrillsIntent = new Intent(context, EquityCalculatorTrainingActivity.class);
        TaskStackBuilder equityDrillsTaskStackBuilder = TaskStackBuilder.create(context);
        equityDrillsTaskStackBuilder.addNextIntentWithParentStack(equityDrillsIntent);

        PendingIntent equityDrillsPendingIntent = equityDrillsTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = context.getString(R.string.notification_equitydrills_description);
        NotificationCompat.Builder equityDrillsNotificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_train_me)
                        .setContentTitle(context.getString(R.string.notification_equitydrills_title))
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(equityDrillsPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat equityDrillsNotificationManager = NotificationManagerCompat.from(context);
        equityDrillsNotificationManager.notify(NOTIFICATION_ID_EQUITYDRILLS, equityDrillsNotificationBuilder.build());
    }

    /**
     * Shows a notification whose title and body come from the caller rather than from string
     * resources, and opens BootstrapActivity when tapped. Unlike the other methods, it calls
     * initialize() first, so it does not depend on an earlier call having created the channel.
     */
    public void fireCloudMessagingNotification(String title, String body) {
        initialize();
        Intent pcaIntent = new Intent(context, BootstrapActivity.class);
        TaskStackBuilder pcaTaskStackBuilder = TaskStackBuilder.create(context);
        pcaTaskStackBuilder.addNextIntentWithParentStack(pcaIntent);

        PendingIntent pcaPendingIntent = pcaTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The body fills both the collapsed line and the expanded BigTextStyle text; a long body
        // is cut to one line until the user expands it.
        String bigText = body;
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_cloud_message)
                        .setContentTitle(title)
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pcaPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The ID is fixed, so a second message replaces the first one if it is still showing. For
        // example, messages A then B leave only B visible.
        notificationManager.notify(NOTIFICATION_ID_CLOUD_MESSAGE, notificationBuilder.build());
    }

    /**
     * Opens UpgradePropositionActivity, with the discount title and description taken from
     * resources.
     */
    public void fireHeavyDiscountsNotification() {
        Intent intent = new Intent(context, UpgradePropositionActivity.class);
        TaskStackBuilder builder = TaskStackBuilder.create(context);
        builder.addNextIntentWithParentStack(intent);

        PendingIntent pendingIntent = builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = context.getString(R.string.notification_heavydiscounts_description);
        NotificationCompat.Builder discountNotificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_huge_discounts_bg)
                        .setContentTitle(context.getString(R.string.notification_heavydiscounts_title))
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Its ID differs from every training notification's, so a discount post never replaces one
        // of them.
        notificationManager.notify(NOTIFICATION_ID_DISCOUNTS, discountNotificationBuilder.build());
    }

    /**
     * Opens MenuActivity rather than a specific training screen, with the free trial title and
     * description.
     */
    public void fireFreeTrialNotification() {
        Intent pcaIntent = new Intent(context, MenuActivity.class);
        TaskStackBuilder pcaTaskStackBuilder = TaskStackBuilder.create(context);
        pcaTaskStackBuilder.addNextIntentWithParentStack(pcaIntent);

        PendingIntent pcaPendingIntent = pcaTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = context.getString(R.string.notification_freetrial_description);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_free_trial_notification)
                        .setContentTitle(context.getString(R.string.notification_freetrial_title))
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pcaPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID_FREE_TRIAL, notificationBuilder.build());
    }

    /**
     * Opens NewPokerDbTournamentActivity, with text that names a tournament read at the moment of
     * firing.
     */
    public void firePokerDbCrossPromoNotification() {
        Intent intent = new Intent(context, NewPokerDbTournamentActivity.class);
        TaskStackBuilder builder = TaskStackBuilder.create(context);
        builder.addNextIntentWithParentStack(intent);

        PendingIntent pendingIntent = builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // A new PokerDbNewTournamentService is built on the same context, and fetch() is called
        // inline. The notification is therefore posted only after fetch() returns, and it uses the
        // name as it is at that moment.
        String tournamenatName = new PokerDbNewTournamentService(context).fetch().getName();
        // The name is spliced into a fixed sentence. For a name "Spring Open", the text reads "Tap
        // here to view our full coverage of the Spring Open tournament. Train in the same
        // hands...".
        String finalNotificationMessage = "Tap here to view our full coverage of the " + tournamenatName + " tournament. Train in the same hands that were played and get detailed stats on every PRO in this tournament!";

        // The built message serves as both the collapsed text and the expanded BigTextStyle text;
        // only the title comes from resources.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_trophy)
                        .setContentTitle(context.getString(R.string.notification_cross_promo_pokerdb_title))
                        .setContentText(finalNotificationMessage)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(finalNotificationMessage))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID_POKER_DB_CROSS_PROMO, notificationBuilder.build());
    }

    /**
     * Opens PostflopPlusCrossPromoInterstitialActivity. The title comes from resources, while the
     * body is the fixed message below.
     */
    public void firePostflopPlusCrossPromoNotification() {
        Intent pcaIntent = new Intent(context, PostflopPlusCrossPromoInterstitialActivity.class);
        TaskStackBuilder pcaTaskStackBuilder = TaskStackBuilder.create(context);
        pcaTaskStackBuilder.addNextIntentWithParentStack(pcaIntent);

        PendingIntent pcaPendingIntent = pcaTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String msg = "Postflop+ has millions of PIO solved spots to help train you to play perfect GTO poker. Perfect for improving your POSTFLOP game. Tap for more info.";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_cross_promo_postflopplus)
                        .setContentTitle(context.getString(R.string.notification_cross_promo_postflop_title))
                        .setContentText(msg)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pcaPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID_POSTFLOP_PLUS_CROSS_PROMO, notificationBuilder.build());
    }

    /**
     * Like fireCloudMessagingNotification, this takes its title and body from the caller. It opens
     * PreflopTvActivity instead, and it does not call initialize() itself, so on API 26 and above
     * the channel must already exist.
     */
    public void firePreflopLiveTvNotification(String title, String body) {
        Intent pcaIntent = new Intent(context, PreflopTvActivity.class);
        TaskStackBuilder pcaTaskStackBuilder = TaskStackBuilder.create(context);
        pcaTaskStackBuilder.addNextIntentWithParentStack(pcaIntent);

        PendingIntent pcaPendingIntent = pcaTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = body;
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_preflop_tv)
                        .setContentTitle(title)
                        .setContentText(bigText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pcaPendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Has its own ID, so a live TV notification and a cloud message can show at the same time;
        // each is replaced only by a later one of its kind.
        notificationManager.notify(NOTIFICATION_ID_PREFLOP_LIVE_TV, notificationBuilder.build());
    }

    /**
     * One notification ID per fire method, all thirteen distinct; the ID decides which
     * notification a new post replaces. If two methods shared a value, each one's post would
     * overwrite the other's.
     */
    private static final int NOTIFICATION_ID_TRAINME = 12873981;
    private static final int NOTIFICATION_ID_POTODDS = 12873983;
    private static final int NOTIFICATION_ID_COMBINATORICS_TRAINING = 12873986;
    private static final int NOTIFICATION_ID_EQUITYDRILLS = 12873982;
    private static final int NOTIFICATION_ID_RANGE_TRAINER = 12873984;
    private static final int NOTIFICATION_ID_RUNOUT_TRAINER = 12873985;
    private static final int NOTIFICATION_ID_EV_TRAINING = 12873987;
    private static final int NOTIFICATION_ID_DISCOUNTS = 13873980;
    private static final int NOTIFICATION_ID_CLOUD_MESSAGE = 12873980;
    private static final int NOTIFICATION_ID_FREE_TRIAL = 13873981;
    private static final int NOTIFICATION_ID_POKER_DB_CROSS_PROMO = 13873982;
    private static final int NOTIFICATION_ID_POSTFLOP_PLUS_CROSS_PROMO = 13873983;
    private static final int NOTIFICATION_ID_PREFLOP_LIVE_TV = 13873990;
}
