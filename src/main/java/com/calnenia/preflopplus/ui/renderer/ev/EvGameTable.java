/*
 * Holder with final fields that pairs a table background bitmap with the seat positions drawn on
 * it; the constructor stores both references as given, and the getters return them unchanged.
 */
package com.calnenia.preflopplus.ui.renderer.ev;

import android.graphics.Bitmap;

import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;

import java.util.List;

public class EvGameTable {

	private final Bitmap gameTable;
	private final List<GameSeatCoOrdinate> seatCoOrdinates;

	public EvGameTable(Bitmap gameTable, List<GameSeatCoOrdinate> seatCoOrdinates) {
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
