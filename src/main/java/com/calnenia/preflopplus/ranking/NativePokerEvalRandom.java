/*
 * Stands for random input: it holds no cards, so getCards returns a new empty list, and its string
 * form is the word random.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a random range
 */
public class NativePokerEvalRandom implements NativePokerEval {
	@Override
	public String toString() {
		return getStringRepresentation();
	}

	@Override
	public List<PreflopCard> getCards() {
		return new ArrayList<>();
	}

	@Override
	public String getStringRepresentation() {
		return "random";
	}
}
