/*
 * Records pot-odds puzzle outcomes in the pot_odds_history table and keeps the elo held by
 * PotOddsTrackingRegistry in step with them. recordCompleted works out an elo delta from the
 * generator option and hand type, applies it to the registry through updateElo, then inserts a row
 * holding the time, result name and delta. fetchSummary, fetchPastX and getCount only read that
 * table, and each runs its SQL inside a DatabaseCommand given to a new DatabaseCommandExecutor.
 * Results are stored as PuzzleResult names and turned back into enums with valueOf when read.
 */
package com.calnenia.preflopplus.training.potodds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PotOddsTrainingHistoryService {

    private final Context context;
    /**
     * updateElo reads the current elo from here and writes the adjusted value back.
     */
    private final PotOddsTrackingRegistry potOddsTrackingRegistry;

    public PotOddsTrainingHistoryService(Context context) {
        this.context = context;
        potOddsTrackingRegistry = new PotOddsTrackingRegistry(context);
    }

    public TrainingHistorySummary fetchSummary() {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        return executor.execute(new DatabaseCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                // GROUP BY result gives one row per distinct result, with its row count in column
                // 0 and the result name in column 1; rows (7, CORRECT) and (3, WRONG) give a
                // summary of 7 correct and 3 wrong.
                Cursor cursor = rawQuery("select count(1) as sub_total, result FROM pot_odds_history GROUP BY result", new String[] {});
                // On an empty table moveToFirst finds no row and isAfterLast is true, so the loop
                // is skipped and both counts stay 0.
                cursor.moveToFirst();
                int correct = 0;
                int wrong = 0;
                while (!cursor.isAfterLast()) {
                    int total = cursor.getInt(0);
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // PuzzleResult constant; a constant other than CORRECT or WRONG falls through
                    // the switch and is not counted.
                    PuzzleResult result = PuzzleResult.valueOf(cursor.getString(1));
                    switch (result) {
                        case CORRECT:
                            correct = total;
                            break;
                        case WRONG:
                            wrong = total;
                            break;
                    }
                    cursor.moveToNext();
                }
                return new TrainingHistorySummary(correct, wrong);
            }
        });
    }

    public List<PotOddsTrainingHistory> fetchPastX(final int itemsToRetrieve) {
        // Start time for the duration that is logged once the query has returned.
        long start = System.currentTimeMillis();
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        List<PotOddsTrainingHistory> result = executor.execute(new DatabaseCommand<List<PotOddsTrainingHistory>>() {
            @Override
            public List<PotOddsTrainingHistory> execute() {
                // Takes the newest rows by descending id, with the limit passed as a bound string
                // argument.
                Cursor cursor = rawQuery("SELECT id,  result, elo_change FROM pot_odds_history ORDER BY id DESC LIMIT ?", new String[] { String.valueOf(itemsToRetrieve)});
                cursor.moveToFirst();
                List<PotOddsTrainingHistory> history = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    long puzzleId = cursor.getLong(0);
                    String result = cursor.getString(1);
                    long eloChange = cursor.getLong(2);
                    PuzzleResult puzzleResult = PuzzleResult.valueOf(result);
                    PotOddsTrainingHistory mtt = new PotOddsTrainingHistory(puzzleId, eloChange, puzzleResult);
                    history.add(mtt);
                    cursor.moveToNext();
                }
                // Reverses the list to oldest-first: with ids 1 to 10 and itemsToRetrieve 3, the
                // query yields 10, 9, 8 and the returned list is 8, 9, 10.
                Collections.reverse(history);
                return history;
            }
        });
        long end = System.currentTimeMillis();
        PreFlopPlusLogger.d("Duration to fetch past [" + itemsToRetrieve + "] pot odds items : [" + (end - start) + "]ms");
        return result;
    }

    public PotOddsTrainingHistory recordCompleted(final PuzzleResult result, PotOddsGeneratorOption generatorOption, PotOddsPuzzleHandType potOddsPuzzleHandType) {
        int tempEloChange;
        // With additional stats shown, the delta is fixed at +1 or -20; otherwise the hand type
        // supplies it, so the same result can move elo by different amounts.
        if (generatorOption.getAdditionalStats() == PotOddsGeneratorOptionAdditionalStats.SHOW) {
            // Any result other than CORRECT is scored as a wrong answer.
            if (PuzzleResult.CORRECT == result) {
                tempEloChange = 1;
            } else {
                tempEloChange = -20;
            }
        } else {
            if (PuzzleResult.CORRECT == result) {
                tempEloChange = potOddsPuzzleHandType.getCorrect();
            } else {
                tempEloChange = potOddsPuzzleHandType.getWrong();
            }
        }

        PreFlopPlusLogger.i("Recording eloChange [" + tempEloChange + "] resulting from handType [" + potOddsPuzzleHandType + "]");

        // The registry elo is changed before the history row is inserted, so the two writes are
        // separate steps and the elo update does not wait on the insert.
        updateElo(tempEloChange);

        // tempEloChange is assigned in branches and so is not effectively final; the anonymous
        // command below can only capture this final copy.
        final int eloChange = tempEloChange;

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        PotOddsTrainingHistory history = executor.execute(new DatabaseCommand<PotOddsTrainingHistory>() {
            @Override
            public PotOddsTrainingHistory execute() {
                ContentValues values = new ContentValues();
                // created_on holds epoch milliseconds; result holds the enum name that the fetch
                // methods parse back with valueOf.
                values.put("created_on", System.currentTimeMillis());
                values.put("result", result.name());
                values.put("elo_change", eloChange);

                long id = getDatabase().insert("pot_odds_history", null, values);

                // The returned history carries the row id from the insert, along with the same
                // delta and result that were stored.
                return new PotOddsTrainingHistory(id, eloChange, result);
            }
        });

        PreFlopPlusLogger.d("Saved pot odds history with id [" + history.getId() + "]");

        return history;
    }

    /**
     * Read, add, write on the registry: an elo of 1200 with a change of -20 is stored as 1180.
     */
    private void updateElo(int eloChange) {
        int currentElo = potOddsTrackingRegistry.getElo();
        int nextElo = currentElo + eloChange;

        PreFlopPlusLogger.i("Applying eloChange [" + eloChange + "] to existing elo [" + currentElo + "] to result in new elo [" + nextElo + "]");

        potOddsTrackingRegistry.setElo(nextElo);
    }

    public int getCount() {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                // count(1) without GROUP BY returns exactly one row, so column 0 can be read after
                // moveToFirst even on an empty table, where it gives 0.
                Cursor cursor = rawQuery("SELECT count(1) FROM pot_odds_history", new String[]{});
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }
}
