/*
 * Checks two community links. SocialCommunityService.getAll reads the community list from the
 * server that AppStarter.ensureStandInServer starts and keeps its order and types.
 * ThirdPartyOpenUtil.openFacebookPage chooses between its app link and its web link depending on
 * whether the Facebook app package is installed.
 */
package com.calnenia.preflopplus.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.util.ThirdPartyOpenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialCommunityServiceTest {

    @Test
    public void getAllReadsTheServersListInItsOrderWithTypes() {
        // The server must be running before the service asks it for the list.
        AppStarter.ensureStandInServer();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<SocialCommunity> communities = new SocialCommunityService(activity).getAll();

        // Entries keep the server's order: Discord first, Facebook second, and the third carries
        // its web address as the not-installed link.
        assertEquals(3, communities.size());
        assertEquals(SocialCommunityType.DISCORD, communities.get(0).getType());
        assertEquals(SocialCommunityType.FACEBOOK, communities.get(1).getType());
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.example/preflopplus", communities.get(1).getAppInstalledUrl());
        assertEquals("https://www.youtube.example/preflopplus", communities.get(2).getAppNotInstalledUrl());
    }

    @Test
    public void facebookPageOpensInTheFacebookAppOnlyWhenItIsInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // With no Facebook package installed, the started intent carries the web address.
        ThirdPartyOpenUtil.openFacebookPage(activity, "fb://page", "https://web.example/page");
        assertEquals("https://web.example/page", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a PackageInfo under the Facebook app's package name through the shadow
        // PackageManager makes the same call start the app link instead.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        ThirdPartyOpenUtil.openFacebookPage(activity, "fb://page", "https://web.example/page");
        assertEquals("fb://page", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
