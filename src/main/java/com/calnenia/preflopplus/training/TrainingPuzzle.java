/*
 * Holds one Nash-trainer question: the result cells, the lookup key, the target hand and the
 * correct FOLD or GOOD decision. It turns decisions into concrete actions and supplies lines for
 * bug reports.
 */
package com.calnenia.preflopplus.training;

import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.nash.calculator.NashResult;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class TrainingPuzzle implements BugReportable {

	private final NashResult result;
	private final DataLookupKey key;
	private final NashHand targetHand;
	private final Decision correctDecision;

	public TrainingPuzzle(final NashResult result, final DataLookupKey key, final NashHand targetHand, final Decision correctDecision) {
		this.result = result;
		this.key = key;
		this.targetHand = targetHand;
		this.correctDecision = correctDecision;
	}

	/**
	 * FOLD maps straight to FOLD, while GOOD becomes the action for the key's spot type, so the
	 * action tells shove from call even though Decision does not.
	 */
	public CorrectAction getCorrectAction() {
		if (correctDecision == Decision.FOLD) {
			return CorrectAction.FOLD;
		}
		return CorrectAction.fromSpot(key.getShoveOrCall());
	}

	/**
	 * Applies the same mapping to the player's choice, so it can be compared directly with
	 * getCorrectAction.
	 */
	public CorrectAction getChosenAction(final Decision chosenDecision) {
		if (chosenDecision == Decision.FOLD) {
			return CorrectAction.FOLD;
		}
		return CorrectAction.fromSpot(key.getShoveOrCall());
	}

	public Decision getCorrectDecision() {
		return correctDecision;
	}

	public NashHand getTargetHand() {
		return targetHand;
	}

	public NashResult getResult() {
		return result;
	}

	public DataLookupKey getKey() {
		return key;
	}

	/**
	 * One "label: value" line per field; the result values are rendered with ArrayUtils.toString,
	 * which prints "{}" for null.
	 */
	@Override
	public List<String> getMetadataLines() {
		List<String> lines = new ArrayList<String>();
		lines.add("correctDecision: " + correctDecision);
		lines.add("targetHand: " + targetHand);
		lines.add("key: " + key);
		lines.add("result: " + ArrayUtils.toString(result.getResults()));
		return lines;
	}

	@Override
	public String getLabel() {
		return "Nash Trainer";
	}

}
