/*
 * Renders the logo card, which counts plain taps on the card's root view. Once the count reaches
 * two, a long press opens PostflopPlusCrossPromoInterstitialActivity. The order is taken as a
 * literal int, not as a resource id.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.postflopplus.PostflopPlusCrossPromoInterstitialActivity;

class MainMenuLogoCardRenderer implements MenuCardRenderer {

	/**
	 * The tap counter lives as long as the renderer, and nothing here resets it, so the count
	 * carries across later long presses.
	 */
	private int pressedSecret = 0;
    private int order;
    private Activity activity;

    MainMenuLogoCardRenderer(Activity activity, int order) {
        this.activity = activity;
        this.order = order;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public void render(View cardView) {
		cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressedSecret++;
			}
		});

		// A long press after at least two taps opens the cross-promo screen
		cardView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (pressedSecret >= 2) {
					activity.startActivity(new Intent(activity, PostflopPlusCrossPromoInterstitialActivity.class));
					return true;
				}
				// With fewer than two taps, returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.menu_logo_card;
	}
}
