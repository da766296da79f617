/*
 * Moves the data to version 33 by removing every BUILT_IN range together with its range_spot rows,
 * then building one fresh built-in range from bundled CSV resources. It reads one raw CSV file for
 * each of the TWO, THREE, SIX and NINE table sizes and turns each accepted row into a range_spot
 * row. A shared cache makes each distinct hand key parse into a NashHand only once across all four
 * files.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.opencsv.CSVReaderHeaderAware;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * This class basically just deletes all builtin ranges and then inserts a new one.
 */
class MigrationInitializePreflopDefaultRange implements MigrationTo {

    @Override
    public int toVersion() {
        return 33;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context applicationContext) {
        // Ids are collected into a list and the cursor is closed before any delete runs, so no
        // statement changes range while the query result is still open.
        Cursor cursor = db.rawQuery("select id from range where range_type = ?", new String[]{RangeType.BUILT_IN.name()});
        // On an empty result the cursor counts as after the last row, so the loop never runs and
        // nothing is deleted.
        cursor.moveToFirst();
        List<Long> idsToDelete = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            idsToDelete.add(cursor.getLong(cursor.getColumnIndex("id")));
            cursor.moveToNext();
        }
        cursor.close();
        for (long idToDelete : idsToDelete) {
            // A range's spots are deleted before the range itself, so no spot is left pointing at
            // a missing range id.
            db.execSQL("delete from range_spot where range_id = ?", new Object[]{idToDelete});
            db.execSQL("delete from range where id = ?", new Object[]{idToDelete});
        }
        long start = System.currentTimeMillis();
        insertDefaultPreflopPlusRange(db, applicationContext);
        long end = System.currentTimeMillis();
        PreFlopPlusLogger.i("Finished creating and initializing default range in [" + (end - start) + "]ms");

    }

    private void insertDefaultPreflopPlusRange(SQLiteDatabase db, Context context) {
        // The range name is the app name string with " Sample Range" appended. The row id returned
        // here becomes the range_id of every spot.
        final long defaultRangeId = insertDefaultRange(db, context.getString(R.string.app_name) + " Sample Range");
        PreFlopPlusLogger.i("Created default range with id [" + defaultRangeId + "]");
        try {
            // One cache is shared by all four table sizes, so a hand key seen in an earlier file
            // reuses the NashHand already parsed for it.
            Map<String, NashHand> cachedNashHands = new HashMap<>();
            readAndInsertForTablesize(db, context, defaultRangeId, InBuiltRangeTablesizes.TWO, cachedNashHands);
            readAndInsertForTablesize(db, context, defaultRangeId, InBuiltRangeTablesizes.THREE, cachedNashHands);
            readAndInsertForTablesize(db, context, defaultRangeId, InBuiltRangeTablesizes.SIX, cachedNashHands);
            readAndInsertForTablesize(db, context, defaultRangeId, InBuiltRangeTablesizes.NINE, cachedNashHands);
        } catch (Exception e) {
            PreFlopPlusLogger.w("Failure to load in default range", e);
        }
    }

    private void readAndInsertForTablesize(SQLiteDatabase db,
                                           Context context,
                                           long defaultRangeId,
                                           InBuiltRangeTablesizes tablesizes,
                                           Map<String, NashHand> cachedNashHands) throws IOException {
        // The resource is looked up by name: preflop_plus_default_builtin_range_ followed by the
        // table size's player count, of type raw.
        String fileName = "preflop_plus_default_builtin_range_" + tablesizes.getPlayers();
        int nashHandFileId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        List<String[]> records;
        try (InputStream inputRangeFile = context.getResources().openRawResource(nashHandFileId);
             CSVReaderHeaderAware reader = new CSVReaderHeaderAware(new InputStreamReader(inputRangeFile))) {
            // CSVReaderHeaderAware consumes the first line as a header, so readAll returns only
            // the data rows. The file is fully read and closed before any insert.
            records = reader.readAll();
        }
        for (int i = 0; i < records.size(); i++) {
            String[] handRangeLine = records.get(i);
            // The columns used are 1 for stack size, 2 for hero action, 3 for hero position, an
            // optional 4 for villain positions, and 5 onward for the selected hands; column 0 is
            // never read.
            if (handRangeLine.length < 4) {
                PreFlopPlusLogger.w("Ignoring this line as not found enough values to read in from CSV for line : [" + StringUtils.join(handRangeLine) + "]");
                continue;
            }
            String stacksize = handRangeLine[1];
            // Unparsable text maps to -1, so a non-number or any value below 1 drops the row. For
            // example, 'abc' and '0' are skipped, while '15' becomes 15.
            int convertedStacksize = NumberUtils.toInt(stacksize, -1);
            if (convertedStacksize < 1) {
                PreFlopPlusLogger.w("Stacksize value [" + stacksize + "] is not allowed. Ignoring this line: " + ArrayUtils.toString(handRangeLine));
                continue;
            }
            String heroActionType = handRangeLine[2];
            String heroPositionType = handRangeLine[3];
            // A line with only four values has no villain column
            String villainString = handRangeLine.length > 4 ? handRangeLine[4] : null;
            String villainPositionType = null;
            if (!StringUtils.isBlank(villainString)) {
                // Several villain positions are separated by semicolons in the CSV because commas
                // split columns, so 'BTN;SB' is stored as 'BTN,SB'. A blank value stays null.
                villainPositionType = villainString.replaceAll(";", ",");
            }
            List<NashHand> selectedHands = new ArrayList<>();
            // A row with exactly five columns yields an empty hand list. It still becomes a spot,
            // with an empty selected_hands string.
            if (handRangeLine.length >= 6) {
                for (int selectedHandsIndex = 5; selectedHandsIndex < handRangeLine.length; selectedHandsIndex++) {
                    String hand = handRangeLine[selectedHandsIndex];
                    NashHand cachedNashHand = cachedNashHands.get(hand);
                    if (cachedNashHand == null) {
                        cachedNashHand = NashHand.valueFromKey(hand);
                        cachedNashHands.put(hand, cachedNashHand);
                    }
                    selectedHands.add(cachedNashHand);
                }
            }
            insertData(db, defaultRangeId, selectedHands, convertedStacksize, heroActionType, heroPositionType, villainPositionType, tablesizes);
        }
    }

    private void insertData(SQLiteDatabase db,
                            long defaultRangeId,
                            List<NashHand> selectedHands,
                            int stacksize,
                            String heroActionType,
                            String heroPositionType,
                            String villainPositionType,
                            InBuiltRangeTablesizes tablesize) {
        ContentValues cv = new ContentValues();
        cv.put("range_id", defaultRangeId);
        cv.put("stacksize", stacksize);
        cv.put("hero_position_type", heroPositionType);
        cv.put("hero_action_type", heroActionType);
        cv.put("tablesize", String.valueOf(tablesize.getPlayers()));
        // villain_position_type is set only when a villain is given; otherwise the column is left
        // out of the insert.
        if (villainPositionType != null) {
            cv.put("villain_position_type", villainPositionType);
        }
        // Hands are joined with '%' using each NashHand's toString, so three hands become
        // 'h1%h2%h3'.
        String join = StringUtils.join(selectedHands, "%");
        PreFlopPlusLogger.d("Hand is: " + join);
        cv.put("selected_hands", join);
        db.insert("range_spot", null, cv);
    }

    /**
     * Inserts the BUILT_IN range row with sort_order 0 and returns its new id, or -1 if the insert
     * fails.
     */
    private long insertDefaultRange(SQLiteDatabase db, String rangeName) {
        PreFlopPlusLogger.i("Initializing default Preflop+ Range");
        ContentValues cv = new ContentValues();
        cv.put("name", rangeName);
        cv.put("range_type", RangeType.BUILT_IN.name());
        cv.put("sort_order", 0);
        return db.insert("range", null, cv);
    }
}
