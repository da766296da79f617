/*
 * Shows a poker maths menu with one card for each enabled feature among the equity calculator,
 * combinatorics and preflop hand ranking. The cards are sorted by MenuCardRendererComparator and
 * laid out two per row. It uses the parent_poker_math layout and the base class's hamburger
 * drawer.
 */
package com.calnenia.preflopplus.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.menu.MainMenuCardRenderer;
import com.calnenia.preflopplus.ui.menu.MenuCardRenderer;
import com.calnenia.preflopplus.ui.menu.MenuCardRendererComparator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParentPokerMathsActivity extends AbstractPreFlopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because it sets the content view that the container is
		// found in.
		super.onCreate(savedInstanceState);

		ViewGroup container = (ViewGroup) findViewById(R.id.parent_poker_maths_cards_container);

		List<MenuCardRenderer> cards = new ArrayList<>();
		// Each card carries its icon, title, blurb, target activity and an order integer resource;
		// a disabled feature adds no card.
		if(getFeatureToggleLookup().isEquityCalculatorEnabled()){
			cards.add(new MainMenuCardRenderer(this, R.drawable.ic_hand_ev_ranking, R.string.equity_calculator_title, R.string.menu_nash_equity_calculator_blurb, EquityCalculatorActivity.class, R.integer.menu_type_order_equity_calculator));
		}
		if(getFeatureToggleLookup().isCombinatoricsEnabled()){
			cards.add(new MainMenuCardRenderer(this, R.drawable.ic_combinatorics, R.string.menu_combinatorics, R.string.menu_combinatorics_blurb, CombinatoricsActivity.class, R.integer.menu_type_order_combinatorics));
		}

		if(getFeatureToggleLookup().isPreflopHandRankingEnabled()){
			cards.add(new MainMenuCardRenderer(this, R.drawable.ic_preflop_hand_ranking, R.string.menu_preflop_hand_ranking, R.string.menu_nash_hand_ranking_blurb, PreflopHandRankingActivity.class, R.integer.menu_type_order_preflop_hand_ranking));
		}
		// Sorting happens before layout, so the row and cell each card lands in follow the
		// comparator order, not the order added.
		Collections.sort(cards, new MenuCardRendererComparator());

		View row = null;

		// two cards per row: even indexes start a new row
		for( int x = 0; x < cards.size(); x++){
			MenuCardRenderer card = cards.get(x);
			ViewGroup cell = null;
			// Odd indexes reuse the row from the previous step. Example: three cards give row one
			// with cards 0 and 1, and row two with card 2 beside an empty cell_2. With no features
			// enabled, no row is added.
			if(x % 2 == 0){
				row = getLayoutInflater().inflate(R.layout.menu_row, null);
				container.addView(row);
				cell = (ViewGroup) row.findViewById(R.id.cell_1);
			}else{
				cell = (ViewGroup) row.findViewById(R.id.cell_2);
			}
			View menuCardView = getLayoutInflater().inflate(card.getLayoutResourceId(), null);
			card.render(menuCardView);
			cell.addView(menuCardView);
		}
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.menu_poker_maths;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.parent_poker_math;
	}
}
