/*
 * Mutable holder for the range screen's current choices: stack size, table size, hero action, hero
 * position and a set of villain positions. copyFor derives the state for another hero action
 * without touching the source. The copy constructor gives each copy its own villain set. Stack
 * size and table size stay null until their setters run.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;

import java.util.HashSet;
import java.util.Set;

public class ShowRangeState {
	private Integer selectedStacksize;
	private HeroPosition selectedHeroPosition;
	private Set<VillainPosition> villainPositions;
	private Integer selectedTablesize;
	private HeroAction selectedHeroAction;

    /**
     * Copies the state, sets the new action, and empties only the copy's villain set when the
     * action is in HERO_ONLY_ACTIONS, so the source keeps its villains.
     */
    public static ShowRangeState copyFor(final ShowRangeState showRangeState,
			final HeroAction heroAction) {
		ShowRangeState copy = new ShowRangeState(showRangeState);
		copy.setSelectedHeroAction(heroAction);
		if (RangeAvailableOptionsGenerator.HERO_ONLY_ACTIONS.contains(heroAction)) {
			copy.setVillainPositions(new HashSet<>());
		}
		return copy;
	}

	public ShowRangeState() {
		selectedStacksize = null;
		// Hero position starts at UTG, while stack size, table size and action start null.
		selectedHeroPosition = HeroPosition.UTG;
		villainPositions = new HashSet<>();
		selectedTablesize = null;
		selectedHeroAction = null;
	}

	public ShowRangeState(final ShowRangeState another) {
		selectedTablesize = another.selectedTablesize;
		selectedStacksize = another.selectedStacksize;
		selectedHeroAction = another.selectedHeroAction;
		selectedHeroPosition = another.selectedHeroPosition;
		// A new set, so adding or removing villains on the copy leaves the source's set unchanged.
		villainPositions = new HashSet<>(another.villainPositions);
	}

    public Integer getSelectedTablesize() {
		return selectedTablesize;
	}

	public void setSelectedTablesize(final int selectedTablesize) {
		this.selectedTablesize = selectedTablesize;
	}

	/**
	 * Returns the live set, so a caller who changes it changes this state.
	 */
	public Set<VillainPosition> getVillainPositions() {
		return villainPositions;
	}

	public void setVillainPositions(final Set<VillainPosition> villainPositions) {
		this.villainPositions = villainPositions;
	}

	public Integer getSelectedStacksize() {
		return selectedStacksize;
	}

	public void setSelectedStacksize(final int selectedStacksize) {
		this.selectedStacksize = selectedStacksize;
	}

	public HeroAction getSelectedHeroAction() {
		return selectedHeroAction;
	}

	public void setSelectedHeroAction(final HeroAction selectedHeroAction) {
		this.selectedHeroAction = selectedHeroAction;
	}

	public HeroPosition getSelectedHeroPosition() {
		return selectedHeroPosition;
	}

	public void setSelectedHeroPosition(final HeroPosition selectedHeroPosition) {
		this.selectedHeroPosition = selectedHeroPosition;
	}

	public void resetVillainPositions() {
		// Swaps in a new empty set rather than clearing the old one, so a set already returned by
		// getVillainPositions keeps its contents.
		villainPositions = new HashSet<>();
	}

	@Override
	public String toString() {
		return "ShowRangeState{" +
				"selectedStacksize=" + selectedStacksize +
				", selectedTablesize=" + selectedTablesize +
				", selectedHeroAction=" + selectedHeroAction +
				", selectedHeroPosition=" + selectedHeroPosition +
				", villainPositions=" + villainPositions +
				'}';
	}
}
