/*
 * Package-private holder pairing a rendered pot-odds game table with an icon resource id, both
 * fixed at construction and read back through getters.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import com.calnenia.preflopplus.ui.renderer.PotOddsGameTable;

class PotOddsGameTableToggleIcon {

    private final PotOddsGameTable potOddsGameTable;
    private final int iconResourceId;

    PotOddsGameTableToggleIcon(PotOddsGameTable potOddsGameTable, int iconResourceId) {
        this.potOddsGameTable = potOddsGameTable;
        this.iconResourceId = iconResourceId;
    }

    PotOddsGameTable getPotOddsGameTable() {
        return potOddsGameTable;
    }

    int getIconResourceId() {
        return iconResourceId;
    }
}
