/*
 * Keeps one puzzle and its rendered table bitmap ready ahead of time so a request can be answered
 * without waiting. fetch returns the stored pair, or builds one on the calling thread if none is
 * stored. It then clears the fields and starts a new thread that fills them for the following
 * call. fetch and doPreGeneration both lock this instance, so a fetch that arrives during a
 * background run waits for it to finish.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import android.graphics.Bitmap;

import com.calnenia.preflopplus.training.TrainingInitializer;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.ui.renderer.GameTableRenderer;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class TrainMePreRenderingCacheGenerator {

    private final TrainingOptions trainingOptions;
    private GameTableRenderer gameTableRenderer;
    private TrainingInitializer trainingInitializer;
    private TrainingPuzzle nextPuzzle;
    private Bitmap gameTableBitmap;

    public TrainMePreRenderingCacheGenerator(TrainMeActivity activity, int styleResource, int versionCode, TrainingOptions trainingOptions) {
        this.trainingOptions = trainingOptions;
        gameTableRenderer = new GameTableRenderer(activity, styleResource);
        trainingInitializer = new TrainingInitializer(activity);
    }

    /**
     * Synchronized so callers do not interleave; the background thread takes this lock too while
     * writing nextPuzzle and gameTableBitmap.
     */
    public synchronized TrainMePreRenderingCache fetch() {

        // Both fields must be non-null; if either is missing, the pair is rebuilt in full on this
        // thread.
        if (nextPuzzle != null && gameTableBitmap != null) {
            PreFlopPlusLogger.i("Found a previously generated puzzle ... will be using this now. SUPER FAST DUDE!");
        } else {
            PreFlopPlusLogger.w("No previously generated puzzle available ... generating now in foreground");
            doPreGeneration();
        }

        TrainMePreRenderingCache cache = new TrainMePreRenderingCache(nextPuzzle, gameTableBitmap);

        // Clearing stops a later fetch from reusing this puzzle. Until the background run stores a
        // new pair, a later fetch either waits on the lock or generates one itself.
        nextPuzzle = null;
        gameTableBitmap = null;

        //Now start pre-generating the NEXT bitmap in the background
        startPreGenerationInBackground();

        return cache;

    }

    private void startPreGenerationInBackground() {
        PreFlopPlusLogger.i("Pre Generating NEXT puzzle : START");
        Thread t = new Thread() {

            public void run() {

                doPreGeneration();

            }

        };
        t.start();
    }

    /**
     * The puzzle is created before the bitmap because the renderer draws from it. This runs under
     * the instance lock on whichever thread calls it.
     */
    private synchronized void doPreGeneration() {
        PreFlopPlusLogger.i("Pre Generating puzzle : START");
        nextPuzzle = trainingInitializer.reInitialize(trainingOptions);
        gameTableBitmap = gameTableRenderer.renderGame(nextPuzzle);
        PreFlopPlusLogger.i("Pre Generating puzzle : END");
    }

}
