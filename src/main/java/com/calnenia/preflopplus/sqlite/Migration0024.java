/*
 * Version 24 adds range_stacksizes and fills it with one row per InBuiltRangeStacksizes constant,
 * storing its getBbs() value; only the constant equal to getDefault() is enabled.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;

class Migration0024 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        //Make a table for the custom stacksizes
        db.execSQL("CREATE TABLE range_stacksizes (id INTEGER PRIMARY KEY AUTOINCREMENT, stacksize INTEGER NOT NULL, enabled INTEGER NOT NULL);");

        //Add all old inbuilt stacksizes, only the default one enabled
        InBuiltRangeStacksizes defaultInBuiltStacksize = InBuiltRangeStacksizes.getDefault();
        for (InBuiltRangeStacksizes inBuiltStacksize : InBuiltRangeStacksizes.values()) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("stacksize", inBuiltStacksize.getBbs());
            // SQLite has no boolean type, so enabled is an INTEGER flag; with three constants and
            // the second as default the rows get 0, 1, 0.
            contentValues.put("enabled", inBuiltStacksize.equals(defaultInBuiltStacksize) ? 1 : 0);

            db.insert("range_stacksizes", null, contentValues);
        }
    }

    @Override
    public int toVersion() {
        return 24;
    }
}
