/*
 * Turns UI input into evaluation input: board cards become NativePokerEvalCard lists, and the
 * hero's two cards or selected range become one NativePokerEval. createFrom picks the range first,
 * then two complete cards, and falls back to random.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Factory for creating NativePokerEval objects
 */
public class NativePokerEvalFactory {

	public static List<NativePokerEvalCard> createFromBoard(final List<PreflopCard> board) {
		final List<NativePokerEvalCard> result = new ArrayList<NativePokerEvalCard>();
		if (board.size() < 3) {
			// boards with fewer than 3 cards are passed on as empty
			return result;
		}
		// Boards of three or more cards are copied in order, e.g. a five-card board gives five
		// eval cards.
		for (PreflopCard card : board) {
			result.add(new NativePokerEvalCard(card.getDigit(), card.getSuit()));
		}
		return result;
	}

	public static NativePokerEval createFrom(final PreflopCard card1, final PreflopCard card2,
			final Set<NashHand> selectedRangeHands) {
		NativePokerEval result;

		// A non-empty range wins even when both cards are complete, so the cards are then ignored.
		if (selectedRangeHands.isEmpty() == false) {
			PreFlopPlusLogger.i("Range contains some cards ... using Range");
			NativePokerEvalRange range = new NativePokerEvalRange();
			result = range;
			
			for (NashHand h : selectedRangeHands) {
				// Each hand is appended to the range's own list, which getSelectedHands returns
				// live.
				range.getSelectedHands().add(h);
			}
		} else if (card1.isComplete() && card2.isComplete()) {
			PreFlopPlusLogger.i("Hand is specified... using specific cards");
			
			result = new NativePokerEvalHand(new NativePokerEvalCard(card1.getDigit(),
					card1.getSuit()), new NativePokerEvalCard(card2.getDigit(), card2.getSuit()));
		} else {
			// Reached when the range is empty and at least one card is incomplete.
			PreFlopPlusLogger.i("Hand is not complete ... using RANDOM range for calculating");
			
			result = new NativePokerEvalRandom();
		}

		return result;
	}
}
