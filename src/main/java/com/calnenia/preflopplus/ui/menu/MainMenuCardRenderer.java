/*
 * Renders a general main-menu card from caller-supplied icon, title and blurb resource ids, an
 * Activity class to launch, and an integer resource that gives the card's position. render copies
 * the three resources into the main-screen card layout and makes a tap on card_view start the
 * given class from the host activity.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;

public class MainMenuCardRenderer implements MenuCardRenderer {

	private final int iconResourceId;
	private final int titleResourceId;
	private final int blurbResourceId;
	private Activity activity;
	/**
	 * This is a raw Class, so any class can be passed, but a tap succeeds only if it is an
	 * Activity declared to the system.
	 */
	private Class activityClazz;
	private int order;

	public MainMenuCardRenderer(Activity activity, int iconResourceId, int titleResourceId, int blurbResourceId, Class activityClazz,
			int orderResourceId) {
		this.activity = activity;
		this.iconResourceId = iconResourceId;
		this.titleResourceId = titleResourceId;
		this.blurbResourceId = blurbResourceId;
		this.activityClazz = activityClazz;
		this.order = activity.getResources().getInteger(orderResourceId);
	}

	public int getOrder() {
		return order;
	}

	@Override
	public void render(View cardView) {

		// The layout must define the iconResourceId, titleResourceId, blurbResourceId and
		// card_view ids. If any of them is missing, render throws a NullPointerException.
		ImageView icon = (ImageView) cardView.findViewById(R.id.iconResourceId);
		icon.setImageResource(iconResourceId);

		TextView title = (TextView) cardView.findViewById(R.id.titleResourceId);
		title.setText(titleResourceId);

		TextView blurb = (TextView) cardView.findViewById(R.id.blurbResourceId);
		blurb.setText(blurbResourceId);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View cardView) {
				activity.startActivity(new Intent(activity, activityClazz));
			}
		};
		cardView.findViewById(R.id.card_view).setOnClickListener(listener);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.menu_main_screen_card;
	}

}
