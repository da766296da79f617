/*
 * Reads and writes the ranges_training_history table and keeps the rating in
 * RangesTrainingTrackingRegistry in step with it. Each method wraps its query in a DatabaseCommand
 * and runs it through a new DatabaseCommandExecutor. recordCompleted picks the rating change from
 * the result and the marginalCalls option, applies it to the registry, and then inserts the row.
 * The fetch methods and getCount only read.
 */
package com.calnenia.preflopplus.training.ranges;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RangesTrainingHistoryService {

	private final Context context;
	private final RangesTrainingTrackingRegistry rangesTrainingTrackingRegistry;
	
	public RangesTrainingHistoryService(Context context) {
		this.context = context;
		this.rangesTrainingTrackingRegistry = new RangesTrainingTrackingRegistry(context);
	}

	/**
	 * Counts rows per stored result. Only the CORRECT and WRONG groups are kept, and a result with
	 * no rows stays at 0.
	 */
	public TrainingHistorySummary fetchSummary() {
		DatabaseCommand<TrainingHistorySummary> databaseCommand = new DatabaseCommand<TrainingHistorySummary>() {
			@Override
			public TrainingHistorySummary execute() {
				int totalCorrect = 0, totalWrong = 0; 
				
				Cursor cursor = rawQuery("select count(1) as sub_total, result FROM ranges_training_history GROUP BY result", new String[]{});
				cursor.moveToFirst();
				while (! cursor.isAfterLast() ) {
					int subtotal = cursor.getInt(0);
					// valueOf throws IllegalArgumentException if a stored result is not a
					// PuzzleResult name.
					PuzzleResult result = PuzzleResult.valueOf(cursor.getString(1));
					switch ( result ) {
					case CORRECT: totalCorrect = subtotal; break;
					case WRONG: totalWrong = subtotal; break;
					default: break;
					}
					cursor.moveToNext();
				}
				
				return new TrainingHistorySummary( totalCorrect, totalWrong );
			}
		};
		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		TrainingHistorySummary trainMeHistorySummary = databaseCommandExecutor.execute(databaseCommand);
		return trainMeHistorySummary;
	}
	
	/**
	 * Returns at most itemsToRetrieve rows, oldest first. With ids 1 to 10 and 3 requested, the
	 * query yields 10, 9, 8, and the reverse turns that into 8, 9, 10.
	 */
	public List<RangesTrainingHistory> fetchPastX( final int itemsToRetrieve ) {
		long durationStart = System.currentTimeMillis();
		
		DatabaseCommand<List<RangesTrainingHistory>> databaseCommand = new DatabaseCommand<List<RangesTrainingHistory>>() {
			@Override
			public List<RangesTrainingHistory> execute() {
				// The limit is bound as a string parameter.
				Cursor cursor = rawQuery("SELECT id,  result, elo_change FROM ranges_training_history ORDER BY id DESC LIMIT ?", new String[]{String.valueOf(itemsToRetrieve)});
				cursor.moveToFirst();
				List<RangesTrainingHistory> rangesTrainingHistory = new ArrayList<RangesTrainingHistory>(); 
				while (! cursor.isAfterLast() ) {
					long id = cursor.getLong(0);
					String result = cursor.getString(1);
					long eloChange = cursor.getLong(2);
					PuzzleResult puzzleResult = PuzzleResult.valueOf(result);
					RangesTrainingHistory rangesTrainingHistoryItem = new RangesTrainingHistory(id, eloChange, puzzleResult);
					rangesTrainingHistory.add( rangesTrainingHistoryItem );
					
					cursor.moveToNext();
				}
				Collections.reverse(rangesTrainingHistory);
				return rangesTrainingHistory;
			}
		};
		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		List<RangesTrainingHistory> pastXTrainMePuzzles = databaseCommandExecutor.execute(databaseCommand);
		
		long durationEnd = System.currentTimeMillis();
		PreFlopPlusLogger.d("Duration to fetch past ["+itemsToRetrieve+"] ranges training items : ["+(durationEnd-durationStart)+"]ms");
		return pastXTrainMePuzzles;
	}

	/**
	 * The rating steps depend on the option at recording time. With marginalCalls, a correct
	 * answer gives +5 and any other result gives -8. Without it, the steps are +1 and -20, so a
	 * miss costs more in that mode.
	 */
	public RangesTrainingHistory recordCompleted(final PuzzleResult result, RangeTrainingGenerationOption option) {
		int eloChangeX = 0;
		if ( option.isMarginalCalls() ) {
			eloChangeX = PuzzleResult.CORRECT == result ? 5 : -8;
		} else {
			eloChangeX = PuzzleResult.CORRECT == result ? 1 : -20;
		}

		final int eloChange = eloChangeX;
		PreFlopPlusLogger.i("Recording eloChange ["+eloChange+"]");
		// The rating is changed before the insert runs, so the registry already holds the new
		// value when the row is written.
		updateElo( eloChange );
		
		DatabaseCommand<RangesTrainingHistory> command = new DatabaseCommand<RangesTrainingHistory>() {
			public RangesTrainingHistory execute() {
				ContentValues values = new ContentValues();
				// created_on takes the current time in milliseconds.
				values.put("created_on", System.currentTimeMillis());
				values.put("result", result.name());
				values.put("elo_change", eloChange);
				// The returned row id becomes the history item's id.
				long newId = getDatabase().insert("ranges_training_history", null, values);
				RangesTrainingHistory trainMeHistory = new RangesTrainingHistory(newId, eloChange, result);
				return trainMeHistory;
			};
		};
		
		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		RangesTrainingHistory newTask = databaseCommandExecutor.execute(command);
		PreFlopPlusLogger.d("Saved ranges training history with id ["+newTask.getId()+"]");
		return newTask;
	}
	
	/**
	 * Adds the change to the stored rating with no bounds; for example, 1200 and -8 give 1192.
	 */
	private void updateElo(int eloChange) {
		int currentElo = rangesTrainingTrackingRegistry.getElo(); 
		int newElo = currentElo + eloChange;
		PreFlopPlusLogger.i("Applying eloChange ["+eloChange+"] to existing elo ["+currentElo+"] to result in new elo ["+newElo+"]");
		rangesTrainingTrackingRegistry.setElo( newElo );
	}

	/**
	 * Counts all history rows, whatever their result.
	 */
	public int getCount() {
		DatabaseCommand<Integer> command = new DatabaseCommand<Integer>() {
			public Integer execute() {
				Cursor cursor = rawQuery("SELECT count(1) FROM ranges_training_history", new String[0]);
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				return count;
			};
		};

		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		int count = databaseCommandExecutor.execute(command);
		return count;
	}
	
}
