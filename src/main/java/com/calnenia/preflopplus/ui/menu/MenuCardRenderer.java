/*
 * Menu card contract: the layout to inflate, how to fill that view, and its sort position.
 */
package com.calnenia.preflopplus.ui.menu;

import android.view.View;

public interface MenuCardRenderer {

    int getLayoutResourceId();
    void render(View cardView);
    int getOrder();
}
