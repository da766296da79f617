/*
 * Opens the backdoor screen from the profile's store rows and checks both of its modes. With a
 * discount code, it rejects an empty entry, accepts a padded code, hides the entry form and the
 * annual card, and shows that code's product titles and prices; a tap on the lifetime price leaves
 * the licence not upgraded. With a registration key, it rejects a key of the wrong form, sends a
 * well-formed one to the licence server, and shows the refusal that comes back while the screen
 * stays open.
 */
package com.calnenia.preflopplus.ui.backdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile's store rows open the backdoor screen; a promo code shows its referrer's prices, and a
 * registration key goes to the licence server, whose stand-in refuses every key.
 */
@RunWith(RobolectricTestRunner.class)
public class BackdoorJobTest {

    @Test
    public void aDiscountCodeShowsItsReferrersOffersWhichStayUnboughtWhileBillingIsUnpaid() {
        Activity backdoor = openFromProfile(R.id.profile_card_store_discount);
        assertEquals("Enter Discount Code", ((AppCompatActivity) backdoor).getSupportActionBar().getTitle());
        TextInputLayout field = backdoor.findViewById(R.id.backdoor_key_container);
        submit(backdoor, "");
        // An empty code gets the same error text as a badly formed registration key in the other
        // test.
        assertEquals(backdoor.getString(R.string.backdoor_text_error), field.getError());

        // The code is padded with spaces, yet the product ids below end in plain jfp with no
        // spaces.
        submit(backdoor, " jfp ");
        assertNull(field.getError());
        assertEquals(View.GONE, backdoor.findViewById(R.id.backdoor_data_entry_container).getVisibility());
        assertEquals(View.GONE, backdoor.findViewById(R.id.backdoor_referrer_purchase_annual_options_card).getVisibility());
        assertEquals("preflopplus.lifetime.jfp", text(backdoor, R.id.backdoor_lifetime_title));
        assertEquals("preflopplus.monthly.jfp", text(backdoor, R.id.backdoor_specialoffer_monthly_title));
        assertEquals("$4.99", text(backdoor, R.id.backdoor_monthly_price));

        backdoor.findViewById(R.id.backdoor_lifetime_price).performClick();
        // The tap does not complete a purchase: the purchased card stays hidden and the licence
        // registry still reports not upgraded.
        assertEquals(View.GONE, backdoor.findViewById(R.id.backdoor_referrer_purchased_card).getVisibility());
        assertFalse(new LicenseRegistry(backdoor).isUpgraded());
    }

    @Test
    public void aRegistrationKeyIsCheckedForItsFormThenRefusedByTheLicenceServer() {
        Activity backdoor = openFromProfile(R.id.profile_card_store_unlock_code);
        assertEquals("Enter Registration Key", ((AppCompatActivity) backdoor).getSupportActionBar().getTitle());
        TextInputLayout field = backdoor.findViewById(R.id.backdoor_key_container);
        // A key of two groups instead of four fails the form check and gets the error at once,
        // with no wait for the server.
        submit(backdoor, "ABCD-1234");
        assertEquals(backdoor.getString(R.string.backdoor_text_error), field.getError());

        submit(backdoor, "ABCD-1234-EFGH-5678");
        // The server's answer arrives after the click returns, so the test idles until the field
        // shows an error.
        AppStarter.idleUntil(() -> field.getError() != null, "the licence server did not answer");
        assertEquals("Registration FAILED! Please try again or contact support for help.", field.getError());
        assertFalse(backdoor.isFinishing());
        assertFalse(new LicenseRegistry(backdoor).isUpgraded());
    }

    /**
     * storeRow chooses the mode: the discount row gives the discount code title, and the unlock
     * code row gives the registration key title.
     */
    private static Activity openFromProfile(int storeRow) {
        Activity menu = AppStarter.start();
        shadowOf(menu).clickMenuItem(R.id.action_menu_profile);
        Activity profile = AppStarter.next(menu);
        profile.findViewById(storeRow).performClick();
        return AppStarter.next(profile);
    }

    private static void submit(Activity backdoor, String code) {
        ((EditText) backdoor.findViewById(R.id.backdoor_key)).setText(code);
        backdoor.findViewById(R.id.backdoor_submit).performClick();
        // Runs the main looper's pending tasks so that work posted by the click finishes before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
