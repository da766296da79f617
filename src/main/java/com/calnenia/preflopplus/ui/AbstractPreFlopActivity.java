/*
 * Base class for the app's screens that sets up the toolbar, the optional navigation drawer and
 * shared helpers, and keeps licence state current. onCreate inflates the subclass layout, builds
 * the helpers and lets the subclass veto startup through performFirstInit, then configures the
 * action bar and drawer. Each onResume updates the upgrade menu group from the LicenseRegistry.
 * When the static refresh timestamp is old enough, it also queries billing, records lifetime or
 * subscription purchases and updates the menu again. doBackgroundLoad runs work on a new thread
 * and hands its result back to the UI thread behind a touch-blocking loading overlay.
 */
package com.calnenia.preflopplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.billing.PreflopPlusBillingService;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.lines.LineCheckerParentActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.profile.ProfileActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.ui.settings.SettingsActivity;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.ParentTrainingActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.PaywallHandler;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.preflopplus.ui.util.RateMeService;
import com.calnenia.preflopplus.ui.util.ShareService;
import com.calnenia.preflopplus.util.FeatureToggleLookup;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.bugs.BugReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public abstract class AbstractPreFlopActivity extends AppCompatActivity {

	/**
	 * Minimum gap between billing queries, compared in refreshLicenseIfRequired against the
	 * elapsed System.currentTimeMillis difference.
	 */
	private static final long MILLISECONDS_BETWEEN_LICENSE_REFRESH = TimeUtil.ONE_MINUTE * 5;
	/**
	 * Static, so every screen in the process shares one refresh clock. It starts at zero, so the
	 * first resume after the process starts always refreshes. It is written only in the billing
	 * onComplete callback, so until that callback runs each resume starts another refresh.
	 */
	private static long timeInMillisecondsSinceLastLicenseRefresh;
	private DrawerLayout mDrawerLayout;
	protected ShareService shareService;
	private BugReporter bugReporter;
	private NavigationView navigationView;
	private FeatureToggleLookup featureToggleLookup;
	private Toolbar myToolbar;
	private RateMeService rateMeService;
	private LicenseRegistry licenseRegistry;
	/**
	 * Built in a field initializer, so it exists before onCreate and holds this activity.
	 */
	private PaywallHandler paywallHandler = new PaywallHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, and it must contain the toolbar,
		// since refreshTitle reads the action bar that setSupportActionBar installs from it.
		setContentView(getLayoutId());
		bugReporter = new BugReporter(this);
		featureToggleLookup = new FeatureToggleLookup(this);
		licenseRegistry = new LicenseRegistry(this);
		// The registry, feature toggles and bug reporter are created before this hook so
		// subclasses can use them in it, but the rate and share services are not yet built. On
		// false the screen finishes and skips the toolbar and drawer setup.
		if(false == performFirstInit()){
			PreFlopPlusLogger.w("Failed to pass #performFirstInit ... aborting this activity [" + this + "]");
			finish();
			return;
		}
		
		rateMeService = new RateMeService(this);
		shareService = new ShareService(this);

		myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		ActionBar ab = refreshTitle();

		// Both branches show the home button and only its icon differs; onOptionsItemSelected
		// gives the same home id the matching meaning.
		if (true == isHamburgerEnabledScreen()) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeAsUpIndicator(R.drawable.ic_menu);
		} else {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		}
		initializeMenu();
	}
	
	

	public BugReporter getBugReporter() {
		return bugReporter;
	}

	@NonNull
	protected ActionBar refreshTitle() {
		ActionBar ab = getSupportActionBar();
		String screenTitle = getScreenTitle();
		if (screenTitle != null) {
			ab.setTitle(screenTitle);
		} else {
			// default to looking up pre-define resource
			ab.setTitle(getScreenTitleResource());
		}
		return ab;
	}

	/**
	 * Allow a page to have custom title logic
	 */
	protected String getScreenTitle() {
		return null;
	}

	protected PaywallHandler getPaywallHandler() {
		return paywallHandler;
	}
	protected RateMeService getRateMeService() {
		return rateMeService;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens the drawer on hamburger screens and finishes the activity
		// elsewhere. Any other item goes to the default handling.
		if (true == isHamburgerEnabledScreen()) {
			// main screens get menu
			DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			switch (item.getItemId()) {
			case android.R.id.home:
				mDrawerLayout.openDrawer(GravityCompat.START);
				return true;
			}
		} else {
			// screens with back button
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract int getScreenTitleResource();

	protected abstract boolean isHamburgerEnabledScreen();

	protected abstract int getLayoutId();
	/**
	 * Closes the drawer if it is open, otherwise gives the activity a chance to handle the back press
	 * before falling back to the default behaviour
	 */
	@Override
	public void onBackPressed() {
		// An open drawer is closed and consumes the press. Otherwise, handleOnBackPressed
		// returning true stops the default back action.
		if (mDrawerLayout != null
				&& navigationView != null
				&& mDrawerLayout.isDrawerOpen(navigationView)) {
				mDrawerLayout.closeDrawers();
		}else{
			boolean decidedNotToFinishActivity = handleOnBackPressed();
			if(false == decidedNotToFinishActivity){
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Override this if you would like to have specific logic for when the back button is pressed
	 */
	protected boolean handleOnBackPressed() {
		return false;
	}

	/**
	 * Logic here to be run for initializing the Activity for the first time
	 * Return false if the activity was not able to finish the first init phase - this will cause the activity to close immediately
	 */
	protected boolean performFirstInit() {
		return true;
	}

	private void initializeMenu() {
		// Set up the drawer.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Screens whose layout has no drawer_layout get no drawer, and mDrawerLayout stays null,
		// which onBackPressed checks.
		if(mDrawerLayout == null){
			return;
		}

		navigationView = (NavigationView) findViewById(R.id.nav_view);
		if(navigationView == null){
			PreFlopPlusLogger.w("Could not find NavigationView to customize drawer... ignoring");
		}else{
			// Tapping the first header view opens the profile screen.
			View headerView = navigationView.getHeaderView(0);
			if(headerView != null){
				
				headerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
		                Intent intent = new Intent(AbstractPreFlopActivity.this, ProfileActivity.class);
		                startActivity(intent);
					}
				});
			}
			navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

				@Override
				public boolean onNavigationItemSelected(MenuItem menuItem) {
					// The drawer is closed for every item, including ones that only share or rate.
					mDrawerLayout.closeDrawers();
					// Handle navigation view item clicks here.
					int id = menuItem.getItemId();

					
					 if (id == R.id.menu_train_me) {
		                Intent intent = new Intent(AbstractPreFlopActivity.this, ParentTrainingActivity.class);
		                startActivity(intent);
					 }else if (id == R.id.menu_tally) {
		                Intent intent = new Intent(AbstractPreFlopActivity.this, TallyMainActivity.class);
		                startActivity(intent);
					} else if ( id == R.id.menu_hand_ev_ranking) {
		                Intent intent = new Intent(AbstractPreFlopActivity.this, EquityCalculatorActivity.class);
		                startActivity(intent);
					} else if (id == R.id.menu_line_checker) {
						Intent intent = new Intent(AbstractPreFlopActivity.this, LineCheckerParentActivity.class);
						startActivity(intent);
					} else if ( id == R.id.menu_my_ranges) {
		                Intent intent = new Intent(AbstractPreFlopActivity.this, MyRangesActivity.class);
		                startActivity(intent);
					}else if ( id == R.id.menu_bankroll) {
		                Intent intent = new Intent(AbstractPreFlopActivity.this, BankrollActivity.class);
		                startActivity(intent);
					}else if( id == R.id.menu_settings) {
		                Intent intent = new Intent(AbstractPreFlopActivity.this, SettingsActivity.class);
		                startActivity(intent);
					} else if( id == R.id.menu_share_app) {
						shareService.shareApp();
					} else if( id == R.id.menu_preflop_tv) {
						Intent intent = new Intent(AbstractPreFlopActivity.this, PreflopTvActivity.class);
						startActivity(intent);
					} else if( id == R.id.menu_rate_us) {
						rateMeService.rate();
					}  else if( id == R.id.menu_combinatorics) {
						Intent intent = new Intent(AbstractPreFlopActivity.this, CombinatoricsActivity.class);
						startActivity(intent);
					} else if( id == R.id.menu_preflop_hand_ranking) {
						Intent intent = new Intent(AbstractPreFlopActivity.this, PreflopHandRankingActivity.class);
						startActivity(intent);
					} else if( id == R.id.menu_shove_and_call) {
						Intent intent = new Intent(AbstractPreFlopActivity.this, NashChartActivity.class);
						startActivity(intent);
					} else if( id == R.id.menu_reports) {
						// Reports open only once the paywall handler calls onPassedPaywall. The
						// reports blurb string and the REPORTS event type go to the handler along
						// with the listener.
						paywallHandler.executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
							
							@Override
							public void onPassedPaywall() {
								Intent intent = new Intent(AbstractPreFlopActivity.this, ParentReportsActivity.class);
								startActivity(intent);
							}
						}, getString(R.string.dialog_upgrade_custom_blurb_reports), PaywallEventType.REPORTS);
					} else if( id == R.id.menu_upgrade_proposition) {
						UpgradePropositionActivity.startUpgradePropositionActivity(AbstractPreFlopActivity.this, "SLIDE_OUT_MENU");
					} 
					

					// Returns true for every item, including ids not matched above, which then do
					// nothing beyond closing the drawer.
					return true;
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Menu visibility is set first from the stored licence flags. A refresh that runs may
		// change those flags and toggles the menu again when billing completes.
		toggleMenuItems();
		refreshLicenseIfRequired();
	}



	private void refreshLicenseIfRequired() {
		// Example: with a five-minute gap, a refresh recorded at time T skips a resume at T plus
		// three minutes and refreshes at T plus six minutes.
		long timeSinceLastLicenseRefresh = System.currentTimeMillis() - timeInMillisecondsSinceLastLicenseRefresh;
		PreFlopPlusLogger.d("Time since last license refresh: [" + timeSinceLastLicenseRefresh + "]ms");
		if(timeSinceLastLicenseRefresh > MILLISECONDS_BETWEEN_LICENSE_REFRESH){
			PreFlopPlusLogger.i("Time since last license refresh is greater than acceptible time period... refreshing now!");
			refreshLicenses();
		}else{
			PreFlopPlusLogger.d("No need to refresh license yet.");
		}
	}

	private void refreshLicenses() {
		// A fresh billing service is created per refresh and released with cleanup once its
		// results are read.
		final PreflopPlusBillingService service = new PreflopPlusBillingService(this);
		service.initialize(new BillingInitializationFinishedListener() {
			
			@Override
			public void onComplete() {
				PreFlopPlusLogger.d("PreflopPlusBillingService initialization completed.");
				boolean isAnyLifetimeEnabled = service.isAnyLifetimeEnabled();
				PreFlopPlusLogger.i("Any LIFETIME purchased? [" + isAnyLifetimeEnabled + "]");
				// A lifetime purchase takes precedence: the subscription flag is left as it was
				// and the weekly, monthly and annual checks are skipped. Without one, lifetime is
				// revoked and the subscription flag is set if any of the three periods is active,
				// or revoked if none is.
				if(isAnyLifetimeEnabled){
					getLicenseRegistry().markLifetimePurchased();
				}else{
					getLicenseRegistry().revokeLifetimePurchased();
					boolean isAnnualPurchased = service.isAnyAnnualEnabled();
					boolean isMonthlyPurchased = service.isAnyMonthlyEnabled();
					boolean isWeeklyPurchased = service.isAnyWeeklyEnabled();
					PreFlopPlusLogger.i("Any WEEKLY/MONTHLY/ANNUAL purchased? [" + isWeeklyPurchased + "/" + isMonthlyPurchased + "/" + isAnnualPurchased + "]");
					if(isAnnualPurchased || isMonthlyPurchased || isWeeklyPurchased){
						getLicenseRegistry().markSubscriptionPurchased();
					}else{
						getLicenseRegistry().revokeSubscriptionPurchased();
					}
				}
				toggleMenuItems();
				// The timestamp moves only after a completed query, so the five-minute wait starts
				// from here.
				timeInMillisecondsSinceLastLicenseRefresh = System.currentTimeMillis();
				service.cleanup();
			}
		});
	}

	protected void toggleMenuItems() {
		NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
		if(navView != null){
			Menu menu = navView.getMenu();
			if(menu != null){
				// The upgrade group is hidden once the registry reports an upgrade and shown
				// otherwise, so a revoked purchase brings it back.
				if(licenseRegistry.isUpgraded()){
					menu.setGroupVisible(R.id.grp_menu_upgrade, false);
				}else{
					menu.setGroupVisible(R.id.grp_menu_upgrade, true);
				}
			}
		}
	}


	protected FeatureToggleLookup getFeatureToggleLookup() {
		return featureToggleLookup;
	}



	protected LicenseRegistry getLicenseRegistry() {
		return licenseRegistry;
	}

	protected <T> void doBackgroundLoadWithProgressBar(
			final ProgressBarEnabledBackgroundWork<T> backgroundWork, final ProgressBarEnabledUiWork<T> uiWork) {

		doBackgroundLoad(backgroundWork, uiWork, true);

	}

	protected <T> void doBackgroundLoad(
			final ProgressBarEnabledBackgroundWork<T> backgroundWork, final ProgressBarEnabledUiWork<T> uiWork,
			final boolean showProgressBar) {
		// The overlay goes up on the calling thread before the worker starts.
		if (showProgressBar) {
			showLoading();
		}

		Thread t = new Thread() {

			public void run() {

				// Runs on the new thread, and its result is posted to the UI thread, where uiWork
				// runs before the overlay is hidden. The overlay is hidden only after both the
				// background work and uiWork return normally.
				final T object = backgroundWork.doWorkInBackground();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						uiWork.doWorkInForeground(object);
						if (showProgressBar) {
							hideLoading();
						}
					}
				});

			}
		};
		t.start();
	}

	public void hideLoading() {
		View view = findViewById(R.id.full_screen_loading_container);
		if (view != null) {
			// Clearing the listener drops the click-eating handler installed by showLoading.
			view.setOnClickListener(null);
			view.setVisibility(View.GONE);
		}
	}

	public void showLoading() {
		// Both loading methods do nothing when the layout has no full_screen_loading_container.
		View view = findViewById(R.id.full_screen_loading_container);
		if (view != null) {
			// The listener consumes taps so views under the overlay cannot be used while loading.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// do nothing ... eat the click event
				}
			});
			view.setVisibility(View.VISIBLE);
		}
	}

	protected void noInternetConnection(final PreflopGeneralListener onRetry) {
		final View no_connection_container = findViewById(R.id.no_connection_container);
		// Without no_connection_container nothing is shown and onRetry is never called. Each call
		// replaces the retry listener. A tap hides the container before onRetry runs, so a retry
		// that fails again can show it anew.
		if (no_connection_container != null) {
			no_connection_container.setVisibility(View.VISIBLE);
			no_connection_container.findViewById(R.id.retry_button)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							no_connection_container.setVisibility(View.GONE);
							onRetry.onEvent();
						}
					});
		}

	}


}
