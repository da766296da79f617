/*
 * Moves the schema to version 34 by adding a nullable in_app_identifying_key text column to range;
 * existing rows get null.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0034 implements MigrationTo {

    @Override
    public int toVersion() {
        return 34;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context applicationContext) {
        db.execSQL("ALTER TABLE range ADD COLUMN in_app_identifying_key VARCHAR(50);");
    }
}
