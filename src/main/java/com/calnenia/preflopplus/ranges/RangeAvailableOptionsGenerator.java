/*
 * Decides which hero and villain seats to offer for a ShowRangeState's selected action and table
 * size, and can narrow hero seats once villains are chosen. generateOptionsFor sorts the action
 * into one of three groups, then copies seat lists from the static tables keyed by table size into
 * an AvailableOptions. findLatestVillainPosition returns a VillainPosition, which is the input
 * adjustHeroesForSelectedVillain takes for narrowing a hero list. The four static tables are
 * filled once during class initialisation and are only read after that.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

import static com.calnenia.preflopplus.ranges.HeroAction.*;
import static java.util.Arrays.asList;

public class RangeAvailableOptionsGenerator {

	/**
	 * Actions for which generateOptionsFor fills only hero seats and returns an empty villain
	 * list.
	 */
	public static final List<HeroAction> HERO_ONLY_ACTIONS = Arrays.asList(HeroAction.OPEN, HeroAction.OPEN_SHOVE, HeroAction.LIMP);
	
	/**
	 * Seats in table order for each table size, without BB; 9, 6, 3 and 2 are the only table sizes
	 * with entries in any of the four tables.
	 */
	private static final Map<Integer, List<SeatPosition>> ONLY_HERO_DISPLAYED_SEATS = new HashMap<Integer, List<SeatPosition>>();
	static {
		ONLY_HERO_DISPLAYED_SEATS.put(9, Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
		ONLY_HERO_DISPLAYED_SEATS.put(6, Arrays.asList(SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
		ONLY_HERO_DISPLAYED_SEATS.put(3, Arrays.asList(SeatPosition.BTN, SeatPosition.SB));
		ONLY_HERO_DISPLAYED_SEATS.put(2, Arrays.asList(SeatPosition.SB));
	}
	
	/**
	 * The same seats moved one place later: the first seat is dropped and BB is added. In 6-max,
	 * villains then come from UTG to SB while heroes come from MP to BB.
	 */
	private static final Map<Integer, List<SeatPosition>> VILLAIN_ALSO_DISPLAYED_SEATS = new HashMap<Integer, List<SeatPosition>>();
	static {
		VILLAIN_ALSO_DISPLAYED_SEATS.put(9, Arrays.asList(SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
		VILLAIN_ALSO_DISPLAYED_SEATS.put(6, Arrays.asList(SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
		VILLAIN_ALSO_DISPLAYED_SEATS.put(3, Arrays.asList(SeatPosition.SB, SeatPosition.BB));
		VILLAIN_ALSO_DISPLAYED_SEATS.put(2, Arrays.asList(SeatPosition.BB));
	}
	
	
	/**
	 * Hero seats in reverse table order, from SB back to UTG, used for the third action group.
	 */
	private static final Map<Integer, List<SeatPosition>> INVERSE_HERO_SEATS = new HashMap<Integer, List<SeatPosition>>();
	static {
		INVERSE_HERO_SEATS.put(9, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP3, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1, SeatPosition.UTG));
		INVERSE_HERO_SEATS.put(6, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP, SeatPosition.UTG));
		INVERSE_HERO_SEATS.put(3, Arrays.asList(SeatPosition.SB, SeatPosition.BTN));
		INVERSE_HERO_SEATS.put(2, Arrays.asList(SeatPosition.SB));
	}
	
	/**
	 * Villain seats in reverse order, from BB back to the second seat; paired with
	 * INVERSE_HERO_SEATS, index-based narrowing keeps the seats that sit before the villain at the
	 * table.
	 */
	private static final Map<Integer, List<SeatPosition>> INVERSE_VILLAIN_SEATS = new HashMap<Integer, List<SeatPosition>>();
	static {
		INVERSE_VILLAIN_SEATS.put(9, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP3, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1));
		INVERSE_VILLAIN_SEATS.put(6, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP));
		INVERSE_VILLAIN_SEATS.put(3, Arrays.asList(SeatPosition.BB, SeatPosition.SB));
		INVERSE_VILLAIN_SEATS.put(2, Arrays.asList(SeatPosition.BB));
	}
	
	

	/**
	 * Each group reads the lists for the state's table size, and only 9, 6, 3 and 2 have entries.
	 * An action in none of the three groups yields empty hero and villain lists. The multi-villain
	 * flag is taken from the action itself.
	 */
	public AvailableOptions generateOptionsFor(ShowRangeState state) {
        List<VillainPosition> villainOptions = new ArrayList<VillainPosition>();
        List<HeroPosition> heroOptions = new ArrayList<HeroPosition>(); 
    
        // Which heroOptions to display
        if (HERO_ONLY_ACTIONS.contains(state.getSelectedHeroAction())) {
        	for (SeatPosition position :  ONLY_HERO_DISPLAYED_SEATS.get(state.getSelectedTablesize())) {
        		heroOptions.add(HeroPosition.fromSeatPosition(position));
        	}
        } else if (asList(CALL, THREE_BET, THREE_BET_SHOVE, OVERCALL, SQUEEZE, THREE_BET_CALL, THREE_BET_FOLD, ISO_RAISE_LIMP, ISO_JAM_LIMP, OVERLIMP, CALL_A_SHOVE, REJAM, FIVE_BET_ALL_IN).contains(state.getSelectedHeroAction())) {
        	for (SeatPosition position :  ONLY_HERO_DISPLAYED_SEATS.get(state.getSelectedTablesize())) {
        		villainOptions.add(VillainPosition.fromSeatPosition(position));
        	}
        	for (SeatPosition position :  VILLAIN_ALSO_DISPLAYED_SEATS.get(state.getSelectedTablesize())) {
        		heroOptions.add(HeroPosition.fromSeatPosition(position));
        	}
        } else if (asList(CALL_3_BET, FOUR_BET, FOUR_BET_SHOVE, LIMP_RAISE, LIMP_SHOVE, 
        		 LIMP_CALL, FOUR_BET_FOLD, CALL_REJAM, LIMP_FOLD).contains(state.getSelectedHeroAction())) {
		    
        	// Both lists come out in reverse table order; for example, 3-handed gives villains BB,
        	// SB and heroes SB, BTN.
        	for (SeatPosition position :  INVERSE_VILLAIN_SEATS.get(state.getSelectedTablesize())) {
        		villainOptions.add(VillainPosition.fromSeatPosition(position));
        	}
        	for (SeatPosition position :  INVERSE_HERO_SEATS.get(state.getSelectedTablesize())) {
        		heroOptions.add(HeroPosition.fromSeatPosition(position));
        	}
    	}
        
        PreFlopPlusLogger.i("Found [" + villainOptions.size() + "] villain options and [" + heroOptions.size() + "] hero options");
        
        return new AvailableOptions(villainOptions, heroOptions, state.getSelectedHeroAction().isMultiVillains());
	}
	
	/**
	 * Walks villainPositions in order and overwrites the result on each match, so the selected
	 * villain that appears latest in that list wins. For example, the list MP, CO, BTN with MP and
	 * BTN selected gives BTN. Returns null when nothing in the list is selected.
	 */
	public VillainPosition findLatestVillainPosition(Set<VillainPosition> selectedVillains, List<VillainPosition> villainPositions) {
		VillainPosition latestVillain = null;
		for (VillainPosition villainPosition : villainPositions) {
        	if (selectedVillains.contains(villainPosition)) {
        		latestVillain = villainPosition;
        	}
        }
		
		PreFlopPlusLogger.i("In a list of " + ArrayUtils.toString(selectedVillains) + " selected villains, the villain at seat [" + latestVillain + "] is the latest and will be used for narrowing hero seat options.");
       
		return latestVillain;
	}
	
	/**
	 * Finds the hero entry for the villain's seat by index. With 6-max heroes MP, CO, BTN, SB, BB
	 * and villain CO the index is 1, leaving BTN, SB, BB. With the reversed list SB, BTN, CO, MP,
	 * UTG and villain BTN it leaves CO, MP, UTG. When the seat is not in the list, the input list
	 * itself is returned.
	 */
	public List<HeroPosition> adjustHeroesForSelectedVillain(VillainPosition selectedVillain, List<HeroPosition> heroes) {
		// Keep only the hero seats that come after the selected villain's seat
        int posOfVillainAtCenter = heroes.indexOf(HeroPosition.fromSeatPosition(selectedVillain.getSeatPosition()));
        
        if (posOfVillainAtCenter >= 0) {
        	List<HeroPosition> newHeroOptions = new ArrayList<HeroPosition>();
            for(int index=0; index<heroes.size(); index++) {
            	HeroPosition hero = heroes.get(index);
            	if (index > posOfVillainAtCenter) {
            		newHeroOptions.add(hero);
            	}
            }
            heroes = newHeroOptions;
        }
        return heroes;
	}
}
