/*
 * Shows the upgrade offer screen, where the user picks a monthly, annual or lifetime upgrade from
 * either the standard or the heavy-discount price set and buys it through a billing service.
 * onCreate reads the heavy-discount status and the source screen once, then builds either the
 * feature pager or the loyalty message, the option boxes and the close button. onResume creates
 * fresh billing services each time, and onPause cleans them up and nulls them, so purchases and
 * price lookups only work while the activity is resumed. After each service finishes initializing,
 * it fills in prices and "active" badges, and refreshSelectedUpgradePath redraws the selection and
 * enables or disables Continue. Any completed or already-owned purchase ends in upgradeSuccessful,
 * which opens the success screen and finishes this one.
 */
package com.calnenia.preflopplus.ui.billing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.HeavyDiscountStatus;
import com.calnenia.preflopplus.billing.ItemAlreadyOwnedListener;
import com.calnenia.preflopplus.billing.ItemPurchasedListener;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.billing.PreFlopPurchaseItem;
import com.calnenia.preflopplus.billing.PreflopPlusBillingService;
import com.calnenia.preflopplus.billing.SkuDetailsPriceExtractor;
import com.calnenia.preflopplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.util.ContactService;
import com.calnenia.preflopplus.ui.util.UpdateHeavyDiscountTimer;
import com.calnenia.preflopplus.util.FeatureToggleLookup;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.referral.Referrer;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for the upgrade offer; it keeps the chosen upgrade path in upgradePathType, and the
 * option boxes, the billing callbacks and the Continue button all read or write that one field.
 */
public class UpgradePropositionActivity extends Activity {

    /**
     * Intent extra key that holds the caller's screen id; it is used for analytics and to decide
     * where the close button goes.
     */
    private static final String BUNDLE_KEY_SOURCE_SCREEN = "UpgradePropositionActivity.BUNDLE_KEY_SOURCE_SCREEN";

    /**
     * Pager of feature pages; it is only visible when no heavy discount is offered.
     */
    private ViewPager pager;

    /**
     * Service for standard-price purchases; it is created in onResume and set to null in onPause,
     * so it is null between those calls.
     */
    private PreflopPlusBillingService preflopPlusBillingService;

    /**
     * Caller's screen id from the intent; it stays null when the activity was started without the
     * extra, and the close button then opens the menu.
     */
    private String sourceScreen = null;

    /**
     * Upgrade path currently highlighted; Continue buys whichever path this holds when it is
     * tapped.
     */
    private SelectedUpgradePathType upgradePathType;

    /**
     * Running count of taps on the hidden layer; it is never reset, so every 20th tap (20, 40, 60,
     * ...) triggers the unlock.
     */
    private int hiddenUnlockLayerTapCount = 0;

    private final LicenseRegistry licenseRegistry = new LicenseRegistry(this);

    private View upgrade_screen_heavy_discount_timer_container;

    /**
     * Analytics reporter built with this activity as its context, at construction time.
     */
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(
            this);

    private final FeatureToggleLookup featureToggleLookup = new FeatureToggleLookup(
            this);

    /**
     * Heavy-discount status read once in onCreate; every later visibility and purchase decision
     * reads this same snapshot.
     */
    private HeavyDiscountStatus heavyDiscountStatus;

    /**
     * Countdown display for the discount; it only exists between onResume and onPause, and only
     * when the timer is shown.
     */
    private UpdateHeavyDiscountTimer updateHeavyDiscountTimer;

    /**
     * Second billing service, for loyalty (heavy-discount) prices; it stays null unless
     * heavyDiscountStatus is enabled.
     */
    private PreflopPlusBillingService heavyDiscountPreflopPlusBillingService;

    private View upgrade_proposition_heavy_discount_explanation_container;

    /**
     * Opens this screen and records the caller's screen id so analytics can attribute the visit
     * and close can simply finish.
     */
    public static void startUpgradePropositionActivity(Activity sender,
                                                       String sourceScreen) {
        Intent intent = new Intent(sender, UpgradePropositionActivity.class);
        intent.putExtra(BUNDLE_KEY_SOURCE_SCREEN, sourceScreen);
        sender.startActivity(intent);
    }

    /**
     * Builds the static layout once: picks the starting path, logs the visit, chooses between
     * pager and loyalty message, then wires the boxes and close button. Billing is not set up
     * here; onResume does that.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_proposition);

        // Invisible tap target: every 20th tap records an unlock in the license registry and jumps
        // straight to the success screen without any billing call.
        findViewById(R.id.upgrade_proposition_hidden_unlock_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenUnlockLayerTapCount++;
                if (hiddenUnlockLayerTapCount % 20 == 0) {
                    licenseRegistry.enableEasterEggUnlockUpgrade();
                    upgradeSuccessful();
                }

            }
        });

        upgrade_screen_heavy_discount_timer_container = findViewById(R.id.upgrade_screen_heavy_discount_timer_container);

        // The status decides the initial path: heavy-discount annual when a discount applies,
        // otherwise the enum's default path.
        heavyDiscountStatus = licenseRegistry.isTimeToShowHeavyDiscount();
        if (heavyDiscountStatus.isEnabled()) {
            upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_ANNUAL;
        } else {
            upgradePathType = SelectedUpgradePathType.getDefault();
        }


        // Extras may be absent, so sourceScreen can remain null; the analytics call below still
        // runs with that null value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sourceScreen = extras.getString(BUNDLE_KEY_SOURCE_SCREEN);
            PreFlopPlusLogger
                    .d("UpgradePropositionActivity#onCreate : from screen id ["
                            + sourceScreen + "]");
        }

        analyticsReporter.upgradePropositionScreenShown(sourceScreen, heavyDiscountStatus.isEnabled());

        // Must run after heavyDiscountStatus is set, because it switches container visibility on
        // that status.
        customizeForHeavyDiscount();

        pager = findViewById(R.id.upgrade_proposition_view_pager);

        upgrade_proposition_heavy_discount_explanation_container = findViewById(R.id.upgrade_proposition_heavy_discount_explanation_container);

        // Only one of the two areas is shown, either the loyalty explanation or the feature pager,
        // and only the shown one is filled.
        if (heavyDiscountStatus.isEnabled()) {
            pager.setVisibility(View.GONE);
            upgrade_proposition_heavy_discount_explanation_container.setVisibility(View.VISIBLE);
            configureHeavyDiscountExplanation();
        } else {
            pager.setVisibility(View.VISIBLE);
            upgrade_proposition_heavy_discount_explanation_container.setVisibility(View.GONE);
            configureViewPager();
        }

        // Option box listeners only change the selection; purchases go through Continue, which
        // needs the billing services that onResume creates.
        initializeOptionsBoxes();

        findViewById(R.id.upgrade_proposition_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no recorded caller, close launches the menu before finishing, so
                        // leaving does not end at an empty back stack.
                        if (null == sourceScreen) {
                            startActivity(new Intent(UpgradePropositionActivity.this, MenuActivity.class));
                        }
                        finish();
                    }
                });

        // Scheduled last so the scroller exists and is laid out before the delayed scroll runs.
        animateInUpgradeOptionsBoxes();
    }

    /**
     * Fills the loyalty container with two lines of thanks that name the app; views are removed
     * first, so calling this again replaces the content instead of adding a second copy.
     */
    private void configureHeavyDiscountExplanation() {
        ViewGroup container = findViewById(R.id.upgrade_proposition_heavy_discount_explanation_container);
        container.removeAllViews();

        View contents = getLayoutInflater().inflate(R.layout.upgrade_screen_heavy_discount, null);

        TextView tv1 = contents.findViewById(R.id.line_1);
        TextView tv2 = contents.findViewById(R.id.line_2);

        tv1.setText("Thank you for your loyalty");
        tv2.setText("in continuing to use " + getResources().getString(R.string.app_name));

        container.addView(contents);
    }

    /**
     * Toggles visibility between standard upgrade content and
     * heavy-discount upgrade content.
     */
    private void customizeForHeavyDiscount() {
        // The two subtitle views are hidden in both branches below; only the containers and the
        // banner depend on the discount state.
        View subTitleHeavyDiscount = findViewById(R.id.upgrade_screen_options_box_sub_title_heavy_discount);
        View subTitleStandard = findViewById(R.id.upgrade_screen_options_box_sub_title_standard);

        View limitedSaleBanner = findViewById(R.id.upgrade_banner_limited_sale);
        View helpfulTooltipAnnual = findViewById(R.id.upgrade_screen_options_box_helpful_tooltip_annual);

        View heavyDiscountsContainer = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_container);
        View standardUpgradesContainer = findViewById(R.id.upgrade_screen_options_box_standard_upgrades_container);

        // Discount on: shows the heavy-discount boxes and hides the standard boxes and the
        // limited-sale banner. Discount off: the reverse. The annual tooltip is visible in both
        // states.
        if (heavyDiscountStatus.isEnabled()) {
            heavyDiscountsContainer.setVisibility(View.VISIBLE);
            standardUpgradesContainer.setVisibility(View.GONE);

            limitedSaleBanner.setVisibility(View.GONE);
            helpfulTooltipAnnual.setVisibility(View.VISIBLE);

            subTitleHeavyDiscount.setVisibility(View.GONE);
            subTitleStandard.setVisibility(View.GONE);

        } else {
            heavyDiscountsContainer.setVisibility(View.GONE);
            standardUpgradesContainer.setVisibility(View.VISIBLE);

            limitedSaleBanner.setVisibility(View.VISIBLE);
            helpfulTooltipAnnual.setVisibility(View.VISIBLE);

            subTitleHeavyDiscount.setVisibility(View.GONE);
            subTitleStandard.setVisibility(View.GONE);
        }
    }

    /**
     * After 750 ms the option box row scrolls 200 px to the right, bringing boxes past the right
     * edge into view.
     */
    private void animateInUpgradeOptionsBoxes() {
        final HorizontalScrollView scroller = findViewById(R.id.upgrade_screen_options_box_scroller);

        scroller.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroller.smoothScrollBy(200, 0);
            }
        }, 750L);
    }

    /**
     * Wires the six option boxes, three standard and three heavy-discount, and the Continue
     * button.
     */
    private void initializeOptionsBoxes() {
        findViewById(R.id.upgrade_screen_options_box_lifetime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each box only stores its path and redraws; redrawing also re-checks whether
                // Continue should be enabled for the new path.
                upgradePathType = SelectedUpgradePathType.LIFETIME;
                refreshSelectedUpgradePath();
            }
        });

        findViewById(R.id.upgrade_screen_options_box_annual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradePathType = SelectedUpgradePathType.ANNUAL;
                refreshSelectedUpgradePath();
            }
        });

        findViewById(R.id.upgrade_screen_options_box_monthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradePathType = SelectedUpgradePathType.MONTHLY;
                refreshSelectedUpgradePath();
            }
        });

        findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_MONTHLY;
                refreshSelectedUpgradePath();
            }
        });

        findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_ANNUAL;
                refreshSelectedUpgradePath();
            }
        });

        findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_LIFETIME;
                refreshSelectedUpgradePath();
            }
        });

        // Continue sends the stored path to the matching service: HEAVY_DISCOUNT_* paths use the
        // loyalty service, the others use the standard one. Any unmatched path falls back to a
        // standard annual purchase.
        findViewById(R.id.upgrade_proposition_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is logged before the purchase starts, so it is recorded even if the
                // purchase flow is cancelled.
                analyticsReporter.upgradePropositionScreenContinueButtonClicked(sourceScreen);
                switch (upgradePathType) {
                    case LIFETIME:
                        preflopPlusBillingService.purchaseLifetime();
                        break;
                    case MONTHLY:
                        preflopPlusBillingService.purchaseMonthly();
                        break;
                    case HEAVY_DISCOUNT_MONTHLY:
                        heavyDiscountPreflopPlusBillingService.purchaseMonthly();
                        break;
                    case ANNUAL:
                        preflopPlusBillingService.purchaseAnnual();
                        break;
                    case HEAVY_DISCOUNT_ANNUAL:
                        heavyDiscountPreflopPlusBillingService.purchaseAnnual();
                        break;
                    case HEAVY_DISCOUNT_LIFETIME:
                        heavyDiscountPreflopPlusBillingService.purchaseLifetime();
                        break;
                    default:
                        preflopPlusBillingService.purchaseAnnual();
                        break;
                }
            }
        });
    }

    /**
     * Disables the button itself and dims its container to 40% opacity as a visual cue.
     */
    private void disableContinueButton() {
        ((AppCompatButton) findViewById(R.id.upgrade_proposition_button_continue)).setEnabled(false);
        findViewById(R.id.upgrade_proposition_button_continue_container).setAlpha(0.4f);
    }

    /**
     * Reverses disableContinueButton, restoring the button and full opacity.
     */
    private void enableContinueButton() {
        ((AppCompatButton) findViewById(R.id.upgrade_proposition_button_continue)).setEnabled(true);
        findViewById(R.id.upgrade_proposition_button_continue_container).setAlpha(1f);
    }


    /**
     * Runs on every resume: builds the billing services again, starts their initialization, and
     * shows or hides the discount timer.
     */
    @Override
    protected void onResume() {
        super.onResume();

        PreFlopPlusLogger.i("#onResume");

        // Standard service callbacks: an item already owned goes straight to success, and a new
        // purchase is logged (discount flag false), written to the license registry, then leads to
        // success.
        preflopPlusBillingService = new PreflopPlusBillingService(this, new ItemAlreadyOwnedListener() {
            @Override
            public void onItemOwnedReceived() {
                upgradeSuccessful();
            }
        }, new ItemPurchasedListener() {
            @Override
            public void onPurchased(PreFlopPurchaseItem item) {
                analyticsReporter.upgradePurchased(sourceScreen, item.name(), false);
                // Both subscription lengths map to the same registry flag; items that are neither
                // subscription nor lifetime are not written, but the user still reaches the
                // success screen.
                switch (item) {
                    case LIFETIME:
                        licenseRegistry.markLifetimePurchased();
                        break;
                    case SUBSCRIPTION_MONTHLY:
                    case SUBSCRIPTION_ANNUAL:
                        licenseRegistry.markSubscriptionPurchased();
                        break;
                    default:
                        break;
                }
                upgradeSuccessful();
            }
        });

        // The basic tier key is turned into a referrer; when valueOfSafely yields null, the
        // standard service gets no referrer.
        Referrer referrer = Referrer.valueOfSafely(licenseRegistry.getBasicPurchaseTierEnumKey());
        if (null != referrer) {
            preflopPlusBillingService.setReferrer(referrer);
        }
        // Once billing is ready, prices and owned badges are filled in order monthly, annual,
        // lifetime. Any owned item overrides the selection, so a later owned item beats an earlier
        // one, and the final refresh applies the result.
        preflopPlusBillingService
                .initialize(new BillingInitializationFinishedListener() {
                    @Override
                    public void onComplete() {

                        setupMonthlyFeature();
                        setupAnnualFeature();
                        setupLifetimeFeature();

                        refreshSelectedUpgradePath();
                    }
                });

        // The loyalty service is only built when the discount is on, which is why
        // heavyDiscountPreflopPlusBillingService can be null elsewhere.
        if (heavyDiscountStatus.isEnabled()) {

            heavyDiscountPreflopPlusBillingService = new PreflopPlusBillingService(this, new ItemAlreadyOwnedListener() {
                @Override
                public void onItemOwnedReceived() {
                    upgradeSuccessful();
                }
            }, new ItemPurchasedListener() {
                @Override
                public void onPurchased(PreFlopPurchaseItem item) {
                    // Same purchase handling as the standard service, except the analytics call
                    // passes true to mark a heavy-discount purchase.
                    analyticsReporter.upgradePurchased(sourceScreen, item.name(), true);
                    switch (item) {
                        case LIFETIME:
                            licenseRegistry.markLifetimePurchased();
                            break;
                        case SUBSCRIPTION_MONTHLY:
                        case SUBSCRIPTION_ANNUAL:
                            licenseRegistry.markSubscriptionPurchased();
                            break;
                        default:
                            break;
                    }
                    upgradeSuccessful();
                }
            });

            // The loyalty tier key picks the referrer; if it does not resolve, Referrer.LOYALTY is
            // used, so this service always has one.
            Referrer _referrer = Referrer.valueOfSafely(licenseRegistry.getLoyaltyPurchaseTierEnumKey());

            if (null != _referrer) {
                heavyDiscountPreflopPlusBillingService.setReferrer(_referrer);
            } else {
                heavyDiscountPreflopPlusBillingService.setReferrer(Referrer.LOYALTY);
            }

            // When this initialization completes after the standard one, its owned checks can
            // override a path selected there.
            heavyDiscountPreflopPlusBillingService.initialize(new BillingInitializationFinishedListener() {
                @Override
                public void onComplete() {
                    setupHeavyDiscountMonthlyFeature();
                    setupHeavyDiscountAnnualFeature();
                    setupHeavyDiscountLifetimeFeature();

                    refreshSelectedUpgradePath();
                }
            });

            // The countdown is shown and started only when the registry says the timer should be
            // visible; otherwise its container stays hidden.
            if (licenseRegistry.isDiscountTimerShown()) {
                upgrade_screen_heavy_discount_timer_container.setVisibility(View.VISIBLE);
                updateHeavyDiscountTimer = new UpdateHeavyDiscountTimer(
                        this,
                        heavyDiscountStatus,
                        (TextView) findViewById(R.id.discount_timer));
                updateHeavyDiscountTimer.start();

            } else {
                upgrade_screen_heavy_discount_timer_container.setVisibility(View.GONE);
            }

        } else {
            upgrade_screen_heavy_discount_timer_container.setVisibility(View.GONE);
        }
    }

    /**
     * Releases both billing services and stops the timer, and nulls each one so that onResume can
     * rebuild them from scratch.
     */
    @Override
    protected void onPause() {
        super.onPause();

        preflopPlusBillingService.cleanup();
        preflopPlusBillingService = null;

        // Null checks are needed here because the loyalty service and the timer are only created
        // under the discount conditions in onResume.
        if (null != heavyDiscountPreflopPlusBillingService) {
            heavyDiscountPreflopPlusBillingService.cleanup();
            heavyDiscountPreflopPlusBillingService = null;
        }

        if (null != updateHeavyDiscountTimer) {
            updateHeavyDiscountTimer.stopSafely();
            updateHeavyDiscountTimer = null;
        }
    }

    /**
     * Marks the selected box with the selected background and all others with the unselected one,
     * then sets Continue by asking the right billing service whether the selected path's upgrade
     * is already enabled.
     */
    private void refreshSelectedUpgradePath() {

        List<View> views = new ArrayList<>();

        View upgrade_screen_options_box_lifetime = findViewById(R.id.upgrade_screen_options_box_lifetime);
        View upgrade_screen_options_box_annual = findViewById(R.id.upgrade_screen_options_box_annual);
        View upgrade_screen_options_box_monthly = findViewById(R.id.upgrade_screen_options_box_monthly);

        View upgrade_screen_options_box_heavy_discounts_lifetime = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime);
        View upgrade_screen_options_box_heavy_discounts_monthly = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly);
        View upgrade_screen_options_box_heavy_discounts_annual = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual);

        // All six boxes go into the list, including the hidden ones, so switching paths never
        // leaves a stale selected background.
        views.addAll(Arrays.asList(
                upgrade_screen_options_box_annual,
                upgrade_screen_options_box_lifetime,
                upgrade_screen_options_box_monthly,

                upgrade_screen_options_box_heavy_discounts_monthly,
                upgrade_screen_options_box_heavy_discounts_annual,
                upgrade_screen_options_box_heavy_discounts_lifetime));

        View selectedUpgradePathView;

        // Maps the path to its box; ANNUAL and any unmatched value both select the standard annual
        // box.
        switch (upgradePathType) {
            case LIFETIME:
                selectedUpgradePathView = upgrade_screen_options_box_lifetime;
                break;

            case HEAVY_DISCOUNT_MONTHLY:
                selectedUpgradePathView = upgrade_screen_options_box_heavy_discounts_monthly;
                break;

            case HEAVY_DISCOUNT_ANNUAL:
                selectedUpgradePathView = upgrade_screen_options_box_heavy_discounts_annual;
                break;

            case HEAVY_DISCOUNT_LIFETIME:
                selectedUpgradePathView = upgrade_screen_options_box_heavy_discounts_lifetime;
                break;

            case MONTHLY:
                selectedUpgradePathView = upgrade_screen_options_box_monthly;
                break;

            case ANNUAL:
            default:
                selectedUpgradePathView = upgrade_screen_options_box_annual;
                break;
        }

        // Removing the selected view from the list means the loop below only resets the other
        // five.
        views.remove(selectedUpgradePathView);
        selectedUpgradePathView
                .setBackgroundResource(R.drawable.upgrade_screen_options_box_bg_selected);
        for (View view : views) {
            view.setBackgroundResource(R.drawable.upgrade_screen_options_box_bg_unselected);
        }

        // Continue is disabled when the service for the selected path reports that upgrade as
        // enabled (the setup methods treat this as purchased). For example, a selected MONTHLY
        // that the standard service reports enabled greys out the button. In every other case the
        // button is enabled.
        if ((SelectedUpgradePathType.ANNUAL == upgradePathType && preflopPlusBillingService
                .isUpgradeEnabled_Annual())
                || (SelectedUpgradePathType.MONTHLY == upgradePathType && preflopPlusBillingService
                .isUpgradeEnabled_Monthly())
                ||
                (SelectedUpgradePathType.LIFETIME == upgradePathType
                        && preflopPlusBillingService
                        .isUpgradeEnabled_Lifetime())
                || (SelectedUpgradePathType.HEAVY_DISCOUNT_LIFETIME == upgradePathType
                && heavyDiscountPreflopPlusBillingService
                .isUpgradeEnabled_Lifetime())
                || (SelectedUpgradePathType.HEAVY_DISCOUNT_ANNUAL == upgradePathType
                && heavyDiscountPreflopPlusBillingService
                .isUpgradeEnabled_Annual())
                || (SelectedUpgradePathType.HEAVY_DISCOUNT_MONTHLY == upgradePathType
                && heavyDiscountPreflopPlusBillingService
                .isUpgradeEnabled_Monthly())) {
            disableContinueButton();
        } else {
            enableContinueButton();
        }
    }

    /**
     * Builds the feature pages for whichever product the feature toggles match, then always
     * appends a purchase-options page and a contact page.
     */
    private void configureViewPager() {

        Map<Integer, View> pages = new HashMap<>();

        // page counts the feature pages put into the map; viewCount then starts after them so the
        // last two pages follow with no gap.
        int viewCount;
        int page = 0;

        // Example: the first branch adds six pages (keys 0 to 5), so purchase options get key 6
        // and contact gets key 7, eight pages in total.
        if (featureToggleLookup.isPreflopPlus()) {

            pages.put(page++, getLayoutInflater().inflate(R.layout.upgrade_screen_intro,
                    null));
            pages.put(page++, getLayoutInflater().inflate(
                    R.layout.upgrade_screen_proposition_ante, null));
            pages.put(page++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_training, null));

            pages.put(page++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_equity_calculator,
                    null));

            pages.put(page++, getLayoutInflater().inflate(R.layout.upgrade_screen_ranges,
                    null));

            pages.put(page++, getLayoutInflater().inflate(
                    R.layout.upgrade_screen_proposition_bankroll, null));

            viewCount = page;

        } else if (featureToggleLookup.isBankrollPlus()) {

            pages.put(page++, getLayoutInflater().inflate(
                    R.layout.upgrade_screen_proposition_bankroll, null));
            viewCount = page;

        } else if (featureToggleLookup.isEquityCalculatorPlus()) {

            pages.put(page++, getLayoutInflater().inflate(
                    R.layout.upgrade_screen_proposition_equity_calculator, null));
            pages.put(page++, getLayoutInflater().inflate(
                    R.layout.upgrade_screen_proposition_training, null));

            viewCount = page;

        } else if (featureToggleLookup.isRangesPlus()) {

            pages.put(page++,
                    getLayoutInflater().inflate(R.layout.upgrade_screen_ranges, null));
            pages.put(page++, getLayoutInflater().inflate(
                    R.layout.upgrade_screen_proposition_training, null));

            viewCount = page;

        } else if (featureToggleLookup.isCombinatoricsPlus()) {

            pages.put(page++, getLayoutInflater().inflate(
                    R.layout.upgrade_screen_combinatorics, null));
            pages.put(page++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_training, null));

            viewCount = page;

        } else if (featureToggleLookup.isHandRecorderPlus()) {

            pages.put(page++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_training, null));

            viewCount = page;

        } else {
            // When no toggle matches there are no feature pages, so purchase options take key 0
            // and contact takes key 1.
            viewCount = page;
        }

        pages.put(
                viewCount++,
                getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_purchase_options, null));
        pages.put(viewCount++,
                createContactUsEmail());

        UpgradePropositionViewPagerAdapter adapter = new UpgradePropositionViewPagerAdapter(
                pages);


        pager.setAdapter(adapter);
        // A limit of 10 is more than any branch builds (at most 8 pages), so every page stays
        // inflated while swiping.
        pager.setOffscreenPageLimit(10);

        // The dot indicator takes its radius and border width from dimension resources and uses
        // the same grey for fill and stroke.
        CirclePageIndicator indicator = findViewById(R.id.upgrade_proposition_circle_indicator);

        float radius = getResources().getDimension(
                R.dimen.upgrade_screen_balls_height);
        indicator.setRadius(radius);
        indicator.setFillColor(Color.parseColor("#C4BEC1"));
        indicator.setStrokeColor(Color.parseColor("#C4BEC1"));
        indicator.setStrokeWidth(getResources().getDimension(
                R.dimen.upgrade_screen_balls__border_width));

        // The indicator is bound to the pager after the adapter is set, so it has a page count to
        // draw.
        indicator.setViewPager(pager);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the contact page and wires its button to send an upgrade question through
     * ContactService.
     */
    private View createContactUsEmail() {

        View view = getLayoutInflater().inflate(
                R.layout.upgrade_screen_proposition_contact_us, null);

        view.findViewById(R.id.upgrade_ask_questions).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactService contactService = new ContactService(
                                UpgradePropositionActivity.this);
                        contactService.sendUpgradeQuestion();
                    }
                });

        return view;
    }

    /**
     * The shared end point for the easter egg, owned items and new purchases: it opens the success
     * screen and closes this one.
     */
    private void upgradeSuccessful() {
        startActivity(new Intent(this, UpgradeSuccessfulActivity.class));
        finish();
    }

    /**
     * Asks the standard service for the monthly price, which fills the price label when the
     * details arrive, and checks ownership right away to show the active badge.
     */
    private void setupMonthlyFeature() {
        preflopPlusBillingService.queryForMonthlyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(SkuDetails details) {
                PreFlopPlusLogger.i("#onReceived MONTHLY sku details with title ["
                        + details.getTitle() + "] and price [" + details
                        .getPriceCurrencyCode() + " " + details.getPrice()
                        + "]");

                TextView upgrade_proposition_button_monthly_price = findViewById(R.id.upgrade_proposition_button_monthly_price);
                // The label shows whatever SkuDetailsPriceExtractor returns, with no extra
                // formatting added here.
                upgrade_proposition_button_monthly_price.setText(SkuDetailsPriceExtractor
                        .getPrice(details));
            }
        });

        // This check runs right after the query is issued and does not wait for onReceived.
        boolean subscriptionMonthlyPurchased = preflopPlusBillingService.isUpgradeEnabled_Monthly();
        PreFlopPlusLogger.i("isMonthlyPurchased? ["
                + subscriptionMonthlyPurchased + "]");

        View upgrade_screen_options_box_monthly_active = findViewById(R.id.upgrade_screen_options_box_monthly_active);
        if (subscriptionMonthlyPurchased) {
            upgrade_screen_options_box_monthly_active
                    .setVisibility(View.VISIBLE);

            // if the Monthly purchase is active, default to it.
            upgradePathType = SelectedUpgradePathType.MONTHLY;
            // Redraws immediately so the selected box and the Continue state follow the path this
            // method just set.
            refreshSelectedUpgradePath();

        } else {
            upgrade_screen_options_box_monthly_active.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setupMonthlyFeature but on the loyalty service, using the heavy-discount monthly
     * box, price label and badge.
     */
    private void setupHeavyDiscountMonthlyFeature() {
        heavyDiscountPreflopPlusBillingService.queryForMonthlyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(SkuDetails details) {
                PreFlopPlusLogger.i("#onReceived HEAVY DISCOUNT MONTHLY sku details with title [" + details.getTitle() + "] and price [" + details.getPriceCurrencyCode() + " " + details.getPrice() + "]");

                TextView upgrade_screen_options_box_heavy_discounts_monthly_price = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly_price);
                upgrade_screen_options_box_heavy_discounts_monthly_price.setText(SkuDetailsPriceExtractor.getPrice(details));
            }
        });

        boolean subscriptionMonthlyPurchased = heavyDiscountPreflopPlusBillingService.isUpgradeEnabled_Monthly();
        PreFlopPlusLogger.i("isHeavyDiscountMonthlyPurchased? [" + subscriptionMonthlyPurchased + "]");

        View upgrade_screen_options_box_heavy_discounts_monthly_active = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly_active);
        if (subscriptionMonthlyPurchased) {
            upgrade_screen_options_box_heavy_discounts_monthly_active.setVisibility(View.VISIBLE);

            // if the Monthly purchase is active, default to it.
            upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_MONTHLY;
            refreshSelectedUpgradePath();

        } else {
            upgrade_screen_options_box_heavy_discounts_monthly_active.setVisibility(View.GONE);
        }
    }

    /**
     * Loyalty service annual setup: fills the heavy-discount annual price and, if owned, selects
     * that box and shows its badge.
     */
    private void setupHeavyDiscountAnnualFeature() {
        heavyDiscountPreflopPlusBillingService.queryForAnnualUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(SkuDetails details) {
                PreFlopPlusLogger.i("#onReceived HEAVY DISCOUNT ANNUAL sku details with title [" + details.getTitle() + "] and price [" + details.getPriceCurrencyCode() + " " + details.getPrice() + "]");

                TextView upgrade_screen_options_box_heavy_discounts_annual_price = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual_price);
                upgrade_screen_options_box_heavy_discounts_annual_price.setText(SkuDetailsPriceExtractor.getPrice(details));
            }
        });

        boolean subscriptionAnnualPurchased = heavyDiscountPreflopPlusBillingService.isUpgradeEnabled_Annual();
        PreFlopPlusLogger.i("isHeavyDiscountAnnualPurchased? [" + subscriptionAnnualPurchased + "]");

        View upgrade_screen_options_box_heavy_discounts_annual_active = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual_active);
        if (subscriptionAnnualPurchased) {
            upgrade_screen_options_box_heavy_discounts_annual_active.setVisibility(View.VISIBLE);

            // if the Annual purchase is active, default to it.
            upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_ANNUAL;
            refreshSelectedUpgradePath();

        } else {
            upgrade_screen_options_box_heavy_discounts_annual_active.setVisibility(View.GONE);
        }
    }

    /**
     * Loyalty service lifetime setup; the lifetime price gets an asterisk appended.
     */
    private void setupHeavyDiscountLifetimeFeature() {
        heavyDiscountPreflopPlusBillingService.queryForLifetimeUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(SkuDetails details) {
                PreFlopPlusLogger.i("#onReceived HEAVY DISCOUNT LIFETIME sku details with title [" + details.getTitle() + "] and price [" + details.getPriceCurrencyCode() + " " + details.getPrice() + "]");

                TextView upgrade_screen_options_box_heavy_discounts_lifetime_price = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime_price);
                upgrade_screen_options_box_heavy_discounts_lifetime_price.setText(SkuDetailsPriceExtractor.getPrice(details) + "*");
            }
        });

        boolean isLifetimePurchased = heavyDiscountPreflopPlusBillingService.isUpgradeEnabled_Lifetime();
        PreFlopPlusLogger.i("isHeavyDiscountLifetimePurchased? [" + isLifetimePurchased + "]");

        View upgrade_screen_options_box_heavy_discounts_lifetime_active = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime_active);
        if (isLifetimePurchased) {

            upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_LIFETIME;
            refreshSelectedUpgradePath();
            upgrade_screen_options_box_heavy_discounts_lifetime_active.setVisibility(View.VISIBLE);

        } else {
            upgrade_screen_options_box_heavy_discounts_lifetime_active.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the standard annual price (with an asterisk) and the annual tooltip, then checks
     * ownership to show the badge and move the selection.
     */
    private void setupAnnualFeature() {
        preflopPlusBillingService.queryForAnnualUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(SkuDetails details) {
                String currencyCode = details.getPriceCurrencyCode();

                PreFlopPlusLogger.i("#onReceived ANNUAL sku details with title ["
                        + details.getTitle() + "] and price [" + currencyCode + " " + details.getPrice()
                        + "] and micros ["
                        + details.getPriceAmountMicros() + "]");

                TextView upgrade_proposition_button_yearly_price = findViewById(R.id.upgrade_proposition_button_yearly_price);
                String priceWithAsterisk = SkuDetailsPriceExtractor.getPrice(details) + "*";
                upgrade_proposition_button_yearly_price.setText(priceWithAsterisk);

                TextView upgrade_screen_options_box_helpful_tooltip_annual = findViewById(R.id.upgrade_screen_options_box_helpful_tooltip_annual);

                // Price in micros, where one currency unit is 1,000,000 micros.
                BigDecimal x = new BigDecimal(details.getPriceAmountMicros());

                // The first division keeps the scale of x (0), so the monthly micros round to a
                // whole number; the second division converts to currency with 2 decimals. Example:
                // 23990000 / 12 = 1999166.67, which rounds to 1999167, which becomes 2.00.
                BigDecimal monthlyEquiv = x.divide(new BigDecimal(12), BigDecimal.ROUND_HALF_UP)
                        .divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);

                // With a discount, the tooltip shows the full annual price instead: for example
                // 23990000 micros becomes "23.99" followed by the currency code.
                if (heavyDiscountStatus.isEnabled()) {
                    BigDecimal equiv = x
                            .divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
                    upgrade_screen_options_box_helpful_tooltip_annual
                            .setText(MessageFormat.format(getString(
                                    R.string.upgrade_screen_tooltip_heavy_discount),
                                    equiv.toPlainString() + " " + currencyCode));

                } else {
                    upgrade_screen_options_box_helpful_tooltip_annual
                            .setText(MessageFormat.format(
                                    getString(R.string.upgrade_screen_tooltip_annual),
                                    monthlyEquiv.toPlainString() + " " + currencyCode));
                }
            }
        });
        // As in the other setups, ownership is checked synchronously while the price is still
        // loading.
        boolean subscriptionAnnualPurchased = preflopPlusBillingService.isUpgradeEnabled_Annual();
        PreFlopPlusLogger.i("isAnnualPurchased? [" + subscriptionAnnualPurchased + "]");

        View upgrade_screen_options_box_annual_active = findViewById(R.id.upgrade_screen_options_box_annual_active);
        if (subscriptionAnnualPurchased) {

            // if the Annual purchase is active, default to it.
            upgradePathType = SelectedUpgradePathType.ANNUAL;
            refreshSelectedUpgradePath();

            upgrade_screen_options_box_annual_active.setVisibility(View.VISIBLE);

        } else {
            upgrade_screen_options_box_annual_active.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the standard lifetime price and, if lifetime is owned, selects it and shows its badge.
     * It runs last in the standard onComplete, so it takes precedence over monthly and annual.
     */
    private void setupLifetimeFeature() {
        preflopPlusBillingService.queryForLifetimeUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(SkuDetails details) {
                PreFlopPlusLogger.i("#onReceived LIFETIME sku details with title ["
                        + details.getTitle() + "] and price [" + details.getPriceCurrencyCode()
                        + " " + details.getPrice() + "]");

                TextView upgrade_proposition_button_lifetime_price = findViewById(R.id.upgrade_proposition_button_lifetime_price);
                upgrade_proposition_button_lifetime_price.setText(
                        SkuDetailsPriceExtractor.getPrice(details));
            }
        });

        boolean isLifetimePurchased = preflopPlusBillingService.isUpgradeEnabled_Lifetime();
        PreFlopPlusLogger.i("isLifetimePurchased? ["
                + isLifetimePurchased + "]");

        View upgrade_screen_options_box_lifetime_active = findViewById(R.id.upgrade_screen_options_box_lifetime_active);
        if (isLifetimePurchased) {

            upgradePathType = SelectedUpgradePathType.LIFETIME;
            refreshSelectedUpgradePath();
            upgrade_screen_options_box_lifetime_active.setVisibility(View.VISIBLE);

        } else {
            upgrade_screen_options_box_lifetime_active.setVisibility(View.GONE);
        }
    }

}
