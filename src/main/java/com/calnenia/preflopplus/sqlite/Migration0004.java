/*
 * Version 4 adds training_history, rows describing a training decision: the factor_ columns hold
 * the spot as text, only factor_villain may be NULL, and the user's and correct decisions, result
 * and Elo change sit alongside. Hand EV is an integer in thousandths.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0004 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE training_history (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on LONG NOT NULL, duration_in_milliseconds LONG NOT NULL, factor_shove_or_call VARCHAR(50) NOT NULL, factor_ante VARCHAR(50) NOT NULL, factor_tablesize VARCHAR(50) NOT NULL, factor_stacksize VARCHAR(50) NOT NULL, factor_hero VARCHAR(50) NOT NULL, factor_villain VARCHAR(50), factor_hand VARCHAR(50) NOT NULL, hand_ev_in_thousandth LONG NOT NULL, user_decision VARCHAR(50) NOT NULL, correct_decision VARCHAR(50) NOT NULL, result VARCHAR(50) NOT NULL, elo_change LONG NOT NULL);");
    }

    @Override
    public int toVersion() {
        return 4;
    }
}
