/*
 * Presents a free-trial offer and leads the user toward buying the weekly subscription through the
 * billing service. onCreate records that the offer was shown, reads the source screen id from the
 * launching intent and fills in the text. onResume builds a fresh billing service and keeps the
 * continue button disabled until initialization completes, then wires that button to the weekly
 * purchase. Both a purchase and an already-owned item lead to the success screen. Closing, by
 * button or back press, goes through a confirmation dialog whose decline path opens the menu.
 */
package com.calnenia.preflopplus.ui.billing.freetrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.ItemAlreadyOwnedListener;
import com.calnenia.preflopplus.billing.ItemPurchasedListener;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.billing.PreFlopPurchaseItem;
import com.calnenia.preflopplus.billing.PreflopPlusBillingService;
import com.calnenia.preflopplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.preflopplus.ui.billing.UpgradeSuccessfulActivity;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class FreeTrialActivity extends Activity {

    /**
     * Intent extra key written by startFreeTrialActivity and read back in onCreate.
     */
    private static final String BUNDLE_KEY_SOURCE_SCREEN = "FreeTrialActivity.BUNDLE_KEY_SOURCE_SCREEN";
    private final LicenseRegistry licenseRegistry = new LicenseRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    /**
     * Stays null when the activity is launched without extras; the purchase analytics then receive
     * null as the source.
     */
    private String sourceScreen = null;
    /**
     * Replaced on every onResume; the continue button and the confirmation dialog both call
     * whichever instance was created last.
     */
    private PreflopPlusBillingService preflopPlusBillingService;
    private AppCompatButton free_trial_button_continue;

    public static void startFreeTrialActivity(final Activity activity, final String sourceScreenId) {
        Intent i = new Intent(activity, FreeTrialActivity.class);
        i.putExtra(BUNDLE_KEY_SOURCE_SCREEN, sourceScreenId);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_trial);
        licenseRegistry.freeTrialShown();
        analyticsReporter.freeTrialShown(licenseRegistry.getDaysInstalled());

        free_trial_button_continue = findViewById(R.id.free_trial_button_continue);

        // getExtras returns null when the intent has no extras, hence the guard.
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            sourceScreen = data.getString(BUNDLE_KEY_SOURCE_SCREEN);
            PreFlopPlusLogger.d("FreeTrialActivity#onCreate : from screen id [" + sourceScreen + "]");
        }

        setupText();

        setupCloseButton();
    }

    private void setupText() {

        // Character.toChars turns a code point above 0xFFFF into a surrogate pair, so each emoji
        // becomes a two-char String.
        String emoji128165 = new String(Character.toChars(128165));
        String emoji128170 = new String(Character.toChars(128170));
        String emoji127942 = new String(Character.toChars(127942));
        String emoji127882 = new String(Character.toChars(127882));
        String emoji128293 = new String(Character.toChars(128293));

        ((TextView) findViewById(R.id.free_trial_emojis_1)).setText(emoji127882);
        ((TextView) findViewById(R.id.free_trial_emojis_2)).setText(emoji127882);
        ((TextView) findViewById(R.id.free_trial_points_title)).setText("BENEFITS INCLUDE:");
        ((TextView) findViewById(R.id.free_trial_title)).setText("ACCESS EVERYTHING");

        ((TextView) findViewById(R.id.free_trial_emojis_all_features)).setText(" " + emoji128170);
        ((TextView) findViewById(R.id.free_trial_emojis_training)).setText(" " + emoji127942);
        ((TextView) findViewById(R.id.free_trial_emojis_ranges)).setText(" " + emoji128293);
    }


    private void setupCloseButton() {

        findViewById(R.id.free_trial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back shows the same confirmation as the close button instead of finishing right away.
        confirmClose();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Disabled until billing initialization calls back, so a continue tap cannot reach
        // purchaseWeekly on a service that is not yet ready.
        free_trial_button_continue.setEnabled(false);
        // The already-owned listener skips the purchase analytics and goes straight to the success
        // screen; the purchased listener logs first.
        preflopPlusBillingService = new PreflopPlusBillingService(this, new ItemAlreadyOwnedListener() {
            @Override
            public void onItemOwnedReceived() {
                upgradeSuccessful();
            }
        }, new ItemPurchasedListener() {
            @Override
            public void onPurchased(PreFlopPurchaseItem item) {

                analyticsReporter.upgradePurchased(sourceScreen, item.name(), false);
                analyticsReporter.freeTrialPurchased(sourceScreen);

                // Only SUBSCRIPTION_WEEKLY marks the trial and the subscription in the license
                // registry; any other item still logs analytics and reaches the success screen
                // without changing the registry here.
                switch (item) {
                    case SUBSCRIPTION_WEEKLY:
                        licenseRegistry.markFreeTrialPurchased();
                        licenseRegistry.markSubscriptionPurchased();
                        break;
                    default:
                        break;
                }

                upgradeSuccessful();
            }
        });

        // Both setup steps run in the completion callback because the weekly query and the enabled
        // button depend on an initialized service.
        preflopPlusBillingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                setupWeeklyFeature();
                setupContinueButton();
            }
        });
    }

    private void confirmClose() {
        new AlertDialog.Builder(FreeTrialActivity.this)
                .setTitle("Very Important")
                .setMessage("For the best experience, we highly recommend our free trial. " +
                        "You will receive unlimited access to all training modules and all features will be unlocked. The free trial is 100% FREE! 100% Peace of Mind.")
                .setNegativeButton("No, lose free trial", new DialogInterface.OnClickListener() {
                    // Declining opens the menu and finishes this screen, so going back from the
                    // menu does not return to the offer.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent(FreeTrialActivity.this, MenuActivity.class);
                        FreeTrialActivity.this.startActivity(i);
                        finish();
                    }
                }).setPositiveButton("Yes, try for free!", new DialogInterface.OnClickListener() {
            // Accepting starts the weekly purchase straight from the dialog; the outcome arrives
            // through the listeners registered in onResume.
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                preflopPlusBillingService.purchaseWeekly();
            }
        }).show();
    }

    private void setupContinueButton() {

        free_trial_button_continue.setEnabled(true);

        free_trial_button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preflopPlusBillingService.purchaseWeekly();
            }
        });

    }

    private void setupWeeklyFeature() {

        // The retrieved details are only logged; no view on this screen is updated with the title
        // or price.
        preflopPlusBillingService.queryForWeeklyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(SkuDetails skuDetails) {

                String currencyCode = skuDetails.getPriceCurrencyCode();

                PreFlopPlusLogger.i("#onReceived WEEKLY sku details with title [" + skuDetails.getTitle() + "] and price [" + currencyCode + " " + skuDetails.getPrice() + "]");
            }
        });

        // Reads the service's weekly flag directly, separately from the query callback above.
        PreFlopPlusLogger.i("isWeeklyPurchased? [" + preflopPlusBillingService.isUpgradeEnabled_Weekly() + "]");
    }

    /**
     * Shared by the owned and purchased paths; finishing removes the offer from the back stack, so
     * the success screen's done button does not return to it.
     */
    private void upgradeSuccessful() {
        startActivity(new Intent(this, UpgradeSuccessfulActivity.class));
        finish();
    }
}
