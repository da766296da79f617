/*
 * Version 12 adds range, named and ordered by sort_order, and range_spot, whose rows point at a
 * range through range_id and hold a stack size type, hero position and action, an optional villain
 * position and the selected hands.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0012 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE range (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, range_type TEXT NOT NULL, sort_order LONG NOT NULL);");
        db.execSQL("CREATE TABLE range_spot (id INTEGER PRIMARY KEY AUTOINCREMENT, range_id INTEGER NOT NULL, stacksize_type TEXT NOT NULL, hero_position_type TEXT NOT NULL, hero_action_type TEXT NOT NULL, villain_position_type TEXT, selected_hands TEXT);");
    }

    @Override
    public int toVersion() {
        return 12;
    }
}
