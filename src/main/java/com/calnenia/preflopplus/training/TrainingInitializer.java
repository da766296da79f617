/*
 * Builds one Nash-trainer puzzle per call to reInitialize. It merges the effective stack sizes
 * from every range in the options and asks the database for a random combination matching them. It
 * then pairs that combination's raw values with hands by position, picks a target hand, and
 * derives FOLD or GOOD from that hand's value. The newest puzzle is kept in a field that
 * getCurrentPuzzle returns, so getCurrentPuzzle returns null until reInitialize has run once. For
 * call-rejam keys the target hand comes from the opening range; otherwise it is a marginal cell
 * when the options ask for one, else any cell with non-zero value.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.database.NashRawData;
import com.calnenia.preflopplus.database.NashRawDataCombination;
import com.calnenia.preflopplus.database.OpenRangeDatabase;
import com.calnenia.preflopplus.database.PreFlopDatabase;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.nash.calculator.NashResult;
import com.calnenia.preflopplus.ui.trainme.EffectiveStacksizeRange;
import com.calnenia.preflopplus.ui.trainme.nash.TrainingOptions;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class TrainingInitializer {

	/**
	 * Divisor applied to the first cell's value to get the marginal limit. For example, a first
	 * value of 2.5 gives a limit of 0.25, so only hands with a non-zero absolute value up to 0.25
	 * count as marginal.
	 */
	private static final double MARGINAL_FACTOR_FROM_HIGHEST_EV = 10;

	private final PreFlopDatabase preFlopDatabase;
	private Context context;

	/**
	 * Puzzle from the latest reInitialize call; it is replaced on every call.
	 */
	private TrainingPuzzle puzzle;

	public TrainingInitializer(final Context context) {
		this.preFlopDatabase = new PreFlopDatabase(context);
		this.context = context;
	}

	/**
	 * Each step feeds the next: the combination's key steers hand selection, and the cells built
	 * from its raw data drive both the selection and the correct decision. The result is also
	 * stored as the current puzzle.
	 */
	public TrainingPuzzle reInitialize(final TrainingOptions options) {
		PreFlopPlusLogger.i("Initializing Puzzle with # of calls/ante/tablesize/stacksize : [" + options.getShoveOrCalls().size() + "/" + options.getAntes().size() + "/" + options.getTableSizes().size() + "/" + options.getStacksizeRanges().size() + "]");
		PreFlopPlusLogger.i("Initializing Puzzle with list of hero seats: " + ArrayUtils.toString(options.getSeatPositions()));

		options.ensureOptionsSetCorrectly();

		long start = System.currentTimeMillis();

		// A set so that stack sizes shared by overlapping ranges appear only once in the query.
		Set<EffectiveStacksize> effectiveStacksizes = new HashSet<EffectiveStacksize>();
		for (EffectiveStacksizeRange range : options.getStacksizeRanges()) {
			effectiveStacksizes.addAll(range.getEffectiveStacksizes());
		}

		// Select a random combination
		NashRawDataCombination combination = preFlopDatabase.getRandomCombination(options.getShoveOrCalls(), options.getAntes(), options.getTableSizes(), effectiveStacksizes, options.getSeatPositions());

		PreFlopPlusLogger.i("ReInitialized Training Puzzle with key : "+combination.getKey());

		// Get cells
		List<NashCell> resultCells = buildResultCells(combination.getRawData());

		// Pick Target Hand
		NashHand targetHand = selectRandomTargetHand(options, resultCells, combination.getKey());

		// Get Correct Decision
		Decision correctDecision = findCorrectDecisionForTargetHand(resultCells, targetHand);

		// return puzzle
		puzzle = new TrainingPuzzle(new NashResult(resultCells), combination.getKey(), targetHand, correctDecision);
		long end = System.currentTimeMillis();
		PreFlopPlusLogger.d("Re-Initialized training in [" + ((end - start)) + "]ms");
		return puzzle;
	}

	/**
	 * Pairs each raw value with the hand at the same index of NashHand.values(), so the raw data
	 * must follow the enum's order. More values than hands throws ArrayIndexOutOfBoundsException;
	 * fewer values simply yield fewer cells.
	 */
	private List<NashCell> buildResultCells(final NashRawData rawData) {
		List<NashCell> resultCells = new ArrayList<NashCell>();
		NashHand[] hands = NashHand.values();
		List<BigDecimal> data = rawData.getData();
		for (int i = 0; i < data.size(); i++) {
			BigDecimal value = data.get(i);
			NashHand hand = hands[i];
			resultCells.add(new NashCell(hand, value));
		}
		return resultCells;
	}

	/**
	 * For now correct decision will be either fold or good. Will not distinguish between shove and call.
	 */
	private Decision findCorrectDecisionForTargetHand(final List<NashCell> resultCells, final NashHand targetHand) {
		// iterate the cells finding the correct one
		Decision correctDecision = Decision.GOOD;
		// Every cell is scanned and the result starts as GOOD, so a target hand with no cell
		// yields GOOD. If the hand appears more than once, the last match decides.
		for (NashCell cell : resultCells) {
			if (cell.getNashHand().equals(targetHand)) {
				// Zero counts as GOOD and only strictly negative values mean FOLD; for example
				// -0.01 gives FOLD and 0 gives GOOD.
				BigDecimal nashHandValue = cell.getProbability();
				// a non negative value is a good decision, a negative one means fold
				if (nashHandValue.floatValue() >= 0) {
					correctDecision = Decision.GOOD;
				} else {
					correctDecision = Decision.FOLD;
				}
				PreFlopPlusLogger.i("Nash Hand value is [" + nashHandValue + "]. correct decision is [" + correctDecision + "]");
			}
		}
		return correctDecision;
	}

	/**
	 * Works on a shuffled copy so resultCells keeps enum order, which the marginal branch relies
	 * on when it reads index 0 and which NashResult receives later.
	 */
	private NashHand selectRandomTargetHand(final TrainingOptions options, final List<NashCell> resultCells, final DataLookupKey key) {
		List<NashCell> shuffledList = new ArrayList<NashCell>(resultCells);
		Collections.shuffle(shuffledList);
		// select a random hand
		NashHand nashHand = null;
		// For call-rejam spots the hand is drawn from the key's opening range, not from the result
		// cells.
		if (key.getShoveOrCall() == ShoveOrCall.CALL_REJAM) {
			PreFlopPlusLogger.i("Action is call rejam ... need to select hand from opening range");
			List<NashHand> validOpeningRangeForKey = OpenRangeDatabase.getValidOpeningRangeFor(context, key);
			PreFlopPlusLogger.i("Found [" + validOpeningRangeForKey.size() + "] candidate hands for call rejam");
			if (validOpeningRangeForKey.isEmpty()) {
				// we failed to find any hand in the opening range
				// must not be a valid key. Default back to random selection
				PreFlopPlusLogger.w("Failed to find a candidate open range hand for call rejam ... reverting to random now");
				nashHand = fetchRandomNonZeroEvCell(shuffledList);
			} else {
				// shuffle and select random hand
				Collections.shuffle(validOpeningRangeForKey);
				// After the shuffle, element 0 is a uniformly random member of the opening range.
				nashHand = validOpeningRangeForKey.get(0);
			}
		} else {
			if (options.isMarginalSpotsOnly()) {
				BigDecimal highestProbability = resultCells.get(0).getProbability(); // Should at some point loop the cells to find the highest EV
				PreFlopPlusLogger.i("Marginal spots ONLY... Selecting a hand that is marginal based on the highest EV for this set: [" + highestProbability + "]");
				// abs keeps the limit positive when the reference value is negative; for example
				// -3.0 gives a limit of 0.3.
				double marginalEVLimit = Math.abs(highestProbability.doubleValue() / MARGINAL_FACTOR_FROM_HIGHEST_EV); // only a tenth of the highest ev value or less in size
				// Because the list is shuffled, the first cell within the limit is a random choice
				// among all marginal cells.
				for (NashCell nashCell : shuffledList) {
					double ev = nashCell.getProbability().doubleValue();
					if (ev == 0) {
						PreFlopPlusLogger.w("Cell [" + nashCell + "] has 0 ev ... so ignoring this cell and looking again");
						continue; // ignore 0 EV values (as they are not very marginal)
					}
					if (Math.abs(ev) <= marginalEVLimit) {
						// marginal hand found
						PreFlopPlusLogger.i("Marginal hand found from nashCell: " + nashCell);
						nashHand = nashCell.getNashHand();
						break;
					}
				}
				// Still null means no non-zero cell fell within the limit.
				if (nashHand == null) {
					// still null
					PreFlopPlusLogger.w("Could not find a single marginal hand... just returning first random hand!");
					nashHand = fetchRandomNonZeroEvCell(shuffledList);
				}
			} else {
				PreFlopPlusLogger.i("Marginal spots not selected ... Allowed to select any nash hand");
				nashHand = fetchRandomNonZeroEvCell(shuffledList);
			}
		}
		PreFlopPlusLogger.i("Found Target Hand : [" + nashHand + "]");
		return nashHand;
	}

	/**
	 * Returns the first non-zero cell of the shuffled list, which is a random non-zero hand. If
	 * every cell is zero, it returns the first shuffled hand instead. An empty list makes get(0)
	 * throw IndexOutOfBoundsException.
	 */
	private NashHand fetchRandomNonZeroEvCell(final List<NashCell> shuffledList) {
		for (NashCell nashCell : shuffledList) {
			if (nashCell.getProbability().doubleValue() == 0) {
				PreFlopPlusLogger.w("Cell [" + nashCell + "] has 0 ev ... so ignoring this cell and looking again");
				continue; // ignore 0 EV values
			}
			return nashCell.getNashHand();
		}
		PreFlopPlusLogger.w("Failed to find any hand with non zero ev ... returning first");
		return shuffledList.get(0).getNashHand();
	}

	public TrainingPuzzle getCurrentPuzzle() {
		return puzzle;
	}

}
