/*
 * Version 5 adds bullet_add_on, holding add-on amounts in cents with a creation time and optional
 * note, each tied to a bullet through bullet_id.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0005 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE bullet_add_on (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on LONG NOT NULL, amount_in_cents LONG NOT NULL, bullet_id INTEGER NOT NULL, note TEXT);");
    }

    @Override
    public int toVersion() {
        return 5;
    }
}
