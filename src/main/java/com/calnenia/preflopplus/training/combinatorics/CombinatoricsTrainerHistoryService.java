/*
 * Keeps the combinatorics trainer's answer history in the combinatorics_history table and the
 * player's running elo in the tracking registry. Each query runs inside a DatabaseCommand passed
 * to a new DatabaseCommandExecutor, which returns the command's result. recordCompleted applies a
 * fixed elo change through updateElo and then inserts one row with the result name, the change and
 * the creation time. fetchSummary, fetchPastX and getCount only read those rows back.
 */
package com.calnenia.preflopplus.training.combinatorics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombinatoricsTrainerHistoryService {

    private final Context context;
    /**
     * Holds the running elo that updateElo reads and overwrites on each recorded answer.
     */
    private final CombinatoricsTrackingRegistry trackingRegistry;

    public CombinatoricsTrainerHistoryService(Context context) {
        this.context = context;
        trackingRegistry = new CombinatoricsTrackingRegistry(context);
    }

    /**
     * One GROUP BY query yields one row per distinct stored result with its count. CORRECT and
     * WRONG counts go into the summary, any other result is skipped because the switch has no
     * other case, and a result absent from the table stays 0. An empty table gives 0 and 0, since
     * an empty cursor reports isAfterLast at once.
     */
    public TrainingHistorySummary fetchSummary() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                final Cursor cursor = rawQuery("select count(1) as sub_total, result FROM combinatorics_history GROUP BY result", new String[]{});
                cursor.moveToFirst();
                int correct = 0;
                int wrong = 0;

                while (!cursor.isAfterLast()) {
                    final int subTotal = cursor.getInt(0);
                    // valueOf throws IllegalArgumentException unless the stored text is exactly a
                    // PuzzleResult constant name; recordCompleted stores name(), which matches.
                    final PuzzleResult puzzleResult = PuzzleResult.valueOf(cursor.getString(1));
                    switch (puzzleResult) {
                        case CORRECT:
                            correct = subTotal;
                            break;
                        case WRONG:
                            wrong = subTotal;
                            break;
                    }
                    cursor.moveToNext();
                }
                return new TrainingHistorySummary(correct, wrong);
            }
        });
    }

    /**
     * Returns at most itemsToRetrieve of the newest rows, oldest first, and logs how long the read
     * took.
     */
    public List<CombinatoricsTrainerHistory> fetchPastX(final int itemsToRetrieve) {
        final long start = System.currentTimeMillis();
        final List<CombinatoricsTrainerHistory> historyList = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<CombinatoricsTrainerHistory>>() {
            @Override
            public List<CombinatoricsTrainerHistory> execute() {
                // The query returns newest first and the list is reversed below; for ids 1 to 10
                // and itemsToRetrieve 3 the query yields 10, 9, 8 and the method returns 8, 9, 10.
                final Cursor cursor = rawQuery("SELECT id,  result, elo_change FROM combinatorics_history ORDER BY id DESC LIMIT ?", new String[]{String.valueOf(itemsToRetrieve)});
                cursor.moveToFirst();

                final List<CombinatoricsTrainerHistory> historyItems = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    final long id = cursor.getLong(0);
                    final String result = cursor.getString(1);
                    final long eloChange = cursor.getLong(2);

                    final PuzzleResult puzzleResult = PuzzleResult.valueOf(result);
                    historyItems.add(new CombinatoricsTrainerHistory(id, puzzleResult, eloChange));
                    cursor.moveToNext();
                }
                Collections.reverse(historyItems);
                return historyItems;
            }
        });
        PreFlopPlusLogger.d("Duration to fetch past [" + itemsToRetrieve + "] combinatorics history items : [" + (System.currentTimeMillis() - start) + "]ms");
        return historyList;
    }

    /**
     * CORRECT scores +5 and every other result -7; the registry elo is changed before the history
     * row is written, and the returned history carries the id from the insert.
     */
    public CombinatoricsTrainerHistory recordCompleted(final PuzzleResult result) {
        final int eloChange;
        if (PuzzleResult.CORRECT == result) {
            eloChange = 5;
        } else {
            eloChange = -7;
        }

        PreFlopPlusLogger.i("Recording eloChange [" + eloChange + "]");

        updateElo(eloChange);

        final CombinatoricsTrainerHistory combinatoricsTrainerHistory = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<CombinatoricsTrainerHistory>() {
            @Override
            public CombinatoricsTrainerHistory execute() {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("created_on", System.currentTimeMillis());
                contentValues.put("result", result.name());
                contentValues.put("elo_change", eloChange);

                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and
                // that value becomes the history id as is.
                final long id = getDatabase().insert("combinatorics_history", null, contentValues);
                return new CombinatoricsTrainerHistory(id, result, eloChange);
            }
        });

        PreFlopPlusLogger.d("Saved combinatorics drills history with id [" + combinatoricsTrainerHistory.getId() + "]");
        return combinatoricsTrainerHistory;
    }

    /**
     * Adds the change to the stored elo with no bounds and writes the sum back; an elo of 1000
     * after a wrong answer becomes 993.
     */
    private void updateElo(int eloChange) {
        final int existingElo = trackingRegistry.getElo();
        final int newElo = existingElo + eloChange;

        PreFlopPlusLogger.i("Applying eloChange [" + eloChange + "] to existing elo [" + existingElo + "] to result in new elo [" + newElo + "]");

        trackingRegistry.setElo(newElo);
    }

    public int getCount() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                // count(1) without GROUP BY always yields exactly one row, so reading column 0
                // after moveToFirst works on an empty table too, returning 0.
                final Cursor cursor = rawQuery("SELECT count(1) FROM combinatorics_history", new String[0]);
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }
}
