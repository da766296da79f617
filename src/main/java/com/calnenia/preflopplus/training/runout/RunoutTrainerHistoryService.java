/*
 * Scores a finished runout puzzle and stores and reads the runout trainer history. recordCompleted
 * ranks each picked card by its equity change among all cards and adds penalties for missing
 * picks. It then applies the total to the Elo kept in RunoutTrackingRegistry and inserts one row
 * into runout_trainer_history. The fetch methods read that table back for a summary, the recent
 * items and a count, each through a DatabaseCommand run by a new DatabaseCommandExecutor.
 */
package com.calnenia.preflopplus.training.runout;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RunoutTrainerHistoryService {
    private final Context context;
    private final RunoutTrackingRegistry trackingRegistry;

    public RunoutTrainerHistoryService(Context context) {
        this.context = context;
        this.trackingRegistry = new RunoutTrackingRegistry(context);
    }

    public TrainingHistorySummary fetchSummary() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                // Rows are grouped by the stored result name, so each distinct result yields one
                // count row.
                Cursor cursor = rawQuery("select count(1) as sub_total, result FROM runout_trainer_history GROUP BY result", new String[]{});
                cursor.moveToFirst();
                int correct = 0;
                int wrong = 0;
                while (!cursor.isAfterLast()) {
                    int itemCount = cursor.getInt(0);
                    // The result column holds the enum name written by recordCompleted; any enum
                    // value other than CORRECT and WRONG is ignored by the switch.
                    PuzzleResult result = PuzzleResult.valueOf(cursor.getString(1));
                    switch(result) {
                        case CORRECT:
                            correct = itemCount;
                            break;
                        case WRONG:
                            wrong = itemCount;
                            break;
                    }
                    cursor.moveToNext();
                }
                return new TrainingHistorySummary(correct, wrong);
            }
        });
    }

    public List<RunoutTrainerHistory> fetchPastX(final int itemsToRetrieve) {
        long start = System.currentTimeMillis();
        List<RunoutTrainerHistory> results = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<RunoutTrainerHistory>>() {
            @Override
            public List<RunoutTrainerHistory> execute() {
                // Takes the newest rows by id, which are reversed below, so the list runs oldest
                // to newest among the latest itemsToRetrieve; for example, ids 1 to 10 with 3
                // requested gives 8, 9, 10.
                Cursor cursor = rawQuery("SELECT id,  result, elo_change FROM runout_trainer_history ORDER BY id DESC LIMIT ?", new String[]{String.valueOf(itemsToRetrieve)});
                cursor.moveToFirst();
                List<RunoutTrainerHistory> result = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    String resultString = cursor.getString(1);
                    long eloChange = cursor.getLong(2);

                    PuzzleResult puzzleResult = PuzzleResult.valueOf(resultString);

                    // The per-card breakdown is not stored in the table, so fetched items get an
                    // empty list.
                    result.add(new RunoutTrainerHistory(id, puzzleResult, eloChange, new ArrayList<RunoutPuzzleCardEloChange>()));
                    cursor.moveToNext();
                }

                Collections.reverse(result);

                return result;
            }
        });
        PreFlopPlusLogger.d("Duration to fetch past [" + itemsToRetrieve + "] runout trainer items : [" + (System.currentTimeMillis() - start) + "]ms");
        return results;
    }

    /**
     * Records a runout trainer history item.
     *
     * @param overviewCards a list of all the cards that the user selected and are to be displayed on the overview screen.
     * @param allEvals      list of apparent possible evaluations of all of the cards.
     */
    public RunoutTrainerHistory recordCompleted(List<RunoutCardEvaluation> overviewCards, List<RunoutCardEvaluation> allEvals) {
        // Distinct rounded deltas of all cards, highest first; a picked card's rank is its
        // position in this list, so cards with equal rounded deltas share a rank.
        List<Double> equityDeltas = getSortedEquityDeltas(allEvals);
        final List<RunoutPuzzleCardEloChange> eloChanges = new ArrayList<>();
        int eloChange = 0;

        for (RunoutCardEvaluation e : overviewCards) {
            // Rounded to one decimal by getChangeInEquity, the same rounding used to build the
            // ranking list, so indexOf can find it by equality.
            double equityDelta = e.getChangeInEquity().doubleValue();
            int change;
            // Any pick that lowers hero equity costs 10 whatever its rank; a delta of exactly zero
            // is not negative and is ranked like the others.
            if (equityDelta < 0) {
                change = -10;
            } else {
                // For example, with distinct deltas 20.0, 15.0, 9.5 a pick of 15.0 has index 1 and
                // earns +1, while a pick of 20.0 has index 0 and earns +2.
                int indexOfEquity = equityDeltas.indexOf(equityDelta);
                if (indexOfEquity == 0) {
                    change = 2;
                } else if (indexOfEquity == 1 || indexOfEquity == 2 || indexOfEquity == 3 || indexOfEquity == 4) {
                    change = 1;
                } else if (indexOfEquity == 5 || indexOfEquity == 6 || indexOfEquity == 7) {
                    change = -1;
                } else if (indexOfEquity == 8 || indexOfEquity == 9) {
                    change = -2;
                } else if (indexOfEquity == 10 || indexOfEquity == 11) {
                    change = -4;
                } else if (indexOfEquity <= 15) {
                    change = -7;
                } else {
                    change = -10;
                }
            }

            eloChanges.add(new RunoutPuzzleCardEloChange(e.getPreflopCard(), change, e.getChangeInEquity()));
            eloChange += change;
        }

        final int MAX_CARDS_HIGHLIGHTED = 5;
        final int PENALITY_PER_ABSENT_CARD = 18;

        // Five picks are expected and each one short costs 18; three picks add two penalties
        // totalling -36, and five or more picks add none.
        for (int i = overviewCards.size(); i < MAX_CARDS_HIGHLIGHTED; i++) {
            int change = -PENALITY_PER_ABSENT_CARD;

            eloChange += change;
            // A blank card with a zero delta represents each missing pick, so the breakdown has
            // one entry per expected slot.
            eloChanges.add(new RunoutPuzzleCardEloChange(new PreflopCard(), change, BigDecimal.ZERO));
        }

        // A total of zero counts as WRONG; for example, picks scoring +2, +1 and -10 plus two
        // missing-pick penalties total -43, which gives WRONG.
        final PuzzleResult result = (eloChange > 0) ? PuzzleResult.CORRECT : PuzzleResult.WRONG;
        PreFlopPlusLogger.i("Recording eloChange [" + eloChange + "]");
        // The Elo is updated before the row is inserted, so the registry and the table are changed
        // in two separate steps.
        updateElo(eloChange);

        final int finalEloChange = eloChange;
        RunoutTrainerHistory item = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<RunoutTrainerHistory>() {
            @Override
            public RunoutTrainerHistory execute() {
                ContentValues values = new ContentValues();
                // created_on gets the current time in milliseconds; the fetch methods read back
                // only id, result and elo_change.
                values.put("created_on", System.currentTimeMillis());
                values.put("result", result.name());
                values.put("elo_change", finalEloChange);

                long newId = getDatabase().insert("runout_trainer_history", null, values);
                // Returns the item with the full per-card list built above, unlike items that are
                // read back later.
                return new RunoutTrainerHistory(newId, result, finalEloChange, eloChanges);
            }
        });
        PreFlopPlusLogger.d("Saved runout training history with id [" + item.getId() + "]");
        return item;

    }

    /**
     * Removes duplicates with a linear contains check, then sorts with a reversed comparison so
     * the largest change comes first; for example, 3.0, -1.5, 3.0, 7.2 becomes 7.2, 3.0, -1.5.
     */
    private List<Double> getSortedEquityDeltas(List<RunoutCardEvaluation> allEvals) {
        List<Double> equityDeltas = new ArrayList<>();
        /**
         * Distinct equity deltas, sorted from highest to lowest.
         */
        for (RunoutCardEvaluation evaluation : allEvals) {
            double changeInEquity = evaluation.getChangeInEquity().doubleValue();
            if (equityDeltas.contains(changeInEquity)) {
                continue;
            }
            equityDeltas.add(changeInEquity);
        }
        Collections.sort(equityDeltas, new Comparator<Double>() {
            @Override
            public int compare(Double lhs, Double rhs) {
                return rhs.compareTo(lhs);
            }
        });
        return equityDeltas;
    }


    /**
     * Reads the stored Elo, adds the change and writes the sum back; for example, 1200 with -43
     * becomes 1157.
     */
    private void updateElo(int eloChange) {
        final int currentElo = trackingRegistry.getElo();
        final int newElo = (currentElo + eloChange);
        PreFlopPlusLogger.i("Applying eloChange [" + eloChange + "] to existing elo [" + currentElo + "] to result in new elo [" + newElo + "]");
        trackingRegistry.setElo(newElo);
    }

    /**
     * Counts every stored runout history row.
     */
    public int getCount() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                Cursor cursor = rawQuery("SELECT count(1) FROM runout_trainer_history", new String[]{});
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });

    }
}
