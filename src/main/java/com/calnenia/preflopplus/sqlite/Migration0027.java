/*
 * Moves the schema to version 27 by creating seven empty tables for recorded hands: a line row per
 * hand, its villains, one row each for the flop, turn and river streets, and action groups with
 * their single events. The tables refer to each other only through plain integer columns such as
 * line_id and line_action_id. No foreign key constraints are declared, so deleting a row does not
 * cascade and callers must keep the links consistent.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0027 implements MigrationTo {

    @Override
    public int toVersion() {
        return 27;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context applicationContext) {
        // The flop, turn and river columns are nullable, so a line can be stored before its later
        // streets exist. Money amounts are longs in thousandths, and EV values are stored as text.
        db.execSQL("CREATE TABLE line (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "created_on LONG NOT NULL, " +
                "tablesize INTEGER NOT NULL, " +
                "hero_seat_position VARCHAR(50) NOT NULL, " +
                "hero_card_1 VARCHAR(50) NOT NULL, " +
                "hero_card_2 VARCHAR(50) NOT NULL, " +
                "hero_start_equity INTEGER NOT NULL, " +
                "hero_flop_equity INTEGER, " +
                "hero_flop_ev VARCHAR(50), " +
                "hero_turn_equity INTEGER, " +
                "hero_turn_ev VARCHAR(50), " +
                "hero_river_equity INTEGER, " +
                "hero_river_ev VARCHAR(50), " +
                "starting_pot_in_thousandths LONG NOT NULL, " +
                "effective_stacksize_in_thousandths LONG NOT NULL " +
                ");");
        // Holds one row per villain in a line, with the range that villain still holds on each
        // street. A later street's columns stay null until that street is reached.
        db.execSQL("CREATE TABLE line_villain (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "line_id INTEGER NOT NULL, " +
                "seat_position VARCHAR(50) NOT NULL, " +
                "start_range TEXT NOT NULL, " +
                "start_equity INTEGER NOT NULL, " +
                "flop_range TEXT, " +
                "flop_equity INTEGER, " +
                "flop_fold_percent VARCHAR(50), " +
                "turn_range TEXT, " +
                "turn_equity INTEGER, " +
                "turn_fold_percent VARCHAR(50), " +
                "river_range TEXT, " +
                "river_equity INTEGER, " +
                "river_fold_percent VARCHAR(50) " +
                ");");
        // line_action_id is nullable, so a street row can exist before any action group is
        // attached to it.
        db.execSQL("CREATE TABLE line_flop (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "line_id INTEGER NOT NULL, " +
                "board_card_1 VARCHAR(50) NOT NULL, " +
                "board_card_2 VARCHAR(50) NOT NULL, " +
                "board_card_3 VARCHAR(50) NOT NULL, " +
                "finished INTEGER NOT NULL, " +
                "line_action_id INTEGER " +
                ");");

        db.execSQL("CREATE TABLE line_turn (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "line_id INTEGER NOT NULL, " +
                "board_card_4 VARCHAR(50) NOT NULL, " +
                "finished INTEGER NOT NULL, " +
                "line_action_id INTEGER " +
                ");");

        db.execSQL("CREATE TABLE line_river (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "line_id INTEGER NOT NULL, " +
                "board_card_5 VARCHAR(50) NOT NULL, " +
                "finished INTEGER NOT NULL, " +
                "line_action_id INTEGER " +
                ");");

        // line_action only groups events. Each line_action_event row points at a group and holds
        // the seat, the action, the amount in thousandths and an optional EV.
        db.execSQL("CREATE TABLE line_action (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "line_id INTEGER NOT NULL " +
                ");");

        db.execSQL("CREATE TABLE line_action_event (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "line_action_id INTEGER NOT NULL, " +
                "seat_position VARCHAR(50) NOT NULL, " +
                "player_action VARCHAR(50) NOT NULL, " +
                "amount_in_thousandths LONG NOT NULL, " +
                "ev VARCHAR(50)" +
                ");");
    }
}
