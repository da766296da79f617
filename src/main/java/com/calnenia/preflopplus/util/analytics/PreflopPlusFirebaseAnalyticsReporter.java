/*
 * Turns app happenings such as screen views, button taps, purchases, notification steps,
 * cross-promotion steps and streaming schedule updates into named Firebase Analytics events. Each
 * reporting method builds a fresh Bundle, adds zero or more parameters and makes exactly one
 * logEvent call on the shared FirebaseAnalytics instance. No method keeps state between calls, so
 * they can be called in any order. The three purchase methods also read install age, and in one
 * case the free-trial display count, from a LicenseRegistry built from the same Context.
 * Range-screen events go through a separate RangeAnalyticsReporter that logs through the same
 * FirebaseAnalytics instance.
 */
package com.calnenia.preflopplus.util.analytics;

import android.content.Context;
import android.os.Bundle;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.streaming.PreflopTvLiveSchedule;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.referral.Referrer;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PreflopPlusFirebaseAnalyticsReporter {

    /**
     * Obtained once in the constructor and reused by every reporting method and by each
     * RangeAnalyticsReporter handed out.
     */
    private final FirebaseAnalytics firebaseAnalytics;
    /**
     * Read only by premiumRangePurchased, upgradePurchased and freeTrialPurchased, which attach
     * install age and trial counts to purchase events.
     */
    private final LicenseRegistry licenseRegistry;

    /**
     * Both collaborators are created here from the given Context, so later calls do no setup.
     * FirebaseAnalytics.getInstance returns the app's shared instance, so several reporters built
     * from different Contexts still log to one stream.
     */
    public PreflopPlusFirebaseAnalyticsReporter(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        licenseRegistry = new LicenseRegistry(context);
    }

    /**
     * Builds a new reporter on every call. All of them share this class's FirebaseAnalytics
     * instance, so range events land in the same stream as the events below.
     */
    public RangeAnalyticsReporter getRangeAnalyticsReporter() {
        return new RangeAnalyticsReporter(firebaseAnalytics);
    }

    /**
     * Logs an empty Bundle: the event name alone records the tap. Many parameterless methods below
     * follow the same pattern.
     */
    public void pressedFeaturedScreenBannerOnMenu() {

        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("FEATURED_SCREEN_BANNER_MENU", params);
    }

    public void directLearnMoreButtonClicked(String source) {

        Bundle params = new Bundle();
        // The caller's source string goes under Firebase's predefined CONTENT_TYPE parameter, the
        // same key the upgrade events use, so these events can be grouped by where they were
        // triggered.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, source);
        firebaseAnalytics.logEvent("DIRECT_LEARN_MORE", params);
    }

    public void upgradePopupShown(String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        firebaseAnalytics.logEvent("UPGRADE_POPUP", params);
    }

    public void upgradePropositionScreenShown(String contentType, boolean showDiscounts) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        // The discount flag selects the event name instead of adding a parameter. True logs
        // UPGRADE_SCREEN_DISCOUNTS and false logs UPGRADE_SCREEN, both with the same content type.
        if (showDiscounts)
            firebaseAnalytics.logEvent("UPGRADE_SCREEN_DISCOUNTS", params);
        else {
            firebaseAnalytics.logEvent("UPGRADE_SCREEN", params);
        }
    }

    public void premiumRangeScreenShown() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PREMIUM_RANGE_SHOWN", params);
    }

    public void premiumRangeScreenContinueButtonClicked() {
        Bundle params = new Bundle();

        firebaseAnalytics.logEvent("PREMIUM_RANGE_CONTINUE", params);
    }

    public void premiumRangePurchased(PremiumRangeType premiumRangeType) {

        // Install age is read at purchase time, so the logged value is the age on the day the user
        // bought.
        long daysInstalled = licenseRegistry.getDaysInstalled();

        Bundle params = new Bundle();
        // The item ID is the enum constant's declared name, so renaming a PremiumRangeType
        // constant changes the value that reaches analytics.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, premiumRangeType.name());
        // The day count is sent as a prefixed string. For example, 7 days gives "DAYS_7", so it
        // arrives as a text label and not as a number.
        params.putString("days_installed", "DAYS_" + String.valueOf(daysInstalled));

        firebaseAnalytics.logEvent("PREMIUM_RANGE_PURCHASE", params);
    }

    public void upgradePopupButtonClickedNotNow(String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        firebaseAnalytics.logEvent("UPGRADE_POPUP_NOT_NOW", params);
    }

    public void upgradePopupButtonClickedLearnMore(String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        firebaseAnalytics.logEvent("UPGRADE_POPUP_LEARN_MORE", params);
    }

    public void upgradePropositionScreenContinueButtonClicked(String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        firebaseAnalytics.logEvent("UPGRADE_SCREEN_CONTINUE", params);
    }

    public void upgradePurchased(String contentType, String productId, boolean discountPurchase) {
        // Same install-age lookup as for premium ranges, so both purchase kinds can be compared by
        // the shared days_installed label.
        long daysInstalled = licenseRegistry.getDaysInstalled();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        params.putString("days_installed", "DAYS_" + String.valueOf(daysInstalled));

        // As on the upgrade screen, the discount flag only chooses between two event names. The
        // content type, product ID and days label are identical in both branches.
        if (discountPurchase)
            firebaseAnalytics.logEvent("UPGRADE_SCREEN_DISCOUNT_PURCHASE", params);
        else
            firebaseAnalytics.logEvent("UPGRADE_SCREEN_PURCHASE", params);
    }

    public void freeTrialPurchased(String contentType) {
        long daysInstalled = licenseRegistry.getDaysInstalled();
        // The number of times the free trial was offered before this purchase, read from the
        // registry along with install age.
        int nTimesFreeTrialShown = licenseRegistry.getFreeTrialShownCount();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);

        params.putString("days_installed", "DAYS_" + String.valueOf(daysInstalled));
        // Logged with a TIMES_ prefix. For example, a count of 3 becomes "TIMES_3", matching the
        // DAYS_ format above.
        params.putString("times_shown", "TIMES_" + String.valueOf(nTimesFreeTrialShown));

        firebaseAnalytics.logEvent("FREE_TRIAL_PURCHASE", params);
    }

    public void reportReferrerKey(String referrerKey) {

        Bundle params = new Bundle();
        // The same key is stored twice, under CONTENT_TYPE and under a custom REFERRER_KEY
        // parameter.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, referrerKey);
        params.putString("REFERRER_KEY", referrerKey);
        firebaseAnalytics.logEvent("INSTALL_REFERRER_KEY", params);
    }

    public void reportPreflopReferrerKey(String referrerKey) {

        Bundle params = new Bundle();
        // Mirrors reportReferrerKey, but uses its own parameter name and event name, so the two
        // sources of referrer keys stay separate.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, referrerKey);
        params.putString("PREFLOP_REFERRER_KEY", referrerKey);
        firebaseAnalytics.logEvent("INSTALL_PREFLOP_REFERRER_KEY", params);
    }

    public void reffererCodeEntered(PaywallEventType paywallEventType, Referrer referrer) {


        Bundle params = new Bundle();
        // Both values are enum constant names, so the logged strings follow the declared
        // identifiers of PaywallEventType and Referrer.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, paywallEventType.name());
        params.putString("REFERRER_KEY", referrer.name());
        firebaseAnalytics.logEvent("REFERRER_CODE_ENTERED", params);
    }

    public void reportReInstall() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PREFLOP_REINSTALL", params);
    }

    public void reportLoyaltyDiscountReceived(boolean heavyDiscount, long daysInstalled) {

        Bundle params = new Bundle();
        // Unlike the purchase events, these notification events take the day count from the caller
        // and log it without a prefix under DAYS_INSTALLED. For example, heavyDiscount true and 12
        // days give "true" and "12".
        params.putString("SHOW_HEAVY_DISCOUNT", String.valueOf(heavyDiscount));
        params.putString("DAYS_INSTALLED", String.valueOf(daysInstalled));
        firebaseAnalytics.logEvent("LOYALTY_DISCOUNT_NOTIF_RECEIVED", params);
    }

    public void reportLoyaltyDiscountNotificationShown(boolean heavyDiscount, long daysInstalled) {

        Bundle params = new Bundle();
        params.putString("SHOW_HEAVY_DISCOUNT", String.valueOf(heavyDiscount));
        params.putString("DAYS_INSTALLED", String.valueOf(daysInstalled));
        firebaseAnalytics.logEvent("LOYALTY_DISCOUNT_NOTIF_SHOWN", params);
    }

    public void reportFreeTrialNotificationReceived(boolean showFreeTrial, long daysInstalled) {

        Bundle params = new Bundle();
        // Follows the same unprefixed format as the loyalty discount events. The flag becomes
        // "true" or "false".
        params.putString("SHOW_FREE_TRIAL", String.valueOf(showFreeTrial));
        params.putString("DAYS_INSTALLED", String.valueOf(daysInstalled));
        firebaseAnalytics.logEvent("FREE_TRIAL_NOTIF_RECEIVED", params);
    }

    public void reportFreeTrialNotificationShown(long daysInstalled) {

        Bundle params = new Bundle();

        // Only the caller-supplied day count is attached, with no prefix.
        params.putString("DAYS_INSTALLED", String.valueOf(daysInstalled));
        firebaseAnalytics.logEvent("FREE_TRIAL_NOTIF_SHOWN", params);
    }

    public void rangeExported() {
        Bundle params = new Bundle();

        firebaseAnalytics.logEvent("RANGE_EXPORTED", params);
    }

    public void rangeImported() {
        Bundle params = new Bundle();

        firebaseAnalytics.logEvent("RANGE_IMPORTED", params);
    }

    public void freeTrialShown(long daysInstalled) {

        Bundle params = new Bundle();

        // The day count comes from the caller here, not from licenseRegistry, so it matches
        // whatever value the caller used when deciding to show the trial.
        params.putString("DAYS_INSTALLED", String.valueOf(daysInstalled));
        firebaseAnalytics.logEvent("FREE_TRIAL_SHOWN", params);
    }

    public void exportBankroll() {
        Bundle params = new Bundle();

        firebaseAnalytics.logEvent("BANKROLL_EXPORT", params);
    }

    public void importBankroll() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("BANKROLL_IMPORT", params);
    }

    public void reportPokerDbOpenFromMenu() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("POKERDB_OPEN_MENU", params);
    }

    public void reportSolverPlusOpenFromMenu() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SOLVERPLUS_OPEN_MENU", params);
    }

    public void reportSolverPlusInstallFromMenu() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SOLVERPLUS_INSTALL_MENU", params);
    }

    public void reportPostflopPlusOpenFromMenu() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("POSTFLOPPLUS_OPEN_MENU", params);
    }

    public void reportPostflopPlusInstallFromMenu() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("POSTFLOPPLUS_INSTALL_MENU", params);
    }

    public void reportPokerDbInstallFromMenu() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("POKERDB_INSTALL_MENU", params);
    }

    /**
     * The cross-promotion events from here to the streaming section differ only in their event
     * names, and none of them carries parameters.
     */
    public void reportCrossPromoNotificationPokerDbCancelled() {

        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_POKERDB_BTTN_CNCL", params);
    }

    public void reportCrossPromoNotificationPokerDbInstall() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_POKERDB_BTTN_INSTLL", params);
    }

    public void reportCrossPromoNotificationPokerDbFired() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_POKERDB_BTTN_FRD", params);
    }

    public void reportCrossPromoNotificationPokerDbReceived() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_POKERDB_BTTN_RCVD", params);
    }

    public void reportCrossPromoNotificationPokerDbScreenShown() {

        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_POKERDB_SCRN_SHWN", params);
    }

    public void reportCrossPromoNotificationPostflopPlusReceived() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_PSTFLPPLS_BTTN_RCVD", params);
    }

    public void reportCrossPromoNotificationPostflopPlusFired() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_PSTFLPPLS_BTTN_FRD", params);
    }

    public void reportCrossPromoNotificationPostflopPlusInstall() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_PSTFLPPLS_BTTN_INSTLL", params);
    }

    public void reportCrossPromoNotificationPostflopPlusCancelled() {

        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_PSTFLPPLS_BTTN_CNCL", params);
    }

    public void reportCrossPromoNotificationPostflopPlusScreenShown() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PSH_PSTFLPPLS_SCRN_SHWN", params);
    }

    public void reportStreamingTvUpdateReceived(PreflopTvLiveSchedule preflopTvLiveSchedule) {

        Bundle params = new Bundle();
        // The schedule state is sent as native booleans rather than as strings like the other
        // events. The channel name is passed as the schedule returns it.
        params.putBoolean("VALID", preflopTvLiveSchedule.isValid());
        params.putBoolean("EXPIRED", preflopTvLiveSchedule.isExpired());
        params.putString("CHANNEL_NAME", preflopTvLiveSchedule.getChannelName());
        firebaseAnalytics.logEvent("PREFLOP_TV_LIVE", params);
    }

    public void reportStreamingTvHomeBannerShown() {
        Bundle params = new Bundle();
        // The streaming banner and button events below carry no parameters, so the event name is
        // the only data recorded.
        firebaseAnalytics.logEvent("PREFLP_TV_HOME_BANNER_SHW", params);
    }

    public void reportStreamingTvHomeBannerClickedToOpen() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PREFLP_TV_HOME_BANNER_CLCKD", params);
    }

    public void reportStreamingTvHomeBannerClickedToClose() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PREFLP_TV_HOME_BANNER_CLS", params);
    }

    public void reportStreamingTvOpenYoutubeButtonClicked() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PREFLP_TV_OPEN_YOUTUBE_CLCKD", params);
    }

    public void reportStreamingTvOpenTwitchButtonClicked() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("PREFLP_TV_OPEN_TWITCH_CLCKD", params);
    }
}
