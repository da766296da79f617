/*
 * Version 8 adds bullet_break, rows tied to a bullet with a required break start time, an optional
 * stop time and an optional note.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0008 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE bullet_break (id INTEGER PRIMARY KEY AUTOINCREMENT, break_start_at LONG NOT NULL, break_stop_at LONG, note TEXT, bullet_id INTEGER NOT NULL );");
    }

    @Override
    public int toVersion() {
        return 8;
    }
}
