/*
 * Keeps one pot-odds puzzle ready with its tables already rendered, so a request is normally
 * answered from work done in the background. fetch returns the stored trio or builds it on the
 * calling thread. It then clears the fields and starts a thread that prepares the next trio. fetch
 * and doPreGeneration share the instance lock. Two renderers, one showing stats and one hiding
 * them, are built once in the constructor and reused for every puzzle.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import android.app.Activity;

import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingInitializer;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTable;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTableRenderer;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PotOddsPreRenderingCacheGenerator {

    private final PotOddsGeneratorOption option;
    private final PotOddsGameTableRenderer gameTableWithoutStatsRenderer;
    private final PotOddsGameTableRenderer gameTableWithStatsRenderer;
    private final PotOddsTrainingInitializer potOddsTrainingInitializer;
    private PotOddsPuzzle nextPuzzle;
    private PotOddsGameTable potOddsGameTableWithoutStats;
    private PotOddsGameTable potOddsGameTableWithStats;

    public PotOddsPreRenderingCacheGenerator(Activity activity, int styleResource, PotOddsGeneratorOption option) {
        this.option = option;
        gameTableWithStatsRenderer = new PotOddsGameTableRenderer(activity, styleResource, PotOddsGeneratorOptionAdditionalStats.SHOW);
        gameTableWithoutStatsRenderer = new PotOddsGameTableRenderer(activity, styleResource, PotOddsGeneratorOptionAdditionalStats.HIDE);
        potOddsTrainingInitializer = new PotOddsTrainingInitializer(activity);
    }

    public synchronized PotOddsPreRenderingCache fetch() {

        // All three fields must be set; a background run holds the lock until it has set all
        // three.
        if (nextPuzzle != null && potOddsGameTableWithStats != null && potOddsGameTableWithoutStats != null) {
            PreFlopPlusLogger.i("Found a previously generated puzzle ... will be using this now. SUPER FAST DUDE!");
        } else {
            PreFlopPlusLogger.w("No previously generated puzzle available ... generating now in foreground");
            // Foreground generation passes true for isChallenge, while background runs pass false,
            // so the flag depends on which path built the puzzle.
            doPreGeneration(true);
        }

        PotOddsPreRenderingCache cache = new PotOddsPreRenderingCache(nextPuzzle, potOddsGameTableWithoutStats, potOddsGameTableWithStats);

        // Clearing all three stops a later fetch from returning this puzzle again; that fetch
        // waits on the lock or generates its own if no new trio is stored yet.
        nextPuzzle = null;
        potOddsGameTableWithStats = null;
        potOddsGameTableWithoutStats = null;

        //Now start pre-generating the NEXT bitmap in the background
        startPreGenerationInBackground();

        return cache;

    }

    private void startPreGenerationInBackground() {
        PreFlopPlusLogger.i("Pre Generating NEXT puzzle : START");
        Thread t = new Thread() {

            public void run() {

                doPreGeneration(false);

            }

        };
        t.start();
    }

    private synchronized void doPreGeneration(boolean isChallenge) {
        PreFlopPlusLogger.i("Pre Generating puzzle : START");
        // The puzzle is created first because both renders take it as input.
        nextPuzzle = potOddsTrainingInitializer.createNewPuzzle(option, isChallenge);

        potOddsGameTableWithoutStats = gameTableWithoutStatsRenderer.render(nextPuzzle);

        // Without SHOW, the with-stats field points at the without-stats table, so the second
        // render is skipped and both getters return the same object.
        if (PotOddsGeneratorOptionAdditionalStats.SHOW == option.getAdditionalStats()) {
            potOddsGameTableWithStats = gameTableWithStatsRenderer.render(nextPuzzle);
        } else {
            potOddsGameTableWithStats = potOddsGameTableWithoutStats;
        }

        PreFlopPlusLogger.i("Pre Generating puzzle : END");
    }

}
