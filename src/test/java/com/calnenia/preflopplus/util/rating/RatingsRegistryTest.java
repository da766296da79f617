/*
 * Checks RatingsRegistry's timing and rated flag, and the buttons of SuggestRateApplicationDialog.
 * The dialog records a rating in the same store the test reads through registry.
 */
package com.calnenia.preflopplus.util.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.rating.SuggestRateApplicationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** When the app asks for a rating, and what the rating prompt's buttons do. */
@RunWith(RobolectricTestRunner.class)
public class RatingsRegistryTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The dialogs and this registry share one activity, so a rating stored by the OK button is
     * visible through registry.
     */
    private final RatingsRegistry registry = new RatingsRegistry(activity);

    @Test
    public void theFirstCheckOnlyStartsTheClockAndRatingStopsTheAsking() {
        // The first call starts the clock and answers false; the second, made straight after, is
        // still too early.
        assertFalse(registry.isTimeToRate());
        assertFalse(registry.isTimeToRate());
        registry.markRated();
        assertTrue(registry.hasRated());
        // Once rated, isTimeToRate answers false.
        assertFalse(registry.isTimeToRate());
    }

    @Test
    public void promptNotNowClosesWithoutRatingAndRateOpensTheStore() {
        SuggestRateApplicationDialog notNow = new SuggestRateApplicationDialog(activity);
        notNow.show();
        notNow.findViewById(R.id.dialog_suggest_rate_button_not_now).performClick();
        assertFalse(notNow.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(registry.hasRated());

        SuggestRateApplicationDialog rate = new SuggestRateApplicationDialog(activity);
        rate.show();
        rate.findViewById(R.id.dialog_suggest_rate_button_ok).performClick();
        assertFalse(rate.isShowing());
        // OK opens the store page, marks the app rated and closes the dialog.
        assertEquals("market://details?id=com.calnenia.preflopplus", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(registry.hasRated());
    }
}
