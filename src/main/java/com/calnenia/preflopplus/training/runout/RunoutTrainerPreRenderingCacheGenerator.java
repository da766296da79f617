/*
 * Hands out runout puzzles while keeping the next one generated ahead of time. fetch takes the
 * cached puzzle, or builds one on the calling thread when none is fully computed. It then empties
 * the slot and starts a background thread that refills it. The nextPuzzle slot is shared with
 * those threads and guarded by this object's monitor.
 */
package com.calnenia.preflopplus.training.runout;

import android.content.Context;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class RunoutTrainerPreRenderingCacheGenerator {

	private final RunoutPuzzleGenerationOption option;
	private Context context;
	private RunoutPuzzle nextPuzzle;
	private final RunoutPuzzleGenerator runoutPuzzleGenerator;

	public RunoutTrainerPreRenderingCacheGenerator(Context context,
			RunoutPuzzleGenerationOption option) {
		super();
		this.context = context;
		this.option = option;
		this.runoutPuzzleGenerator =  new RunoutPuzzleGenerator(context);
	}

	public synchronized RunoutPuzzle fetch() {

		// A puzzle whose deck equities are still incomplete counts as missing. Clearing the slot
		// first lets doPreGeneration store the fresh one.
		if (nextPuzzle == null
				|| false == nextPuzzle.isAllDeckEquitiesCalculated()) {
			// must generate a puzzle here in foreground
			nextPuzzle = null;
			PreFlopPlusLogger
					.w("No previously generated Runout puzzle available ... generating now in foreground");
			doPreGeneration();
		} else {

				PreFlopPlusLogger
						.i("Found a previously generated Runout puzzle ... will be using this now. SUPER FAST DUDE!");

		}

		RunoutPuzzle fetchPuzzle = nextPuzzle;
		nextPuzzle = null;
		startPreGenerationInBackground();
		return fetchPuzzle;
	}

	
	private void startPreGenerationInBackground() {
		PreFlopPlusLogger.i("Pre Generating NEXT Runout puzzle : START");
		new Thread() {

			public void run() {
				doPreGeneration();
			}
		}.start();

	}
	private void doPreGeneration() {
		PreFlopPlusLogger.i("Pre Generating Runout puzzle : START");
		RunoutPuzzle puzzle = runoutPuzzleGenerator.createNewPuzzle(option);
		// Generation runs outside the lock. The new puzzle is stored only if the slot is still
		// empty, and is dropped otherwise.
		synchronized (this) {
			if (nextPuzzle == null) {
				nextPuzzle = puzzle;
			}
		}
		PreFlopPlusLogger.i("Pre Generating Runout puzzle : END");
	}

	public void pause() {
		runoutPuzzleGenerator.shutdown();
	}
	public void resume() {
		runoutPuzzleGenerator.startIfRequired();
	}

	

}
