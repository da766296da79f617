package com.calnenia.preflopplus.ui.util;

public interface OnPaywallEventListener {

	/**
	 * Called when paywall passed.
	 */
	public void onPassedPaywall();
	
	/**
	 * Called when paywall fails.
	 */
	public boolean onFailedPaywall();
}
