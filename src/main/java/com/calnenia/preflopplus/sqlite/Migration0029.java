/*
 * Updates the stored hero actions for version 29 without changing the schema. It collects the hero
 * action of every stored range overlay. If LIMP_CALL is not among them, it appends LIMP_CALL and
 * saves the whole list through RangeOverlayService. If LIMP_CALL is already present nothing is
 * saved, so running it again changes nothing.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ui.ranges.RangeOverlay;
import com.calnenia.preflopplus.ui.ranges.RangeOverlayService;

import java.util.ArrayList;
import java.util.List;

class Migration0029 implements MigrationTo {

    @Override
    public int toVersion() {
        return 29;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context applicationContext) {
        RangeOverlayService rangeOverlayService = new RangeOverlayService(applicationContext);
        List<HeroAction> activeHeroActions = new ArrayList<>();
        for (RangeOverlay rangeOverlay : rangeOverlayService.fetchRangeOverlays()) {
            activeHeroActions.add(rangeOverlay.getHeroAction());
        }
        if (!activeHeroActions.contains(HeroAction.LIMP_CALL)) {
            activeHeroActions.add(HeroAction.LIMP_CALL);
            rangeOverlayService.saveHeroActions(activeHeroActions);
        }
    }
}
