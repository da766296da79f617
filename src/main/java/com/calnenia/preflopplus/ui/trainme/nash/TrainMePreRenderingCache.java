/*
 * Holds one training puzzle together with the game-table bitmap already drawn for it, so the
 * trainer can show both without rendering on demand.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import android.graphics.Bitmap;

import com.calnenia.preflopplus.training.TrainingPuzzle;

public class TrainMePreRenderingCache {

    private final TrainingPuzzle puzzle;
    private final Bitmap gameTableBitmap;

    public TrainMePreRenderingCache(TrainingPuzzle puzzle, Bitmap gameTableBitmap) {
        this.puzzle = puzzle;
        this.gameTableBitmap = gameTableBitmap;
    }

    public TrainingPuzzle getPuzzle() {
        return puzzle;
    }

    public Bitmap getGameTableBitmap() {
        return gameTableBitmap;
    }
}
