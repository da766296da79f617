/*
 * Builds a profile screen from four cards, each inflated from its own layout, filled from local
 * services and the license registry, and appended to one container: usage statistics, license
 * status, time since install, and about/contact links. onCreate first creates the share,
 * analytics, contact and rate helpers, because the card click listeners call them. It then clears
 * the container and builds the cards in a fixed order. slideInCardView adds every card hidden and
 * reveals it after a delay that grows with its index, so the cards appear one after another from
 * top to bottom. Most rows just start another activity, and the options menu adds a settings
 * entry.
 */
package com.calnenia.preflopplus.ui.profile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.ranking.EquityCalculatorService;
import com.calnenia.preflopplus.tally.TallySessionService;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistoryService;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistoryService;
import com.calnenia.preflopplus.training.ev.EvTrainerHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistoryService;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistoryService;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistoryService;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.backdoor.BackdoorActivity;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.settings.AboutActivity;
import com.calnenia.preflopplus.ui.settings.SettingsActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.ParentTrainingActivity;
import com.calnenia.preflopplus.ui.util.ContactService;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.RateMeService;
import com.calnenia.preflopplus.ui.util.ShareService;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.ThirdPartyOpenUtil;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;

import java.text.MessageFormat;
import java.util.Date;

public class ProfileActivity extends AbstractPreFlopActivity {

    /**
     * Helpers are created once in onCreate and read later from click listeners on the cards, so
     * they are assigned before any card is built.
     */
    private ShareService shareService;
    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private ContactService contactService;
    private RateMeService rateMeService;
    /**
     * Parent that receives every card. slideInCardView appends to it, so on-screen order always
     * equals the order of the load calls in onCreate.
     */
    private ViewGroup profile_main_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareService = new ShareService(this);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        contactService = new ContactService(this);
        rateMeService = new RateMeService(this);

        // This class never sets a content view itself, so this lookup relies on super.onCreate
        // having already set the layout that getLayoutId names. Clearing the container leaves only
        // the four cards added below.
        profile_main_container = findViewById(R.id.profile_main_container);
        profile_main_container.removeAllViews();
        // Call order and the index each loader passes to slideInCardView agree (stats 0, upgrade
        // 1, time 2, about 3), so stacking order and reveal order both run top to bottom.
        loadStatsCard();
        loadUpgradeStatusCard();
        loadTimeInstalledCard();
        loadAboutUsCard();
    }

    /**
     * Fills the about card with the app version, five contact and info links, the about screen and
     * three store entries. It is revealed last, with index 3, which gives a 600 ms delay.
     */
    private void loadAboutUsCard() {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied; the
        // view is attached later by slideInCardView.
        final View aboutUsContainer = getLayoutInflater().inflate(R.layout.profile_card_about_us, null);

        try {
            TextView versionNameView = aboutUsContainer.findViewById(R.id.profile_card_about_us_version_name);
            // Looks up this app's own package. On NameNotFoundException the stack trace is printed
            // and the version label keeps the layout's text, while the rest of the card is still
            // built. For versionName 2.1 and versionCode 45 the label reads v2.1 (45).
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNameView.setText("v" + packageInfo.versionName + " (" + packageInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Facebook and web links go through ThirdPartyOpenUtil with this activity as context.
        // Feedback, rate and share delegate to the helpers created in onCreate.
        aboutUsContainer.findViewById(R.id.profile_card_about_us_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThirdPartyOpenUtil.openFacebookPage(ProfileActivity.this);
            }
        });
        aboutUsContainer.findViewById(R.id.profile_card_about_us_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThirdPartyOpenUtil.openWebpage(ProfileActivity.this);
            }
        });
        aboutUsContainer.findViewById(R.id.profile_card_about_us_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactService.sendFeedback();
            }
        });
        aboutUsContainer.findViewById(R.id.profile_card_about_us_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateMeService.rate();
            }
        });
        aboutUsContainer.findViewById(R.id.profile_card_about_us_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareService.shareApp();
            }
        });
        aboutUsContainer.findViewById(R.id.profile_card_about_us_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        // Unlock code and discount both open BackdoorActivity and differ only in the screen-name
        // string put under this literal key. The receiving activity has to look up the same key
        // string to see it.
        aboutUsContainer.findViewById(R.id.profile_card_store_unlock_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, BackdoorActivity.class);
                intent.putExtra("BackdoorActivity.BUNDLE_KEY_SCREEN_NAME", getString(R.string.settings_registration_screen_name));
                startActivity(intent);
            }
        });
        aboutUsContainer.findViewById(R.id.profile_card_store_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, BackdoorActivity.class);
                intent.putExtra("BackdoorActivity.BUNDLE_KEY_SCREEN_NAME", getString(R.string.settings_discount_screen_name));
                startActivity(intent);
            }
        });
        aboutUsContainer.findViewById(R.id.profile_card_store_manage_subscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manage-subscription goes straight to the upgrade screen with the fixed source id
                // SETTINGS_SCREEN, without the analytics call that the upgrade-status card makes.
                UpgradePropositionActivity.startUpgradePropositionActivity(ProfileActivity.this, "SETTINGS_SCREEN");
            }
        });

        {
            // Character.toChars returns one char for a code point up to 0xFFFF and a surrogate
            // pair above it, so new String works both here and for the larger code points in the
            // status card.
            String star = new String(Character.toChars(0x2B50));
            TextView rateEmojiView = aboutUsContainer.findViewById(R.id.profile_card_about_us_rate_emoji);
            rateEmojiView.setText(star);
        }
        {
            // Each find-us label uses a string resource as a MessageFormat pattern with the app
            // name as its only argument, so the resource text decides where {0} goes.
            // MessageFormat also treats single quotes in the pattern as escapes.
            String appName = getString(R.string.app_name);
            TextView findUsFacebook = aboutUsContainer.findViewById(R.id.find_us_facebook);
            findUsFacebook.setText(MessageFormat.format(getString(R.string.about_us_find_facebook), appName));
            TextView findUsWeb = aboutUsContainer.findViewById(R.id.find_us_web);
            findUsWeb.setText(MessageFormat.format(getString(R.string.about_us_find_web), appName));
            TextView findUsFeedback = aboutUsContainer.findViewById(R.id.find_us_feedback);
            findUsFeedback.setText(MessageFormat.format(getString(R.string.about_us_find_feedback), appName));
            TextView findUsFriends = aboutUsContainer.findViewById(R.id.find_us_friends);
            findUsFriends.setText(MessageFormat.format(getString(R.string.about_us_find_share), appName));
            TextView findUsRate = aboutUsContainer.findViewById(R.id.find_us_rate);
            findUsRate.setText(MessageFormat.format(getString(R.string.about_us_find_rate), appName));
        }

        slideInCardView(aboutUsContainer, 3);
    }

    /**
     * Shows the install date and the time elapsed since install, both read from the license
     * registry. The card is revealed third, at a 400 ms delay.
     */
    private void loadTimeInstalledCard() {
        final View cardContainer = getLayoutInflater().inflate(R.layout.profile_card_time_installed, null);

        long installationTime = getLicenseRegistry().getInstallationTime();
        // The registry value is used as epoch milliseconds, which is what the Date constructor
        // expects.
        Date installationDate = new Date(installationTime);
        // The lookup is scoped to this card's own view, so sharing an id with the upgrade card's
        // label causes no clash.
        TextView blurb = cardContainer.findViewById(R.id.profile_upgrade_status_value);
        blurb.setText(MessageFormat.format(getString(R.string.profile_time_installed_blurb), PreflopFormatter.formatForDate(installationDate), getString(R.string.app_name)));

        long durationInMillis = getLicenseRegistry().getDurationSinceInstalledInMilliseconds();
        long installedDays = PreflopFormatter.convertToDays(durationInMillis);
        long installedHours = PreflopFormatter.convertToHoursInDay(durationInMillis);
        // The days phrase is added only when installedDays is above zero, but the hours phrase is
        // always appended after a space. For example, 2 days and 5 hours gives the days phrase, a
        // space, then the hours phrase. With 0 days the text starts with a lone space before the
        // hours phrase.
        String durationText = "";
        if (installedDays > 0) {
            durationText += MessageFormat.format(getString(R.string.profile_time_installed_duration_days), String.valueOf(installedDays));
        }
        durationText += " " + MessageFormat.format(getString(R.string.profile_time_installed_duration_hours), String.valueOf(installedHours));
        TextView durationTextView = cardContainer.findViewById(R.id.profile_card_time_installed_duration);
        durationTextView.setText(durationText);

        slideInCardView(cardContainer, 2);
    }

    /**
     * Shows a license status label and emoji, plus a free-tier promotion block only when the
     * registry reports the app as not upgraded. The card is revealed second, at a 200 ms delay.
     */
    private void loadUpgradeStatusCard() {
        final View cardContainer = getLayoutInflater().inflate(R.layout.profile_card_upgrade_status, null);

        View freeTierContainer = cardContainer.findViewById(R.id.profile_card_upgrade_status_free_tier_container);
        // The free-tier block and its click listener depend only on isUpgraded, independently of
        // which status branch below is chosen.
        if (getLicenseRegistry().isUpgraded()) {
            freeTierContainer.setVisibility(View.GONE);
        } else {
            freeTierContainer.setVisibility(View.VISIBLE);
            cardContainer.findViewById(R.id.profile_card_upgrade_status_find_out_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics is reported before the upgrade screen starts, and both use the
                    // same PROFILE_SCREEN id, so the click and the paywall it opens are tagged
                    // alike.
                    PaywallEventType paywallEventType = PaywallEventType.PROFILE_SCREEN;
                    analyticsReporter.directLearnMoreButtonClicked(paywallEventType.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(ProfileActivity.this, paywallEventType.getId());
                }
            });
        }

        // Every branch below overwrites both values, so neither reaches the views as null.
        String status = null;
        String emoji = null;

        // Checked in priority order: a lifetime license wins over a subscription, which wins over
        // easter-egg mode. Anything else falls through to the free label.
        if (getLicenseRegistry().isLifetime()) {
            String collision = new String(Character.toChars(0x1F4A5));
            String confetti = new String(Character.toChars(0x1F38A));
            status = getString(R.string.profile_upgrade_status_value_lifetime);
            emoji = collision + confetti;
        } else if (getLicenseRegistry().isSubscription()) {
            String confetti = new String(Character.toChars(0x1F38A));
            status = getString(R.string.profile_upgrade_status_value_subscription);
            emoji = confetti;
        } else if (getLicenseRegistry().isEasterEggModeEnabled()) {
            String egg = new String(Character.toChars(0x1F95A));
            String facepalm = new String(Character.toChars(0x1F926));
            status = getString(R.string.profile_upgrade_status_value_easter_egg);
            emoji = egg + facepalm;
        } else {
            String eyes = new String(Character.toChars(0x1F440));
            status = getString(R.string.profile_upgrade_status_value_free);
            emoji = eyes;
        }

        TextView statusView = cardContainer.findViewById(R.id.profile_upgrade_status_value);
        statusView.setText(status);

        TextView statusViewEmoji = cardContainer.findViewById(R.id.profile_upgrade_status_value_emoji);
        statusViewEmoji.setText(emoji);

        slideInCardView(cardContainer, 1);
    }

    /**
     * Counts usage across features and wires each stat row to its feature screen; the card is
     * revealed first, with no delay. Each service is constructed here, and this method runs only
     * from onCreate, so the numbers are read once when the screen is built.
     */
    private void loadStatsCard() {
        final View cardContainer = getLayoutInflater().inflate(R.layout.profile_card_usage, null);
        // The training total is the sum of seven history counts held in an int. For example,
        // counts 10, 4, 0, 2, 0, 1 and 3 give 20.
        int count = 0;
        count += new TrainingHistoryService(this).getCount();
        count += new EquityTrainingHistoryService(this).getCount();
        count += new PotOddsTrainingHistoryService(this).getCount();
        count += new RangesTrainingHistoryService(this).getCount();
        count += new RunoutTrainerHistoryService(this).getCount();
        count += new CombinatoricsTrainerHistoryService(this).getCount();
        count += new EvTrainerHistoryService(this).getCount();
        Integer animationNumberOfPackets = count;
        {
            TextView totalTrainingView = cardContainer.findViewById(R.id.profile_card_usage_training_count);
            totalTrainingView.setText(String.valueOf(animationNumberOfPackets));
        }
        {
            // Only ranges the user created are counted, via getUserCreatedCount.
            Integer numberCustomRanges = new RangeSpotService(this).getUserCreatedCount();
            TextView numberCustomRangesView = cardContainer.findViewById(R.id.profile_card_usage_training_ranges);
            numberCustomRangesView.setText(String.valueOf(numberCustomRanges));
        }

        {
            Integer numberOfPokerSessions = new PokerSessionService(this).getCount();
            TextView numberOfPokerSessionsView = cardContainer.findViewById(R.id.profile_card_usage_tournaments);
            numberOfPokerSessionsView.setText(String.valueOf(numberOfPokerSessions));
        }

        {
            int calculationCount = new EquityCalculatorService(this).getCount();
            TextView calculationCountView = cardContainer.findViewById(R.id.profile_card_usage_calculations_count);
            calculationCountView.setText(String.valueOf(calculationCount));
        }

        {
            // One service instance supplies both the session count and the hand count.
            TallySessionService tallySessionService = new TallySessionService(this);
            {
                int countOfSessions = tallySessionService.getCountOfSessions();
                TextView countOfSessionsView = cardContainer.findViewById(R.id.profile_card_usage_tallied_sessions);
                countOfSessionsView.setText(String.valueOf(countOfSessions));
            }
            {
                int countOfHands = tallySessionService.getCountOfHands();
                TextView countOfHandsView = cardContainer.findViewById(R.id.profile_card_usage_tallied_hands);
                countOfHandsView.setText(String.valueOf(countOfHands));
            }
        }

        {
            // Navigation listeners attach to row views separate from the count labels written
            // above, so the ids here differ from those used for the numbers.
            View bankrollView = cardContainer.findViewById(R.id.profile_card_usage_bankroll);
            bankrollView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, BankrollActivity.class);
                    startActivity(intent);
                }
            });
        }

        {
            View myRangesView = cardContainer.findViewById(R.id.profile_card_usage_ranges);
            myRangesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, MyRangesActivity.class);
                    startActivity(intent);
                }
            });
        }

        {
            View calculationsView = cardContainer.findViewById(R.id.profile_card_usage_calculations);
            calculationsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, EquityCalculatorActivity.class);
                    startActivity(intent);
                }
            });
        }

        {
            View trainingView = cardContainer.findViewById(R.id.profile_card_usage_training);
            trainingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, ParentTrainingActivity.class);
                    startActivity(intent);
                }
            });
        }

        {
            // The sessions row and the hands row both open TallyMainActivity.
            View sessionsView = cardContainer.findViewById(R.id.profile_card_usage_tallied_sessions_container);
            sessionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, TallyMainActivity.class);
                    startActivity(intent);
                }
            });
        }
        {
            View handsView = cardContainer.findViewById(R.id.profile_card_usage_tallied_hands_container);
            handsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, TallyMainActivity.class);
                    startActivity(intent);
                }
            });
        }

        slideInCardView(cardContainer, 0);
    }

    /**
     * Adds the card to the container hidden, then reveals it with a slide-in animation after 200
     * ms times index. Index 0 shows at once and index 3 waits 600 ms.
     */
    private void slideInCardView(final View cardView, final int index) {
        // Adding the card at once keeps its position fixed by call order. Starting it GONE means
        // it takes no space and stays unseen until its delay ends.
        cardView.setVisibility(View.GONE);
        profile_main_container.addView(cardView);
        // The sleep runs on a new background thread, one per card, so the UI thread is not blocked
        // while cards wait.
        new Thread() {
            @Override
            public void run() {
                ThreadUtil.sleepFor(200 * index);
                // View changes are posted back with runOnUiThread because Android views may only
                // be touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.profile_card_slide_in);
                        // Any animation already on the view is cleared before it is made visible
                        // and the slide-in starts.
                        cardView.clearAnimation();
                        cardView.setVisibility(View.VISIBLE);
                        cardView.startAnimation(animation);
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the settings item is handled here; every other item, including any the base class
        // adds, is passed to super.
        switch (item.getItemId()) {
            case R.id.action_menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.profile_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
