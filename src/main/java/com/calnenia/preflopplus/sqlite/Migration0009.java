/*
 * Version 9 adds two bullet-linked tables, bullet_misc_expenses with a free-text type and
 * bullet_cashout; both store a total in cents, a creation time and an optional note.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0009 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE bullet_misc_expenses (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on LONG NOT NULL, type TEXT NOT NULL, total_in_cents LONG NOT NULL, note TEXT, bullet_id INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE bullet_cashout (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on LONG NOT NULL, total_in_cents LONG NOT NULL, note TEXT, bullet_id INTEGER NOT NULL );");
    }

    @Override
    public int toVersion() {
        return 9;
    }
}
