/*
 * Moves the schema to version 25 in two steps. First it gives every existing range_spot row a
 * table size. Then it creates a range_tablesizes table with one row per InBuiltRangeTablesizes
 * value, where only the default size is marked enabled.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;

class Migration0025 implements MigrationTo {

    @Override
    public int toVersion() {
        return 25;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, Context applicationContext) {
        // Existing rows take the default size's player count through the column DEFAULT, which
        // keeps the NOT NULL rule true for them.
        db.execSQL("ALTER TABLE range_spot ADD COLUMN tablesize INTEGER NOT NULL DEFAULT " + InBuiltRangeTablesizes.getDefault().getPlayers() + ";");
        db.execSQL("CREATE TABLE range_tablesizes (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "players INTEGER NOT NULL, " +
                "enabled INTEGER NOT NULL" +
                ");");
        InBuiltRangeTablesizes def = InBuiltRangeTablesizes.getDefault();
        for (InBuiltRangeTablesizes tablesizes : InBuiltRangeTablesizes.values()) {
            ContentValues cv = new ContentValues();
            cv.put("players", tablesizes.getPlayers());
            cv.put("enabled", tablesizes.equals(def) ? 1 : 0);
            db.insert("range_tablesizes", null, cv);
        }
    }
}
