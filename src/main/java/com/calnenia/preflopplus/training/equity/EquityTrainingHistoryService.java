/*
 * Reads and writes the equity_drills_history table through DatabaseCommandExecutor, and keeps the
 * elo stored in EquityDrillsTrackingRegistry in step with each recorded result. recordCompleted
 * picks the rating change from the option's difficulty, applies it to the registry and then
 * inserts the history row. fetchSummary, fetchPastX and getCount only read the table. Results are
 * stored as PuzzleResult enum names and parsed back with valueOf, so every stored result string
 * must match a current constant.
 */
package com.calnenia.preflopplus.training.equity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EquityTrainingHistoryService {
    private final Context context;
    /**
     * Holds the stored elo that updateElo reads and rewrites.
     */
    private final EquityDrillsTrackingRegistry equityDrillsTrackingRegistry;

    public EquityTrainingHistoryService(Context context) {
        this.context = context;
        equityDrillsTrackingRegistry = new EquityDrillsTrackingRegistry(context);
    }

    /**
     * Counts rows per result with GROUP BY; for example, groups CORRECT=12 and WRONG=5 give a
     * summary of 12 correct and 5 wrong. A result absent from the table stays at zero, and the
     * switch ignores groups for any other PuzzleResult constant.
     */
    public TrainingHistorySummary fetchSummary() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                Cursor rawQuery = rawQuery("select count(1) as sub_total, result FROM equity_drills_history GROUP BY result", new String[]{});
                // On an empty table the cursor reports isAfterLast straight away, so the loop is
                // skipped and the summary is 0 correct, 0 wrong.
                rawQuery.moveToFirst();
                int correct = 0;
                int wrong = 0;
                while (!rawQuery.isAfterLast()) {
                    int subTotal = rawQuery.getInt(0);
                    String outcome = rawQuery.getString(1);
                    // valueOf throws IllegalArgumentException for a stored name that matches no
                    // constant.
                    PuzzleResult result = PuzzleResult.valueOf(outcome);
                    switch (result) {
                        case WRONG:
                            wrong = subTotal;
                            break;
                        case CORRECT:
                            correct = subTotal;
                            break;
                    }
                    rawQuery.moveToNext();
                }
                return new TrainingHistorySummary(correct, wrong);
            }
        });
    }

    public List<EquityTrainingHistory> fetchPastX(int itemsToRetrieve) {
        long start = System.currentTimeMillis();
        List<EquityTrainingHistory> results = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<EquityTrainingHistory>>() {
            @Override
            public List<EquityTrainingHistory> execute() {
                // Ordering by id descending with LIMIT takes the newest rows; with ids 1 to 10 and
                // a limit of 3, the query yields 10, 9, 8.
                String query = "SELECT id,  result, elo_change FROM equity_drills_history ORDER BY id DESC LIMIT ?";
                Cursor rawQuery = rawQuery(query, new String[]{String.valueOf(itemsToRetrieve)});
                rawQuery.moveToFirst();
                List<EquityTrainingHistory> history = new ArrayList<>();
                while (!rawQuery.isAfterLast()) {
                    long id = rawQuery.getLong(0);
                    String outcome = rawQuery.getString(1);
                    long eloChange = rawQuery.getLong(2);
                    PuzzleResult result = PuzzleResult.valueOf(outcome);
                    history.add(new EquityTrainingHistory(id, result, eloChange));
                    rawQuery.moveToNext();
                }
                // Rows arrive newest first, and reversing them gives chronological order, so 10,
                // 9, 8 become 8, 9, 10.
                Collections.reverse(history);
                return history;
            }
        });
        long duration = System.currentTimeMillis() - start;
        PreFlopPlusLogger.d("Duration to fetch past [" + itemsToRetrieve + "] equity drill items : [" + duration + "]ms");

        return results;
    }

    /**
     * Any result other than CORRECT uses the difficulty's wrong-answer change. The row stores the
     * result name, the change and the current time.
     */
    public EquityTrainingHistory recordCompleted(PuzzleResult result, EquityPuzzleGeneratorOption option) {
        int eloChange;
        if (PuzzleResult.CORRECT == result) {
            eloChange = option.getDifficulty().getCorrect();
        } else {
            eloChange = option.getDifficulty().getWrong();
        }
        PreFlopPlusLogger.i("Recording eloChange [" + eloChange + "] resulting from difficulty [" + option.getDifficulty() + "]");
        // Runs before the insert, so the registry already holds the new rating while the history
        // row is being written.
        updateElo(eloChange);

        EquityTrainingHistory equityTrainingHistory = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<EquityTrainingHistory>() {
            @Override
            public EquityTrainingHistory execute() {
                ContentValues contentValues = new ContentValues();

                long currentTime = System.currentTimeMillis();
                contentValues.put("created_on", currentTime);
                contentValues.put("result", result.name());
                contentValues.put("elo_change", eloChange);

                // The id returned by insert becomes the id of the returned history entry.
                long id = getDatabase().insert("equity_drills_history", null, contentValues);
                return new EquityTrainingHistory(id, result, eloChange);
            }
        });

        PreFlopPlusLogger.d("Saved equity drills history with id [" + equityTrainingHistory.getId() + "]");

        return equityTrainingHistory;
    }

    /**
     * Adds the delta to the stored elo with no bounds; for example, elo 1200 with a delta of -8 is
     * stored as 1192.
     */
    private void updateElo(int eloDelta) {
        int elo = equityDrillsTrackingRegistry.getElo();
        int finalElo = elo + eloDelta;

        PreFlopPlusLogger.i("Applying eloChange [" + eloDelta + "] to existing elo [" + elo + "] to result in new elo [" + finalElo + "]");
        equityDrillsTrackingRegistry.setElo(finalElo);
    }

    public int getCount() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                String rawQueryStatement = "SELECT count(1) FROM equity_drills_history";
                Cursor cursor = rawQuery(rawQueryStatement, new String[]{});

                // count(1) with no GROUP BY always returns exactly one row, so moveToFirst lands
                // on a value, which is 0 for an empty table.
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }
}
