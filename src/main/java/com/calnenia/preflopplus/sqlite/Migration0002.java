package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Raises cash stakes to minimum blinds of 100 and 200 cents.
 */
class Migration0002 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        //Make sure that if a user has any less than these default values, we go ahead and set them to the defaults
        db.execSQL("update session set cash_stakes_small_blind_in_cents = 100 where cash_stakes_small_blind_in_cents IS NULL;", new Object[0]);
        // NULL rows are handled separately above because a NULL < 100 comparison is never true.
        db.execSQL("update session set cash_stakes_small_blind_in_cents = 100 where cash_stakes_small_blind_in_cents < 100;", new Object[0]);
        db.execSQL("update session set cash_stakes_big_blind_in_cents = 200 where cash_stakes_big_blind_in_cents IS NULL;", new Object[0]);
        // A small blind of 100 with a big blind of 150 would become 100 and 200.
        db.execSQL("update session set cash_stakes_big_blind_in_cents = 200 where cash_stakes_big_blind_in_cents < 200;", new Object[0]);
    }

    @Override
    public int toVersion() {
        return 2;
    }
}
