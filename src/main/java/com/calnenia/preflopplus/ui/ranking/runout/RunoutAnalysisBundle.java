/*
 * Holds the state for a runout analysis: the hero's two hole cards, hole cards for up to three
 * villains, a hand range for each of those four players, and the board cards. It is Serializable,
 * so a whole bundle can be passed or stored as one value. The constructor copies each range into a
 * new HashSet, so the caller changing its own sets later does not reach the bundle. The board list
 * is kept as the same reference that was passed in. The getters hand back the internal objects
 * themselves.
 */
package com.calnenia.preflopplus.ui.ranking.runout;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RunoutAnalysisBundle implements Serializable {

    private static final long serialVersionUID = 2305144307029887775L;

    private final PreflopCard hero1;
    private final PreflopCard hero2;
    private final PreflopCard villain1;
    private final PreflopCard villain2;
    private final PreflopCard villain_2_1;
    private final PreflopCard villain_2_2;
    private final PreflopCard villain_3_1;
    private final PreflopCard villain_3_2;

    private final Set<NashHand> heroRange;
    private final Set<NashHand> villainRange;
    private final Set<NashHand> villain_2_Range;
    private final Set<NashHand> villain_3_Range;
    /**
     * Unlike the other fields this is not final, and it holds the caller's list rather than a
     * copy, so changes the caller makes to that list show up here.
     */
    private List<PreflopCard> boardCards;

    /**
     * The second and third villains' cards and ranges come after boardCards in the parameter
     * order, not next to the first villain's, so check argument order when calling. A null range
     * makes the HashSet copy throw NullPointerException. Cards may be null because they are stored
     * unchecked.
     */
    public RunoutAnalysisBundle(PreflopCard hero1, PreflopCard hero2, PreflopCard villain1, PreflopCard villain2, Set<NashHand> heroRange, Set<NashHand> villainRange, List<PreflopCard> boardCards, PreflopCard villain_2_1, PreflopCard villain_2_2, PreflopCard villain_3_1, PreflopCard villain_3_2, Set<NashHand> villain2Range, Set<NashHand> villain3Range) {
        this.hero1 = hero1;
        this.hero2 = hero2;
        this.villain1 = villain1;
        this.villain2 = villain2;
        // The copy breaks aliasing with the caller's set. Equal NashHand entries collapse into one
        // according to NashHand's equals and hashCode.
        this.heroRange = new HashSet<>(heroRange);
        this.villainRange = new HashSet<>(villainRange);
        this.villain_2_Range = new HashSet<>(villain2Range);
        this.villain_3_Range = new HashSet<>(villain3Range);
        this.boardCards = boardCards;
        this.villain_2_1 = villain_2_1;
        this.villain_2_2 = villain_2_2;
        this.villain_3_1 = villain_3_1;
        this.villain_3_2 = villain_3_2;
    }

    public PreflopCard getVillain_2_1() {
        return villain_2_1;
    }

    public PreflopCard getVillain_2_2() {
        return villain_2_2;
    }

    public PreflopCard getVillain_3_1() {
        return villain_3_1;
    }

    public PreflopCard getVillain_3_2() {
        return villain_3_2;
    }

    /**
     * Returns the internal set itself, so anything a caller adds or removes changes the bundle.
     * The same holds for the other range getters.
     */
    public Set<NashHand> getVillain_2_Range() {
        return villain_2_Range;
    }

    public Set<NashHand> getVillain_3_Range() {
        return villain_3_Range;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    public PreflopCard getHero1() {
        return hero1;
    }

    public PreflopCard getHero2() {
        return hero2;
    }

    public PreflopCard getVillain1() {
        return villain1;
    }

    public PreflopCard getVillain2() {
        return villain2;
    }

    public Set<NashHand> getHeroRange() {
        return heroRange;
    }

    public Set<NashHand> getVillainRange() {
        return villainRange;
    }
}
