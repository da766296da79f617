/*
 * Renders the upgrade card by attaching a click listener supplied by the caller to its card_view.
 * The activity is used only to read the integer resource that sets the card's order and is not
 * kept.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.view.View;

import com.calnenia.preflopplus.R;

class MainMenuUpgradeCardRenderer implements MenuCardRenderer {

	private View.OnClickListener listener;
	private final int order;

	public MainMenuUpgradeCardRenderer(Activity activity, View.OnClickListener listener, int orderResourceId) {
		this.listener = listener;
		this.order = activity.getResources().getInteger(orderResourceId);
	}

	public int getOrder() {
		return order;
	}

	@Override
	public void render(View upgradeCardView) {
		// The same listener instance is attached on every render.
		upgradeCardView.findViewById(R.id.card_view).setOnClickListener(this.listener);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.menu_upgrade_card;
	}

}
