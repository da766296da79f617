package com.calnenia.preflopplus.ui.renderer;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Pairs a rendered table bitmap with the seat rectangles on it. Callers can map a point on the
 * image to a seat by asking each GameSeatCoOrdinate whether it is hit. The list is stored exactly
 * as passed.
 */
public class PotOddsGameTable {

    private final Bitmap gameTable;
    private final List<GameSeatCoOrdinate> seatCoOrdinates;

    public PotOddsGameTable(Bitmap gameTable, List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.gameTable = gameTable;
        this.seatCoOrdinates = seatCoOrdinates;
    }

    public Bitmap getGameTable() {
        return gameTable;
    }

    public List<GameSeatCoOrdinate> getSeatCoOrdinates() {
        return seatCoOrdinates;
    }
}
