package com.calnenia.preflopplus.ui.trainme.ranges;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangeTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.ui.renderer.RangeTrainingTableRenderer;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Hands out range training puzzles and pre-generates the next one in the background,
 * so that later requests can be served without delay.
 */
public class RangeTrainingPreRenderingCacheGenerator {

    private RangeTrainingInitializer trainingInitializer;
    private RangeTrainingTableRenderer gameTableRenderer;
    private RangeTrainingGenerationOption option;
    private RangeTrainingPuzzle nextPuzzle;
    private Bitmap gameTableBitmap;

    public RangeTrainingPreRenderingCacheGenerator(Activity activity, int renderMode, RangeTrainingGenerationOption option) {
        this.option = option;
        gameTableRenderer = new RangeTrainingTableRenderer(activity, renderMode);
        trainingInitializer = new RangeTrainingInitializer(activity);
    }

    /**
     * Synchronized so that concurrent callers do not both take the same pre-generated puzzle. The
     * background thread writes the fields under this same lock, so a fetch waits for a running
     * pre-generation to finish and then sees both fields set together.
     */
    public synchronized RangeTrainingPreRenderingCache fetch() {

        // Both the puzzle and the bitmap must be present, because a puzzle without its bitmap
        // could not be shown.
        if (nextPuzzle != null && gameTableBitmap != null) {
            PreFlopPlusLogger.i("Found a previously generated puzzle ... will be using this now. SUPER FAST DUDE!");
        } else {
            PreFlopPlusLogger.w("No previously generated puzzle available ... generating now in foreground");
            doPreGeneration();
        }

        // Immediately return the result ...
        RangeTrainingPreRenderingCache rangeTrainingPreRenderingCache = new RangeTrainingPreRenderingCache(nextPuzzle, gameTableBitmap);

        // Birth a new puzzle in the background for all future requests ...
        nextPuzzle = null;
        // The fields are cleared before the next background run, so that a puzzle is never handed
        // out twice.
        gameTableBitmap = null;
        startPreGenerationInBackground();

        return rangeTrainingPreRenderingCache;
    }

    /**
     * Each fetch starts a new unmanaged thread, and nothing cancels it if the activity goes away.
     */
    private void startPreGenerationInBackground() {
        PreFlopPlusLogger.i("Pre Generating NEXT puzzle : START");
        Thread thread = new Thread() {
            @Override
            public void run() {
                doPreGeneration();
            }
        };
        thread.start();
    }

    private synchronized void doPreGeneration() {
        PreFlopPlusLogger.i("Pre Generating puzzle : START");
        // The puzzle is assigned before it is rendered, so for a short time nextPuzzle is set
        // while gameTableBitmap is still null. The check in fetch treats that state as not ready.
        nextPuzzle = trainingInitializer.reInitialize(option);
        gameTableBitmap = gameTableRenderer.renderGame(nextPuzzle);
        PreFlopPlusLogger.i("Pre Generating puzzle : END");
    }


}
