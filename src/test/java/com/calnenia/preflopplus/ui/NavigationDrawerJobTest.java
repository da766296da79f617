/*
 * Starts the app at its menu and taps each navigation drawer item in turn, checking that every one
 * is visible and opens its screen. It then closes the last screen with its home arrow and checks
 * that sharing starts a chooser and that rating starts an intent whose data names this app's
 * package. Finally it opens the profile both from the drawer header and from the toolbar action.
 */
package com.calnenia.preflopplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.lines.LineCheckerParentActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.profile.ProfileActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.ui.settings.SettingsActivity;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.ParentTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The drawer of the menu opens every area, the share and rate items hand over to other apps, the drawer
 * header and the toolbar open the profile, and an inner screen's arrow closes it. (The bug report toolbar action is
 * run by ShareAndContactJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerJobTest {

    @Test
    public void everyDrawerItemOpensItsScreenAndTheHeaderAndToolbarOpenTheProfile() {
        Activity menu = AppStarter.start();
        Menu items = ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu();
        // A LinkedHashMap keeps insertion order, so items are tapped in this order and the last
        // screen opened is Settings, which the home arrow step relies on.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.menu_upgrade_proposition, UpgradePropositionActivity.class);
        screens.put(R.id.menu_train_me, ParentTrainingActivity.class);
        screens.put(R.id.menu_shove_and_call, NashChartActivity.class);
        screens.put(R.id.menu_my_ranges, MyRangesActivity.class);
        screens.put(R.id.menu_hand_ev_ranking, EquityCalculatorActivity.class);
        screens.put(R.id.menu_combinatorics, CombinatoricsActivity.class);
        screens.put(R.id.menu_preflop_hand_ranking, PreflopHandRankingActivity.class);
        screens.put(R.id.menu_line_checker, LineCheckerParentActivity.class);
        screens.put(R.id.menu_bankroll, BankrollActivity.class);
        screens.put(R.id.menu_reports, ParentReportsActivity.class);
        screens.put(R.id.menu_tally, TallyMainActivity.class);
        screens.put(R.id.menu_preflop_tv, PreflopTvActivity.class);
        screens.put(R.id.menu_settings, SettingsActivity.class);
        Activity opened = null;
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            assertTrue(items.findItem(screen.getKey()).isVisible());
            // performIdentifierAction runs the item as if it were tapped. AppStarter.next then
            // gives the screen that the menu started, and its class must match the map entry.
            items.performIdentifierAction(screen.getKey(), 0);
            opened = AppStarter.next(menu);
            assertEquals(screen.getValue(), opened.getClass());
        }
        // an inner screen (the last, Settings) has a back arrow instead of the drawer
        shadowOf(opened).clickMenuItem(android.R.id.home);
        assertTrue(opened.isFinishing());

        items.performIdentifierAction(R.id.menu_share_app, 0);
        // Sharing goes through the system chooser, so only the chooser action is checked, not the
        // app that gets picked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
        items.performIdentifierAction(R.id.menu_rate_us, 0);
        // Rating hands over to another app, so only the intent's data string is checked.
        assertEquals("market://details?id=com.calnenia.preflopplus", shadowOf(menu).getNextStartedActivity().getDataString());

        ((NavigationView) menu.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        // Header view 0 is the drawer header. Tapping it must open the profile, and so must the
        // toolbar's profile action below.
        assertEquals(ProfileActivity.class, AppStarter.next(menu).getClass());
        shadowOf(menu).clickMenuItem(R.id.action_menu_profile);
        assertEquals(ProfileActivity.class, AppStarter.next(menu).getClass());
    }
}
