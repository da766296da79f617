package com.calnenia.preflopplus.ui.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionServiceTest {

    @Test
    public void anInstalledSiblingAppIsLaunchedAndAMissingOneOpensItsStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PackageInfo postflopPlus = new PackageInfo();
        postflopPlus.packageName = OtherAppInfoUtil.PACKAGE_NAME_POSTFLOP_PLUS;
        shadowOf(activity.getPackageManager()).installPackage(postflopPlus);
        CrossPromotionService service = new CrossPromotionService(activity);

        service.openPostflopPlus();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals("com.calnenia.postflopplus/com.calnenia.postflopplus.BootstrapActivity", launch.getComponent().flattenToString());

        // No package is installed for this app, so the call falls back to the store page.
        // getNextStartedActivity takes intents from a queue in order, so the launch intent above
        // has already been consumed.
        service.openPokerDb();
        assertEquals("market://details?id=com.calnenia.pokerdb", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
