/*
 * Stores the outcome of each completed EV trainer puzzle in the ev_history table. It reads that
 * table back as pass and fail counts, as the most recent entries in play order, or as a row total.
 * Each query or insert is wrapped in an anonymous DatabaseCommand and passed to a new
 * DatabaseCommandExecutor, and the command bodies call that executor's rawQuery and getDatabase.
 * Recording a result first applies its elo change to the running elo held in
 * EvTrainerTrackingRegistry, then inserts a row carrying that same change.
 */
package com.calnenia.preflopplus.training.ev;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvTrainerHistoryService {

	private final Context context;
	private final EvTrainerTrackingRegistry trackingRegistry;

	public EvTrainerHistoryService(Context context) {
		this.context = context;
		this.trackingRegistry = new EvTrainerTrackingRegistry(context);
	}

	public TrainingHistorySummary fetchSummary() {
		return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TrainingHistorySummary>() {

			@Override
			public TrainingHistorySummary execute() {
				// There is one row per distinct result value, so with 12 CORRECT and 3 WRONG rows
				// the cursor yields (12, CORRECT) and (3, WRONG), giving pass 12 and fail 3.
				final String sql = "select count(1) as sub_total, result FROM ev_history GROUP BY result";
				Cursor cursor = rawQuery(sql, new String[] {});
				cursor.moveToFirst();
				int pass = 0;
				int fail = 0;
				// On an empty table the cursor has no rows, isAfterLast is true at once, and the
				// summary is 0 passed, 0 failed.
				while (!cursor.isAfterLast()) {
					int count = cursor.getInt(0);
					// valueOf throws IllegalArgumentException if a stored result is not a
					// PuzzleResult constant name, and constants other than WRONG and CORRECT are
					// counted in neither total.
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

	public List<EvTrainerHistory> fetchPastX(final int itemsToRetrieve) {
		long start = System.currentTimeMillis();
		List<EvTrainerHistory> evTrainerHistories = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<EvTrainerHistory>>() {

			@Override
			public List<EvTrainerHistory> execute() {
				// Descending id with LIMIT keeps the newest rows; with ids 1 to 10 and
				// itemsToRetrieve 3 the cursor gives 10, 9, 8, which the reverse below turns into
				// 8, 9, 10.
				final String sql = "SELECT id,  result, elo_change FROM ev_history ORDER BY id DESC LIMIT ?";
				Cursor cursor = rawQuery(sql, new String[] { String.valueOf(itemsToRetrieve) });
				cursor.moveToFirst();
				List<EvTrainerHistory> items = new ArrayList<>();
				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(0);
					final String resultLiteral = cursor.getString(1);
					long eloChange = cursor.getLong(2);
					final PuzzleResult result = PuzzleResult.valueOf(resultLiteral);
					items.add(new EvTrainerHistory(id, result, eloChange));
					cursor.moveToNext();
				}
				Collections.reverse(items); // return from oldest to newest
				return items;
			}
		});
		PreFlopPlusLogger.d("Duration to fetch past [" + itemsToRetrieve + "] ev history items : [" + (System.currentTimeMillis() - start) + "]ms");
		return evTrainerHistories;
	}

	public EvTrainerHistory recordCompleted(PuzzleResult result, EvPuzzleGenerationOption generationOption) {
		int eloChange;
		if (PuzzleResult.CORRECT == result) {
			// Correct answers gain 1 when equity was shown and 5 without it, while wrong ones lose
			// 9 with equity shown and 8 without.
			eloChange = generationOption.isShowEquity() ? 1 : 5;
		} else {
			eloChange = generationOption.isShowEquity() ? -9 : -8;
		}
		PreFlopPlusLogger.i("Recording eloChange [" + eloChange + "]");
		// The registry elo is changed before the row is written, and the same eloChange value is
		// then stored in the row.
		updateElo(eloChange);
		EvTrainerHistory trainingHistory = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<EvTrainerHistory>() {

			@Override
			public EvTrainerHistory execute() {
				ContentValues values = new ContentValues();
				values.put("created_on", System.currentTimeMillis());
				values.put("result", result.name());
				values.put("elo_change", eloChange);
				// SQLiteDatabase.insert returns the new row id, or -1 on error, and that value
				// becomes the returned history's id.
				long id = getDatabase().insert("ev_history", null, values);
				return new EvTrainerHistory(id, result, eloChange);
			}
		});
		PreFlopPlusLogger.d("Saved ev history with id [" + trainingHistory.getId() + "]");
		return trainingHistory;
	}

	/**
	 * This reads, adds and writes back with no bounds, so an elo of 1000 and a change of -8 is
	 * saved as 992.
	 */
	private void updateElo(int eloChange) {
		int existingElo = trackingRegistry.getElo();
		int newElo = existingElo + eloChange;
		PreFlopPlusLogger.i("Applying eloChange [" + eloChange + "] to existing elo [" + existingElo + "] to result in new elo ["
				+ newElo + "]");
		trackingRegistry.setElo(newElo);
	}

	public int getCount() {
		return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
			@Override
			public Integer execute() {

				final String sql = "SELECT count(1) FROM ev_history";
				Cursor cursor = rawQuery(sql, new String[] {});
				// count(1) without GROUP BY returns exactly one row, so the first row always
				// exists and getInt(0) gives 0 for an empty table.
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				return count;
			}
		}).intValue();
	}
}
