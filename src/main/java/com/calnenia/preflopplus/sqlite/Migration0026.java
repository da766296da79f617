/*
 * Moves the schema to version 26 by creating an empty ev_history table, with a creation time, a
 * result text of up to 50 characters and an elo_change number for each entry.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0026 implements MigrationTo {

    @Override
    public int toVersion() {
        return 26;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context applicationContext) {
        db.execSQL("CREATE TABLE ev_history (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "created_on LONG NOT NULL, " +
                "result VARCHAR(50) NOT NULL, " +
                "elo_change LONG NOT NULL" +
                ");");
    }
}
