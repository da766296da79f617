/*
 * Pairs a puzzle with the table bitmap already drawn for it, so the generator's fetch can hand
 * both out at once and the caller need not render again.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.graphics.Bitmap;

import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;

/**
 * Holds a generated {@link RangeTrainingPuzzle} together with its rendered game table bitmap.
 */
public class RangeTrainingPreRenderingCache {

    private final RangeTrainingPuzzle puzzle;
    private final Bitmap gameTableBitmap;

    /**
     * Both references are stored as given, with no null checks.
     */
    public RangeTrainingPreRenderingCache(RangeTrainingPuzzle puzzle, Bitmap gameTableBitmap) {
        this.puzzle = puzzle;
        this.gameTableBitmap = gameTableBitmap;

    }

    public RangeTrainingPuzzle getPuzzle() {
        return puzzle;
    }

    public Bitmap getGameTableBitmap() {
        return gameTableBitmap;
    }
}
