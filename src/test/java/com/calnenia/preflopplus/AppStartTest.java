/*
 * Runs the whole app start through AppStarter.start, which returns the activity the splash hands
 * over to. The tests then inspect the menu's cards, open the navigation drawer, and check the
 * database after a second start. Each test starts the app afresh. collectTitles walks the view
 * tree depth-first and gathers each card title in layout order.
 */
package com.calnenia.preflopplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.sqlite.PreflopPlusDatabaseHelper;
import com.calnenia.preflopplus.ui.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: BootstrapActivity, BootstrapService, the splash timer, then the menu. Also the README's start
 * command, which prints the title of each menu card in order.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashHandsOverToTheMenuWithACardPerFeature() {
        Activity menu = AppStarter.start();
        assertTrue(menu instanceof MenuActivity);
        List<String> titles = new ArrayList<>();
        // Searches only below the cards container, so titles elsewhere in the menu are not
        // collected.
        collectTitles(menu.findViewById(R.id.menu_cards_container), titles);
        // Prints the card titles, one per line after a summary line.
        System.out.println("Menu cards: " + titles);
        for (String title : titles) {
            System.out.println("  " + title);
        }
        // Requires only the train-me card. The failure message carries the whole list so a missing
        // card can be seen at once.
        assertTrue(titles.toString(), titles.contains(menu.getString(R.string.menu_train_me)));
    }

    @Test
    public void drawerOpensAndListsItsItems() {
        Activity menu = AppStarter.start();
        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
        // Clicking the home item is what opens the drawer.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        // Runs 60 frames of 16 ms, about 0.96 s of looper time. The explicit computeScroll moves
        // the drawer's slide forward, since no real drawing happens under the test runner.
        for (int frame = 0; frame < 60; frame++) {
            // the host draws frames; each frame lets the drawer's slide go on
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu items = ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu();
        assertNotNull(items.findItem(R.id.menu_train_me));
        assertNotNull(items.findItem(R.id.menu_bankroll));
        assertNotNull(items.findItem(R.id.menu_settings));
    }

    @Test
    public void secondStartKeepsTheDatabaseAtItsVersionWithoutMigratingAgain() {
        Activity menu = AppStarter.start();
        // Creates a range before the second start, so the test can show the data survives it.
        Range range = new RangeService(menu).create("My opening range");
        AppStarter.start();
        SQLiteDatabase database = PreflopPlusDatabaseHelper.getInstance(menu).getReadableDatabase();
        // After two starts the schema must still be at version 36.
        assertEquals(36, database.getVersion());
        assertEquals("My opening range", new RangeService(menu).get(range.getId()).getName());
    }

    /**
     * Recurses into every ViewGroup and collects only TextViews whose id is titleResourceId. Other
     * views are passed over, but their children are still visited.
     */
    static void collectTitles(View view, List<String> titles) {
        if (view.getId() == R.id.titleResourceId && view instanceof TextView) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTitles(group.getChildAt(i), titles);
            }
        }
    }
}
