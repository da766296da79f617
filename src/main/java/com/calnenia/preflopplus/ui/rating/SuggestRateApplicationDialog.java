/*
 * Shows a title-less prompt asking the user to rate the app. Back and outside touches cannot close
 * it, so its two buttons are the only way out. The rate button hands off to RateMeService.rate and
 * then dismisses. The other button only dismisses.
 */
package com.calnenia.preflopplus.ui.rating;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.RateMeService;
import com.calnenia.preflopplus.util.rating.RatingsRegistry;

public class SuggestRateApplicationDialog extends Dialog {

    private RatingsRegistry ratingsRegistry;
    private final Activity activity;
    private final RateMeService rateMeService;

    public SuggestRateApplicationDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        // Android requires window features to be requested before content is set, so this call has
        // to stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_suggest_rate_application);
        this.ratingsRegistry = new RatingsRegistry(activity);
        this.rateMeService = new RateMeService(activity);
        // Buttons are wired only after setContentView, because findViewById returns null until the
        // layout is inflated.
        initializeRateButton();
        initializeNotNowbutton();
    }

    private void initializeNotNowbutton() {
        findViewById(R.id.dialog_suggest_rate_button_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initializeRateButton() {
        findViewById(R.id.dialog_suggest_rate_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rate() runs before dismiss(), so the dialog stays open until the service call
                // returns.
                rateMeService.rate();
                dismiss();
            }
        });
    }
}
