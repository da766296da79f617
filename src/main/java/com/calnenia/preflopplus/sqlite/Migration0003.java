/*
 * Version 3 runs no SQL. It marks the app installed in the license registry, then starts a
 * background thread that reads this device's advertising ID and asks the server for an earlier
 * installation time. If one comes back, that time is stored in the registry, every training
 * registry listed in maxOutAllTraining gets 100 completions for today, and a reinstall is reported
 * to analytics. onUpgrade returns as soon as the thread starts, so none of this is guaranteed to
 * have finished when the upgrade completes.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.training.AbstractTrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class Migration0003 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, final Context context) {

        final LicenseRegistry licenseRegistry = new LicenseRegistry(context);
        // This runs on the calling thread before the thread starts, so the local install mark
        // exists even if the network lookup fails or never ends; the thread may later call
        // setTimeOfInstallation on this same registry.
        licenseRegistry.markInstalled();

        //When upgrading to version 3, we also contact the server
        //to check the first installation datapoint for this device. In case
        //a reinstall occurred, the training is opened up for the user
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo needs Google Play services and must not run on the main
                    // thread; any failure here or in the server call is caught below, and the
                    // reinstall check is then skipped.
                    String androidId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();

                    PreflopPlusServerBroker preflopPlusServerBroker = new PreflopPlusServerBroker(context);
                    Long timeOfInstallation = preflopPlusServerBroker.checkPreviousTimeOfInstallationFor(androidId);

                    // A null answer is only logged, leaving the local installation state from
                    // markInstalled untouched.
                    if (timeOfInstallation == null) {
                        PreFlopPlusLogger.w("Time of installation returned from server is empty ... ignoring.");
                    } else {
                        PreFlopPlusLogger.i("Found remote time of installation. This is a re-install. Addressing now.");
                        licenseRegistry.setTimeOfInstallation(timeOfInstallation);

                        //Make sure that all the training is maxed out for today
                        maxOutAllTraining(context);

                        //Report reinstall to firebase analytics
                        PreflopPlusFirebaseAnalyticsReporter preflopPlusFirebaseAnalyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
                        preflopPlusFirebaseAnalyticsReporter.reportReInstall();
                    }
                } catch (Throwable t) {
                    // Catching Throwable means no error from the ad ID, server, registry or
                    // analytics steps escapes the thread.
                    PreFlopPlusLogger.w("Failed to get android advertising id ... ignoring remote time of installation registration", t);
                }
            }
        };
        thread.start();
    }

    /**
     * Covers seven registries; a training registry not listed here is left as it is on a
     * reinstall.
     */
    private void maxOutAllTraining(Context context) {
        PreFlopPlusLogger.i("Maxing out all training for today.");

        maxOutRegistry(new PotOddsTrackingRegistry(context));
        maxOutRegistry(new RangesTrainingTrackingRegistry(context));
        maxOutRegistry(new RunoutTrackingRegistry(context));
        maxOutRegistry(new TrainMeTrackingRegistry(context));
        maxOutRegistry(new CombinatoricsTrackingRegistry(context));
        maxOutRegistry(new EvTrainerTrackingRegistry(context));
        maxOutRegistry(new EquityDrillsTrackingRegistry(context));

    }

    private void maxOutRegistry(AbstractTrainMeTrackingRegistry registry) {
        registry.updateCurrentDay();
        registry.setCompletedToday(100L);
    }

    @Override
    public int toVersion() {
        return 3;
    }
}
