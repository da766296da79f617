/*
 * Animates a rating change on a background thread after a training answer. After a one-second
 * pause it counts the displayed value from eloBefore toward eloBefore + eloChange, one point every
 * 35 ms, then sets the exact final value. It then waits 750 ms, slides the result card out and
 * hides the result box 450 ms later. Every view change is posted to the activity's UI thread.
 * stopSafely clears running, which ends the count early and hides the box at the next check, with
 * no slide-out.
 */
package com.calnenia.preflopplus.ui.trainme;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.ThreadUtil;

public class ResultFeedbackThread extends Thread {

    private final Activity activity;
    private final int eloBefore;
    private final long eloChange;
    private final long newElo;
    private final TextView eloView;
    private final TextView eloChangeView;
    /**
     * Written by stopSafely and read from other threads. The field is volatile, so a worker
     * thread sees the change at once.
     */
    private volatile boolean running = true;
    private int eloChangeFactor;

    public ResultFeedbackThread(final Activity activity, final int eloBefore, final long eloChange, final TextView eloChangeView, final TextView eloView) {
        this.activity = activity;
        this.eloBefore = eloBefore;
        this.eloChange = eloChange;
        // Computed once so the final text is exact even if the count stops early.
        this.newElo = eloBefore + eloChange;
        this.eloView = eloView;
        this.eloChangeView = eloChangeView;
        // The sign picks the step direction. For eloChange -12 the factor is -1 and the loop shows
        // eloBefore-1 down to eloBefore-12. For zero the factor is 1, but the loop never runs.
        if (eloChange < 0) {
            eloChangeFactor = -1;
        } else {
            eloChangeFactor = 1;
        }
    }

    public void stopSafely() {
        running = false;
    }


    @Override
    public void run() {
        ThreadUtil.sleepFor(1000);
        long eloProgress = 0;
        // The count takes about |eloChange| × 35 ms: a 20-point change animates for roughly 700
        // ms.
        while (running && (Math.abs(eloProgress) < Math.abs(eloChange))) {
            eloProgress += eloChangeFactor;
            // A final local, so each posted Runnable shows the value from its own step, not a
            // later one.
            final long eloToShow = eloBefore + eloProgress;

            ThreadUtil.sleepFor(35);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    eloView.setText(String.valueOf(eloToShow));
                }
            });
        }


        // Posted even after a stop, so the view always ends on newElo.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eloView.setText(String.valueOf(newElo));
            }
        });

        // The flag is checked both after the count and after the pause, so a stop during either
        // one skips the slide-out and hides the box directly.
        if (!running) {
            hideResultBox(activity);
            return;
        }

        ThreadUtil.sleepFor(750);

        if (!running) {
            hideResultBox(activity);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                final View view = activity.findViewById(R.id.trainMe_result_box_card);
                final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.training_puzzle_feedback_slide_out);
                view.clearAnimation();
                view.startAnimation(animation);

                // Waits on a separate thread so the UI thread is not blocked while the slide-out
                // plays before the box is hidden.
                new Thread() {
                    public void run() {
                        if (!running) {
                            hideResultBox(activity);
                            return;
                        }
                        ThreadUtil.sleepFor(450);
                        hideResultBox(activity);
                    }
                }.start();

            }
        });
    }

    /**
     * Hides the outer trainMe_result_box, while the slide-out animation runs on the
     * trainMe_result_box_card inside it.
     */
    private void hideResultBox(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.trainMe_result_box).setVisibility(View.GONE);
            }
        });
    }
}
