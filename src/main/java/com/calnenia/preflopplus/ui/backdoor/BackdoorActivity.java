/*
 * A key-entry screen that either unlocks the app with a registration key or shows referral
 * purchase offers. On submit, a blank key gets an inline error. A key that resolves to a Referrer
 * builds a billing service for that referrer; once billing initializes, it fetches product details
 * for each subscription type the referrer supports and fills the matching offer card. Any other
 * key is checked against a regex and registered through the server broker on a worker thread, with
 * the result handled back on the UI thread. Purchases update the license registry and swap the
 * offer cards for a success card.
 */
package com.calnenia.preflopplus.ui.backdoor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.ItemAlreadyOwnedListener;
import com.calnenia.preflopplus.billing.ItemPurchasedListener;
import com.calnenia.preflopplus.billing.PreFlopPurchaseItem;
import com.calnenia.preflopplus.billing.PreflopPlusBillingService;
import com.calnenia.preflopplus.billing.SkuDetailsPriceExtractor;
import com.calnenia.preflopplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.preflopplus.server.FeedBabyServerBroker;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.referral.Referrer;
import com.calnenia.preflopplus.util.referral.ReferrerSubscriptionType;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class BackdoorActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key for a custom screen name; performFirstInit reads it and falls back to the
     * default resource string when it is absent.
     */
    public static final String BUNDLE_KEY_SCREEN_NAME = "BackdoorActivity.BUNDLE_KEY_SCREEN_NAME";

    /**
     * Shown as the key field hint and substituted into the screen title.
     */
    private String screenName;

    /**
     * Stays null until a referrer code is submitted; every such submit replaces it with a new
     * instance, and the setup methods and price buttons read this field.
     */
    private PreflopPlusBillingService preflopPlusBillingService;
    private final FeedBabyServerBroker feedBabyServerBroker = new FeedBabyServerBroker(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

    /**
     * Non-null only while a key registration is pending; concludeEasterEggUnlock dismisses and
     * clears it.
     */
    private ProgressDialog progressDialog;
    private TextInputLayout backdoor_key_container;
    private View backdoor_submit;
    private View backdoor_referrer_purchase_options_card;
    private View backdoor_referrer_purchase_monthly_options_card;
    private View backdoor_referrer_purchase_annual_options_card;
    private View backdoor_referrer_purchased_card;
    /**
     * Hidden as soon as any offer's product details arrive, so no further code can be typed once
     * offers are shown.
     */
    private View backdoor_data_entry_container;


    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All offer cards and the success card start hidden and are revealed only by billing
        // callbacks.
        backdoor_data_entry_container = findViewById(R.id.backdoor_data_entry_container);

        backdoor_referrer_purchased_card = findViewById(R.id.backdoor_referrer_purchased_card);
        backdoor_referrer_purchased_card.setVisibility(View.GONE);

        backdoor_referrer_purchase_monthly_options_card = findViewById(R.id.backdoor_referrer_purchase_monthly_options_card);
        backdoor_referrer_purchase_monthly_options_card.setVisibility(View.GONE);

        backdoor_referrer_purchase_annual_options_card = findViewById(R.id.backdoor_referrer_purchase_annual_options_card);
        backdoor_referrer_purchase_annual_options_card.setVisibility(View.GONE);

        backdoor_referrer_purchase_options_card = findViewById(R.id.backdoor_referrer_purchase_options_card);
        backdoor_referrer_purchase_options_card.setVisibility(View.GONE);

        backdoor_submit = findViewById(R.id.backdoor_submit);
        backdoor_key_container = (TextInputLayout) findViewById(R.id.backdoor_key_container);
        // Uses whatever screenName holds at this point; performFirstInit is where it is assigned.
        backdoor_key_container.setHint(screenName);

        backdoor_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offer cards and the old error are cleared on every submit so results from a
                // previous code do not linger; the purchased card is left as is.
                backdoor_referrer_purchase_options_card.setVisibility(View.GONE);
                backdoor_referrer_purchase_annual_options_card.setVisibility(View.GONE);
                backdoor_referrer_purchase_monthly_options_card.setVisibility(View.GONE);
                backdoor_key_container.setError(null);

                final TextInputEditText backdoor_key = (TextInputEditText) findViewById(R.id.backdoor_key);
                final String keyValue = backdoor_key.getEditableText().toString();

                // Checks run in a fixed order: blank, then referrer lookup, then regex. A key that
                // resolves as a promo code is therefore never sent to the server, even if it would
                // match the regex; a key of only spaces fails at the first check.
                if (StringUtils.isBlank(keyValue)) {
                    backdoor_key_container.setError(getString(R.string.backdoor_text_error));
                } else if (isReferrer(keyValue)) {
                    // Resolved a second time; isReferrer has just shown this lookup is non-null
                    // for the same key.
                    final Referrer referrer = Referrer.fromPromoCode(keyValue);
                    analyticsReporter.reffererCodeEntered(PaywallEventType.BACKDOOR, referrer);

                    showReferrerPurchaseOption(referrer);

                    // Dismisses the soft keyboard so the offer cards that load below are not
                    // hidden behind it.
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(backdoor_key.getWindowToken(), 0);

                } else if (validateKeyText(keyValue)) {
                    progressDialog = new ProgressDialog(BackdoorActivity.this);
                    progressDialog.setMessage("Registering Key");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Non-cancelable so the user cannot submit again while registration runs; it
                    // stays up until concludeEasterEggUnlock.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // registerBackdoorKey returns its result directly, so it runs on a separate
                    // thread. The result is posted back with runOnUiThread because
                    // concludeEasterEggUnlock updates views and may finish the activity.
                    new Thread() {
                        @Override
                        public void run() {
                           final boolean unlocked = feedBabyServerBroker.registerBackdoorKey(keyValue);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    concludeEasterEggUnlock(unlocked);
                                }
                            });
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Builds a billing service bound to the referrer and queries offers only after initialization
     * completes, so the query methods never run before billing is ready.
     */
    private void initializeBillingService(final Referrer referrer) {
        preflopPlusBillingService = new PreflopPlusBillingService(this,
                new ItemAlreadyOwnedListener() {
                    @Override
                    public void onItemOwnedReceived() {
                        upgradeSuccessful();
                    }
                },
                new ItemPurchasedListener() {
                    @Override
                    public void onPurchased(final PreFlopPurchaseItem preFlopPurchaseItem) {
                        analyticsReporter.upgradePurchased(PaywallEventType.BACKDOOR.getId(), preFlopPurchaseItem.name(), false);

                        // LIFETIME marks a lifetime purchase, and the weekly, monthly and annual
                        // subscriptions all mark a subscription purchase. Any other enum constant
                        // changes nothing in the registry, but the success card is still shown.
                        switch (preFlopPurchaseItem) {
                            case LIFETIME:
                                getLicenseRegistry().markLifetimePurchased();
                                break;

                            case SUBSCRIPTION_WEEKLY:
                            case SUBSCRIPTION_MONTHLY:
                            case SUBSCRIPTION_ANNUAL:
                                getLicenseRegistry().markSubscriptionPurchased();
                                break;
                        }

                        upgradeSuccessful();
                    }
                });

        preflopPlusBillingService.setReferrer(referrer);

        preflopPlusBillingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                // Each supported type is queried on its own, so a referrer that supports several
                // types can show several offer cards at once. Weekly is never offered from this
                // screen.
                if (referrer.getSupportedTypes().contains(ReferrerSubscriptionType.LIFETIME)) {
                    setupLifetimeFeature();
                }

                if (referrer.getSupportedTypes().contains(ReferrerSubscriptionType.ANNUAL)) {
                    setupAnnualFeature();
                }

                if (referrer.getSupportedTypes().contains(ReferrerSubscriptionType.MONTHLY)) {
                    setupMonthlyFeature();
                }
            }
        });
    }

    /**
     * Fills the lifetime offer card from the lifetime product details. The view work is wrapped in
     * runOnUiThread so it runs on the main thread whichever thread delivers onReceived.
     */
    private void setupLifetimeFeature() {
        preflopPlusBillingService.queryForLifetimeUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final SkuDetails skuDetails) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreFlopPlusLogger.i("#onReceived LIFETIME sku details with title [" + skuDetails.getTitle() + "] and " +
                                "price [" + skuDetails.getPriceCurrencyCode() + " " + skuDetails.getPrice() + "]");

                        // The lifetime offer uses the general options card and the plain
                        // specialoffer description view, not a lifetime-specific id.
                        backdoor_referrer_purchase_options_card.setVisibility(View.VISIBLE);
                        final TextView lifetime_title = (TextView) findViewById(R.id.backdoor_lifetime_title);
                        lifetime_title.setText(skuDetails.getTitle());

                        final TextView backdoor_specialoffer_description = (TextView) findViewById(R.id.backdoor_specialoffer_description);
                        backdoor_specialoffer_description.setText(skuDetails.getDescription());

                        final AppCompatButton backdoor_lifetime_price = (AppCompatButton) findViewById(R.id.backdoor_lifetime_price);
                        backdoor_lifetime_price.setText(SkuDetailsPriceExtractor.getPrice(skuDetails));
                        // The listener reads the field when clicked, so it buys through whichever
                        // billing service instance is current at that moment.
                        backdoor_lifetime_price.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                preflopPlusBillingService.purchaseLifetime();
                            }
                        });

                        backdoor_data_entry_container.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Same flow as setupLifetimeFeature, but it queries the annual upgrade and fills the annual
     * card, whose button starts an annual purchase.
     */
    private void setupAnnualFeature() {
        preflopPlusBillingService.queryForAnnualUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final SkuDetails skuDetails) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreFlopPlusLogger.i("#onReceived ANNUAL sku details with title [" + skuDetails.getTitle() + "] and " +
                                "price [" + skuDetails.getPriceCurrencyCode() + " " + skuDetails.getPrice() + "]");

                        backdoor_referrer_purchase_annual_options_card.setVisibility(View.VISIBLE);
                        final TextView backdoor_specialoffer_annual_title = (TextView) findViewById(R.id.backdoor_specialoffer_annual_title);
                        backdoor_specialoffer_annual_title.setText(skuDetails.getTitle());

                        final TextView backdoor_specialoffer_annual_description = (TextView) findViewById(R.id.backdoor_specialoffer_annual_description);
                        backdoor_specialoffer_annual_description.setText(skuDetails.getDescription());

                        final AppCompatButton backdoor_annual_price = (AppCompatButton) findViewById(R.id.backdoor_annual_price);
                        backdoor_annual_price.setText(SkuDetailsPriceExtractor.getPrice(skuDetails));
                        backdoor_annual_price.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                preflopPlusBillingService.purchaseAnnual();
                            }
                        });

                        backdoor_data_entry_container.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Same flow again for the monthly upgrade and the monthly card.
     */
    private void setupMonthlyFeature() {
        preflopPlusBillingService.queryForMonthlyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final SkuDetails skuDetails) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreFlopPlusLogger.i("#onReceived MONTHLY sku details with title [" + skuDetails.getTitle() + "] and " +
                                "price [" + skuDetails.getPriceCurrencyCode() + " " + skuDetails.getPrice() + "]");

                        backdoor_referrer_purchase_monthly_options_card.setVisibility(View.VISIBLE);
                        final TextView backdoor_specialoffer_monthly_title = (TextView) findViewById(R.id.backdoor_specialoffer_monthly_title);
                        backdoor_specialoffer_monthly_title.setText(skuDetails.getTitle());

                        final TextView backdoor_specialoffer_monthly_description = (TextView) findViewById(R.id.backdoor_specialoffer_monthly_description);
                        backdoor_specialoffer_monthly_description.setText(skuDetails.getDescription());

                        final AppCompatButton backdoor_monthly_price = (AppCompatButton) findViewById(R.id.backdoor_monthly_price);
                        backdoor_monthly_price.setText(SkuDetailsPriceExtractor.getPrice(skuDetails));
                        backdoor_monthly_price.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                preflopPlusBillingService.purchaseMonthly();
                            }
                        });

                        backdoor_data_entry_container.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Reached from both billing listeners, for a new purchase or an item already owned. It hides
     * every offer card and shows the purchased card.
     */
    private void upgradeSuccessful() {
        backdoor_referrer_purchase_options_card.setVisibility(View.GONE);
        backdoor_referrer_purchase_annual_options_card.setVisibility(View.GONE);
        backdoor_referrer_purchase_monthly_options_card.setVisibility(View.GONE);
        backdoor_referrer_purchased_card.setVisibility(View.VISIBLE);

        // Both code points lie above 0xFFFF, so Character.toChars returns a two-char surrogate
        // pair and the String is built from that array.
        final String collision = new String(Character.toChars(0x1F4A5));
        final String confettiBall = new String(Character.toChars(0x1F38A));

        final TextView dancing_emojis = (TextView) findViewById(R.id.profile_upgrade_status_value_emoji);
        dancing_emojis.setText(collision + confettiBall);
    }

    private void showReferrerPurchaseOption(final Referrer referrer) {
        PreFlopPlusLogger.d("Showing purchase options specific to referrer: [" + referrer + "]");

        initializeBillingService(referrer);
    }

    /**
     * Any non-null lookup result counts as a referrer; the result, including null, is logged to
     * help trace why a key took one path or the other.
     */
    private boolean isReferrer(final String code) {
        final Referrer referrer = Referrer.fromPromoCode(code);

        PreFlopPlusLogger.i("Is key a referrer? [" + referrer + "]");

        return referrer != null;
    }

    /**
     * Runs on the UI thread via runOnUiThread. The null check covers a dialog that has already
     * been dismissed.
     */
    private void concludeEasterEggUnlock(boolean unlocked) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // On success, the unlock is recorded, a toast confirms it, and the screen closes. On
        // failure, the screen stays open with the error shown both on the field and in a snackbar,
        // so the user can edit the key and retry.
        if (unlocked) {
            getLicenseRegistry().enableEasterEggUnlockUpgrade();

            Toast.makeText(BackdoorActivity.this, "Registration was successful.", Toast.LENGTH_LONG)
                    .show();

            finish();
        } else  {
            backdoor_key_container.setError("Registration FAILED! Please try again or contact support for help.");

            Snackbar.make(backdoor_submit, "Registration FAILED! Please try again or contact support for help.", Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Returns true only when the key passes both checks, and sets the standard field error
     * whenever it returns false.
     */
    private boolean validateKeyText(String keyValue) {
        if (keyValue == null) {
            backdoor_key_container.setError(getString(R.string.backdoor_text_error));
            return false;
        }

        // String.matches tests the whole key against the resource regex, so a key that matches
        // only in part is rejected.
        if (!keyValue.matches(getString(R.string.backdoor_key_regex))) {
            backdoor_key_container.setError(getString(R.string.backdoor_text_error));
            return false;
        }

        return true;
    }

    @Override
    protected boolean performFirstInit() {
       // The default resource name is set first; when extras exist, getString with a default keeps
       // that same name if the extra key is missing.
       screenName = getString(R.string.settings_registration_screen_name);

       final Bundle bundle = getIntent().getExtras();
       if (bundle != null) {
           screenName = bundle.getString(BUNDLE_KEY_SCREEN_NAME, getString(R.string.settings_registration_screen_name));
       }

        return true;
    }

    @Override
    protected String getScreenTitle() {
        // Formats the backdoor_title pattern with screenName as argument 0, so a custom name
        // passed in the intent changes the title as well as the hint.
        return MessageFormat.format(getString(R.string.backdoor_title), screenName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.backdoor;
    }

    @Override
    protected int getScreenTitleResource() {
        // Returns the raw, unformatted title resource id, unlike getScreenTitle, which substitutes
        // screenName.
        return R.string.backdoor_title;
    }
}
