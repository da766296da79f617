/*
 * IntentService that performs app start-up initialization on its own worker thread. Each intent
 * holds a wake lock while it prepares the database layers and subscribes to one push topic for
 * every PreflopPlusCloudMessagingTopicType value. The lock is released in a finally block, so it
 * is freed even if bootstrap throws. The topic subscriptions complete asynchronously, and their
 * outcome is only logged.
 */
package com.calnenia.preflopplus;

import android.app.IntentService;
import android.content.Intent;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.cloudmessaging.PreflopPlusCloudMessagingTopicType;
import com.calnenia.preflopplus.database.PreFlopDatabase;
import com.calnenia.preflopplus.sqlite.DatabaseInitializer;
import com.calnenia.preflopplus.util.WakeLocker;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class BootstrapService extends IntentService {

    private LicenseRegistry licenseRegistry;

    public BootstrapService() {
        // IntentService uses this name for its worker thread, which shows up in the thread name
        // logged by onHandleIntent.
        super("BootstrapService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreFlopPlusLogger.i("BootstrapService#onCreate");

        // Initialize the registry
        licenseRegistry = new LicenseRegistry(this);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        PreFlopPlusLogger.i("BootstrapService#onHandleIntent on thread : " + Thread.currentThread().getName());

        WakeLocker wakeLocker = new WakeLocker(this.getClass());

        try {
            // The lock is held only for the span of bootstrap; release in the finally block pairs
            // with this acquire whether bootstrap returns or throws.
            wakeLocker.acquireWithScreenOff(this);
            bootstrap();
        } finally {
            wakeLocker.release();
            PreFlopPlusLogger.i("Finished Bootstrapping... all data is now initialized!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreFlopPlusLogger.i("BootstrapService#onDestroy");
    }

    public void bootstrap() {

        // Bootstrap the database if need be
        DatabaseInitializer.initialize(this);

        // Runs after DatabaseInitializer.initialize, so it operates on whatever database state
        // that call has left in place.
        PreFlopDatabase.initialize(this);

        subscribeToGeneralTopic();

    }

    private void subscribeToGeneralTopic() {

        for (PreflopPlusCloudMessagingTopicType topicType : PreflopPlusCloudMessagingTopicType.values()) {
            // Each topic key is prefixed with "/topics/", the topic path form passed to
            // subscribeToTopic.
            String topic = "/topics/" + topicType.getTopicKey();

            // subscribeToTopic returns immediately, so onHandleIntent can finish before these
            // callbacks fire; a failure is only logged as a warning and is not retried.
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        PreFlopPlusLogger.d("Successfully subscribed to general push notification topic [" + topic + "].");
                    } else {
                        PreFlopPlusLogger.w("Failed to subscribe to general push notification topic [" + topic + "].");
                    }
                }
            });
        }

    }

}
