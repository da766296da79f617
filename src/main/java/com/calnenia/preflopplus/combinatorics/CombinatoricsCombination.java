/*
 * Holds the hole-card combos of one combinatorics run, sorted into lists by category: the exact
 * made hands, the "or better" groupings and the draws. Callers fill the lists through the live
 * references the getters return, since no adder methods exist. calculateNashHandsMatchingAllCombos
 * then turns each list into a set of NashHand, keyed by CombinatoricsComboType in
 * nashHandsMatchingComboType. It uses getPreflopHoleCardsFor to pick the list for each type. The
 * lists must be filled before that call, because the map reflects only what the lists hold at that
 * moment.
 */
package com.calnenia.preflopplus.combinatorics;

import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CombinatoricsCombination {

    /**
     * The exact-category lists are returned as-is by their getters, so code outside this class
     * adds to them directly.
     */
    private final List<PreflopHoleCards> highCards = new ArrayList<>();
    private final List<PreflopHoleCards> onePairs = new ArrayList<>();
    private final List<PreflopHoleCards> twoPairs = new ArrayList<>();
    private final List<PreflopHoleCards> sets = new ArrayList<>();
    private final List<PreflopHoleCards> straights = new ArrayList<>();
    private final List<PreflopHoleCards> flushes = new ArrayList<>();
    private final List<PreflopHoleCards> fullHouses = new ArrayList<>();
    private final List<PreflopHoleCards> quads = new ArrayList<>();
    private final List<PreflopHoleCards> straightFlushes = new ArrayList<>();

    /**
     * The "Plus" lists are separate storage and are not derived here from the exact lists, so
     * whoever fills this object must populate them too.
     */
    private final List<PreflopHoleCards> onePairsPlus = new ArrayList<>();
    private final List<PreflopHoleCards> twoPairsPlus = new ArrayList<>();
    private final List<PreflopHoleCards> setsPlus = new ArrayList<>();
    private final List<PreflopHoleCards> straightsPlus = new ArrayList<>();
    private final List<PreflopHoleCards> flushesPlus = new ArrayList<>();
    private final List<PreflopHoleCards> fullHousesPlus = new ArrayList<>();
    private final List<PreflopHoleCards> quadsPlus = new ArrayList<>();

    private final List<PreflopHoleCards> flushDraws = new ArrayList<>();
    private final List<PreflopHoleCards> oesds = new ArrayList<>();
    private final List<PreflopHoleCards> gutShots = new ArrayList<>();

    /**
     * Stored only for callers to read back; no calculation in this class uses it.
     */
    private final int totalHands;
    /**
     * Stays empty until calculateNashHandsMatchingAllCombos runs, and a type whose list is empty
     * never gets a key, so get returns null for it rather than an empty set.
     */
    private final Map<CombinatoricsComboType, Set<NashHand>> nashHandsMatchingComboType;

    public CombinatoricsCombination(int totalHands) {
        this.totalHands = totalHands;
        this.nashHandsMatchingComboType = new HashMap<>();
    }

    public List<PreflopHoleCards> getFlushDraws() {
        return flushDraws;
    }

    public List<PreflopHoleCards> getOesds() {
        return oesds;
    }

    public List<PreflopHoleCards> getGutShots() {
        return gutShots;
    }

    public int getTotalHands() {
        return totalHands;
    }

    public List<PreflopHoleCards> getOnePairsPlus() {
        return onePairsPlus;
    }

    public List<PreflopHoleCards> getTwoPairsPlus() {
        return twoPairsPlus;
    }

    public List<PreflopHoleCards> getSetsPlus() {
        return setsPlus;
    }

    public List<PreflopHoleCards> getStraightsPlus() {
        return straightsPlus;
    }

    public List<PreflopHoleCards> getFlushesPlus() {
        return flushesPlus;
    }

    public List<PreflopHoleCards> getFullHousesPlus() {
        return fullHousesPlus;
    }

    public List<PreflopHoleCards> getQuadsPlus() {
        return quadsPlus;
    }

    public List<PreflopHoleCards> getHighCards() {
        return highCards;
    }

    public List<PreflopHoleCards> getOnePairs() {
        return onePairs;
    }

    public List<PreflopHoleCards> getTwoPairs() {
        return twoPairs;
    }

    public List<PreflopHoleCards> getSets() {
        return sets;
    }

    public List<PreflopHoleCards> getStraights() {
        return straights;
    }

    public List<PreflopHoleCards> getFlushes() {
        return flushes;
    }

    public List<PreflopHoleCards> getFullHouses() {
        return fullHouses;
    }

    public List<PreflopHoleCards> getQuads() {
        return quads;
    }

    public List<PreflopHoleCards> getStraightFlushes() {
        return straightFlushes;
    }

    public Map<CombinatoricsComboType, Set<NashHand>> getNashHandsMatchingComboType() {
        return nashHandsMatchingComboType;
    }

    /**
     * Each call writes only to its own key, so the order of these calls does not matter. Calling
     * the method again adds to the existing sets without clearing them, so the sets become the
     * union of both runs.
     */
    public void calculateNashHandsMatchingAllCombos() {
        calculateMatchingNashHandsForType(CombinatoricsComboType.HIGH_CARD);
        calculateMatchingNashHandsForType(CombinatoricsComboType.ONE_PAIR);
        calculateMatchingNashHandsForType(CombinatoricsComboType.TWO_PAIR);
        calculateMatchingNashHandsForType(CombinatoricsComboType.SET);
        calculateMatchingNashHandsForType(CombinatoricsComboType.STRAIGHT);
        calculateMatchingNashHandsForType(CombinatoricsComboType.FLUSH);
        calculateMatchingNashHandsForType(CombinatoricsComboType.FULLHOUSE);
        calculateMatchingNashHandsForType(CombinatoricsComboType.QUAD);
        calculateMatchingNashHandsForType(CombinatoricsComboType.STRAIGHT_FLUSH);

        calculateMatchingNashHandsForType(CombinatoricsComboType.ONE_PAIR_PLUS);
        calculateMatchingNashHandsForType(CombinatoricsComboType.TWO_PAIR_PLUS);
        calculateMatchingNashHandsForType(CombinatoricsComboType.SET_PLUS);
        calculateMatchingNashHandsForType(CombinatoricsComboType.STRAIGHT_PLUS);
        calculateMatchingNashHandsForType(CombinatoricsComboType.FLUSH_PLUS);
        calculateMatchingNashHandsForType(CombinatoricsComboType.FULLHOUSE_PLUS);
        calculateMatchingNashHandsForType(CombinatoricsComboType.QUAD_PLUS);

        calculateMatchingNashHandsForType(CombinatoricsComboType.FLUSH_DRAW);
        calculateMatchingNashHandsForType(CombinatoricsComboType.OESD);
        calculateMatchingNashHandsForType(CombinatoricsComboType.GUTSHOT);
    }

    /**
     * Creates the set for a type lazily, on its first hole cards, which is why empty lists leave
     * no entry in the map.
     */
    private void calculateMatchingNashHandsForType(final CombinatoricsComboType combinatoricsComboType) {
        final List<PreflopHoleCards> preflopHoleCardsList = getPreflopHoleCardsFor(combinatoricsComboType);
        for (final PreflopHoleCards preflopHoleCards : preflopHoleCardsList) {
            // Several hole-card combos may yield an equal NashHand, and the HashSet keeps just one
            // of them, so a set's size can be smaller than its list's size.
            final NashHand nashHand = NashHand.fromHoleCards(preflopHoleCards);
            Set<NashHand> nashHands = nashHandsMatchingComboType.get(combinatoricsComboType);
            if (nashHands == null) {
                nashHands = new HashSet<>();
                nashHandsMatchingComboType.put(combinatoricsComboType, nashHands);
            }
            nashHands.add(nashHand);
        }
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this object.
     */
    public List<PreflopHoleCards> getPreflopHoleCardsFor(final CombinatoricsComboType combinatoricsComboType) {
        // A null type throws NullPointerException here, since a Java switch on a null enum does.
        switch (combinatoricsComboType) {
            case HIGH_CARD : return getHighCards();
            case ONE_PAIR : return getOnePairs();
            case TWO_PAIR : return getTwoPairs();
            case SET : return getSets();
            case STRAIGHT : return getStraights();
            case FLUSH : return getFlushes();
            case FULLHOUSE : return getFullHouses();
            case QUAD : return getQuads();
            case STRAIGHT_FLUSH : return getStraightFlushes();

            case FLUSH_DRAW : return getFlushDraws();
            case OESD : return getOesds();
            case GUTSHOT : return getGutShots();

            case ONE_PAIR_PLUS : return getOnePairsPlus();
            case TWO_PAIR_PLUS : return getTwoPairsPlus();
            case SET_PLUS : return getSetsPlus();
            case STRAIGHT_PLUS : return getStraightsPlus();
            case FLUSH_PLUS : return getFlushesPlus();
            case FULLHOUSE_PLUS : return getFullHousesPlus();
            case QUAD_PLUS : return getQuadsPlus();

            // All 19 constants have a case above, so this branch is only reached by constants
            // added later without a case. Its fresh list is not stored, so anything added to it is
            // lost.
            default : return new ArrayList<>();
        }
    }
}
