/*
 * Builds the live-poker menu screen. It collects one card renderer for each feature whose toggle
 * is on, sorts them, and lays them out two to a row inside the container of the parent_poker_live
 * layout. Each renderer supplies the layout id for its card and is handed the inflated view in
 * render, so this activity only decides where each card goes.
 */
package com.calnenia.preflopplus.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParentLivePokerActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the container lookup below, which can only succeed once the screen's layout
        // is in place.
        super.onCreate(savedInstanceState);
        ViewGroup cardsContainer = (ViewGroup) findViewById(R.id.parent_poker_live_cards_container);
        List<MenuCardRenderer> menuCardRenderers = new ArrayList<>();

        // Each toggle adds at most one card. With all three toggles off the list stays empty, the
        // loop never runs, and the container gets no rows.
        if (getFeatureToggleLookup().isBankrollEnabled()) {
            menuCardRenderers.add(new MainMenuCardRenderer(this, R.drawable.ic_bankroll, R.string.menu_bankroll, R.string.menu_bankroll_blurb, BankrollActivity.class, R.integer.menu_type_order_bankroll));
        }
        if (getFeatureToggleLookup().isBankrollReportsEnabled()) {
            menuCardRenderers.add(new MainMenuBankrollReportCardRenderer(this));
        }
        if (getFeatureToggleLookup().isTallyEnabled()) {
            menuCardRenderers.add(new MainMenuCardRenderer(this, R.drawable.ic_tally_white, R.string.menu_tally, R.string.menu_tally_blurb, TallyMainActivity.class, R.integer.menu_type_order_tally));
        }

        // The order of these if-checks does not decide which card lands in which cell.
        // MenuCardRendererComparator does.
        Collections.sort(menuCardRenderers, new MenuCardRendererComparator());

        // Two cards per row: even indexes start a new row.
        View menuRowView = null;
        for (int i = 0; i < menuCardRenderers.size(); i++) {
            MenuCardRenderer menuCardRenderer = menuCardRenderers.get(i);
            ViewGroup cellContainer;
            // With three cards, indexes 0 and 1 fill the first row. Index 2 starts a second row,
            // whose cell_2 stays empty.
            if (i % 2 == 0) {
                menuRowView = getLayoutInflater().inflate(R.layout.menu_row, null);
                cardsContainer.addView(menuRowView);

                cellContainer = (ViewGroup) menuRowView.findViewById(R.id.cell_1);

            } else {
                // Odd indexes reuse the row inflated on the previous pass. Index 0 is always even,
                // so menuRowView is set before this branch is first reached.
                cellContainer = (ViewGroup) menuRowView.findViewById(R.id.cell_2);
            }
            // The card is inflated from the renderer's own layout and rendered before it is
            // attached to its cell.
            View cardView = getLayoutInflater().inflate(menuCardRenderer.getLayoutResourceId(), null);
            menuCardRenderer.render(cardView);

            cellContainer.addView(cardView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parent_poker_live;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_poker_live;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
