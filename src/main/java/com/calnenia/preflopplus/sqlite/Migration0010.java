/*
 * Version 10 adds equity_drills_history, the id, created_on, result and elo_change shape that the
 * later pot odds, ranges, runout and combinatorics history tables reuse.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0010 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE equity_drills_history (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on LONG NOT NULL, result VARCHAR(50) NOT NULL, elo_change LONG NOT NULL);");
    }

    @Override
    public int toVersion() {
        return 10;
    }
}
