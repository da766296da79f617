/*
 * A list of NashHands for evaluation, written out as their keys joined by commas. It has no
 * concrete cards, and its label plays no part in the string form.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Range used to calculate on a native level
 */
public class NativePokerEvalRange implements NativePokerEval {
	private String label = "";
	private final List<NashHand> selectedHands;
	
	public NativePokerEvalRange() {
		selectedHands = new ArrayList<NashHand>();
	}
	
	public NativePokerEvalRange(Collection<NashHand> hands) {
		selectedHands = new ArrayList<NashHand>(hands);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public List<NashHand> getSelectedHands() {
		// Returns the live list; the factory fills a range by adding to it.
		return selectedHands;
	}

	@Override
	public String getStringRepresentation() {
		List<String> stringRan = new ArrayList<String>();
		for (NashHand nashHand : selectedHands) {
			stringRan.add(nashHand.getKey());
		}
		// An empty range gives an empty string, and a range of one hand gives that hand's key
		// alone.
		return StringUtils.join(stringRan, ",");
	}
	
	@Override
	public String toString() {
		return getStringRepresentation();
	}

	@Override
	public List<PreflopCard> getCards() {
		return new ArrayList<>();
	}
}
