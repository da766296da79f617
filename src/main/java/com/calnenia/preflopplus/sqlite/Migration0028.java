/*
 * Moves the data to version 28 by inserting one sample recorded hand into the tables that
 * Migration0027 creates. The hand has a line row, one villain in BB, and a flop, turn and river
 * row, each linked to its own line_action group and that group's events. The id returned by each
 * insert feeds the rows that follow. So the line must be inserted before everything else, and each
 * line_action before its street row and events.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0028 implements MigrationTo {

    @Override
    public int toVersion() {
        return 28;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context applicationContext) {
        ContentValues lineContentValues = new ContentValues();
        // created_on is the current time in epoch milliseconds at the moment the migration runs.
        lineContentValues.put("created_on", System.currentTimeMillis());
        lineContentValues.put("tablesize", 9);
        lineContentValues.put("hero_seat_position", "CO");
        lineContentValues.put("hero_card_1", "Ts");
        lineContentValues.put("hero_card_2", "Js");
        lineContentValues.put("hero_start_equity", 52);
        lineContentValues.put("hero_flop_equity", 38);
        lineContentValues.put("hero_flop_ev", "808.6");
        lineContentValues.put("hero_turn_equity", 25);
        lineContentValues.put("hero_turn_ev", "525");
        lineContentValues.put("hero_river_equity", 56);
        lineContentValues.put("hero_river_ev", "1792.3999");
        // Amounts are in thousandths, so 1_300_000 is a starting pot of 1300 and 20_000_000 is an
        // effective stack of 20000.
        lineContentValues.put("starting_pot_in_thousandths", 1_300_000);
        lineContentValues.put("effective_stacksize_in_thousandths", 20_000_000);
        // The generated line id is the parent key for every later insert in this method.
        long lineId = db.insert("line", null, lineContentValues);
        // Each villain range is a comma-separated list of hand keys, and each later street's list
        // is shorter than the one before. These strings are concatenated straight into the SQL
        // below, so they must not contain a single quote.
        String bbStartRange = "Q8s,Q7s,A3s,_a87o,T8o,A7s,_a65o,A3o,J9o,KJs,_a44,K9s,_a97o,_a97s,ATo,QJo,_a66,KJo,J8s,A4s,J8o,J9s,_a65s,A5s,KTo,K6o,T6s,T7s,T9s,_a22,_a74s,K2s,_a96s,KTs,A6o,J6s,A2o,Q8o,_a75s,_a53s,AJo,JTs,A4o,K8s,A6s,_a64s,T9o,_a43s,_a99,A8s,_a76o,QJs,_a63s,K5o,A2s,Q9s,_a54o,_a98s,_a98o,K4s,_a42s,A9o,QTo,J7s,Q9o,T8s,_a85s,_a52s,JTo,_a33,_a32s,KQo,QTs,TT,_a77,A8o,A5o,K9o,K8o,_a88,ATs,A9s,K7s,_a54s,_a55,K3s";
        int bbStartEquity = 47;
        String bbFlopRange = "Q8s,Q7s,_a87o,T8o,A7s,J9o,KJs,K9s,_a97o,_a97s,ATo,QJo,KJo,J8s,J8o,J9s,KTo,T7s,T9s,KTs,Q8o,AJo,JTs,K8s,T9o,_a99,A8s,QJs,Q9s,_a98s,_a98o,A9o,QTo,J7s,Q9o,T8s,JTo,KQo,QTs,TT,A8o,K9o,K8o,_a88,ATs,A9s,K7s";
        int bbFlopEquity = 61;
        String bbFlopFoldPercent = "45.2";
        String bbTurnRange = "Q8s,Q7s,T9o,_a99,T8o,A8s,QJs,A7s,J9o,KJs,K9s,Q9s,_a97s,_a98s,ATo,QJo,_a98o,A9o,KJo,J8s,QTo,J7s,J8o,J9s,Q9o,T8s,JTo,KTo,T9s,KQo,QTs,TT,KTs,A8o,K9o,K8o,ATs,Q8o,A9s,AJo,JTs,K8s";
        int bbTurnEquity = 74;
        String bbTurnFoldPercent = "9.6";
        String bbRiverRange = "Q8s,_a99,T8o,A8s,_a98s,ATo,_a98o,J8s,QTo,J8o,T8s,JTo,KTo,QTs,TT,KTs,A8o,K8o,ATs,Q8o,JTs,K8s";
        int bbRiverEquity = 43;
        String bbRiverFoldPercent = "55.4";

        // This insert is built by string concatenation rather than ContentValues. Fold percents
        // are quoted as text to match their VARCHAR columns, while equities go in as bare
        // integers.
        db.execSQL(
                "INSERT INTO line_villain (line_id,seat_position,start_range,start_equity," +
                        "flop_range,flop_equity,flop_fold_percent," +
                        "turn_range,turn_equity,turn_fold_percent," +
                        "river_range,river_equity,river_fold_percent) " +
                        "VALUES (" + lineId + ",'BB','" + bbStartRange + "'," + bbStartEquity + "," +
                        "'" + bbFlopRange + "'," + bbFlopEquity + ",'" + bbFlopFoldPercent + "'," +
                        "'" + bbTurnRange + "'," + bbTurnEquity + ",'" + bbTurnFoldPercent + "'," +
                        "'" + bbRiverRange + "'," + bbRiverEquity + ",'" + bbRiverFoldPercent + "')");

        // Each street gets its own line_action row, created before the street row so that its id
        // can be stored in that row's line_action_id.
        long lineActionId = insertLineAction(db, lineId);
        String flopCard1 = "7s";
        String flopCard2 = "8d";
        String flopCard3 = "2c";
        // 400000 thousandths is a bet of 400. The hero's BET event carries the same EV text,
        // 808.6, as hero_flop_ev on the line.
        String betSize = "400000";
        db.execSQL("INSERT INTO line_flop (line_id,board_card_1,board_card_2,board_card_3,finished,line_action_id) " +
                "VALUES (" + lineId + ",'" + flopCard1 + "','" + flopCard2 + "','" + flopCard3 + "',0," + lineActionId + ")");
        // Events are inserted in acting order: BB checks, CO bets, BB calls. Only the hero's CO
        // event has an EV; the others store NULL.
        db.execSQL("INSERT INTO line_action_event (line_action_id,seat_position,player_action,amount_in_thousandths,ev) " +
                "VALUES (" + lineActionId + ",'BB','CHECK',0,NULL)");
        db.execSQL("INSERT INTO line_action_event (line_action_id,seat_position,player_action,amount_in_thousandths,ev) " +
                "VALUES (" + lineActionId + ",'CO','BET'," + betSize + ",'" + 808.6 + "')");
        db.execSQL("INSERT INTO line_action_event (line_action_id,seat_position,player_action,amount_in_thousandths,ev) " +
                "VALUES (" + lineActionId + ",'BB','CALL'," + betSize + ",NULL)");

        long turnLineActionId = insertLineAction(db, lineId);
        String turnCard = "Ah";
        // Like the flop row, the turn row is stored with finished set to 0; only the river row
        // below uses 1.
        db.execSQL("INSERT INTO line_turn (line_id,board_card_4,finished,line_action_id) VALUES (" + lineId + ",'" + turnCard + "',0," + turnLineActionId + ")");
        db.execSQL("INSERT INTO line_action_event (line_action_id,seat_position,player_action,amount_in_thousandths,ev) " +
                "VALUES (" + turnLineActionId + ",'BB','CHECK',0,NULL)");
        db.execSQL("INSERT INTO line_action_event (line_action_id,seat_position,player_action,amount_in_thousandths,ev) " +
                "VALUES (" + turnLineActionId + ",'CO','CHECK',0,'" + 525 + "')");

        long riverLineActionId = insertLineAction(db, lineId);
        String riverCard = "Td";
        // 1800000 thousandths is a river bet of 1800, which BB then calls.
        String riverBetSize = "1800000";
        db.execSQL(
                "INSERT INTO line_river (line_id,board_card_5,finished,line_action_id)" +
                        " VALUES (" + lineId + ",'" + riverCard + "',1," + riverLineActionId + ");");
        db.execSQL("INSERT INTO line_action_event (line_action_id,seat_position,player_action,amount_in_thousandths,ev) " +
                "VALUES (" + riverLineActionId + ",'BB','CHECK',0,NULL)");
        db.execSQL("INSERT INTO line_action_event (line_action_id,seat_position,player_action,amount_in_thousandths,ev) " +
                "VALUES (" + riverLineActionId + ",'CO','BET'," + riverBetSize + ",'" + 1792.3999 + "')");
        db.execSQL("INSERT INTO line_action_event (line_action_id,seat_position,player_action,amount_in_thousandths,ev) " +
                "VALUES (" + riverLineActionId + ",'BB','CALL'," + riverBetSize + ",NULL)");


    }

    /**
     * Inserts a line_action row for the given line and returns its new row id;
     * SQLiteDatabase.insert gives -1 if the insert fails.
     */
    private long insertLineAction(SQLiteDatabase db, long lineId) {
        ContentValues cv = new ContentValues();
        cv.put("line_id", lineId);
        return db.insert("line_action", null, cv);
    }
}
