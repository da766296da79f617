/*
 * Checks that the test application context is the app's own class and that resources resolve
 * through it. The feature toggle lookup reads Nash as enabled and tally plus as disabled, and the
 * app name string resolves to its text.
 */
package com.calnenia.preflopplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.util.FeatureToggleLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fails when the app's resources are not wired into the build (aapt, R, the resource apk). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesWiredTest {

    @Test
    public void featureTogglesAndStringsResolveThroughTheApplicationContext() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof PreFlopPlusApplication);
        // The toggle lookup reads its values through the given context.
        FeatureToggleLookup toggles = new FeatureToggleLookup(context);
        assertTrue(toggles.isNashEnabled());
        assertFalse(toggles.isTallyPlus());
        assertEquals("Preflop+", context.getString(R.string.app_name));
    }
}
