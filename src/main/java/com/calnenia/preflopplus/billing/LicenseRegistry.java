/*
 * Keeps the app's licensing and upsell state in one private SharedPreferences file and derives
 * lock, session, trial and discount decisions from it. Setters store purchase flags, remote-config
 * limits, installation and session timestamps and offer counters, each through its own editor
 * committed synchronously. Getters fall back to the class constants when a key is absent. Most
 * decisions first ask isUpgraded, which is true for a lifetime purchase, a subscription or the
 * easter-egg flag, then compare time elapsed since the stored installation time against configured
 * limits. markInstalled or setTimeOfInstallation has to run before the time-based checks are
 * meaningful, because an absent installation time reads as 0.
 */
package com.calnenia.preflopplus.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.calnenia.preflopplus.util.FeatureToggleLookup;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import org.joda.time.Duration;

import static com.calnenia.preflopplus.util.TimeUtil.ONE_DAY;

public class LicenseRegistry {
    /**
     * Ceiling for the free-trial offer. isTimeToShowFreeTrial rejects only counts above it, so
     * counts 0 through 5 still pass and the offer can be recorded six times.
     */
    private final static int MAX_TIMES_TO_SHOW_FREE_TRIAL = 5;
    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.LicenseRegistry";
    private static final String TIME_OF_INSTALLATION = "TIME_OF_INSTALLATION";
    private static final String POKER_SESSIONS_CREATED_COUNT = "POKER_SESSIONS_CREATED_COUNT";
    private static final String TIME_OF_LAST_POKER_SESSION_CREATED = "TIME_OF_LAST_POKER_SESSION_CREATED";
    private static final String IS_LIFETIME = "IS_LIFETIME";
    private static final String IS_SUBSCRIPTION = "IS_SUBSCRIPTION";
    private static final String EASTER_EGG_UNLOCK_UPGRADE = "EASTER_EGG_UNLOCK_UPGRADE";
    private static final String FREE_TRIAL_OFFER_SHOWN_AT = "FREE_TRIAL_OFFER_SHOWN_AT";
    /**
     * Last-resort free period of three days, used when neither the FREE_PERIOD_DURATION key nor
     * the remote-config default key holds a value.
     */
    private static final long DEFAULT_FREE_PERIOD_DURATION = TimeUtil.ONE_DAY * 3;
    private static final String FREE_PERIOD_DURATION = "FREE_PERIOD_DURATION";
    private static final String DEFAULT_FREE_PERIOD_DURATION_FROM_FIREBASE_REMOTE_CONFIG_KEY = "DEFAULT_FREE_PERIOD_DURATION_KEY";
    /**
     * Starting daily training allowance when none is stored. getFreeTrainingPerDay lowers it by
     * one per installed day, down to the minimum below.
     */
    private static final long DEFAULT_FREE_TRAINING_PER_DAY = 10L;
    private static final long DEFAULT_MINIMUM_FREE_TRAINING_PER_DAY = 3L;
    private static final String FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY = "FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY";
    private static final String MINIMUM_FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY = "MIN_FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY";
    private static final String MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT_CONFIG_KEY = "MIN_DAYS_BEFORE_HEAVY_DISCOUNT_CONFIG_KEY";
    private static final String FREE_TRIAL_OFFER_SHOWN_COUNT ="FREE_TRIAL_OFFER_SHOWN_COUNT" ;
    private static final String FREE_TRIAL_PURCHASED_AT_LEAST_ONCE = "FREE_TRIAL_PURCHASED_AT_LEAST_ONCE";
    /**
     * Default number of installed days that must pass before isTimeToShowHeavyDiscount can return
     * an enabled status.
     */
    private static final long DEFAULT_MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT = 7L;
    private static final String IMMEDIATE_LOCK = "IMMEDIATE_LOCK";
    /**
     * Both 99999-day defaults push the free-trial gates far into the future. Only the active-days
     * one can be replaced by a stored value; this one is used directly in isTimeToShowFreeTrial.
     */
    private static final long DEFAULT_MINIMUM_DAYS_BEFORE_FREE_TRIAL = 99999L;
    private static final long DEFAULT_MINIMUM_DAYS_BEFORE_FREE_TRIAL_ALWAYS_SHOWS = 99999L;
    private static final String DAYS_BEFORE_FREE_TRIAL_ACTIVE = "DAYS_BEFORE_FREE_TRIAL_ACTIVE";
    private static final String UPGRADE_CARD_AS_TOP_BANNER = "UPGRADE_CARD_AS_TOP_BANNER";
    private static final String DISCOUNT_TIMER_SHOWN = "DISCOUNT_TIMER_SHOWN";
    private static final String LOYALTY_PURCHASE_TIER_ENUM_KEY = "LOYALTY_PURCHASE_TIER_ENUM_KEY";
    private static final String BASIC_PURCHASE_TIER_ENUM_KEY = "BASIC_PURCHASE_TIER_ENUM_KEY";
    private static final String NASH_CHART_DEFAULT_LOCKED_CALL = "NASH_CHART_DEFAULT_LOCKED_CALL";
    /**
     * Number of created poker sessions allowed with no waiting period; the constructor sets it to
     * 10.
     */
    private final int trialThreshold;
    /**
     * Gap since the last created session, one week, after which session creation is allowed again
     * once trialThreshold is exceeded.
     */
    private final long pokerSessionDurationLimitThreshold;
    private final Context context;
    /**
     * Supplies the feature toggle that can switch heavy discounts off whatever the timing.
     */
    private final FeatureToggleLookup featureToggleLookup;

    public LicenseRegistry(Context context) {
        this.context = context;
        this.trialThreshold = 10;
        this.pokerSessionDurationLimitThreshold = TimeUtil.ONE_WEEK;
        this.featureToggleLookup = new FeatureToggleLookup(context);
    }

    /**
     * Persists the basic tier identifier in the shared file, so later reads return it, including
     * reads from new instances.
     */
    public void setBasicPurchaseTierEnumKey(String basicPurchaseTierEnumKey) {
        PreFlopPlusLogger.i("Setting " + BASIC_PURCHASE_TIER_ENUM_KEY + " : [" + basicPurchaseTierEnumKey + "]");
        Editor editor = getPreferences().edit();

        editor.putString(BASIC_PURCHASE_TIER_ENUM_KEY, basicPurchaseTierEnumKey);

        editor.commit();
    }

    /**
     * Removes the key, so getBasicPurchaseTierEnumKey returns null again.
     */
    public void clearBasicPurchaseTierEnumKey() {
        Editor editor = getPreferences().edit();

        editor.remove(BASIC_PURCHASE_TIER_ENUM_KEY);

        editor.commit();
    }

    /**
     * Returns null when no tier has been stored or after clearBasicPurchaseTierEnumKey.
     */
    public String getBasicPurchaseTierEnumKey() {
        String basicPurchaseTierEnumKey = getPreferences().getString(BASIC_PURCHASE_TIER_ENUM_KEY, null);
        PreFlopPlusLogger.d("BASIC_PURCHASE_TIER_ENUM_KEY: [" + basicPurchaseTierEnumKey + "]");
        return basicPurchaseTierEnumKey;
    }

    /**
     * Loyalty counterpart of setBasicPurchaseTierEnumKey, stored under its own key.
     */
    public void setLoyaltyPurchaseTierEnumKey(String loyaltyPurchaseTierEnumKey) {
        PreFlopPlusLogger.i("Setting " + LOYALTY_PURCHASE_TIER_ENUM_KEY + " : [" + loyaltyPurchaseTierEnumKey + "]");
        Editor editor = getPreferences().edit();

        editor.putString(LOYALTY_PURCHASE_TIER_ENUM_KEY, loyaltyPurchaseTierEnumKey);

        editor.commit();
    }

    public void clearLoyaltyPurchaseTierEnumKey() {
        Editor editor = getPreferences().edit();

        editor.remove(LOYALTY_PURCHASE_TIER_ENUM_KEY);

        editor.commit();
    }

    /**
     * Returns null when nothing is stored or after clearLoyaltyPurchaseTierEnumKey.
     */
    public String getLoyaltyPurchaseTierEnumKey() {
        String loyaltyPurchaseTierEnumKey = getPreferences().getString(LOYALTY_PURCHASE_TIER_ENUM_KEY, null);
        PreFlopPlusLogger.d("BASIC_PURCHASE_TIER_ENUM_KEY: [" + loyaltyPurchaseTierEnumKey + "]");
        return loyaltyPurchaseTierEnumKey;
    }

    /**
     * Converts days to milliseconds before storing, so the value can be compared directly with
     * elapsed milliseconds. For example, 5 days becomes 5 * ONE_DAY. The result becomes the middle
     * fallback in getFreePeriodDurationInMilliseconds.
     */
    public void setDefaultFreePeriodInDays(long freePeriodInDays) {
        long freePeriodInMillisecondsForDefault = freePeriodInDays * ONE_DAY;
        PreFlopPlusLogger.i("Setting freePeriodInMillisecondsForDefault : [" + freePeriodInMillisecondsForDefault + "]ms");
        Editor editor = getPreferences().edit();

        editor.putLong(DEFAULT_FREE_PERIOD_DURATION_FROM_FIREBASE_REMOTE_CONFIG_KEY, freePeriodInMillisecondsForDefault);

        editor.commit();
    }


    /**
     * Resolves the free period in three steps. A value under FREE_PERIOD_DURATION wins. Otherwise
     * the remote-config default saved by setDefaultFreePeriodInDays is used, and if that is absent
     * too, the three-day constant.
     */
    private long getFreePeriodDurationInMilliseconds() {
        long defaultFreePeriodDurationInMilliseconds = getPreferences().getLong(DEFAULT_FREE_PERIOD_DURATION_FROM_FIREBASE_REMOTE_CONFIG_KEY, DEFAULT_FREE_PERIOD_DURATION);
        long freePeriodDurationInMilliseconds = getPreferences().getLong(FREE_PERIOD_DURATION, defaultFreePeriodDurationInMilliseconds);
        PreFlopPlusLogger.d("freePeriodDurationInMilliseconds: [" + freePeriodDurationInMilliseconds + "]ms");
        return freePeriodDurationInMilliseconds;
    }

    /**
     * Stores the starting allowance as a count, not milliseconds. getFreeTrainingPerDay reads it
     * back and reduces it.
     */
    public void setFreeTrainingPerDay(long dailyTrainingFromRemoteConfig) {
        PreFlopPlusLogger.i("Setting " + FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY + " : [" + dailyTrainingFromRemoteConfig + "]");
        Editor editor = getPreferences().edit();

        editor.putLong(FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY, dailyTrainingFromRemoteConfig);

        editor.commit();
    }

    /**
     * Sets the floor that getFreeTrainingPerDay never goes below.
     */
    public void setMinimumFreeTrainingPerDay(long minimumDailyTrainingFromRemoteConfig) {
        PreFlopPlusLogger.i("Setting MINIMUM_FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY : [" + minimumDailyTrainingFromRemoteConfig + "]");
        Editor editor = getPreferences().edit();

        editor.putLong(MINIMUM_FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY, minimumDailyTrainingFromRemoteConfig);

        editor.commit();
    }

    /**
     * Defaults to 3 when nothing has been stored.
     */
    public long getMinimumFreeTrainingPerDay() {
        long minimumDailyTrainingFromRemoteConfig = getPreferences().getLong(MINIMUM_FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY, DEFAULT_MINIMUM_FREE_TRAINING_PER_DAY);
        PreFlopPlusLogger.d("MINIMUM_FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY: [" + minimumDailyTrainingFromRemoteConfig + "]");
        return minimumDailyTrainingFromRemoteConfig;
    }

    /**
     * Stored in days; getMinimumTimeInMillisecondsBeforeHeavyDiscount does the conversion on read.
     */
    public void setMinimumDaysBeforeHeavyDiscount(long numberOfDaysFromRemoteConfig) {
        PreFlopPlusLogger.i("Setting MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT_CONFIG_KEY : [" + numberOfDaysFromRemoteConfig + "]");
        Editor editor = getPreferences().edit();

        editor.putLong(MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT_CONFIG_KEY, numberOfDaysFromRemoteConfig);

        editor.commit();
    }

    /**
     * Converts the stored or default day count to milliseconds; the default 7 gives 7 * ONE_DAY.
     */
    public long getMinimumTimeInMillisecondsBeforeHeavyDiscount() {
        long minimumNumberOfInstallationDaysFromRemoteConfig = getPreferences().getLong(MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT_CONFIG_KEY, DEFAULT_MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT);
        PreFlopPlusLogger.d("MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT_CONFIG_KEY: [" + minimumNumberOfInstallationDaysFromRemoteConfig + "]");
        long minimumMillisecondsBeforeHeavyDiscount = minimumNumberOfInstallationDaysFromRemoteConfig * ONE_DAY;
        PreFlopPlusLogger.d("minimumMillisecondsBeforeHeavyDiscount: [" + minimumMillisecondsBeforeHeavyDiscount + "]");
        return minimumMillisecondsBeforeHeavyDiscount;
    }

    /**
     * Decides whether a heavy discount is live and how much of its countdown is left. Upgraded
     * users and a disabled feature toggle return a disabled status before any time is read.
     */
    public HeavyDiscountStatus isTimeToShowHeavyDiscount() {
        if (isUpgraded()) {
            return HeavyDiscountStatus.disabled();
        } else if (!featureToggleLookup.isHeavyDiscountAvailable()) {
            PreFlopPlusLogger.d("Heavy discounts not available due to feature toggling. Ignoring.");
            return HeavyDiscountStatus.disabled();
        }
        long minimumTimeInMillisecondsBeforeHeavyDiscount = getMinimumTimeInMillisecondsBeforeHeavyDiscount();
        long onInstallationTimeInMilliseconds = getInstallationTime();
        long currentTime = System.currentTimeMillis();
        long durationSinceInstallation = currentTime - onInstallationTimeInMilliseconds;
        PreFlopPlusLogger.d("durationSinceInstallation: [" + durationSinceInstallation + "]ms, millisecondsBeforeHeavyDiscount: [" + minimumTimeInMillisecondsBeforeHeavyDiscount + "]ms");
        // Strictly greater, so a user at exactly the minimum age still gets no discount.
        if (durationSinceInstallation > minimumTimeInMillisecondsBeforeHeavyDiscount) {
            long daysSinceInstallation = getDaysInstalled();
            // Windows repeat every two weeks, and only odd-numbered weeks since installation (1,
            // 3, 5 and so on) qualify. For example, 10 days installed gives weeksInstalled 1 and
            // weeksMod 1, while 15 days gives 2 and 0, so that case is disabled.
            long weeksInstalled = daysSinceInstallation / 7L;
            long weeksMod = weeksInstalled % 2L;
            PreFlopPlusLogger.d("weeks installed: [" + weeksInstalled + "], weeksMod: [" + weeksMod + "]");
            if (weeksMod == 1L) {
                PreFlopPlusLogger.i("Possibly time to show heavy discounts due to weeks mod being right");
                // The window runs from day 7*weeksInstalled to six days later, so the last day of
                // the odd week falls outside it. For 10 days installed the window runs from day 7
                // to day 13.
                long weekStartInDays = 7L * weeksInstalled;
                long weekStartInMilliseconds = weekStartInDays * ONE_DAY;
                long weekEndInDays = weekStartInDays + 6L;
                long weekEndInMillseconds = weekEndInDays * ONE_DAY;
                // Both bounds are exclusive, so from day 13 until day 14
                // correctTimeInWeekToShowDiscount is false even though the week is odd.
                boolean correctTimeInWeekToShowDiscount = durationSinceInstallation > weekStartInMilliseconds && durationSinceInstallation < weekEndInMillseconds;
                // The countdown wraps every two days, so it never exceeds two days. For 10 days
                // installed: (13 days - 10 days) % 2 days = 1 day left.
                long millisRemainingBeforeDiscountEnds = (weekEndInMillseconds - durationSinceInstallation) % (2L * ONE_DAY);
                PreFlopPlusLogger.d("correctTimeInWeekToShowDiscount? [" + correctTimeInWeekToShowDiscount + "],millisRemainingBeforeDiscountEnds : [" + millisRemainingBeforeDiscountEnds + "]ms");

                return new HeavyDiscountStatus(correctTimeInWeekToShowDiscount, millisRemainingBeforeDiscountEnds);
            } else {
                PreFlopPlusLogger.d("Heavy discounts have temporarily expired.");
                return HeavyDiscountStatus.disabled();
            }
        }
        PreFlopPlusLogger.d("Not installed for long enough to show heavy discounts");
        return HeavyDiscountStatus.disabled();
    }

    /**
     * Starts from the stored or default allowance and subtracts one per whole day installed,
     * clamped below by the minimum. With allowance 10 and minimum 3, day 4 gives 6, and day 8
     * gives 2, which is raised to 3.
     */
    public long getFreeTrainingPerDay() {
        long freeTrainingPerDayFromRemoteConfig = getPreferences().getLong(FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY, DEFAULT_FREE_TRAINING_PER_DAY);
        PreFlopPlusLogger.d("FREE_TRAINING_PER_DAY_FROM_FIREBASE_REMOTE_CONFIG_KEY: [" + freeTrainingPerDayFromRemoteConfig + "]ms");

        long minimumFreeTrainingPerDay = getMinimumFreeTrainingPerDay();
        long daysInstalled = getDaysInstalled();
        long reducedTrainingDueToDaysInstalled = freeTrainingPerDayFromRemoteConfig - daysInstalled;
        long totalTrainingPerDay = freeTrainingPerDayFromRemoteConfig;
        // Reached only when daysInstalled is negative, meaning the clock reads earlier than the
        // stored installation time. The allowance is then kept as configured rather than raised.
        if (reducedTrainingDueToDaysInstalled > freeTrainingPerDayFromRemoteConfig) {
            PreFlopPlusLogger.i("Has been installed [" + daysInstalled + "] days. reducedTrainingDueToDaysInstalled is too high. Setting to default trainings per day of [" + freeTrainingPerDayFromRemoteConfig + "]");
        } else if (reducedTrainingDueToDaysInstalled >= minimumFreeTrainingPerDay) {
            PreFlopPlusLogger.i("Has been installed [" + daysInstalled + "] days. Training per day reduced from [" + freeTrainingPerDayFromRemoteConfig + "] to [" + reducedTrainingDueToDaysInstalled + "]");
            totalTrainingPerDay = reducedTrainingDueToDaysInstalled;
        } else {
            PreFlopPlusLogger.i("Has been installed [" + daysInstalled + "] days. This will reduce training per day to less than minimum. So setting training per day to the minimum.");
            totalTrainingPerDay = minimumFreeTrainingPerDay;
        }
        return totalTrainingPerDay;
    }

    /**
     * Joda's getStandardDays truncates to whole 24-hour days, so 47 hours counts as 1 day. An
     * absent installation time reads as 0, which makes this the number of days since the epoch.
     */
    public long getDaysInstalled() {
        long onInstallationTimeInMilliseconds = getInstallationTime();
        long currentTime = System.currentTimeMillis();
        long durationSinceInstallation = currentTime - onInstallationTimeInMilliseconds;
        Duration duration = new Duration(durationSinceInstallation);
        long daysSinceInstallation = duration.getStandardDays();
        return daysSinceInstallation;
    }


    /**
     * Persists the default locked state for the Nash chart call view.
     */
    public void setNashChartDefaultLockedCall(boolean locked) {
        Editor editor = getPreferences().edit();

        editor.putBoolean(NASH_CHART_DEFAULT_LOCKED_CALL, locked);

        editor.commit();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public boolean isNashChartDefaultLockedCall() {
        boolean defaultValue = false;
        return getPreferences().getBoolean(NASH_CHART_DEFAULT_LOCKED_CALL, defaultValue);
    }

    /**
     * Stored in days; isTimeToShowFreeTrial multiplies it by ONE_DAY.
     */
    public void setFreeTrialOfferDaysBeforeActive(long daysBeforeActive) {
        Editor editor = getPreferences().edit();
        editor.putLong(DAYS_BEFORE_FREE_TRIAL_ACTIVE, daysBeforeActive);
        editor.commit();
    }

    /**
     * Unless a value has been stored, 99999 days keeps the free-trial offer inactive in
     * isTimeToShowFreeTrial.
     */
    public long getFreeTrialOfferDaysBeforeActive() {
        return getPreferences().getLong(DAYS_BEFORE_FREE_TRIAL_ACTIVE, DEFAULT_MINIMUM_DAYS_BEFORE_FREE_TRIAL_ALWAYS_SHOWS);
    }

    /**
     * Persists whether the discount countdown timer has been displayed; it defaults to false.
     */
    public void setDiscountTimerShown(boolean discountTimerShown) {
        Editor editor = getPreferences().edit();

        editor.putBoolean(DISCOUNT_TIMER_SHOWN, discountTimerShown);

        editor.commit();
    }

    public boolean isDiscountTimerShown() {
        return getPreferences().getBoolean(DISCOUNT_TIMER_SHOWN, false);
    }

    /**
     * Sets a flag that makes isLocked return true for users who are not upgraded, even inside the
     * free period, until undoImmediatelyLock clears it.
     */
    public void immediatelyLock() {
        Editor editor = getPreferences().edit();

        editor.putBoolean(IMMEDIATE_LOCK, true);

        editor.commit();
    }

    public void undoImmediatelyLock() {
        Editor editor = getPreferences().edit();

        editor.putBoolean(IMMEDIATE_LOCK, false);

        editor.commit();
    }

    public void setUpgradeCardAsTopBanner(boolean upgradeCardAsTopBanner) {
        Editor editor = getPreferences().edit();

        editor.putBoolean(UPGRADE_CARD_AS_TOP_BANNER, upgradeCardAsTopBanner);

        editor.commit();
    }

    /**
     * Defaults to true, so the top-banner placement applies until it is explicitly turned off.
     */
    public boolean isUpgradeCardAsTopBanner() {
        return getPreferences().getBoolean(UPGRADE_CARD_AS_TOP_BANNER, true);
    }

    /**
     * Order matters: an upgrade overrides the immediate lock, and the immediate lock overrides the
     * time-based free period.
     */
    public boolean isLocked() {
        if (isUpgraded()) {
            PreFlopPlusLogger.d("#isLocked: Upgrade purchased. This app is UNLOCKED!");
            return false;
        }
        boolean immediateLock = getPreferences().getBoolean(IMMEDIATE_LOCK, false);
        if (immediateLock) {
            return true;
        }
        return !isInstallationTimeBasedUnlocked();
    }

    /**
     * Records now as the installation time. Every elapsed-time check in this class measures from
     * this value, so calling it again restarts the free period, the training reduction and the
     * discount schedule.
     */
    public void markInstalled() {
        Editor editor = getPreferences().edit();

        editor.putLong(TIME_OF_INSTALLATION, System.currentTimeMillis());

        editor.commit();
    }

    /**
     * Same as markInstalled, but takes an epoch-millisecond timestamp from the caller.
     */
    public void setTimeOfInstallation(long timeOfInstallation) {
        Editor editor = getPreferences().edit();

        editor.putLong(TIME_OF_INSTALLATION, timeOfInstallation);

        editor.commit();
    }

    private void setPokerSessionsCreated(int pokerSessionsCreated) {
        Editor editor = getPreferences().edit();

        editor.putInt(POKER_SESSIONS_CREATED_COUNT, pokerSessionsCreated);

        editor.commit();
    }

    public void setTimeOfLastPokerSessionCreated(long timeOfLastPokerSessionCreated) {
        Editor editor = getPreferences().edit();

        editor.putLong(TIME_OF_LAST_POKER_SESSION_CREATED, timeOfLastPokerSessionCreated);

        editor.commit();
    }

    /**
     * Bumps the count that isPokerSessionUnlocked compares with trialThreshold, then stamps the
     * time that method measures the one-week gap from. The two values are written in separate
     * commits.
     */
    public void markPokerSessionCreated() {
        setPokerSessionsCreated(getPokerSessionsCreated() + 1);
        setTimeOfLastPokerSessionCreated(getNowTimestampForLicensing());
    }

    /**
     * Single source of the current time for the session rules, shared by markPokerSessionCreated
     * and isPokerSessionUnlocked.
     */
    private long getNowTimestampForLicensing() {
        return System.currentTimeMillis();
    }

    public int getPokerSessionsCreated() {
        return getPreferences().getInt(POKER_SESSIONS_CREATED_COUNT, 0);
    }

    public long getTimeOfLastPokerSessionCreated() {
        return getPreferences().getLong(TIME_OF_LAST_POKER_SESSION_CREATED, 0);
    }

    /**
     * Any one of the three upgrade flags set to true makes isUpgraded true, so revoking one leaves
     * the others in effect.
     */
    public void markLifetimePurchased() {
        PreFlopPlusLogger.d("#markLifetimePurchased");
        Editor editor = getPreferences().edit();

        editor.putBoolean(IS_LIFETIME, true);

        editor.commit();
    }

    public void revokeLifetimePurchased() {
        PreFlopPlusLogger.d("#revokeLifetimePurchased");
        Editor editor = getPreferences().edit();

        editor.putBoolean(IS_LIFETIME, false);

        editor.commit();
    }

    public void markSubscriptionPurchased() {
        PreFlopPlusLogger.d("#markSubscriptionPurchased");
        Editor editor = getPreferences().edit();

        editor.putBoolean(IS_SUBSCRIPTION, true);

        editor.commit();
    }

    public void revokeSubscriptionPurchased() {
        PreFlopPlusLogger.d("#revokeSubscriptionPurchased");
        Editor editor = getPreferences().edit();

        editor.putBoolean(IS_SUBSCRIPTION, false);

        editor.commit();
    }

    public boolean isLifetime() {
        return getPreferences().getBoolean(IS_LIFETIME, false);
    }

    public boolean isSubscription() {
        return getPreferences().getBoolean(IS_SUBSCRIPTION, false);
    }

    /**
     * Compares elapsed time with the resolved free period using a strict less-than. With a 3-day
     * period, 2 days after installation returns true, while at exactly 3 days the license is
     * treated as expired.
     */
    public boolean isInstallationTimeBasedUnlocked() {
        if (isUpgraded()) {
            PreFlopPlusLogger.d("isInstallationTimeBasedUnlocked#isUnlocked: Upgrade purchased. This app is UNLOCKED!");
            return true;
        }

        long durationSinceInstalledInMilliseconds = getDurationSinceInstalledInMilliseconds();
        long pageDurationInMilliseconds = getFreePeriodDurationInMilliseconds();
        if (durationSinceInstalledInMilliseconds < pageDurationInMilliseconds) {
            return true;
        }
        PreFlopPlusLogger.i("The duration since installation is outside the free period by [" + (durationSinceInstalledInMilliseconds - pageDurationInMilliseconds) + "]ms.... Free license has EXPIRED!");
        return false;
    }

    public long getInstallationTime() {
        SharedPreferences preferences = getPreferences();
        long onInstallationTimeInMilliseconds = preferences.getLong(TIME_OF_INSTALLATION, 0);
        return onInstallationTimeInMilliseconds;
    }

    /**
     * Reads the timestamp directly rather than through getInstallationTime, with the same default
     * of 0.
     */
    public long getDurationSinceInstalledInMilliseconds() {
        SharedPreferences preferences = getPreferences();
        long onInstallationTimeInMilliseconds = preferences.getLong(TIME_OF_INSTALLATION, 0);
        long currentTime = System.currentTimeMillis();
        long durationSinceInstallation = currentTime - onInstallationTimeInMilliseconds;
        return durationSinceInstallation;
    }

    /**
     * Allows a new session while the created count is at most trialThreshold, so counts 0 through
     * 10 pass. After that, it allows one only when more than a week has passed since the last
     * session was created.
     */
    public boolean isPokerSessionUnlocked() {
        if (isUpgraded()) {
            PreFlopPlusLogger.d("isPokerSessionUnlocked#isUnlocked: Upgrade purchased. This app is UNLOCKED!");
            return true;
        }

        int pokerSessionsCreated = getPokerSessionsCreated();
        if (pokerSessionsCreated <= trialThreshold) {
            PreFlopPlusLogger.d("#isUnlocked: pokerSessionsCreated is less than trialThreshold [" + trialThreshold + "]. is allowed!");
            return true;
        }
        PreFlopPlusLogger.d("#isUnlocked: pokerSessionsCreated is GREATER than trialThreshold [" + trialThreshold + "]!");

        long timeOfLastPokerSessionCreated = getTimeOfLastPokerSessionCreated();
        long durationSinceLastPokerSessionCreated = getNowTimestampForLicensing() - timeOfLastPokerSessionCreated;
        PreFlopPlusLogger.d("#isUnlocked: durationSinceLastPokerSessionCreated time since last session created [" + durationSinceLastPokerSessionCreated + "]ms");
        if (durationSinceLastPokerSessionCreated > pokerSessionDurationLimitThreshold) {
            PreFlopPlusLogger.d("#isUnlocked: durationSinceLastPokerSessionCreated is greater than threshold [" + pokerSessionDurationLimitThreshold + "]ms. is allowed!");
            return true;
        }
        PreFlopPlusLogger.d("#isUnlocked: durationSinceLastPokerSessionCreated is LESS than threshold [" + pokerSessionDurationLimitThreshold + "]ms. is NOT allowed!");
        return false;
    }

    public boolean isNotUpgraded() {
        return !isUpgraded();
    }

    /**
     * Checks lifetime, then subscription, then the easter-egg flag, and stops at the first true
     * one. All three default to false.
     */
    public boolean isUpgraded() {
        boolean lifetime = isLifetime();
        PreFlopPlusLogger.d("#isUpgraded: lifetime purchased? [" + lifetime + "]");
        if (lifetime) {
            return true;
        }
        boolean subscription = isSubscription();
        PreFlopPlusLogger.d("#isUpgraded: subscription purchased? [" + subscription + "]");
        if (subscription) {
            return true;
        }
        boolean easterEggIsEnabled = isEasterEggModeEnabled();
        PreFlopPlusLogger.d("#isUpgraded: Easter Egg Enabled? [" + easterEggIsEnabled + "]");
        if (easterEggIsEnabled) {
            return true;
        }
        return false;
    }

    public boolean isEasterEggModeEnabled() {
        return getPreferences().getBoolean(EASTER_EGG_UNLOCK_UPGRADE, false);
    }

    /**
     * Once set, the flag makes isUpgraded true; this class offers no method to turn it back off.
     */
    public void enableEasterEggUnlockUpgrade() {
        Editor editor = getPreferences().edit();

        editor.putBoolean(EASTER_EGG_UNLOCK_UPGRADE, true);

        editor.commit();
    }

    /**
     * Applies gates in order, each of which can veto: upgraded, shown more than
     * MAX_TIMES_TO_SHOW_FREE_TRIAL times, already purchased once, not yet past the active-days
     * threshold, a heavy discount currently enabled, and finally less than a day since the offer
     * was last shown.
     */
    public boolean isTimeToShowFreeTrial() {
        if (isUpgraded()) {
            PreFlopPlusLogger.d("#isTimeToShowFreeTrial: upgraded! Will not show free trial to upgraded users.");
            return false;
        }
        if (getFreeTrialShownCount() > MAX_TIMES_TO_SHOW_FREE_TRIAL) {
            PreFlopPlusLogger.d("#isTimeToShowFreeTrial: shown more than 5 times. not doing it anymore as it is probably annoying");
            return false;
        }
        if (isFreeTrialPurchasedAtLeastOnce()) {
            PreFlopPlusLogger.d("#isTimeToShowFreeTrial: free trial has been purchased at least once... not allowed to purchase again as the sub wont have a free trial anymore.");
            return false;
        }

        long installationTime = getInstallationTime();
        long now = System.currentTimeMillis();
        long durationSinceInstallation = now - installationTime;
        if (durationSinceInstallation <= getFreeTrialOfferDaysBeforeActive() * ONE_DAY) {
            PreFlopPlusLogger.d("#isTimeToShowFreeTrial: it is [" + durationSinceInstallation + "]ms since installation so NOT long enough to show free trial. Ignoring!");
            return false;
        }
        // While a heavy-discount window is enabled, the trial is withheld unless installation is
        // at least 99999 days old.
        if (durationSinceInstallation < DEFAULT_MINIMUM_DAYS_BEFORE_FREE_TRIAL * ONE_DAY && isTimeToShowHeavyDiscount().isEnabled()) {
            PreFlopPlusLogger.d("#isTimeToShowFreeTrial: heavy discounts to be shown and not yet time to always show free trial!! Will not show free trial to users who we want to purchase the heavy discounts.");
            return false;
        }

        // With no recorded showing, the default of 0 makes the gap run from the epoch, so the
        // first showing passes this check.
        long freeTrialShownAtInMillisecondsFromEpoch = getFreeTrialShownAtInMillisecondsFromEpoch();
        long durationSinceLastFreeTrialShown = System.currentTimeMillis() - freeTrialShownAtInMillisecondsFromEpoch;
        if (durationSinceLastFreeTrialShown >= ONE_DAY) {
            PreFlopPlusLogger.d("#isTimeToShowFreeTrial: it is [" + durationSinceLastFreeTrialShown + "]ms since last shown free trial... this is long enough so showing now!");
            return true;
        } else {
            PreFlopPlusLogger.d("#isTimeToShowFreeTrial: it is [" + durationSinceLastFreeTrialShown + "]ms since last shown free trial... this is NOT long enough so IGNORE!");
            return false;
        }
    }

    /**
     * Zeroing the timestamp lets the next isTimeToShowFreeTrial pass the one-day gap check. The
     * shown count is left unchanged, so the count ceiling still applies.
     */
    public void resetFreeTrialShownAtTime() {
        Editor editor = getPreferences().edit();

        editor.putLong(FREE_TRIAL_OFFER_SHOWN_AT, 0);

        editor.commit();
    }

    /**
     * Reads the count before opening the editor, then writes the timestamp and the incremented
     * count in one commit.
     */
    public void freeTrialShown() {
        int freeTrialShownCount = getFreeTrialShownCount();
        Editor editor = getPreferences().edit();

        editor.putLong(FREE_TRIAL_OFFER_SHOWN_AT, System.currentTimeMillis());
        editor.putInt(FREE_TRIAL_OFFER_SHOWN_COUNT, freeTrialShownCount + 1);

        editor.commit();
    }

    public int getFreeTrialShownCount() {
        return getPreferences().getInt(FREE_TRIAL_OFFER_SHOWN_COUNT, 0);
    }

    private long getFreeTrialShownAtInMillisecondsFromEpoch() {
        return getPreferences().getLong(FREE_TRIAL_OFFER_SHOWN_AT, 0);
    }

    /**
     * Vetoes the free-trial offer in isTimeToShowFreeTrial from then on; this class has no method
     * that clears the flag.
     */
    public void markFreeTrialPurchased() {
        Editor editor = getPreferences().edit();

        editor.putBoolean(FREE_TRIAL_PURCHASED_AT_LEAST_ONCE, true);

        editor.commit();
    }

    public boolean isFreeTrialPurchasedAtLeastOnce() {
        return getPreferences().getBoolean(FREE_TRIAL_PURCHASED_AT_LEAST_ONCE, false);
    }

    /**
     * Fetched on every access rather than cached. Every instance reads and writes the same private
     * file, so state set by one instance is seen by others.
     */
    private SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
