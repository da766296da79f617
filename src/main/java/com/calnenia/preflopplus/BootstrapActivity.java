/*
 * Splash screen that starts BootstrapService to initialize app data in the background, sets up
 * notifications and schedules one, then hands off to a worker thread for timing. The thread sleeps
 * 350 ms, asks the UI thread to run the hero animation, sleeps the remaining 1150 ms, and asks the
 * UI thread again to open either TallyMainActivity or MenuActivity, depending on the feature
 * toggle. The activity then finishes, so the total splash time is about 1500 ms from when the
 * thread starts.
 */
package com.calnenia.preflopplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnenia.preflopplus.retention.notifications.FireNotificationService;
import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.util.FeatureToggleLookup;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class BootstrapActivity extends Activity {

    /**
     * Milliseconds from thread start until navigation; the second sleep uses it minus
     * WAIT_BEFORE_ANIMATION_STARTS, e.g. 1500 - 350 = 1150 ms.
     */
    public static final int TOTAL_SPLASH_SCREEN_TIME = 1500;
    public static final int WAIT_BEFORE_ANIMATION_STARTS = 350;

    private NotificationService notificationService;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.bootstrap);

        PreFlopPlusLogger.i("BootstrapActivity#onCreate on thread: " + Thread.currentThread().getName());

        Intent serviceIntent = new Intent(this, BootstrapService.class);
        // Fire off the service to bootstrap the application.
        startService(serviceIntent);

        notificationService = new NotificationService(this);
        notificationService.initialize();

        // Created on the UI thread before the worker starts and declared final so the inner
        // Runnable can read it when the toggle is checked.
        final FeatureToggleLookup featureToggleLookup = new FeatureToggleLookup(this);

        new FireNotificationService(this).schedule();

        // Show the splash animation, then move on to the main screen
        new Thread() {

            public void run() {

                ThreadUtil.sleepFor(WAIT_BEFORE_ANIMATION_STARTS);
                // View animation must happen on the UI thread, so the worker only schedules it
                // here instead of touching views itself.
                BootstrapActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        animate();
                    }
                });

                ThreadUtil.sleepFor(TOTAL_SPLASH_SCREEN_TIME - WAIT_BEFORE_ANIMATION_STARTS);

                BootstrapActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (featureToggleLookup.isTallyPlus()) {
                            startActivity(new Intent(BootstrapActivity.this, TallyMainActivity.class));
                        } else {
                            startActivity(new Intent(BootstrapActivity.this, MenuActivity.class));
                        }
                        // Finishing removes the splash from the back stack, so pressing back on
                        // the next screen does not return here.
                        BootstrapActivity.this.finish();
                    }
                });

            }
        }.start();

    }

    private void animate() {
        // Hero Image
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.splash_hero_in);
        View splashHeroImage = findViewById(R.id.bootstrap_hero_image);
        splashHeroImage.startAnimation(slideIn);
        // Made visible as the slide-in starts, so the image appears with the animation rather than
        // before it.
        splashHeroImage.setVisibility(View.VISIBLE);

    }

}
