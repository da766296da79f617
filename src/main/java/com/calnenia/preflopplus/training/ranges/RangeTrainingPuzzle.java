/*
 * One generated range puzzle: the spot, target hand, per-hand cells, seat bets and range name.
 * Hero position, hero action, villain positions and hero stack are read from the spot at
 * construction. getCorrectDecision judges an answer by asking the spot whether it contains the
 * target hand. getMetadataLines turns every field into a text line for bug reports.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class RangeTrainingPuzzle implements BugReportable {

	/**
	 * Chip amounts used to lay out bets, each at scale 1: blinds 0.5 and 1.0, raise 2.5, rejam
	 * 7.5, villain limp action 4.5 and second-round raise 25.0. RangeTrainingInitializer adds or
	 * assigns them according to the hero action.
	 */
	public static final BigDecimal BET_SIZES_SMALL_BLIND = new BigDecimal(0.5).setScale(1, RoundingMode.HALF_UP);
	public static final BigDecimal BET_SIZES_BIG_BLIND = new BigDecimal(1).setScale(1, RoundingMode.HALF_UP);
	public static final BigDecimal BET_SIZES_RAISE = new BigDecimal(2.5).setScale(1, RoundingMode.HALF_UP);
	public static final BigDecimal BET_SIZES_REJAM = new BigDecimal(7.5).setScale(1, RoundingMode.HALF_UP);
	public static final BigDecimal BET_SIZES_LIMP_ACTION_VILLAIN = new BigDecimal(4.5).setScale(1, RoundingMode.HALF_UP);
	public static final BigDecimal BET_SIZES_RAISE_SECOND_ROUND = new BigDecimal(25).setScale(1, RoundingMode.HALF_UP);

	private final HeroPosition heroPosition;
	private final HeroAction heroAction;
	private final List<VillainPosition> villainPositions;
	private final NashHand targetHand;
	private RangeSpot rangeSpot;
	private List<NashCellForRangePuzzle> nashCells;
	/**
	 * Kept as the same map the caller passed, so later changes the caller makes to it show here.
	 */
	private final Map<SeatPosition, BigDecimal> bets;
	private String rangeName;
	/**
	 * Passed in separately from heroStacksize, which comes from the spot; RangeTrainingInitializer
	 * passes the spot's stack size for both.
	 */
	private final Integer baseStacksize;
	private final int heroStacksize;
	private final int tableSize;

	/**
	 * rangeSpot must be non-null, because the hero and villain fields are read from it rather than
	 * passed.
	 */
	public RangeTrainingPuzzle(NashHand targetHand, RangeSpot rangeSpot, List<NashCellForRangePuzzle> nashCells,
			Map<SeatPosition, BigDecimal> bets, String rangeName, int tableSize, int baseStacksize) {
		this.heroPosition = rangeSpot.getHeroPosition();
		this.heroAction = rangeSpot.getHeroAction();
		this.villainPositions = rangeSpot.getVillainPositions();
		this.targetHand = targetHand;
		this.rangeSpot = rangeSpot;
		this.nashCells = nashCells;
		this.bets = bets;
		this.rangeName = rangeName;
		this.baseStacksize = baseStacksize;
		this.heroStacksize = rangeSpot.getStacksize();
		this.tableSize = tableSize;
	}
	
	public String getRangeName() {
		return rangeName;
	}
	
	public int getTableSize() {
		return this.tableSize;
	}
	
	public RangeSpot getRangeSpot() {
		return rangeSpot;
	}

	public Map<SeatPosition, BigDecimal> getBets() {
		return bets;
	}

	public List<NashCellForRangePuzzle> getNashCells() {
		return nashCells;
	}
	
	public NashHand getTargetHand() {
		return targetHand;
	}
	
	public Integer getBaseStacksize() {
		return baseStacksize;
	}

	public int getHeroStacksize() {
		return heroStacksize;
	}

	public List<VillainPosition> getVillainPositions() {
		return villainPositions;
	}
	
	/**
	 * Maps villain positions to seats in the same order, building a new list on each call.
	 */
	public List<SeatPosition> getVillainSeats() {
		List<SeatPosition> villainSeats = new ArrayList<SeatPosition>();
		for ( VillainPosition villainPos : villainPositions ) {
			villainSeats.add( villainPos.getSeatPosition() );
		}
		return villainSeats;
	}

	/**
	 * Decided afresh from the spot rather than from nashCells, which hold the same membership
	 * answer for the target hand.
	 */
	public RangeTrainingDecision getCorrectDecision() {
		if ( this.rangeSpot.containsHand(this.targetHand) ) {
			return RangeTrainingDecision.ACTION;
		} else {
			return RangeTrainingDecision.FOLD;
		}
	}
	
	public HeroAction getHeroAction() {
		return heroAction;
	}
	
	public HeroPosition getHeroPosition() {
		return heroPosition;
	}

	/**
	 * Writes each field as one label-and-value line for a bug report.
	 */
	@Override
	public List<String> getMetadataLines() {
		List<String> metaDataLines = new ArrayList<String>();
		metaDataLines.add("rangeName: "+rangeName);
		metaDataLines.add("tableSize: "+tableSize);
		
		metaDataLines.add("heroPosition: "+heroPosition);
		metaDataLines.add("heroAction: "+heroAction);
		metaDataLines.add("villainPositions: "+ArrayUtils.toString(villainPositions));
		
		metaDataLines.add("baseStacksize: "+baseStacksize);
		metaDataLines.add("targetHand: "+targetHand);
		metaDataLines.add("heroStacksize: "+heroStacksize);
		metaDataLines.add("rangeSpot: "+rangeSpot);
		metaDataLines.add("nashCells: "+ArrayUtils.toString(nashCells));
		metaDataLines.add("bets: "+ArrayUtils.toString(bets));
		return metaDataLines;
	}

	@Override
	public String getLabel() {
		return "Range Training";
	}

}
