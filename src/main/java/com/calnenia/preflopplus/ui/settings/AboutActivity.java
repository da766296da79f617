/*
 * Builds the About screen: onCreate wires each row of the layout to an action (rating, feedback,
 * newsletter subscription, a market search for the publisher's apps, the credits screen) and then
 * fills in the version label from the package manager. A hidden view carries two listeners that
 * share the tap counters held in fields, and a long tap opens EasterEggActivity once enough short
 * and long taps have built up. The three overrides at the end answer the base activity's hooks for
 * layout, title and hamburger behaviour.
 */
package com.calnenia.preflopplus.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.ContactService;
import com.calnenia.preflopplus.ui.util.RateMeService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class AboutActivity extends AbstractPreFlopActivity {

    private RateMeService rateMeService;
    private ContactService contactService;

    /**
     * Neither counter is reset or saved in the instance state, so both start again at zero
     * whenever the activity is recreated, and the taps keep adding up after the easter egg has
     * opened.
     */
    private int easterEggTappedCounter = 0;
    private int easterEggLongTappedCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per creation and then reused by the rate, feedback and subscribe listeners
        // below.
        rateMeService = new RateMeService(this);
        contactService = new ContactService(this);

        View easterEgg = findViewById(R.id.easter_egg);
        easterEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easterEggTappedCounter++;
                PreFlopPlusLogger.d("Easter egg easterEggTappedCounter at [" + easterEggTappedCounter + "]");
            }
        });

        // Short and long taps can be mixed in any order; for example tap, tap, tap, long, long
        // opens the easter egg on the second long tap, when the counters are 3 and 2. Returning
        // false leaves the long press unconsumed, so Android may also deliver a click and bump the
        // short-tap counter.
        easterEgg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                easterEggLongTappedCounter++;

                PreFlopPlusLogger.d("Easter egg easterEggLongTappedCounter count at [" + easterEggLongTappedCounter + "]");

                // Because the counters are never reset, every long tap after the threshold is met
                // starts another EasterEggActivity.
                if (easterEggTappedCounter >= 3 && easterEggLongTappedCounter >= 2) {

                    Intent intent = new Intent(AboutActivity.this, EasterEggActivity.class);
                    startActivity(intent);
                    return true;

                } else {
                    return false;
                }
            }
        });

        View rateUs = findViewById(R.id.settings_rate_us);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateMeService.rate();
            }
        });

        View sendFeedback = findViewById(R.id.settings_send_feedback);
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactService.sendFeedback();
            }
        });

        View ourApps = findViewById(R.id.settings_our_apps);
        ourApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://search?q=pub:\"Example Publisher\""));
                // If no installed app handles the market URI, the exception is only logged and the
                // tap has no visible effect.
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    PreFlopPlusLogger.d("No activity found to handle market search");
                }
            }
        });

        View ourNewsletter = findViewById(R.id.settings_subscribe);
        ourNewsletter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                contactService.subscribe();
            }
        });

        View credits = findViewById(R.id.settings_credits);
        credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent creditsIntent = new Intent(AboutActivity.this, CreditActivity.class);
                startActivity(creditsIntent);
            }
        });

        configureVersionNumber();
    }


    /**
     * Formats the label as name and code, e.g. versionName "2.0" and versionCode 7 give "2.0 (7)".
     * If the lookup of this app's own package fails, the trace is printed and the label keeps
     * whatever the layout gave it.
     */
    private void configureVersionNumber() {
        try {
            TextView versionNumber = (TextView) findViewById(R.id.settings_versionnumber);
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber.setText(pi.versionName + " (" + pi.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.about;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.about_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // This screen opts out of the hamburger-enabled behaviour of the base activity.
        return false;
    }
}
