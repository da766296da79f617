/*
 * Version 1 schema: creates the bankroll, bankroll_event, adjustment, session and bullet tables,
 * then seeds one bankroll row. Passing NULL for its id lets AUTOINCREMENT assign it, and the row
 * stores the current time in milliseconds and the name of Currency.getDefault(). Money columns
 * hold integer cents.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.bankroll.Currency;

class Migration0001 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE bankroll (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on LONG NOT NULL, currency VARCHAR(50) NOT NULL );");
        db.execSQL("CREATE TABLE bankroll_event (id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR(50) NOT NULL, bankroll_id INTEGER NOT NULL, foreign_type_id INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE adjustment (id INTEGER PRIMARY KEY AUTOINCREMENT, adjusted_on LONG NOT NULL, total_in_cents LONG NOT NULL, note TEXT);");
        // Only start_time_on, type, game_type and tablesize_type are required; winnings, position,
        // end time, location, stakes and tournament fields may be NULL, so code reading sessions
        // must allow for absent values.
        db.execSQL("CREATE TABLE session (id INTEGER PRIMARY KEY AUTOINCREMENT, start_time_on LONG NOT NULL, winning_in_cents LONG, position INTEGER, end_time_on LONG, location TEXT, type VARCHAR(50) NOT NULL, game_type VARCHAR(50) NOT NULL, tablesize_type VARCHAR(50) NOT NULL, cash_stakes_small_blind_in_cents LONG, cash_stakes_big_blind_in_cents LONG, tournament_tags TEXT, tournament_speed_type VARCHAR(50) );");
        db.execSQL("CREATE TABLE bullet (id INTEGER PRIMARY KEY AUTOINCREMENT, buy_in_in_cents LONG NOT NULL, session_id INTEGER NOT NULL);");

        //Create a default bankroll entry
        db.execSQL("insert into bankroll (id, created_on, currency) values (NULL, ?, ?);", new Object[]{System.currentTimeMillis(), Currency.getDefault().name()});

    }

    @Override
    public int toVersion() {
        return 1;
    }
}
