/*
 * Sends referrer broadcasts through the application so that the manifest's receiver handles them,
 * then reads what ReferrrerRegistry stored. The referrer extra is URL-encoded, with %3D for = and
 * %26 for &. Its preflop_referrer parameter picks the Referrer.
 */
package com.calnenia.preflopplus.util.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Play store's install referrer broadcast, delivered to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private final Application application = RuntimeEnvironment.getApplication();
    private final ReferrrerRegistry registry = new ReferrrerRegistry(application);

    @Test
    public void aKnownPromoCodeInTheReferrerIsStored() {
        // Decoded, this reads utm_source=stream&preflop_referrer=jfp, and the lower-case code jfp
        // gives STREAMER_JFP.
        broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source%3Dstream%26preflop_referrer%3Djfp"));
        assertEquals(Referrer.STREAMER_JFP, registry.getReferrer());
    }

    @Test
    public void unknownCodesOtherActionsAndMissingReferrersChangeNothing() {
        broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source%3Dstream"));
        assertNull(registry.getReferrer());
        // MOUSE is a promo code and stores STREAMER_NIKKY. FREE_LIFETIME is not a promo code, and
        // neither it nor the later calls replace the stored value.
        broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "preflop_referrer%3DMOUSE"));
        broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "preflop_referrer%3DFREE_LIFETIME"));
        broadcast(new Intent(INSTALL_REFERRER));
        // Called on the receiver directly so that the manifest's action filter plays no part; the
        // receiver itself ignores the other action.
        new InstallReferrerReceiver().onReceive(application, new Intent("com.example.OTHER").putExtra("referrer", "preflop_referrer%3DIVO"));
        assertEquals(Referrer.STREAMER_NIKKY, registry.getReferrer());
    }

    private void broadcast(Intent intent) {
        application.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs onReceive before the
        // registry is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
