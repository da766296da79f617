/*
 * Version 19 adds the tally tables: tally_sessions, tally_positions holding per-seat action
 * counters for a session, and tally_item_position_order, which it seeds with one enabled row per
 * TallyItem constant.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.tally.TallyItem;

class Migration0019 implements MigrationTo {
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE tally_sessions (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on LONG NOT NULL );");

        db.execSQL("CREATE TABLE tally_positions (id INTEGER PRIMARY KEY AUTOINCREMENT, tally_session_id INTEGER NOT NULL, seat_position VARCHAR(50) NOT NULL, count_rfi LONG NOT NULL, count_limp LONG NOT NULL, count_call LONG NOT NULL, count_three_bet LONG NOT NULL, count_call_three_bet_after_rfi LONG NOT NULL, count_call_three_bet_after_call LONG NOT NULL, count_overlimp LONG NOT NULL, count_squeeze LONG NOT NULL, count_cold_call_three_bet LONG NOT NULL, count_four_bet LONG NOT NULL, count_raise_limp LONG NOT NULL, count_fold_to_three_bet_after_rfi LONG NOT NULL, count_fold_to_three_bet_after_call LONG NOT NULL, count_check_bb LONG NOT NULL, count_fold LONG NOT NULL, count_four_bet_after_rfi LONG NOT NULL );");

        db.execSQL("CREATE TABLE tally_item_position_order (id INTEGER PRIMARY KEY AUTOINCREMENT, item VARCHAR(50) NOT NULL, item_order INTEGER NOT NULL, item_enabled INTEGER NOT NULL );");
        TallyItem[] values = TallyItem.values();
        // item_order is the constant's declaration index, so constants A, B, C get orders 0, 1, 2,
        // all enabled (1); the rows follow whatever TallyItem.values() holds when the migration
        // runs.
        for (int i = 0; i < values.length; i++) {
            TallyItem tallyItem = values[i];
            db.execSQL("insert into tally_item_position_order(id, item, item_order, item_enabled) values(NULL, ?, ?, ?)", new Object[]{tallyItem.name(), i, 1});
        }
    }

    @Override
    public int toVersion() {
        return 19;
    }
}
