/*
 * The hero's two-card hand for evaluation, built from hole cards or from two eval cards. Its
 * string form is the two card strings joined with no separator.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hand used for poker eval
 */
public class NativePokerEvalHand implements NativePokerEval {
	private final NativePokerEvalCard card1;
	private final NativePokerEvalCard card2;

	public NativePokerEvalHand(final PreflopHoleCards holeCards) {
		this(new NativePokerEvalCard(holeCards.getCard1().getDigit(),
				holeCards.getCard1().getSuit()), new NativePokerEvalCard(holeCards.getCard2()
				.getDigit(), holeCards.getCard2().getSuit()));
	}

	public NativePokerEvalHand(NativePokerEvalCard card1, NativePokerEvalCard card2) {
		this.card1 = card1;
		this.card2 = card2;
	}

	@Override
	public String getStringRepresentation() {
		return card1.getStringRepresentation() + card2.getStringRepresentation();
	}

	@Override
	public String toString() {
		return getStringRepresentation();
	}

	public PreflopCard getCard1() {
		return card1.toPreflopCard();
	}

	public PreflopCard getCard2() {
		return card2.toPreflopCard();
	}

	@Override
	public List<PreflopCard> getCards() {
		// Builds a new mutable list on each call, turning each stored card back into a
		// PreflopCard, so callers may change the list without affecting the hand.
		return new ArrayList<>(Arrays.asList(card1.toPreflopCard(), card2.toPreflopCard()));
	}
}
