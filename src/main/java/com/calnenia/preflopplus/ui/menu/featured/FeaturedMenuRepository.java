/*
 * Chooses which of a fixed list of thirteen menu entries to feature today. Each entry pairs title
 * and blurb strings with an icon and the activity class to open. The list is built once, when the
 * class loads. The choice is recomputed from the current date on every call, so nothing is
 * remembered between calls.
 */
package com.calnenia.preflopplus.ui.menu.featured;

import android.content.Context;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.lines.LineCheckerParentActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.CombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.EquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.EvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.nash.TrainMeActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.PotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.RangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.RunoutTrainingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Features a different feature to the user every day.
 */
public class FeaturedMenuRepository {

    /**
     * Order matters here, because the day-of-year index walks this list. Inserting, removing or
     * reordering entries changes which entry appears on which date. The list must stay non-empty,
     * because its size is used as the modulus below and a size of zero would throw
     * ArithmeticException.
     */
    private static final List<FeaturedMenuItem> ITEMS = new ArrayList<>(Arrays.asList(new FeaturedMenuItem(R.string.menu_featured_item_combinatorics_title, R.string.menu_featured_item_combinatorics_blurb,
            R.drawable.ic_combinatorics, CombinatoricsActivity.class), new FeaturedMenuItem(R.string.menu_featured_item_preflop_hand_rankings_title,
            R.string.menu_featured_item_preflop_hand_rankings_blurb, R.drawable.ic_preflop_hand_ranking, PreflopHandRankingActivity.class), new FeaturedMenuItem(
            R.string.menu_featured_item_equity_calculator_title, R.string.menu_featured_item_equity_calculator_blurb, R.drawable.ic_hand_ev_ranking, EquityCalculatorActivity.class),
            new FeaturedMenuItem(R.string.menu_featured_item_ranges_title, R.string.menu_featured_item_ranges_blurb, R.drawable.ic_my_ranges, MyRangesActivity.class), new FeaturedMenuItem(
                    R.string.menu_featured_item_line_check_title, R.string.menu_featured_item_line_check_blurb, R.drawable.ic_line_checker, LineCheckerParentActivity.class), new FeaturedMenuItem(
                    R.string.menu_featured_item_tally_title, R.string.menu_featured_item_tally_blurb, R.drawable.ic_tally_white, TallyMainActivity.class), new FeaturedMenuItem(
                    R.string.menu_featured_item_trainer_nash_title, R.string.menu_featured_item_trainer_nash_blurb, R.drawable.ic_train_me, TrainMeActivity.class), new FeaturedMenuItem(
                    R.string.menu_featured_item_trainer_equity_drills_title, R.string.menu_featured_item_trainer_equity_drills_blurb, R.drawable.ic_train_me,
                    EquityCalculatorTrainingActivity.class), new FeaturedMenuItem(R.string.menu_featured_item_trainer_pot_odds_title, R.string.menu_featured_item_trainer_pot_odds_blurb,
                    R.drawable.ic_pot_odds, PotOddsTrainingActivity.class), new FeaturedMenuItem(R.string.menu_featured_item_trainer_ranges_title,
                    R.string.menu_featured_item_trainer_ranges_blurb, R.drawable.ic_train_me, RangesTrainingActivity.class), new FeaturedMenuItem(R.string.menu_featured_item_trainer_runout_title,
                    R.string.menu_featured_item_trainer_runout_blurb, R.drawable.ic_runout_trainer, RunoutTrainingActivity.class), new FeaturedMenuItem(
                    R.string.menu_featured_item_trainer_combinatorics_title, R.string.menu_featured_item_trainer_combinatorics_blurb, R.drawable.ic_train_me,
                    CombinatoricsTrainingActivity.class), new FeaturedMenuItem(R.string.menu_featured_item_trainer_ev_title, R.string.menu_featured_item_trainer_ev_blurb,
                    R.drawable.ic_ev_trainer, EvTrainingActivity.class)));

    private final Context context;

    public FeaturedMenuRepository(Context context) {
        this.context = context;
    }

    /**
     * Picks one item per day, based on the day of the year.
     */
    public FeaturedMenuItem getFeaturedMenuItem() {
        // Joda's getDayOfYear runs from 1 to 365, or to 366 in leap years, using the default time
        // zone. The pick therefore changes at local midnight. With thirteen entries, day 1 gives
        // index 1 (preflop hand rankings), day 13 gives index 0 (combinatorics), and day 14 gives
        // index 1 again. The count starts again from day 1 each January.
        int index = new DateTime().getDayOfYear() % ITEMS.size();
        // Each call builds a fresh DateTime, so two calls on either side of midnight can return
        // different items.
        return ITEMS.get(index);
    }
}
