/*
 * Holds one spot of a range: table size, stack size, hero seat and action, villain seats, and the
 * chosen hands, each kept as a RangeSpotCell with a frequency. The cell set is created lazily by
 * getRangeSpotCells, and the hand operations here reach it only through that getter, so the field
 * may start out null. addHand replaces any cell for the same hand, which keeps one cell per hand
 * when cells are added that way.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class RangeSpot implements Serializable {

    private static final long serialVersionUID = -7083645728378753493L;
	private final HeroAction heroAction;
    private Long id;
    private Long rangeId;
    private final int stacksize;
    private final HeroPosition heroPosition;
    private List<VillainPosition> villainPositions;
    /**
     * May be null until getRangeSpotCells creates it.
     */
    private Set<RangeSpotCell> selectedHands;
    private final int tablesize;

    /**
     * Stores both collections by reference, so later changes made through this object affect the
     * caller's collections.
     */
    RangeSpot(Long id, Long rangeId, int stacksize, HeroPosition heroPosition, HeroAction heroAction, List<VillainPosition> villainPositions, Set<RangeSpotCell> selectedHands, int tablesize) {
    	this.tablesize = tablesize;
        this.heroAction = heroAction;
        this.id = id;
        this.rangeId = rangeId;
        this.stacksize = stacksize;
        this.heroPosition = heroPosition;
        this.villainPositions = villainPositions;
        this.selectedHands = selectedHands;
    }
    
    /**
     * Gives the copy its own villain list and cell set, so adding or removing hands leaves the
     * source untouched; the RangeSpotCell objects inside are the same instances.
     */
    public RangeSpot(RangeSpot copyMe) {
    	this(copyMe.id, copyMe.rangeId, copyMe.stacksize, copyMe.heroPosition, copyMe.heroAction, new ArrayList<VillainPosition>(copyMe.villainPositions), new HashSet<RangeSpotCell>(copyMe.getRangeSpotCells()), copyMe.tablesize);
    }

    /**
     * Counts card combinations and ignores frequency: 6 per pair, 4 per suited hand and 12 per
     * offsuit hand. AA, AKs and AKo give 6 + 4 + 12 = 22, and all 169 hands give 1326. A hand
     * matching none of the three checks adds nothing.
     */
    public int calculateHandsForSelectedRange() {
        int handCount = 0;

        for (RangeSpotCell rangeSpotCell : getRangeSpotCells()) {
            if (rangeSpotCell.getHand().isPocketPair()) {
                handCount += 6;
            } else if (rangeSpotCell.getHand().isSuited()) {
                handCount += 4;
            } else if (rangeSpotCell.getHand().isOffsuit()) {
                handCount += 12;
            }
        }

        return handCount;
    }

    public int getTablesize() {
		return tablesize;
	}

	public HeroAction getHeroAction() {
		return heroAction;
	}


	public Long getId() {
        return id;
    }

    public int getStacksize() {
        return stacksize;
    }

    public HeroPosition getHeroPosition() {
        return heroPosition;
    }

    public List<VillainPosition> getVillainPositions() {
        return villainPositions;
    }

    public boolean containsHand(NashHand hand) {
        return getHand(hand) != null;
    }

    /**
     * True only for an exact frequency match; a hand that is not stored gives false.
     */
    public boolean containsHandWithPercentage(NashHand hand, int frequencyFromOneToHundred) {
        RangeSpotCell rangeSpotCell = getHand(hand);
        return (rangeSpotCell != null) ? rangeSpotCell.getFrequency() == frequencyFromOneToHundred : false;
    }

    /**
     * Linear scan comparing hands with equals. If several cells held the same hand, the last one
     * iterated would be returned. Returns null when the hand is absent.
     */
    public RangeSpotCell getHand(NashHand hand) {
        RangeSpotCell storedHand = null;
        for (RangeSpotCell rangeSpotCell : getRangeSpotCells()) {
            if (rangeSpotCell.getHand().equals(hand)) {
                storedHand = rangeSpotCell;
            }
        }
        return storedHand;
    }

    /**
     * Deletes through the iterator, which lets a HashSet shrink during iteration without
     * ConcurrentModificationException; every cell for the hand is removed.
     */
    public void removeHand(NashHand hand) {
    	Iterator<RangeSpotCell> iterator = getRangeSpotCells().iterator();
    	while (iterator.hasNext()) {
    		RangeSpotCell rangeSpotCell = iterator.next();
    		if (rangeSpotCell.getHand().equals(hand)) {
    			iterator.remove();
    		}
    	}
    }

    /**
     * Removing first is needed because RangeSpotCell does not override equals, so the set would
     * otherwise keep the old cell beside the new one.
     */
    public void addHand(NashHand hand, int frequencyFromOneToHundred) {
        removeHand(hand);
        getRangeSpotCells().add(new RangeSpotCell(hand, frequencyFromOneToHundred));
    }

    public void addAllHands(Set<NashHand> handsToAdd, int frequencyFromOneToHundred) {
        for (NashHand hand : handsToAdd) {
            addHand(hand, frequencyFromOneToHundred);
        }
    }

    public void removeAllHands(Set<NashHand> handsToRemove) {
    	Iterator<RangeSpotCell> iterator = getRangeSpotCells().iterator();
    	while (iterator.hasNext()) {
    		RangeSpotCell rangeSpotCell = iterator.next();
    		if (handsToRemove.contains(rangeSpotCell.getHand())) {
    			iterator.remove();
    		}
    	}
    }

    public void clearHands() {
        getRangeSpotCells().clear();
    }

    /**
     * Builds a fresh set of hands only and drops the frequencies; changing it does not affect this
     * spot.
     */
    public Set<NashHand> getSelectedHands() {
        HashSet<NashHand> hands = new HashSet<NashHand>();
        for (RangeSpotCell rangeSpotCell : getRangeSpotCells()) {
            hands.add(rangeSpotCell.getHand());
        }
        return hands;
    }

    public Set<RangeSpotCell> getRangeSpotCells() {
        if (selectedHands == null) {
            selectedHands = new HashSet<RangeSpotCell>();
        }
        return selectedHands;
    }

    @Override
    public String toString() {
        return "RangeSpot{" +
                "id=" + id +
                ", rangeId=" + rangeId +
                ", stacksize=" + stacksize +
                ", heroPosition=" + heroPosition +
                ", heroAction=" + heroAction +
                ", tablesize=" + tablesize +
                ", villainPositions=" + ArrayUtils.toString(villainPositions) +
                ", selectedHands=" + ArrayUtils.toString(getRangeSpotCells()) +
                '}';
    }
}
