/*
 * Moves the data to version 35 by saving a fixed list of 24 hero actions through
 * RangeOverlayService.saveHeroActions, without first reading the current overlays as Migration0029
 * does. It then calls enableAction for each action that HeroAction reports as unlocked and
 * ordered.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ui.ranges.RangeOverlayService;

import java.util.ArrayList;
import java.util.List;

class Migration0035 implements MigrationTo {

    @Override
    public int toVersion() {
        return 35;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context applicationContext) {
        RangeOverlayService rangeOverlayService = new RangeOverlayService(applicationContext);
        // This list has no ISO_JAM_LIMP. Migration0036 repeats the list with that action added
        // after ISO_RAISE_LIMP.
        List<HeroAction> activeHeroActions = new ArrayList<>();
        activeHeroActions.add(HeroAction.FOUR_BET);
        activeHeroActions.add(HeroAction.CALL_3_BET);
        activeHeroActions.add(HeroAction.CALL);
        activeHeroActions.add(HeroAction.THREE_BET);
        activeHeroActions.add(HeroAction.OPEN);
        activeHeroActions.add(HeroAction.LIMP);
        activeHeroActions.add(HeroAction.LIMP_CALL);
        activeHeroActions.add(HeroAction.LIMP_RAISE);
        activeHeroActions.add(HeroAction.OPEN_SHOVE);
        activeHeroActions.add(HeroAction.LIMP_SHOVE);
        activeHeroActions.add(HeroAction.THREE_BET_CALL);
        activeHeroActions.add(HeroAction.THREE_BET_FOLD);
        activeHeroActions.add(HeroAction.THREE_BET_SHOVE);
        activeHeroActions.add(HeroAction.FOUR_BET_FOLD);
        activeHeroActions.add(HeroAction.FOUR_BET_SHOVE);
        activeHeroActions.add(HeroAction.OVERCALL);
        activeHeroActions.add(HeroAction.SQUEEZE);
        activeHeroActions.add(HeroAction.ISO_RAISE_LIMP);
        activeHeroActions.add(HeroAction.OVERLIMP);
        activeHeroActions.add(HeroAction.CALL_A_SHOVE);
        activeHeroActions.add(HeroAction.REJAM);
        activeHeroActions.add(HeroAction.CALL_REJAM);
        activeHeroActions.add(HeroAction.FIVE_BET_ALL_IN);
        activeHeroActions.add(HeroAction.LIMP_FOLD);
        rangeOverlayService.saveHeroActions(activeHeroActions);
        // Enabling runs after the save, with one enableAction call per unlocked action, whether or
        // not that action is in the list above.
        for (HeroAction heroAction : HeroAction.getUnlockedOrderedHeroActions()) {
            rangeOverlayService.enableAction(heroAction);
        }
    }
}
