/*
 * Answers which app features are switched on. Most checks read a boolean resource through the held
 * Context on every call, so nothing is cached and each answer follows the resource value the
 * running build resolves. isTrainingEnabled combines the seven training-specific toggles. The
 * is...Plus methods instead compare the running package name against fixed application ids, which
 * lets one code base tell which app it is running as.
 */
package com.calnenia.preflopplus.util;

import android.content.Context;

import com.calnenia.preflopplus.R;

public class FeatureToggleLookup {

    /**
     * Used both for resource lookups and for the package name, so it must be non-null before any
     * query.
     */
    private final Context context;

    public FeatureToggleLookup(Context context) {
        this.context = context;
    }

    /**
     * Read from local resources, separately from the remote config values that are written into
     * LicenseRegistry.
     */
    public boolean isHeavyDiscountAvailable() {
        return context.getResources().getBoolean(R.bool.feature_heavy_discount_available);
    }

    public boolean isFeatureScreenBannerEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_menu_feature_screen_banner_enabled);
    }

    public boolean isLiveTvEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_menu_live_tv_enabled);
    }

    public boolean isNashEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_nash);
    }

    public boolean isCrossPromotePokerDb() {
        return context.getResources().getBoolean(R.bool.feature_toggle_cross_promote_pokerdb);
    }

    public boolean isEquityCalculatorEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_equity_calculator);
    }

    public boolean isPokerMathsEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_poker_maths);
    }

    public boolean isLivePokerEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_poker_live);
    }

    public boolean isCombinatoricsEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_combinatorics);
    }

    public boolean isLineCheckerEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_line_checker);
    }

    public boolean isBankrollEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_bankroll);
    }

    public boolean isBankrollReportsEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_bankroll_reports);
    }

    public boolean isRangesEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_ranges);
    }

    public boolean isTrainingEnabled() {
        // True when any single training toggle is on. Evaluation stops at the first true one, so
        // later resources are read only while earlier ones are false. For example, Nash off and
        // equity drills on returns true without reading the rest. A new training toggle counts
        // toward this result only once it is added to this chain.
        return isTraining_Nash_Enabled()
                || isTraining_EquityDrills_Enabled()
                || isTraining_PotOdds_Enabled()
                || isTraining_Ranges_Enabled()
                || isTraining_Runout_Enabled()
                || isTraining_Combinatorics_Enabled()
                || isTraining_Ev_Enabled();
    }

    /**
     * Each per-mode training toggle also feeds isTrainingEnabled.
     */
    public boolean isTraining_Nash_Enabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_training_nash);
    }

    public boolean isTraining_EquityDrills_Enabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_training_equity_drills);
    }

    public boolean isTraining_PotOdds_Enabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_training_pot_odds);
    }

    public boolean isTraining_Ranges_Enabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_training_ranges);
    }

    public boolean isTraining_Runout_Enabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_training_runout);
    }

    public boolean isTraining_Combinatorics_Enabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_training_combinatorics);
    }

    public boolean isTraining_Ev_Enabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_training_ev);
    }

    public boolean isPreflopHandRankingEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_preflop_handranking);
    }

    public boolean isTallyEnabled() {
        return context.getResources().getBoolean(R.bool.feature_toggle_tally);
    }

    /**
     * Package checks ignore case but otherwise need an exact match, and the ids all differ, so at
     * most one of these checks is true for a given install.
     */
    public boolean isTallyPlus() {
        return context.getPackageName().equalsIgnoreCase("com.calnenia.tallyplus");
    }

    public boolean isPreflopPlus() {
        return context.getPackageName().equalsIgnoreCase("com.calnenia.preflopplus");
    }

    public boolean isBankrollPlus() {
        return context.getPackageName().equalsIgnoreCase("com.calnenia.bankrollplus");
    }

    public boolean isEquityCalculatorPlus() {
        return context.getPackageName().equalsIgnoreCase("com.calnenia.equitycalculatorplus");
    }

    public boolean isRangesPlus() {
        return context.getPackageName().equalsIgnoreCase("com.calnenia.rangesplus");
    }

    public boolean isCombinatoricsPlus() {
        return context.getPackageName().equalsIgnoreCase("com.calnenia.combinatoricsplus");
    }

    /**
     * The id here has no plus ending, unlike the other package checks, even though the method name
     * has it.
     */
    public boolean isHandRecorderPlus() {
        return context.getPackageName().equalsIgnoreCase("com.calnenia.handrecorder");
    }
}
