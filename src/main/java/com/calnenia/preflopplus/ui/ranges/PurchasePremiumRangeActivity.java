/*
 * Shows the purchase screen for one premium range type passed in the launching intent, and unlocks
 * that range either through a billing purchase or through a hidden tap counter. onCreate reads the
 * type and builds the static views, while onResume creates the billing service, whose
 * initialization callback fills in the price and enables the continue button. Three paths lead to
 * unlocking: an item the billing service reports as already owned, a completed purchase, and the
 * hidden tap target. Each calls the range initializer and, from its callback, upgradeSuccessful,
 * which opens the success screen and closes this one.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.ItemAlreadyOwnedListener;
import com.calnenia.preflopplus.billing.RangeBillingService;
import com.calnenia.preflopplus.billing.RangeItemPurchasedListener;
import com.calnenia.preflopplus.billing.SkuDetailsPriceExtractor;
import com.calnenia.preflopplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.preflopplus.ranges.PremiumRangeInitializer;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ui.billing.UnlockRangeSuccessfulActivity;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PurchasePremiumRangeActivity extends Activity {

    /**
     * Intent extra key under which callers put the Serializable PremiumRangeType this screen
     * sells.
     */
    public static final String BUNDLE_KEY_RANGE = "PurchasePremiumRangeActivity.BUNDLE_KEY_RANGE";
    private PremiumRangeType premiumRangeType;
    /**
     * Taps on the hidden target since the last unlock; it is reset to zero after each unlock it
     * triggers.
     */
    private int easterEggTapCount = 0;
    private RangeBillingService billingService;
    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // With no extras or no value under the key, the type stays null and the screen closes
        // before any layout is set, so later methods can assume a non-null type.
        if (extras != null) {
            premiumRangeType = (PremiumRangeType) extras.getSerializable(BUNDLE_KEY_RANGE);
        }

        if (premiumRangeType == null) {
            finish();
            return;
        }

        setContentView(R.layout.purchase_premium_range);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        analyticsReporter.premiumRangeScreenShown();

        initializeEasterEggUnlockButton();
        initializeRangeDetails();
        initializeCloseButton();
    }

    private void initializeEasterEggUnlockButton() {
        View easterEgg = findViewById(R.id.premium_range_easter_egg);
        easterEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The increment, the check and the reset all happen under the activity's monitor,
                // so they stay together as one step.
                synchronized (PurchasePremiumRangeActivity.this) {
                    easterEggTapCount++;
                    // Fires on the eleventh tap, since the count must exceed 10; the reset below
                    // means another eleven taps are needed for the next unlock.
                    if (easterEggTapCount > 10) {
                        new PremiumRangeInitializer(PurchasePremiumRangeActivity.this).unlock(premiumRangeType, new PreflopGeneralListener() {
                            @Override
                            public void onEvent() {
                                upgradeSuccessful();
                            }
                        });

                        easterEggTapCount = 0;
                    }
                }
            }
        });
    }

    private void initializeRangeDetails() {
        TextView rangeName = (TextView) findViewById(R.id.range_name);
        rangeName.setText(premiumRangeType.getLabel());

        ViewGroup rangeDetailsContainer = (ViewGroup) findViewById(R.id.purchase_premium_range_detail_container);
        // Clearing first keeps only the detail layout of the current type in the container.
        rangeDetailsContainer.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        View premiumRangeDetailView = layoutInflater.inflate(premiumRangeType.getDetailLayoutId(), null);
        rangeDetailsContainer.addView(premiumRangeDetailView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PreFlopPlusLogger.i("#onResume");
        // A new billing service is built on every resume, and the click listener below uses
        // whichever instance this field holds at click time.
        billingService = new RangeBillingService(this, new ItemAlreadyOwnedListener() {
            @Override
            public void onItemOwnedReceived() {
                new PremiumRangeInitializer(PurchasePremiumRangeActivity.this).unlock(premiumRangeType, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        upgradeSuccessful();
                    }
                });
            }
        }, new RangeItemPurchasedListener() {
            @Override
            public void onPurchased(PremiumRangeType premiumRangeType) {
                analyticsReporter.premiumRangePurchased(premiumRangeType);
                new PremiumRangeInitializer(PurchasePremiumRangeActivity.this).unlock(premiumRangeType, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        upgradeSuccessful();
                    }
                });
            }
        });
        billingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                // The price lookup and enabling the continue button both wait until billing
                // initialization reports completion.
                setupPrice();
                enableContinueButton();
            }
        });

        View upgradeButton = findViewById(R.id.upgrade_proposition_button_continue);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.premiumRangeScreenContinueButtonClicked();
                billingService.purchase(premiumRangeType);
            }
        });

    }

    private void upgradeSuccessful() {
        // Starting the success screen and then finishing this one removes the purchase screen from
        // the back stack.
        Intent startAgainIntent = new Intent(this, UnlockRangeSuccessfulActivity.class);
        startActivity(startAgainIntent);
        finish();
    }

    private void initializeCloseButton() {
        View closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupPrice() {
        // The price label is filled asynchronously from the returned SkuDetails, formatted by
        // SkuDetailsPriceExtractor; the title and raw price are only logged.
        billingService.queryFor(premiumRangeType, new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(SkuDetails item) {
                PreFlopPlusLogger.i("#onReceived sku details with title [" + item.getTitle() + "] and price [" + item.getPriceCurrencyCode() + " " + item.getPrice() + "]");
                TextView price = findViewById(R.id.premium_ranges_upgrade_screen_price);
                price.setText(SkuDetailsPriceExtractor.getPrice(item));
            }
        });

        // This ownership check only feeds the log line; unlocking an owned item goes through the
        // ItemAlreadyOwnedListener given in onResume.
        boolean alreadyOwned = billingService.isPurchased(premiumRangeType);
        PreFlopPlusLogger.i("is [" + premiumRangeType + "] purchased? [" + alreadyOwned + "]");
    }

    private void enableContinueButton() {
        AppCompatButton unlockButton = findViewById(R.id.upgrade_proposition_button_continue);
        // Enabling the button and setting its container to full opacity is the visible signal that
        // billing is ready.
        unlockButton.setEnabled(true);

        View unlockButtonContainer = findViewById(R.id.upgrade_proposition_button_continue_container);
        unlockButtonContainer.setAlpha(1.0f);
    }
}
