/*
 * Builds a range-training puzzle from a generation option. It picks a random range spot that
 * matches the option and marks each hand as ACTION or FOLD by membership in that spot. It then
 * lays out the chips each seat has put in for the spot's hero action and chooses one target hand
 * to ask about. pickRandomRangeSpot also records the range it settled on in spotRange, which
 * reInitialize reads when naming the puzzle, so the spot must be picked first. The last puzzle
 * built is kept for getCurrentPuzzle.
 */
package com.calnenia.preflopplus.training.ranges;

import android.content.Context;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class RangeTrainingInitializer {

	private RangeTrainingPuzzle puzzle;
	private Range spotRange;
	private Context context;
	private final RangeService rangeService;
	private final RangeSpotService rangeSpotService;
	private final Range builtInRange;
	
	/**
	 * At least one built-in range must exist, because the first one is kept as the last fallback
	 * when choosing a spot.
	 */
	public RangeTrainingInitializer(Context context) {
		this.context = context;
		this.rangeService = new RangeService(context);
		this.rangeSpotService = new RangeSpotService(context);
		this.builtInRange = rangeService.getBuiltInRanges().get(0);
	}

	/**
	 * Rebuilds and stores the current puzzle. It is labelled with the range the chosen spot
	 * came from.
	 */
	public RangeTrainingPuzzle reInitialize( RangeTrainingGenerationOption option ) {
		// Logs the selection as received, before any empty sets are refilled below.
		PreFlopPlusLogger.i("Initializing Range Training Puzzle with marginalSpots ["+option.isMarginalCalls()+"], available stacksizes ["+ArrayUtils.toString(option.getSelectedStacksizes())+"], available hero positions ["+ArrayUtils.toString(option.getSelectedHeroPositions())+"] and hero actions ["+ArrayUtils.toString(option.getSelectedHeroActions())+"]");
		
		option.ensureOptionsSetCorrectly();
		RangeSpot spot = pickRandomRangeSpot( option );
		
		// Makes one cell per NashHand constant: hands in the spot get ACTION with the spot's
		// frequency, and all others get FOLD with 0.
		List<NashCellForRangePuzzle> cells = new ArrayList<NashCellForRangePuzzle>();
		for ( NashHand nashHand : NashHand.values() ) {
			RangeTrainingDecision decision = null; 
			int freq = 0; 
			if ( spot.containsHand(nashHand) ) {
				decision = RangeTrainingDecision.ACTION; 
				freq = spot.getHand(nashHand).getFrequency();
			} else {
				decision = RangeTrainingDecision.FOLD;
			}
			NashCellForRangePuzzle cell = new NashCellForRangePuzzle(nashHand, decision, freq);
			cells.add(cell);
		}
		
		// Bets start with only the blinds posted: 1.0 for BB and 0.5 for SB.
		Map<SeatPosition, BigDecimal> bets = new HashMap<SeatPosition, BigDecimal>();
		bets.put(SeatPosition.BB, RangeTrainingPuzzle.BET_SIZES_BIG_BLIND);
		bets.put(SeatPosition.SB, RangeTrainingPuzzle.BET_SIZES_SMALL_BLIND);
		
		int stacksize  = spot.getStacksize();
		HeroAction heroAction = spot.getHeroAction();
		
		// Each villain's bet starts from the blind already at its seat, or zero, and the first
		// matching action branch sets it or adds to it. For example, with an action matched only
		// by isHeroToCall, a villain in the SB ends at 0.5 + 2.5 = 3.0, while CALL_A_SHOVE at
		// stacksize 10 sets the bet to 10.
		for ( VillainPosition villainPos : spot.getVillainPositions() ) {
			BigDecimal betSize = bets.get(villainPos.getSeatPosition());
			if ( betSize == null ) betSize = BigDecimal.ZERO;
			
			if ( Arrays.asList(HeroAction.ISO_JAM_LIMP).contains(heroAction)) {
				betSize = new BigDecimal(1);
			} else if ( Arrays.asList(HeroAction.ISO_RAISE_LIMP, HeroAction.OVERLIMP).contains(heroAction) ) {
				betSize = RangeTrainingPuzzle.BET_SIZES_BIG_BLIND;
			} else if ( Arrays.asList(HeroAction.CALL_A_SHOVE, HeroAction.CALL_REJAM).contains(heroAction) ) {
				betSize = new BigDecimal(stacksize);
			} else if ( Arrays.asList(HeroAction.LIMP_CALL, HeroAction.LIMP_RAISE, HeroAction.LIMP_SHOVE, HeroAction.LIMP_FOLD  ).contains(heroAction) ) {
				betSize = new BigDecimal(4);
			} else if ( heroAction.isHeroToCall() ) {
				betSize = betSize.add( RangeTrainingPuzzle.BET_SIZES_RAISE );
			} else if ( heroAction.isHeroToCallSecondRound() ) {
				betSize =  RangeTrainingPuzzle.BET_SIZES_RAISE_SECOND_ROUND;
			} else if ( heroAction.isHeroDecidingWithBetAlreadyIn() ){
				betSize = betSize.add( RangeTrainingPuzzle.BET_SIZES_REJAM );
			} else if ( heroAction.isHeroLimpActioning() ) {
				betSize = betSize.add( RangeTrainingPuzzle.BET_SIZES_LIMP_ACTION_VILLAIN );
			} else if ( heroAction.isMultiVillains() ) {
				betSize = betSize.add(RangeTrainingPuzzle.BET_SIZES_RAISE);
			}
			bets.put( villainPos.getSeatPosition(), betSize );
		}
		
		// The hero's bet is set after the villains' bets. With a bet already in, the hero's blind
		// is raised by 2.5, so a hero in the BB shows 1.0 + 2.5 = 3.5.
		if ( heroAction.isHeroDecidingWithBetAlreadyIn() ) {
			HeroPosition heroPos = spot.getHeroPosition();
			BigDecimal existingBet = bets.get(heroPos.getSeatPosition());
			if ( existingBet == null ) existingBet = BigDecimal.ZERO;
			BigDecimal betSize = existingBet.add(RangeTrainingPuzzle.BET_SIZES_RAISE);
			bets.put( heroPos.getSeatPosition(), betSize );
		} else if ( heroAction.isHeroLimpActioning() ) {
			bets.put( spot.getHeroPosition().getSeatPosition(), RangeTrainingPuzzle.BET_SIZES_BIG_BLIND );
		} else if ( heroAction.isHeroToCallSecondRound() ) {
			bets.put( spot.getHeroPosition().getSeatPosition(), new BigDecimal(7.5).setScale(1, RoundingMode.HALF_UP) ); 
		}
		
		// spotRange was set by pickRandomRangeSpot above. stacksize is passed as the base stack
		// size, and the puzzle also reads the same value from the spot as the hero's stack.
		puzzle = new RangeTrainingPuzzle(targetHand(spot.getSelectedHands(), option.isMarginalCalls()), spot, cells, bets, spotRange.getName(), spot.getTablesize(), stacksize);
		
		return puzzle;
	}

	/**
	 * With marginalCalls, this collects hands outside the range that have a neighbour inside it.
	 * It then mixes equal numbers of range hands and neighbouring hands and takes one at random,
	 * so an in-range hand and a neighbouring hand are equally likely. For example, 10 range hands
	 * and 4 neighbours give 4 + 4 = 8 candidates. With no candidates, or without marginalCalls,
	 * the first hand of the shuffled full list is returned, which is a uniformly random hand.
	 */
	private NashHand targetHand( Set<NashHand> ranges, boolean marginalCalls ) {
		List<NashHand> all = new ArrayList<NashHand>( Arrays.asList(NashHand.values()) );
		Collections.shuffle(all);
		NashHand targetHand = null; 
		
		if ( marginalCalls ) {
			
			Set<NashHand> neighbouringHands = new HashSet<NashHand>();
			for ( NashHand hand : all ) {
				if ( ! ranges.contains( hand ) ) {
					Set<NashHand> neighbours = hand.findAllNeigbouringHands().getAll();
					neighbours.add( hand );
					for ( NashHand neighbour : neighbours ) {
						if ( ranges.contains( neighbour ) ) {
							neighbouringHands.add(hand);
						}
					}
				} 
			}
			
			List<NashHand> chosenRangesList = new ArrayList<NashHand>( ranges );
			Collections.shuffle(chosenRangesList);
			List<NashHand> neigbouringHandsList = new ArrayList<NashHand>( neighbouringHands );
			Collections.shuffle(neigbouringHandsList);
			
			List<NashHand> combBothCroppedToSmallestSize = new ArrayList<NashHand>();
			if ( chosenRangesList.size() > neigbouringHandsList.size() ) {
				combBothCroppedToSmallestSize.addAll( neigbouringHandsList );
				combBothCroppedToSmallestSize.addAll( chosenRangesList.subList( 0, neigbouringHandsList.size() ) );
			} else if ( chosenRangesList.size() < neigbouringHandsList.size() ) {
				combBothCroppedToSmallestSize.addAll( chosenRangesList );
				combBothCroppedToSmallestSize.addAll( neigbouringHandsList.subList( 0, chosenRangesList.size() ) );
			} else {
				combBothCroppedToSmallestSize.addAll( chosenRangesList );
				combBothCroppedToSmallestSize.addAll( neigbouringHandsList );
			}
			Collections.shuffle(combBothCroppedToSmallestSize);
			
			if ( ! combBothCroppedToSmallestSize.isEmpty() ) {
				targetHand = combBothCroppedToSmallestSize.get(0);
			}
			
		}
		
		if ( targetHand == null ) {
			targetHand = all.get(0);
		}
		
		return targetHand;
	}
	
	/**
	 * Falls back in three steps: the filtered spots of the chosen range, then all spots of that
	 * range, then all spots of the built-in range. The built-in range must have at least one spot,
	 * otherwise get(0) below throws IndexOutOfBoundsException.
	 */
	private RangeSpot pickRandomRangeSpot( RangeTrainingGenerationOption option ) {
		Range selectedRange = option.getSelectedRange();
		if ( selectedRange == null ) {
			selectedRange = rangeService.getAllRanges().get(0);
		}
		PreFlopPlusLogger.i("Using range with id ["+selectedRange.getId()+"] and name ["+selectedRange.getName()+"] for training");
		List<RangeSpot> rangeSpots = rangeSpotService.fetchFor( selectedRange.getId(), option.getSelectedHeroActions(), option.getSelectedStacksizes(), option.getSelectedTablesizes(), option.getSelectedHeroPositions() );
		
		if ( rangeSpots.isEmpty() ) {
			PreFlopPlusLogger.w("No rangespots found for selection criteria ... going to requery with no constraints to ensure at least one rangespot found");
			rangeSpots = rangeSpotService.fetchFor( selectedRange.getId() );
		}
		
		if ( rangeSpots.isEmpty() ){
			PreFlopPlusLogger.w("Still no range spots! Defaulting to the built in range to ensure something is available for puzzle");
			selectedRange = this.builtInRange;
			rangeSpots = rangeSpotService.fetchFor( selectedRange.getId() );
		}
		// Recorded for reInitialize, which labels the puzzle with this range even when it came
		// from a fallback.
		spotRange = selectedRange;
		
		// The shuffle makes the choice random. The loop then prefers the first spot that has any
		// cells, and if none has cells, the first shuffled spot is used anyway.
		Collections.shuffle(rangeSpots);
		RangeSpot actualSpot = rangeSpots.get(0);
		for ( RangeSpot spot : rangeSpots ) {
			if (! spot.getRangeSpotCells().isEmpty() ) {
				actualSpot = spot;
				break;
			}
		}
		
		PreFlopPlusLogger.i("Using rangeSpot ["+actualSpot+"] for puzzle with selected hands ["+ArrayUtils.toString(actualSpot.getRangeSpotCells())+"]");
		return actualSpot;
	}

	public RangeTrainingPuzzle getCurrentPuzzle() {
		return puzzle;
	}

}
