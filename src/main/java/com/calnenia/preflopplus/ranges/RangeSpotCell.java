/*
 * Pairs a hand with a frequency from one to a hundred, where 100 counts as full, and converts sets
 * of cells to and from text. A set is written as cells joined by %, where each cell is the hand's
 * name() alone when full, or the name, a colon and the frequency otherwise. fromStorableString
 * reads that form by name, while fromKeyedHandFrequencyString reads one cell whose hand is given
 * by key, the form getKey produces. Both share fromHandFrequencyString but pass it a different
 * RangeSpotCellHandParser.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class RangeSpotCell implements Serializable {
	private static final String HAND_SEPERATOR_CHAR = "%";
	private static final String FREQUENCY_SEPERATOR_CHAR = ":";
	
	private static final int FULL = 100;

    private NashHand hand;
    private int frequencyFromOneToHundred;
    
    /**
     * Converts a range into a storable representation
     * @param selectedHands
     */
    public static String toStorableString(Set<RangeSpotCell> selectedHands) {
    	// Entries come out in the set's iteration order; a full cell becomes just its name, and a
    	// cell at 50 becomes the name followed by a colon and 50.
    	List<String> handFrequencyStrings = new ArrayList<String>();
    	for (RangeSpotCell rangeSpotCell : selectedHands) {
    		if (rangeSpotCell.isFull()) {
    			handFrequencyStrings.add(rangeSpotCell.getHand().name());
    		} else {
    			handFrequencyStrings.add(rangeSpotCell.getHand().name() + FREQUENCY_SEPERATOR_CHAR + rangeSpotCell.getFrequency());
    		}
    	}
    	return StringUtils.join(handFrequencyStrings, HAND_SEPERATOR_CHAR);
    }

    public static Set<RangeSpotCell> fromStorableString(String selectedHandsString) {
    	PreFlopPlusLogger.d("Parsing rangeSpotCell storable string: " + selectedHandsString);

    	Set<RangeSpotCell> selectedRangeSpotCells = new HashSet<RangeSpotCell>();
    	// Null or blank input yields an empty set, and cells whose hand parses to null are
    	// skipped.
    	if (StringUtils.isNotBlank(selectedHandsString)) {
	    	String[] handFrequencyStrings = selectedHandsString.split(HAND_SEPERATOR_CHAR);
    		for (String handFrequencyString : handFrequencyStrings) {
	    		RangeSpotCell rangeSpotCell = fromHandFrequencyString(handFrequencyString, new RangeSpotCellHandParser() {
					public NashHand parse(String handAsString) {
						return NashHand.valueOf(handAsString);
					}
				});
	    		if (rangeSpotCell != null) {
	    			selectedRangeSpotCells.add(rangeSpotCell);
	    		}
	    	}
    	}
    	return selectedRangeSpotCells;
    }
    
    public static RangeSpotCell fromKeyedHandFrequencyString(String keyedHandFrequencyString) {
        return fromHandFrequencyString(keyedHandFrequencyString, new RangeSpotCellHandParser() {
            public NashHand parse(String handAsString) {
                return NashHand.valueFromKey(handAsString);
            }
        });
    }

    /**
     * Only the first two colon-separated parts are used. A missing frequency part means 100, and a
     * part that is not an integer also falls back to 100. Any other integer, such as 0 or 250, is
     * kept without a range check. Returns null when the parser yields no hand.
     */
    private static RangeSpotCell fromHandFrequencyString(String handFrequencyString, RangeSpotCellHandParser handParser) {
        String[] rangeSpotCellParts = handFrequencyString.split(FREQUENCY_SEPERATOR_CHAR);
        NashHand hand = handParser.parse(rangeSpotCellParts[0]);

        if (hand == null) {
            return null;
        }

        RangeSpotCell rangeSpotCell;
        if (rangeSpotCellParts.length == 1) {
            // hand is full 100%
            rangeSpotCell = new RangeSpotCell(hand);
        } else {
            // there is a frequency to parse
            Integer frequencyFromOneToHundred;
            try {
                frequencyFromOneToHundred = Integer.valueOf(rangeSpotCellParts[1]);
            } catch(NumberFormatException e) {
                frequencyFromOneToHundred = 100;
            }
            rangeSpotCell = new RangeSpotCell(hand, frequencyFromOneToHundred);
        }

        return rangeSpotCell;
    }

    public RangeSpotCell(NashHand hand) {
        this(hand, 100);
    }

    public RangeSpotCell(NashHand hand, int frequencyFromOneToHundred) {
        this.hand = hand;
        this.frequencyFromOneToHundred = frequencyFromOneToHundred;
    }

    public NashHand getHand() {
        return hand;
    }

	/**
	 * Full only at exactly 100; storage and keys omit the frequency in that case.
	 */
	public boolean isFull() {
		return frequencyFromOneToHundred == FULL;
	}
	
    public int getFrequency() {
        return frequencyFromOneToHundred;
    }

    /**
     * Uses the hand's key, not its name, so this text fits fromKeyedHandFrequencyString rather
     * than fromStorableString.
     */
    public String getKey() {
        return (isFull()) ? hand.getKey() : (hand.getKey() + FREQUENCY_SEPERATOR_CHAR + frequencyFromOneToHundred);
    }

    @Override
    public String toString() {
        return (isFull()) ? hand.getKey() : (hand.getKey() + FREQUENCY_SEPERATOR_CHAR + frequencyFromOneToHundred);
    }

}
