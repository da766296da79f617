/*
 * Version 22 turns range_spot's text stacksize_type into an integer stacksize column. Because the
 * table has to be rebuilt, it renames the old table, creates the new one, copies each row across
 * with its stack size mapped to the matching RangeStacksize minimum, and drops the old table.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class Migration0022 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {

        //Rename old range spot table to tmp
        db.execSQL("ALTER TABLE range_spot rename to range_spot_tmp;");

        //Make new range spot table
        db.execSQL("CREATE TABLE range_spot (id INTEGER PRIMARY KEY AUTOINCREMENT, range_id INTEGER NOT NULL, stacksize INTEGER NOT NULL, hero_position_type TEXT NOT NULL, hero_action_type TEXT NOT NULL, villain_position_type TEXT, selected_hands TEXT);");

        //Go through old records and convert them to the new range spot table (integer stacksize instead of enum string)
        Cursor rangeSpotsTmpCursor = db.query("range_spot_tmp", null, null, null, null, null, null);
        try {
        // On an empty table isAfterLast is already true, so the loop body never runs and the new
        // table stays empty.
        rangeSpotsTmpCursor.moveToFirst();
        while (!rangeSpotsTmpCursor.isAfterLast()) {
            // Ids are read and written back as strings; SQLite's INTEGER column affinity stores
            // numeric text as integers on insert.
            String range_id = rangeSpotsTmpCursor.getString(rangeSpotsTmpCursor.getColumnIndex("range_id"));
            String stacksizeType = rangeSpotsTmpCursor.getString(rangeSpotsTmpCursor.getColumnIndex("stacksize_type"));
            String hero_position_type = rangeSpotsTmpCursor.getString(rangeSpotsTmpCursor.getColumnIndex("hero_position_type"));
            String hero_action_type = rangeSpotsTmpCursor.getString(rangeSpotsTmpCursor.getColumnIndex("hero_action_type"));
            String villain_position_type = rangeSpotsTmpCursor.getString(rangeSpotsTmpCursor.getColumnIndex("villain_position_type"));
            String selected_hands = rangeSpotsTmpCursor.getString(rangeSpotsTmpCursor.getColumnIndex("selected_hands"));

            // When valueOfSafely returns null the row is not copied, and it is gone once the old
            // table is dropped below.
            RangeStacksize rangeStacksize = RangeStacksize.valueOfSafely(stacksizeType);
            if (rangeStacksize != null) {
                //Insert into new range spot table, mapping the old stacksize to its minStacksize
                ContentValues contentValues = new ContentValues();
                contentValues.put("range_id", range_id);
                contentValues.put("stacksize", rangeStacksize.getMinStacksize());
                contentValues.put("hero_position_type", hero_position_type);
                contentValues.put("hero_action_type", hero_action_type);
                contentValues.put("villain_position_type", villain_position_type);
                contentValues.put("selected_hands", selected_hands);

                db.insert("range_spot", null, contentValues);
            }
            rangeSpotsTmpCursor.moveToNext();
        }
        } finally {
            // Closing in finally, before the drop below, means the old table is no longer being
            // read when it is removed.
            rangeSpotsTmpCursor.close();
        }

        //Drop old range spot tmp table
        db.execSQL("drop table range_spot_tmp;");

    }


    @Override
    public int toVersion() {
        return 22;
    }
}
