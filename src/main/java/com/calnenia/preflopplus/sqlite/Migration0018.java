/*
 * Version 18 adds runout_trainer_history, another training history table with a required creation
 * time, text result and integer Elo change per row.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0018 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE runout_trainer_history (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on LONG NOT NULL, result VARCHAR(50) NOT NULL, elo_change LONG NOT NULL);");
    }

    @Override
    public int toVersion() {
        return 18;
    }
}
