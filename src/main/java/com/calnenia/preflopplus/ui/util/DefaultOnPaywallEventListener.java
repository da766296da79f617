package com.calnenia.preflopplus.ui.util;

/**
 * Helper class that implements default no-op behavior for the OnPaywallEventListener.
 */
public abstract class DefaultOnPaywallEventListener implements OnPaywallEventListener {

	/**
	 * Subclasses override only the callbacks they need.
	 */
	@Override
	public void onPassedPaywall() {
	}

	@Override
	public boolean onFailedPaywall() {
		return false;
	}

}
