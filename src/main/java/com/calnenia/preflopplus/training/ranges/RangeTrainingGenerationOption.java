/*
 * Holds a user's choice of range, stack sizes, table sizes, hero actions and hero positions for
 * generating range puzzles, next to the default lists each choice falls back to. Each selected set
 * starts as a HashSet copy of its default list. Its getter hands out the live set, so callers add
 * or remove entries in place. RangeTrainingInitializer calls ensureOptionsSetCorrectly before
 * querying, and that call refills any emptied set from its defaults.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.Range;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RangeTrainingGenerationOption implements Serializable {

	private static final long serialVersionUID = 7900140276626793021L;
	
	/**
	 * Null means no range was chosen, and RangeTrainingInitializer then uses the first range from
	 * RangeService.
	 */
	private Range selectedRange;
	private List<HeroPosition> defaultHeroPositions;
	private List<Integer> defaultStackSizes;
	private List<Integer> defaultTablesizes;
	/**
	 * Starts true. It steers puzzle targets toward hands bordering the range and selects the
	 * rating steps in RangesTrainingHistoryService.
	 */
	private boolean marginalCalls;
	private List<HeroAction> defaultHeroActions;

	private Set<Integer> selectedTablesizes;

	private Set<Integer> selectedStacksizes;
	private Set<HeroAction> selectedHeroActions;
	private Set<HeroPosition> selectedHeroPositions;

	public RangeTrainingGenerationOption(List<Integer> defaultStackSizes, List<Integer> defaultTablesizes, List<HeroPosition> defaultHeroPositions) {
		// Defaults the hero actions to every HeroAction constant.
		this(new ArrayList<HeroAction>( Arrays.asList(HeroAction.values())), defaultStackSizes, defaultTablesizes, defaultHeroPositions );
	}
	
	public RangeTrainingGenerationOption(List<HeroAction> defaultHeroActions, List<Integer> defaultStackSizes, List<Integer> defaultTablesizes, List<HeroPosition> defaultHeroPositions) {
		this.defaultHeroPositions = defaultHeroPositions;
		this.defaultStackSizes = defaultStackSizes;
		this.defaultTablesizes = defaultTablesizes;
		this.marginalCalls = true;
		this.selectedStacksizes = new HashSet<Integer>(defaultStackSizes);
		this.defaultHeroActions = defaultHeroActions;
		this.selectedHeroActions = new HashSet<HeroAction>(this.defaultHeroActions);
		this.selectedTablesizes = new HashSet<Integer>(defaultTablesizes);
		this.selectedHeroPositions = new HashSet<HeroPosition>(defaultHeroPositions);
	}

	public Set<Integer> getSelectedTablesizes() {
		return selectedTablesizes;
	}
	
	public boolean isMarginalCalls() {
		return marginalCalls;
	}

	public void setMarginalCalls(boolean marginalCalls) {
		this.marginalCalls = marginalCalls;
	}

	public Set<Integer> getSelectedStacksizes() {
		return selectedStacksizes;
	}

	public Set<HeroAction> getSelectedHeroActions() {
		return selectedHeroActions;
	}

	public Set<HeroPosition> getSelectedHeroPositions() {
		return selectedHeroPositions;
	}
	
	public Range getSelectedRange() {
		return selectedRange;
	}
	
	public void setSelectedRange(Range selectedRange) {
		this.selectedRange = selectedRange;
	}

	/**
	 * An empty selected set is replaced with a new copy of its defaults rather than refilled, so a
	 * set taken earlier from a getter is no longer the one held. Non-empty selections are kept as
	 * they are.
	 */
	public void ensureOptionsSetCorrectly() {
		if ( this.selectedStacksizes.isEmpty() ) {
			this.selectedStacksizes = new HashSet<Integer>( this.defaultStackSizes );
		}
		if ( this.selectedTablesizes.isEmpty() ) {
			this.selectedTablesizes = new HashSet<Integer>( this.defaultTablesizes );
		}
		if ( this.selectedHeroActions.isEmpty() ) {
			this.selectedHeroActions = new HashSet<HeroAction>( this.defaultHeroActions );
		}
		if ( this.selectedHeroPositions.isEmpty() ) {
			this.selectedHeroPositions = new HashSet<HeroPosition>( this.defaultHeroPositions );
		}
	}

}
