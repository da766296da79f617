/*
 * Persists each completed Train Me shove-or-call puzzle to the training_history table, along with
 * its factors and both decisions. It reads the table back as pass/fail counts, as the most recent
 * entries oldest first, or as a row total. Database work runs inside anonymous DatabaseCommand
 * bodies given to a new DatabaseCommandExecutor each time. recordCompleted first moves the running
 * elo kept in TrainMeTrackingRegistry, then inserts the row and returns a TrainingHistory built
 * from the inserted id.
 */
package com.calnenia.preflopplus.training.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainingHistoryService {

    private final Context context;
    private final TrainMeTrackingRegistry trainMeTrackingRegistry;

    public TrainingHistoryService(Context context) {
        this.context = context;
        this.trainMeTrackingRegistry = new TrainMeTrackingRegistry(context);
    }

    public TrainingHistorySummary fetchSummary() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TrainingHistorySummary>() {

            @Override
            public TrainingHistorySummary execute() {
                // Grouping by result gives one count per stored value; an empty table yields no
                // rows, so both totals stay 0.
                final String sql = "select count(1) as sub_total, result FROM training_history GROUP BY result";
                Cursor cursor = rawQuery(sql, new String[]{});
                cursor.moveToFirst();
                int pass = 0;
                int fail = 0;
                while (!cursor.isAfterLast()) {
                    int count = cursor.getInt(0);
                    // An unrecognised result string makes valueOf throw IllegalArgumentException,
                    // and enum values besides WRONG and CORRECT fall to the default branch and are
                    // not counted.
                    final PuzzleResult result = PuzzleResult.valueOf(cursor.getString(1));
                    switch (result) {
                        case WRONG:
                            fail = count;
                            break;
                        case CORRECT:
                            pass = count;
                            break;
                        default:
                            break;
                    }
                    cursor.moveToNext();
                }
                return new TrainingHistorySummary(pass, fail);
            }
        });
    }

    public List<TrainingHistory> fetchPastX(final int itemsToRetrieve) {
        long start = System.currentTimeMillis();
        List<TrainingHistory> trainingHistories = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<TrainingHistory>>() {

            @Override
            public List<TrainingHistory> execute() {
                // Descending id with LIMIT keeps the newest itemsToRetrieve rows; for example, ids
                // 1 to 20 with 5 requested are read as 20 down to 16 and returned as 16 up to 20
                // after the reverse.
                final String sql = "SELECT id,  result, elo_change FROM training_history ORDER BY id DESC LIMIT ?";
                Cursor cursor = rawQuery(sql, new String[]{String.valueOf(itemsToRetrieve)});
                cursor.moveToFirst();
                List<TrainingHistory> items = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    final String resultLiteral = cursor.getString(1);
                    long eloChange = cursor.getLong(2);
                    final PuzzleResult result = PuzzleResult.valueOf(resultLiteral);
                    items.add(new TrainingHistory(id, result, eloChange));
                    cursor.moveToNext();
                }
                Collections.reverse(items); // return from oldest to newest
                return items;
            }
        });
        PreFlopPlusLogger.d("Duration to fetch past [" + itemsToRetrieve + "] training history items : [" + (System.currentTimeMillis() - start) + "]ms");
        return trainingHistories;
    }

    public TrainingHistory recordCompleted(final long durationInMilliseconds, final ShoveOrCall call, final Ante ante, final TableSize tableSize, final EffectiveStacksize stacksize,
                                           final HeroPosition heroPosition, final VillainPosition villainPosition, final NashHand hand, BigDecimal ev, final Decision correctDecision,
                                           final Decision userDecision, final PuzzleResult result) {

        // The elo change depends only on whether the two decisions are the same constant, not on
        // the result argument, which is only stored: a match gains 5 and a mismatch loses 16.
        int eloChange = correctDecision == userDecision ? 5 : -16;
        PreFlopPlusLogger.i("Recording eloChange [" + eloChange + "] for user/correct decision [" + userDecision + "/" + correctDecision + "] for ev [" + ev + "]");
        // Elo is updated in the registry before the insert runs, and the row stores the same
        // eloChange.
        updateElo(eloChange);

        final TrainingHistory trainingHistory = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TrainingHistory>() {

            @Override
            public TrainingHistory execute() {
                final ContentValues values = new ContentValues();
                values.put("created_on", System.currentTimeMillis());
                values.put("duration_in_milliseconds", durationInMilliseconds);
                values.put("factor_shove_or_call", call.name());
                values.put("factor_ante", ante.name());
                values.put("factor_tablesize", tableSize.name());
                values.put("factor_stacksize", stacksize.name());
                values.put("factor_hero", heroPosition.name());
                // villainPosition is the one factor checked for null; when it is null,
                // factor_villain is left out of the insert, so the column gets the table's
                // default.
                if (villainPosition != null) {
                    values.put("factor_villain", villainPosition.name());
                }
                values.put("factor_hand", hand.name());
                // EV is stored as a whole number of thousandths, and longValue drops the fraction
                // toward zero, so 1.2345 becomes 1234 and -0.0017 becomes -1.
                values.put("hand_ev_in_thousandth", ev.multiply(new BigDecimal(1_000)).longValue());
                values.put("user_decision", userDecision.name());
                values.put("correct_decision", correctDecision.name());
                values.put("result", result.name());
                values.put("elo_change", eloChange);
                // insert returns the new row id, or -1 if the insert failed, and that id is what
                // the returned TrainingHistory carries.
                long id = getDatabase().insert("training_history", null, values);
                return new TrainingHistory(id, result, eloChange);
            }
        });
        PreFlopPlusLogger.d("Saved training history with id [" + trainingHistory.getId() + "]");
        return trainingHistory;
    }

    /**
     * Adds the change to the stored elo and writes it back with no bounds, so 1200 and -16 give
     * 1184.
     */
    private void updateElo(int eloChange) {
        int existingElo = trainMeTrackingRegistry.getElo();
        int newElo = existingElo + eloChange;
        PreFlopPlusLogger.i("Applying eloChange [" + eloChange + "] to existing elo [" + existingElo + "] to result in new elo [" + newElo + "]");
        trainMeTrackingRegistry.setElo(newElo);
    }

    public int getCount() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {

                final String sql = "SELECT count(1) FROM training_history";
                Cursor cursor = rawQuery(sql, new String[]{});
                // A single aggregate row is always returned, so moveToFirst lands on it even when
                // the table is empty and the count is 0.
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                return count;
            }
        }).intValue();
    }
}
