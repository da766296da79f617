/*
 * Renders the rate-me menu entry with fixed title, blurb and icon resources. A tap on card_view
 * calls rate on a RateMeService created for the activity. The showBold flag chooses between a
 * dedicated bold layout and the shared main-screen card layout.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.RateMeService;

class MainMenuRateMeCardRenderer implements MenuCardRenderer {

	private Activity activity;
	private final RateMeService rateMeService;
    private final int order;
    private boolean showBold;

	public MainMenuRateMeCardRenderer(Activity activity, int orderResourceId, boolean showBold) {
		this.activity = activity;
		this.rateMeService = new RateMeService(activity);
        this.showBold = showBold;
        this.order = activity.getResources().getInteger(orderResourceId);
	}

	public int getOrder() {
		return order;
	}

    @Override
    public int getLayoutResourceId() {
        // Both layouts must provide the titleResourceId, blurbResourceId, iconResourceId and
        // card_view ids, because render fills them in without null checks.
        if (showBold) {
            return R.layout.menu_rateme_card_bold;
        }
        return R.layout.menu_main_screen_card;
    }

    @Override
	public void render(View cardView) {

		TextView title = cardView.findViewById(R.id.titleResourceId);
		title.setText(R.string.menu_rate_me_title);

		TextView blurb = cardView.findViewById(R.id.blurbResourceId);
		blurb.setText(R.string.menu_rate_me_blurb);

		ImageView icon = cardView.findViewById(R.id.iconResourceId);
		icon.setImageResource(R.drawable.ic_rate);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View cardView) {
				rateMeService.rate();
			}
		};
		cardView.findViewById(R.id.card_view).setOnClickListener(listener);
	}

}
