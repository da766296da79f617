/*
 * Holds one process-wide undo/redo history of RangeSpot snapshots. Index 0 is the newest entry and
 * currentPosition is the index of the spot now shown; undo moves toward older, higher indices and
 * redo back toward 0. Each stored or returned spot is a new RangeSpot built from the given or held
 * one, so callers never receive the list's own objects.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.LinkedList;

import org.apache.commons.lang3.ArrayUtils;

public enum RangeStackManager {

    INSTANCE;

    public static final int MAX_ITEMS_IN_HISTORY = 100;

    private int currentPosition = 0;
    private LinkedList<RangeSpot> history = new LinkedList<>();

    public void clear() {
        history.clear();
        currentPosition = 0;
    }

    public void cache(RangeSpot rangeSpot) {

        // After undos, entries newer than the current one are dropped before adding, which ends
        // any redo. With [c, b, a] at position 1 it becomes [b, a], then [new, b, a] at position
        // 0.
        if (currentPosition > 0) {
            history = new LinkedList<>(history.subList(currentPosition, history.size()));
        }

        history.addFirst(new RangeSpot(rangeSpot));
        currentPosition = 0;

        // Once more than 100 entries are held, the oldest drop off the end.
        while (history.size() > MAX_ITEMS_IN_HISTORY) {
            history.removeLast();
        }
    }

    public RangeSpot redo() {

        if (history.isEmpty()) {
            PreFlopPlusLogger.w("There was nothing to redo. Ignoring.");
            return null;
        }

        if (currentPosition <= 0) {
            PreFlopPlusLogger.w("There was nothing to redo. Ignoring.");
            currentPosition = 0;
            return null;
        }

        currentPosition--;
        final RangeSpot rangeSpot = history.get(currentPosition);
        PreFlopPlusLogger.i("Redoing to rangeSpot: " + rangeSpot);
        PreFlopPlusLogger.d("Hands to redo to is: " + ArrayUtils.toString(rangeSpot.getRangeSpotCells()));
        return new RangeSpot(rangeSpot);
    }

    public RangeSpot undo() {

        if (history.isEmpty()) {
            PreFlopPlusLogger.w("There was nothing to undo. Ignoring.");
            return null;
        }

        // Moves first, then steps back if it ran past the end. With one entry at position 0 it
        // reaches 1, which equals the size, so the position returns to 0 and null is returned.
        currentPosition++;

        if (currentPosition >= history.size()) {
            PreFlopPlusLogger.w("There was nothing to undo. Ignoring.");
            currentPosition = history.size() - 1;
            return null;
        }

        final RangeSpot rangeSpot = history.get(currentPosition);
        PreFlopPlusLogger.i("Undoing to rangeSpot: " + rangeSpot);
        PreFlopPlusLogger.d("Hands to undo to is: " + ArrayUtils.toString(rangeSpot.getRangeSpotCells()));
        return new RangeSpot(rangeSpot);
    }

    public boolean canUndo() {
        return currentPosition+1 < history.size();
    }

    public boolean canRedo() {
        return currentPosition > 0;
    }
}
