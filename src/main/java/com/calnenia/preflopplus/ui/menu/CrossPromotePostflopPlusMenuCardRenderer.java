/*
 * Renders a menu card whose card_view opens the Postflop Plus promotion through a
 * CrossPromotionService built from the same activity. Its sort order is read from an integer
 * resource when the renderer is created.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.CrossPromotionService;

class CrossPromotePostflopPlusMenuCardRenderer implements MenuCardRenderer {

    private final Activity activity;
    private final CrossPromotionService crossPromotionService;
    private final int order;

    public CrossPromotePostflopPlusMenuCardRenderer(Activity activity, int orderResourceId) {
        this.activity = activity;
        this.order = activity.getResources().getInteger(orderResourceId);
        // One service instance is created per renderer and reused by every click on the card.
        this.crossPromotionService = new CrossPromotionService(activity);
    }

    @Override
    public void render(View cardView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossPromotionService.openPostflopPlus();
            }
        };
        cardView.findViewById(R.id.card_view).setOnClickListener(listener);
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int getLayoutResourceId() {
        // The layout must contain a view with id card_view, because render looks it up and calls
        // it without a null check.
        return R.layout.menu_cross_promote_postflop_plus_screen_card;
    }
}
