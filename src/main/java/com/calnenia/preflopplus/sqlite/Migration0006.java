package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0006 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        //Add time when bought to bullet
        db.execSQL("ALTER TABLE bullet ADD COLUMN created_on LONG;");

        //Set the creation time of all existing bullets to now
        db.execSQL("update bullet set created_on = ? ", new Object[]{System.currentTimeMillis()});
    }

    @Override
    public int toVersion() {
        return 6;
    }
}
