/*
 * Builds a modal prompt that urges the user to upgrade, showing a blurb supplied by the caller.
 * Every analytics event it sends is tagged with the paywall event's id: one when the prompt is
 * created, and one for whichever button is clicked. Learn more opens the upgrade proposition
 * screen and then dismisses the prompt, while not now only dismisses it.
 */
package com.calnenia.preflopplus.ui.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;

public class UpgradeDialog extends Dialog {

    private final Activity activity;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private final PaywallEventType paywallEventType;

    public UpgradeDialog(final Activity activity, final String blurb, final PaywallEventType paywallEventType) {
        super(activity);

        this.paywallEventType = paywallEventType;
        // Back presses and outside taps cannot close the prompt, so within this class it is
        // dismissed only through its two buttons, each of which logs a click first.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.activity = activity;
        // The no-title feature has to be requested before setContentView adds content; Android
        // throws if the request comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
        analyticsReporter.upgradePopupShown(paywallEventType.getId());

        TextView blurbText = (TextView) findViewById(R.id.dialog_upgrade_blurb1);
        blurbText.setText(blurb);

        initializeRateButton();
        initializeNotNowbutton();
    }

    private void initializeNotNowbutton() {
        View notNow = findViewById(R.id.dialog_upgrade_button_cancel);
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.upgradePopupButtonClickedNotNow(paywallEventType.getId());
                UpgradeDialog.this.dismiss();
            }
        });
    }

    private void initializeRateButton() {
        View rateButton = findViewById(R.id.dialog_upgrade_button_learnmore);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches from the stored host activity and passes the same event id on as the
                // source screen for the proposition screen.
                UpgradePropositionActivity.startUpgradePropositionActivity(UpgradeDialog.this.activity, paywallEventType.getId());
                analyticsReporter.upgradePopupButtonClickedLearnMore(paywallEventType.getId());
                UpgradeDialog.this.dismiss();
            }
        });
    }
}
