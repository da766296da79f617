/*
 * Builds the app's home menu screen. On every resume, onResume empties the card grid and collects
 * a renderer for each card that the feature toggles, license state, install age and rating state
 * allow. It then sorts the renderers by order and lays them out two per row. It also picks where
 * an upgrade card goes (top banner or inside the grid) and may open the free trial screen or a
 * rating dialog. Last, it calls slideInStuff, which either shows the live stream banner or
 * schedules the featured screen slider. onResume relies on the views and helpers that onCreate
 * looks up, so onCreate must run first.
 */
package com.calnenia.preflopplus.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.HeavyDiscountStatus;
import com.calnenia.preflopplus.streaming.PreflopTvLiveSchedule;
import com.calnenia.preflopplus.streaming.PreflopTvLiveScheduleService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.ParentPokerMathsActivity;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.billing.freetrial.FreeTrialActivity;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.lines.LineCheckerParentActivity;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuItem;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuManager;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuRepository;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.profile.ProfileActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.rating.SuggestRateApplicationDialog;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.ParentTrainingActivity;
import com.calnenia.preflopplus.ui.util.CrossPromotionService;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.UpdateHeavyDiscountTimer;
import com.calnenia.preflopplus.util.FirebaseRemoteConfigInitializer;
import com.calnenia.preflopplus.util.LiveTvRegistry;
import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.rating.RatingsRegistry;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MenuActivity extends AbstractPreFlopActivity {

    /**
     * Pool of 24 strings, each built from one Unicode code point, with several code points
     * repeated. getRandomEmojiStringForDiscounts shuffles this shared static list in place, so its
     * order changes between calls and between instances.
     */
    public static final List<String> EMOJIS_FOR_UPGRADE = new ArrayList<>(Arrays.asList(
            new String(Character.toChars(0x1F4B0)),
            new String(Character.toChars(0x1F4B5)),
            new String(Character.toChars(0x1F440)),
            new String(Character.toChars(0x1F4A5)),
            new String(Character.toChars(0x1F525)),
            new String(Character.toChars(0x1F381)),
            new String(Character.toChars(0x1F3C6)),
            new String(Character.toChars(0x2728)),
            new String(Character.toChars(0x1F680)),
            new String(Character.toChars(0x1F38A)),
            new String(Character.toChars(0x1F31F)),
            new String(Character.toChars(0x1F389)),

            new String(Character.toChars(0x1F440)),
            new String(Character.toChars(0x1F4A5)),
            new String(Character.toChars(0x1F525)),
            new String(Character.toChars(0x1F381)),
            new String(Character.toChars(0x1F3C6)),

            new String(Character.toChars(0x1F4B0)),
            new String(Character.toChars(0x1F4B5)),
            new String(Character.toChars(0x2728)),
            new String(Character.toChars(0x1F680)),
            new String(Character.toChars(0x1F38A)),
            new String(Character.toChars(0x1F31F)),
            new String(Character.toChars(0x1F389))
    ));

    /**
     * Cross-promotion cards need at least this many whole days since install: getDaysInstalled()
     * of 4 hides them, 5 shows them.
     */
    private static final int DAYS_INSTALLED_BEFORE_SHOWING_CROSS_PROMO = 5;
    /**
     * Created while the instance is constructed, with this activity passed in. The click listeners
     * and banner logic below all report through it.
     */
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    /**
     * The upgrade card appears only once the time since install is strictly greater than this, so
     * exactly one day after install nothing is shown yet.
     */
    public static final long DURATION_FROM_INSTALLATION_WHEN_UPGRADE_POPUP_STARTS = TimeUtil.ONE_DAY;
    /**
     * The rate-me card needs more than six hours since install and no recorded rating.
     */
    public static final long DURATION_FROM_INSTALLATION_WHEN_RATE_US_CARD_SHOWS = TimeUtil.ONE_HOUR * 6;

    private CrossPromotionService crossPromotionService = new CrossPromotionService(this);
    private final PreflopTvLiveScheduleService preflopTvLiveScheduleService = new PreflopTvLiveScheduleService(this);

    /**
     * Grid container that onResume empties and refills with row layouts on each resume.
     */
    private ViewGroup menu_cards_container;

    /**
     * Decides when the featured slider may open on its own; it is consulted once per resume.
     */
    private FeaturedMenuManager featuredMenuManager;
    /**
     * Supplies the featured item whose icon, title, blurb and target activity fill the slider.
     */
    private FeaturedMenuRepository featuredMenuRepository;
    private SlidingLayer featureSlider;
    /**
     * Non-null only while a heavy discount countdown is running. onPause stops it and clears the
     * field so the next resume can start a fresh one.
     */
    private UpdateHeavyDiscountTimer updateHeavyDiscountTimer;
    /**
     * Holds the upgrade card when it is shown as a top banner; every other upgrade branch hides
     * it.
     */
    private ViewGroup menu_upgrade_card_container_content;
    private RatingsRegistry ratingsRegistry;
    private LiveTvRegistry liveTvRegistry;
    private SettingsRegistry settingsRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreFlopPlusLogger.i("MenuActivity#onCreate");
        // The findViewById calls below need the screen's layout in place, so they come after
        // super.onCreate.
        super.onCreate(savedInstanceState);
        liveTvRegistry = new LiveTvRegistry(this);
        featureSlider = findViewById(R.id.feature_screen_slider);
        featuredMenuManager = new FeaturedMenuManager(this);
        featuredMenuRepository = new FeaturedMenuRepository(this);
        settingsRegistry = new SettingsRegistry(this);
        menu_upgrade_card_container_content = findViewById(R.id.menu_upgrade_card_container_content);
        menu_cards_container = findViewById(R.id.menu_cards_container);

        FirebaseRemoteConfigInitializer.initialize(this);
        ratingsRegistry = new RatingsRegistry(this);
        // Both helpers use featureSlider, so they must run after it is looked up above.
        initializeReOpenFeatureScreenButton();
        initializeSlideInFeatureScreen();
    }

    /**
     * Wires the reopen button and the close icon to animate the featured slider open or closed.
     * The reopen button's visibility is set separately, by the slider's onClose callback.
     */
    private void initializeReOpenFeatureScreenButton() {
        findViewById(R.id.menu_featured_screen_today_open_button_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featureSlider.openLayer(true);
            }
        });

        findViewById(R.id.ic_menu_featured_screen_close_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featureSlider.closeLayer(true);
            }
        });
    }

    @Override
    protected boolean handleOnBackPressed() {
        // While the slider is open, a back press closes it without animation and returns true to
        // mark the press handled. Otherwise it returns false and the press is left to the caller.
        if (featureSlider.isOpened()) {
            featureSlider.closeLayer(false);
            return true;
        }

        return false;
    }

    /**
     * Fills the featured slider with the repository's current item and may open it after a delay.
     * It does nothing unless both the user setting and the remote feature toggle allow the banner.
     * onResume reaches this through slideInStuff on every resume, so the views and the click
     * listener are refreshed each time.
     */
    private void slideInFeatureScreenIfRequired() {
        if (!settingsRegistry.isFeaturedScreenTipEnabled()) {
            return;
        }
        if (!getFeatureToggleLookup().isFeatureScreenBannerEnabled()) {
            return;
        }

        final FeaturedMenuItem featuredMenuItem = featuredMenuRepository.getFeaturedMenuItem();

        ImageView iconView = findViewById(R.id.menu_featured_screen_today_icon);
        iconView.setImageResource(featuredMenuItem.getIconResourceId());

        TextView blurb = findViewById(R.id.menu_featured_screen_blurb);
        blurb.setText(featuredMenuItem.getBlurbResourceId());

        TextView title = findViewById(R.id.menu_featured_screen_title);
        title.setText(featuredMenuItem.getTitleResourceId());

        // Tapping the banner closes the slider at once, without animation, before opening the
        // featured item's activity, so the slider is not left open when the user comes back.
        findViewById(R.id.menu_featured_screen_today_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.pressedFeaturedScreenBannerOnMenu();
                featureSlider.closeLayer(false);
                startActivity(new Intent(MenuActivity.this, featuredMenuItem.getActivityClazz()));
            }
        });

        // The open is scheduled only when the manager says it is time and the slider is closed, so
        // an already visible layer is not opened again.
        if (featuredMenuManager.isTimeToSlideIn() && featureSlider.isClosed()) {
            // A background thread waits 1500 ms, then posts openLayer to the UI thread. The layer
            // must be changed from the main thread, and the main thread must not sleep.
            new Thread() {
                @Override
                public void run() {
                    ThreadUtil.sleepFor(1500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            featureSlider.openLayer(true);
                        }
                    });
                }
            }.start();
        }
    }

    private void initializeSlideInFeatureScreen() {
        // Only onClose acts: it makes the reopen button visible whenever the layer closes, whether
        // the user or the code closed it.
        featureSlider.setOnInteractListener(new SlidingLayer.OnInteractListener() {

            @Override
            public void onOpen() {
                // NO OP.
            }

            @Override
            public void onShowPreview() {
                // NO OP.
            }

            @Override
            public void onClose() {
                findViewById(R.id.menu_featured_screen_today_open_button_container).setVisibility(View.VISIBLE);
            }

            @Override
            public void onOpened() {
                // NO OP.
            }

            @Override
            public void onPreviewShowed() {
                // NO OP.
            }

            @Override
            public void onClosed() {
                // NO OP.
            }

        });
    }

    private void slideInStuff() {
        // The live stream banner takes priority. When it is shown, the featured slider is closed
        // at once and is neither filled nor scheduled; otherwise the featured screen logic runs.
        boolean liveTvBannerShown = handlePostflopTVStream();

        if (liveTvBannerShown) {
            featureSlider.closeLayer(false);
        } else {
            slideInFeatureScreenIfRequired();
        }
    }

    /**
     * Shows or hides the live stream banner and returns true only when every gate passes: the
     * feature toggle, the registry's timing, stream notifications being enabled, and a valid
     * schedule that is live now. When the toggle is off it returns false without touching the
     * container; every other failing path hides the container and returns false.
     */
    private boolean handlePostflopTVStream() {
        if (!getFeatureToggleLookup().isLiveTvEnabled()) {
            return false;
        }

        final View home_postflop_tv_live_container = findViewById(R.id.home_postflop_tv_live_container);

        // Wired before the visibility checks, so the close button works whenever the banner is
        // showing. Closing also records the action through markHomeBannerActionTaken before hiding
        // the banner.
        findViewById(R.id.postflop_tv_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.reportStreamingTvHomeBannerClickedToClose();
                liveTvRegistry.markHomeBannerActionTaken();
                home_postflop_tv_live_container.setVisibility(View.GONE);
            }
        });

        if (!liveTvRegistry.isTimeToShowHomeBanner()) {
            home_postflop_tv_live_container.setVisibility(View.GONE);
        } else if (!settingsRegistry.isPreflopTvNotificationsEnabled()) {
            home_postflop_tv_live_container.setVisibility(View.GONE);
        } else {
            PreflopTvLiveSchedule liveSchedule = preflopTvLiveScheduleService.getLiveSchedule();
            // A null schedule, an invalid one, or one that is not live right now all fall through
            // to hiding the banner.
            if (liveSchedule != null && liveSchedule.isValid() && liveSchedule.isLiveNow()) {
                TextView title = findViewById(R.id.home_postflop_tv_live_title);
                // The title joins the schedule's channel name with a fixed English suffix.
                title.setText(liveSchedule.getChannelName() + " is streaming Postflop+ now!");

                // Tapping the banner background records the action, hides the banner and opens the
                // stream screen.
                findViewById(R.id.home_postflop_tv_live_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveTvRegistry.markHomeBannerActionTaken();
                        analyticsReporter.reportStreamingTvHomeBannerClickedToOpen();
                        home_postflop_tv_live_container.setVisibility(View.GONE);
                        startActivity(new Intent(MenuActivity.this, PreflopTvActivity.class));
                    }
                });

                // The slide-in, the blinking indicator and the shown event run only when the
                // container was not already visible. A resume while the banner is up therefore
                // neither replays them nor reports the banner twice, yet still returns true.
                if (home_postflop_tv_live_container.getVisibility() != View.VISIBLE) {
                    Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.home_preflop_tv_slide_in);
                    home_postflop_tv_live_container.clearAnimation();
                    home_postflop_tv_live_container.setVisibility(View.VISIBLE);
                    home_postflop_tv_live_container.startAnimation(slideInAnimation);

                    Animation blinkingAnimation = AnimationUtils.loadAnimation(this, R.anim.home_preflop_tv_blinking_live_indicator);
                    View postflop_tv_live_indicator = findViewById(R.id.postflop_tv_live_indicator);
                    postflop_tv_live_indicator.startAnimation(blinkingAnimation);

                    analyticsReporter.reportStreamingTvHomeBannerShown();
                }

                return true;
            } else {
                home_postflop_tv_live_container.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * Each call builds a new listener. It reports a paywall click tagged with the MENU event id,
     * then opens the upgrade proposition screen with "MENU" as its source.
     */
    private View.OnClickListener createLearnMoreAboutUpgradeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.MENU.getId());
                UpgradePropositionActivity.startUpgradePropositionActivity(MenuActivity.this, "MENU");
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the action bar menu before delegating, so the profile item exists for
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_action_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the profile action is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_menu_profile) {
            startActivity(new Intent(MenuActivity.this, ProfileActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the timer ends countdown updates while the screen is not visible. onResume
        // creates a new one when the discount banner is shown again.
        if (updateHeavyDiscountTimer != null) {
            updateHeavyDiscountTimer.stopSafely();
            updateHeavyDiscountTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The grid is rebuilt from scratch on each resume, so it is emptied first to avoid
        // stacking duplicate rows.
        menu_cards_container.removeAllViews();

        final List<MenuCardRenderer> menuCardRenderers = new ArrayList<>();

        final boolean crossPromotePokerDbEnabled = getFeatureToggleLookup().isCrossPromotePokerDb();
        final boolean moreThanCertainNumberOfDaysPassed = getLicenseRegistry().getDaysInstalled() >= DAYS_INSTALLED_BEFORE_SHOWING_CROSS_PROMO;
        // Both conditions must hold, and the days check treats
        // DAYS_INSTALLED_BEFORE_SHOWING_CROSS_PROMO as an inclusive minimum.
        if (crossPromotePokerDbEnabled && moreThanCertainNumberOfDaysPassed) {
            // Each promoted app gets its own card only when that app is not already installed, so
            // zero, one or two cards may be added.
            final boolean postflopPlusInstalled = crossPromotionService.isPostflopPlusInstalled();
            if (!postflopPlusInstalled) {
                menuCardRenderers.add(new CrossPromotePostflopPlusMenuCardRenderer(
                        this, R.integer.menu_type_order_cross_promote_postflop_plus));
            }

            final boolean solverPlusInstalled = crossPromotionService.isSolverPlusInstalled();
            if (!solverPlusInstalled) {
                menuCardRenderers.add(new CrossPromoteSolverPlusMenuCardRenderer(
                        this, R.integer.menu_type_order_cross_promote_solver_plus));
            }
        }

        if (getFeatureToggleLookup().isNashEnabled()) {
            menuCardRenderers.add(new MainMenuCardRenderer(this,
                    R.drawable.ic_shove_and_call,
                    R.string.menu_nash_shove_and_call,
                    R.string.menu_nash_shove_and_call_button_blurb,
                    NashChartActivity.class, R.integer.menu_type_order_nash));
        }
        // Live poker and the set of bankroll, bankroll reports and tally are alternatives. When
        // live poker is on, none of those three are added, whatever their own toggles say.
        if (getFeatureToggleLookup().isLivePokerEnabled()) {
            menuCardRenderers.add(new MainMenuCardRenderer(this,
                    R.drawable.ic_live_poker,
                    R.string.menu_poker_live,
                    R.string.menu_poker_live_blurb,
                    ParentLivePokerActivity.class, R.integer.menu_type_order_poker_live));
        } else {
            // show off Bankroll and Tally if Live Poker is not enabled.
            if (getFeatureToggleLookup().isBankrollEnabled()) {
                menuCardRenderers.add(new MainMenuCardRenderer(this,
                        R.drawable.ic_bankroll,
                        R.string.menu_bankroll,
                        R.string.menu_bankroll_blurb,
                        BankrollActivity.class, R.integer.menu_type_order_bankroll));
            }
            if (getFeatureToggleLookup().isBankrollReportsEnabled()) {
                menuCardRenderers.add(new MainMenuBankrollReportCardRenderer(this));
            }
            if (getFeatureToggleLookup().isTallyEnabled()) {
                menuCardRenderers.add(new MainMenuCardRenderer(this,
                        R.drawable.ic_tally_white,
                        R.string.menu_tally,
                        R.string.menu_tally_blurb,
                        TallyMainActivity.class, R.integer.menu_type_order_tally));
            }
        }

        // Same pattern: the poker maths card replaces the separate equity calculator,
        // combinatorics and hand ranking cards. Those are considered only when poker maths is off.
        if (getFeatureToggleLookup().isPokerMathsEnabled()) {
            menuCardRenderers.add(new MainMenuCardRenderer(this,
                    R.drawable.ic_poker_maths,
                    R.string.menu_poker_maths,
                    R.string.menu_poker_maths_blurb,
                    ParentPokerMathsActivity.class, R.integer.menu_type_order_poker_maths));
        } else {
            // show off "Equity Calculator", "Preflop Hand Ranking" and "Combinatorics" if main "Poker Maths" is disabled
            if (getFeatureToggleLookup().isEquityCalculatorEnabled()) {
                menuCardRenderers.add(new MainMenuCardRenderer(this, R.drawable.ic_hand_ev_ranking,
                        R.string.equity_calculator_title,
                        R.string.menu_nash_equity_calculator_blurb,
                        EquityCalculatorActivity.class, R.integer.menu_type_order_equity_calculator));
            }

            if (getFeatureToggleLookup().isCombinatoricsEnabled()) {
                menuCardRenderers.add(new MainMenuCardRenderer(this, R.drawable.ic_combinatorics,
                        R.string.menu_combinatorics,
                        R.string.menu_combinatorics_blurb,
                        CombinatoricsActivity.class, R.integer.menu_type_order_combinatorics));
            }

            if (getFeatureToggleLookup().isPreflopHandRankingEnabled()) {
                menuCardRenderers.add(new MainMenuCardRenderer(this,
                        R.drawable.ic_preflop_hand_ranking,
                        R.string.menu_preflop_hand_ranking,
                        R.string.menu_nash_hand_ranking_blurb,
                        PreflopHandRankingActivity.class,
                        R.integer.menu_type_order_preflop_hand_ranking));
            }
        }

        if (getFeatureToggleLookup().isTrainingEnabled()) {
            menuCardRenderers.add(new MainMenuCardRenderer(this,
                    R.drawable.ic_train_me,
                    R.string.menu_train_me,
                    R.string.menu_train_me_button_blurb,
                    ParentTrainingActivity.class,
                    R.integer.menu_type_order_train_me));
        }

        if (getFeatureToggleLookup().isLineCheckerEnabled()) {
            menuCardRenderers.add(new MainMenuCardRenderer(this,
                    R.drawable.ic_line_checker,
                    R.string.menu_line_checker,
                    R.string.menu_line_checker_button_blurb,
                    LineCheckerParentActivity.class,
                    R.integer.menu_type_order_line_checker));
        }

        if (getFeatureToggleLookup().isRangesEnabled()) {
            menuCardRenderers.add(new MainMenuCardRenderer(this,
                    R.drawable.ic_my_ranges,
                    R.string.menu_my_ranges,
                    R.string.menu_my_ranges_button_blurb,
                    MyRangesActivity.class,
                    R.integer.menu_type_order_ranges));
        }

        // The logo and social community cards are always added. The logo card gets the literal 999
        // where the other renderers get an R.integer id.
        menuCardRenderers.add(new MainMenuLogoCardRenderer(this, 999));
        menuCardRenderers.add(new SocialCommunityCardRenderer(this, R.integer.menu_type_order_social_community));

        // upgrade prompt
        boolean upgradeCardAdded = false;
        // Upgrade handling ends in one of three ways. If the user has upgraded, or has had the app
        // installed for one day or less, the banner is hidden and no card is added. Otherwise the
        // license registry chooses between a top banner (built below) and an in-grid upgrade card.
        if (getLicenseRegistry().isNotUpgraded()) {
            if (getLicenseRegistry().getDurationSinceInstalledInMilliseconds() > DURATION_FROM_INSTALLATION_WHEN_UPGRADE_POPUP_STARTS) {
                if (getLicenseRegistry().isUpgradeCardAsTopBanner()) {
                    // show upgrade card as top banner.
                    final HeavyDiscountStatus discountStatus = getLicenseRegistry().isTimeToShowHeavyDiscount();

                    final boolean heavyDiscountEnabled = discountStatus.isEnabled();
                    final View.OnClickListener learnMoreAboutUpgradeListener = createLearnMoreAboutUpgradeListener();

                    View cardView;
                    if (heavyDiscountEnabled) {
                        // Discount variant: a shuffled line from the string pool, and a blurb with
                        // the app name substituted as argument 0 of its template. A countdown is
                        // added only when the registry allows it.
                        cardView = getLayoutInflater().inflate(R.layout.menu_upgrade_card_discount, null);

                        ((TextView) cardView.findViewById(R.id.menu_upgrade_popup_emojis_1)).setText(getRandomEmojiStringForDiscounts());
                        ((TextView) cardView.findViewById(R.id.menu_upgrade_popup_blurb)).setText(MessageFormat.format(
                                getString(R.string.menu_upgrade_popup_discounts_blurb), getString(R.string.app_name)));

                        final View discountTimerContainer = cardView.findViewById(R.id.discount_timer_container);
                        final TextView discountTimerText = cardView.findViewById(R.id.discount_timer);
                        if (getLicenseRegistry().isDiscountTimerShown()) {
                            discountTimerContainer.setVisibility(View.VISIBLE);

                            // The timer is created and started only here, and onPause stops it. A
                            // resume that takes any other branch leaves the field null.
                            updateHeavyDiscountTimer = new UpdateHeavyDiscountTimer(this, discountStatus, discountTimerText);
                            updateHeavyDiscountTimer.start();
                        } else {
                            discountTimerContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // Standard variant: a blurb with the app name, plus a learn more button
                        // that shares the card's click listener.
                        cardView = getLayoutInflater().inflate(R.layout.menu_upgrade_card_standard, null);
                        ((TextView) cardView.findViewById(R.id.menu_upgrade_popup_blurb)).setText(MessageFormat.format(
                                getString(R.string.menu_upgrade_popup_blurb), getString(R.string.app_name)));
                        cardView.findViewById(R.id.learn_more_button).setOnClickListener(learnMoreAboutUpgradeListener);
                    }

                    // attach listeners
                    cardView.setOnClickListener(learnMoreAboutUpgradeListener);

                    // render
                    menu_upgrade_card_container_content.removeAllViews();
                    menu_upgrade_card_container_content.addView(cardView);
                    menu_upgrade_card_container_content.setVisibility(View.VISIBLE);
                } else {
                    // show standard upgrade card in menu.
                    menu_upgrade_card_container_content.setVisibility(View.GONE);
                    // In-grid upgrade card. upgradeCardAdded records it for the rate-me card
                    // below.
                    menuCardRenderers.add(new MainMenuUpgradeCardRenderer(this,
                            createLearnMoreAboutUpgradeListener(),
                            R.integer.menu_type_order_upgrade_card));
                    upgradeCardAdded = true;
                }
            } else {
                menu_upgrade_card_container_content.setVisibility(View.GONE);
            }
        } else {
            menu_upgrade_card_container_content.setVisibility(View.GONE);
        }

        if (!ratingsRegistry.hasRated() && getLicenseRegistry().getDurationSinceInstalledInMilliseconds() > DURATION_FROM_INSTALLATION_WHEN_RATE_US_CARD_SHOWS) {
            // The third argument is true unless an in-grid upgrade card was added in this pass. An
            // upgrade shown as a top banner leaves it true.
            menuCardRenderers.add(new MainMenuRateMeCardRenderer(this, R.integer.menu_type_order_rate_me, !upgradeCardAdded));
        }

        // sort
        Collections.sort(menuCardRenderers, new MenuCardRendererComparator());

        // Null until the first card. Index 0 is even, so a row always exists before any odd index
        // uses cell_2.
        View currentRow = null;
        for (int i = 0; i < menuCardRenderers.size(); i++) {
            final MenuCardRenderer menuCardRenderer = menuCardRenderers.get(i);

            // two cards per row: even indexes start a new row
            ViewGroup cellContainer;
            // Example: five sorted cards give three rows, holding pairs (0,1), (2,3) and (4), and
            // the last row's second cell stays empty.
            if (i % 2 == 0) {
                currentRow = getLayoutInflater().inflate(R.layout.menu_row, null);
                menu_cards_container.addView(currentRow);
                cellContainer = currentRow.findViewById(R.id.cell_1);
            } else {
                cellContainer = currentRow.findViewById(R.id.cell_2);
            }

            // Each renderer inflates its own layout and fills it before the view is attached to
            // its cell.
            final View cardView = getLayoutInflater().inflate(menuCardRenderer.getLayoutResourceId(), null);
            menuCardRenderer.render(cardView);
            cellContainer.addView(cardView);
        }

        // At most one prompt per resume, and the free trial screen wins. The rate dialog is
        // considered only otherwise, and the ask is registered before the dialog opens.
        if (getLicenseRegistry().isTimeToShowFreeTrial()) {
            FreeTrialActivity.startFreeTrialActivity(this, "MENU");
        } else if (ratingsRegistry.isTimeToRate()) {
            ratingsRegistry.registerAskedToRate();

            new SuggestRateApplicationDialog(this).show();
        }

        // Runs last, after the grid and upgrade banner are built.
        slideInStuff();
    }

    /**
     * Shuffles the shared list in place and appends a space after every entry. The result always
     * holds all 24 entries and ends with a space.
     */
    private String getRandomEmojiStringForDiscounts() {
        Collections.shuffle(EMOJIS_FOR_UPGRADE);
        String result = "";
        for (String emoji : EMOJIS_FOR_UPGRADE) {
            result += emoji + " ";
        }

        return result;
    }

    @Override
    protected String getScreenTitle() {
        // The app name is substituted as argument 0 of the welcome template.
        return MessageFormat.format(getString(R.string.menu_welcome_template), getString(R.string.app_name));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
