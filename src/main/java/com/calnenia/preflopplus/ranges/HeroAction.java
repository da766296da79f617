/*
 * Defines the preflop actions a hero can take in a range spot, each with a display label and a
 * priority order numbered 1 to 25 in declaration order. Lookup goes through constant names:
 * valueOfSafely matches them, while toString returns the label, so labels do not round-trip. Each
 * constant belongs to exactly one of the six category predicates, which tell the betting
 * situations apart.
 */
package com.calnenia.preflopplus.ranges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum HeroAction {

	OPEN("Open", 1),
	OPEN_SHOVE("Open Shove", 2),
	CALL("Call", 3),
	OVERLIMP("OverLimp", 4),
	CALL_A_SHOVE("Call a Shove", 5),
	THREE_BET("3-bet", 6),
	THREE_BET_SHOVE("3-bet Shove", 7),
	THREE_BET_CALL("3-bet Call", 8),
	THREE_BET_FOLD("3-bet Fold", 9),
	ISO_RAISE_LIMP("ISO Raise Limp", 10),
	ISO_JAM_LIMP("ISO Jam v Limp", 11),
	REJAM("Rejam", 12),
	CALL_3_BET("Call 3-bet", 13),
	CALL_REJAM("Call Rejam", 14),
	FOUR_BET("4-bet", 15),
	FOUR_BET_SHOVE("4-bet Shove", 16),
	FOUR_BET_FOLD("4-bet Fold", 17),
	OVERCALL("Overcall", 18),
	SQUEEZE("Squeeze", 19),
	LIMP("Limp", 20),
	LIMP_RAISE("Limp Raise", 21),
	LIMP_SHOVE("Limp Shove", 22),
	LIMP_CALL("Limp Call", 23),
	LIMP_FOLD("Limp Fold", 24),
    FIVE_BET_ALL_IN("5-bet Shove", 25),
	;

	private final String label;
	private int priorityOrder;

    /**
     * Matches constant names, not labels, ignoring case and surrounding spaces, and returns null
     * when nothing matches or the input is null; for example ' three_bet ' gives THREE_BET while
     * '3-bet' gives null.
     */
    public static HeroAction valueOfSafely(String value) {
        HeroAction[] heroActions = HeroAction.values();
        for (HeroAction heroAction : heroActions) {
            String heroActionName = heroAction.name();
            if (heroActionName.equalsIgnoreCase(value == null ? null : value.trim())) {
                return heroAction;
            }
        }
        return null;
    }

    /**
     * Returns a new, modifiable list on every call, in the order CALL, THREE_BET, OPEN.
     */
    public static List<HeroAction> getUnlockedOrderedHeroActions() {
        return new ArrayList<>(Arrays.asList(
                HeroAction.CALL,
                HeroAction.THREE_BET,
                HeroAction.OPEN
        ));
    }

    HeroAction(String label, int priorityOrder) {
		this.label = label;
		this.priorityOrder = priorityOrder;
	}

    /**
     * True when the label exceeds six characters: Open and 4-bet are short, while OverLimp and
     * 3-bet Shove are long.
     */
    public boolean isLongLabel() {
        return getLabel().length() > 6;
    }

    public int getPriorityOrder() {
		return priorityOrder;
	}

	public String getLabel() {
		return label;
	}
	
	@Override
	public String toString() {
		return getLabel();
	}
	
	/**
	 * Each predicate builds a fresh list per call and tests membership; a new constant added to
	 * none of these lists makes all six return false.
	 */
	public boolean isHeroFirstToMove() {
		List<HeroAction> heroFirstToMove = Arrays.asList(HeroAction.OPEN, HeroAction.OPEN_SHOVE, HeroAction.LIMP);
		return heroFirstToMove.contains(this);
	}

	public boolean isHeroToCall() {
		List<HeroAction> heroFirstToMove = Arrays.asList(HeroAction.CALL, HeroAction.THREE_BET, HeroAction.THREE_BET_SHOVE, HeroAction.THREE_BET_CALL,
				HeroAction.THREE_BET_FOLD, HeroAction.ISO_RAISE_LIMP, HeroAction.ISO_JAM_LIMP, HeroAction.CALL_A_SHOVE, HeroAction.REJAM, HeroAction.OVERLIMP);
		return heroFirstToMove.contains(this);
	}

	//Situations where it is the HERO who is to call in a second round of betting.
	public boolean isHeroToCallSecondRound() {
		List<HeroAction> heroFirstToMove = Arrays.asList(HeroAction.FIVE_BET_ALL_IN);
		return heroFirstToMove.contains(this);
	}

	//These are also Hero to call situations, where the hero already has a bet in.
	public boolean isHeroDecidingWithBetAlreadyIn() {
		List<HeroAction> heroFirstToMove = Arrays.asList(HeroAction.CALL_3_BET, HeroAction.FOUR_BET, HeroAction.FOUR_BET_SHOVE, HeroAction.FOUR_BET_FOLD, HeroAction.CALL_REJAM);
		return heroFirstToMove.contains(this);
	}

    public boolean isHeroLimpActioning() {
        List<HeroAction> heroLimpActioning = Arrays.asList(HeroAction.LIMP_RAISE, HeroAction.LIMP_SHOVE, HeroAction.LIMP_CALL, HeroAction.LIMP_FOLD);
        return heroLimpActioning.contains(this);
    }

	public boolean isMultiVillains() {
		List<HeroAction> heroFirstToMove = Arrays.asList(HeroAction.OVERCALL, HeroAction.SQUEEZE);
		return heroFirstToMove.contains(this);
	}
}
