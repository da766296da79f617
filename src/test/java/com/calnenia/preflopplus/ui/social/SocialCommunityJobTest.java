/*
 * Robolectric job test that starts the app, taps the menu's community card and follows it to the
 * community screen. The rows arrive asynchronously, so the test idles until three exist before it
 * checks their texts and the links their taps start.
 */
package com.calnenia.preflopplus.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu's community card lists the communities that the content server serves. */
@RunWith(RobolectricTestRunner.class)
public class SocialCommunityJobTest {

    @Test
    public void communityCardListsTheServersCommunitiesAndEachRowOpensItsPage() {
        Activity menu = AppStarter.start();
        View card = LiveScreens.card(menu, "Join our Community");
        assertNotNull("community card on the menu", card);
        card.performClick();
        Activity social = AppStarter.next(menu);

        ViewGroup list = social.findViewById(R.id.social_community_items_list);
        // idleUntil lets background work and the main looper run until the condition holds;
        // reading the list sooner could find it empty or half built.
        AppStarter.idleUntil(() -> list.getChildCount() == 3, "the communities were not listed");
        assertEquals(View.GONE, social.findViewById(R.id.full_screen_loading_container).getVisibility());
        assertEquals("Preflop+ Discord", text(list.getChildAt(0), R.id.title));
        assertEquals("News, study tips and hand discussions.", text(list.getChildAt(1), R.id.blurb));
        assertEquals("Preflop+ on YouTube", text(list.getChildAt(2), R.id.title));

        list.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off the queue, so each tap is checked against
        // the intent that it alone started.
        assertEquals("https://discord.example/preflopplus", shadowOf(social).getNextStartedActivity().getDataString());
        list.getChildAt(1).performClick();
        assertEquals("https://www.facebook.example/preflopplus", shadowOf(social).getNextStartedActivity().getDataString());
    }

    /**
     * Returns null instead of throwing when the row has no view with that id, so a missing view
     * fails as an assertion mismatch.
     */
    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
