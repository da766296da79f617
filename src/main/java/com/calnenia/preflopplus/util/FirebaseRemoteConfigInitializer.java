/*
 * At startup, logs the Firebase instance id token and loads remote config, then copies the
 * resulting values into LicenseRegistry. initialize starts two independent asynchronous tasks and
 * returns at once. The token lookup only logs, while the config fetch ends in
 * initializeWithRemoteConfig through a listener bound to the activity. Settings and in-app
 * defaults are applied before the fetch, so the registry is filled whether or not the fetch
 * succeeds: on success the fetched values are activated first, and on failure the defaults or
 * previously activated values are read.
 */
package com.calnenia.preflopplus.util;

import android.app.Activity;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.apache.commons.lang3.StringUtils;

public class FirebaseRemoteConfigInitializer {

	/**
	 * Neither step waits for the other, so their log lines may appear in either order.
	 */
	public static void initialize(Activity activity) {
		spitOutFirebaseInstanceId();

		initializeRemoteConfigurations(activity);
	}

	
	private static void spitOutFirebaseInstanceId() {
		FirebaseInstanceId.getInstance().getInstanceId()
		          .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
		        	  
		        	  @Override
		        	  public void onSuccess(InstanceIdResult instanceIdResult) {
		        	    // A null result only logs a warning; nothing else depends on the token.
		        	    if (instanceIdResult == null) {
		        	      PreFlopPlusLogger.w("Firebase Instance ID toke NOT FOUND");
		        	    } else {
		        	      String token = instanceIdResult.getToken();
		        	      PreFlopPlusLogger.d("Firebase Instance ID token: ["+token+"]");
		        	    }
		        	  }
		        	});		
	}
	
	
	private static void initializeRemoteConfigurations(final Activity activity) {
		final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		
		// Developer mode is off, so fetch follows the normal throttling rules.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
		firebaseRemoteConfig.setConfigSettings(configSettings);
		
		// Defaults must be set before any read so that keys missing remotely still resolve to the
		// XML values.
		firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
		// A cached result younger than this expiration is reused instead of going to the network.
		firebaseRemoteConfig.fetch(TimeUtil.ONE_HOUR)
		        .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
		            @Override
		            public void onComplete(Task<Void> task) {
	            		if (task.isSuccessful()) {
	                    	PreFlopPlusLogger.i("Successfully fetched firebase remote config");
	                    	// Fetched values reach getString and the other getters only after
	                    	// activation; without this step the registry would keep reading older
	                    	// values.
	                    	firebaseRemoteConfig.activateFetched();
	                    } else {
	                		PreFlopPlusLogger.w("Failed to fetch firebase remote config");
	                    }
		            	
	                    // Runs on both outcomes, so a failed fetch still pushes defaults or
	                    // earlier values into the registry.
	                    initializeWithRemoteConfig(activity, firebaseRemoteConfig);
		            }
		        });
	}
	
	/**
	 * Reads every key first, logs them all in one line, then writes each one into a fresh
	 * LicenseRegistry for this activity.
	 */
	private static void initializeWithRemoteConfig(Activity activity, FirebaseRemoteConfig firebaseRemoteConfig) {
		String basicPurchaseTierEnumString = firebaseRemoteConfig.getString("basic_purchase_tier_enum");
		String loyaltyPurchaseTierEnumString = firebaseRemoteConfig.getString("loyalty_purchase_tier_enum");
		boolean immediatelyLock = firebaseRemoteConfig.getBoolean("immediate_lock");
		boolean discountTimerShown = firebaseRemoteConfig.getBoolean("discount_timer_shown");
		boolean nashChartDefaultLockedCall = firebaseRemoteConfig.getBoolean("nash_chart_default_locked_call");
		long daysBeforeFreeTrialActive = firebaseRemoteConfig.getLong("days_before_free_trial_active");
		boolean upgradeCardAsTopBanner = firebaseRemoteConfig.getBoolean("upgrade_card_as_top_banner");
		long freeTrainingPerDay = firebaseRemoteConfig.getLong("free_training_per_day");
		long minimumDaysBeforeHeavyDiscount = firebaseRemoteConfig.getLong("min_days_before_heavy_discount");
		long defaultFreePeriodInDays = firebaseRemoteConfig.getLong("free_period_in_days");
		long minimumFreeTrainingPerDay = firebaseRemoteConfig.getLong("min_free_training_per_day");

		LicenseRegistry licenseRegistry = new LicenseRegistry(activity);
		
		PreFlopPlusLogger.i("Immediate lock? ["+immediatelyLock+"], free period in days: ["+defaultFreePeriodInDays+"], basic_purchase_tier_enum : [" + basicPurchaseTierEnumString
				  + "], loyalty_purchase_tier_enum : [" + loyaltyPurchaseTierEnumString
				  + "], nash_chart_default_locked_call? ["+nashChartDefaultLockedCall+"], days_before_free_trial_active: ["+daysBeforeFreeTrialActive
				  + "], discount_timer_shown? ["+discountTimerShown
				  + "], free training per day: ["+freeTrainingPerDay
				  + "], minimum free training per day : ["+minimumFreeTrainingPerDay
				  + "], upgrade_card_as_top_banner : ["+upgradeCardAsTopBanner
				  + "], minimumDaysBeforeHeavyDiscount : ["+minimumDaysBeforeHeavyDiscount+"]");
		
		// The lock flag is written in both directions, so turning it off remotely undoes an
		// earlier lock.
		if (immediatelyLock) {
			licenseRegistry.immediatelyLock();
		} else {
			licenseRegistry.undoImmediatelyLock();
		}
		
		// A blank or missing tier key clears the stored key instead of storing an empty string, so
		// a whitespace-only value behaves like an absent one.
		if (StringUtils.isNotBlank(basicPurchaseTierEnumString)) {
			licenseRegistry.setBasicPurchaseTierEnumKey(basicPurchaseTierEnumString);
		} else {
			licenseRegistry.clearBasicPurchaseTierEnumKey();
		}

		if (StringUtils.isNotBlank(loyaltyPurchaseTierEnumString)) {
			licenseRegistry.setLoyaltyPurchaseTierEnumKey(loyaltyPurchaseTierEnumString);
		} else {
			licenseRegistry.clearLoyaltyPurchaseTierEnumKey();
		}

		// These numeric and boolean settings are passed on unchecked; a key missing from both
		// remote and defaults reads as 0 or false.
		licenseRegistry.setDiscountTimerShown(discountTimerShown);
		licenseRegistry.setFreeTrialOfferDaysBeforeActive(daysBeforeFreeTrialActive);
		licenseRegistry.setNashChartDefaultLockedCall(nashChartDefaultLockedCall);
		licenseRegistry.setUpgradeCardAsTopBanner(upgradeCardAsTopBanner);
		licenseRegistry.setDefaultFreePeriodInDays(defaultFreePeriodInDays);
		licenseRegistry.setFreeTrainingPerDay(freeTrainingPerDay);
		licenseRegistry.setMinimumFreeTrainingPerDay(minimumFreeTrainingPerDay);
		licenseRegistry.setMinimumDaysBeforeHeavyDiscount(minimumDaysBeforeHeavyDiscount);
	}
}
