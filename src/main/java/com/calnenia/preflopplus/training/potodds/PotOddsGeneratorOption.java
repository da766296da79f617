/*
 * Holds the settings that steer pot-odds puzzle generation: allowed boards, how hero and villain
 * spots are set, opponent count, whether extra stats appear and whether amounts are in chips or
 * big blinds. A new instance starts from fixed defaults, and getRandom replaces the stats, spot
 * and currency choices with uniformly drawn enum values while leaving the boards at their
 * defaults. Board choices live in a mutable set seeded from a default list. Callers add or remove
 * entries, and getBoardOptions refills the set from that list whenever it has been emptied.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionAdditionalOpponents;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PotOddsGeneratorOption implements Serializable {

	private static final long serialVersionUID = 7900140276626793021L;

	/**
	 * Fallback board list kept so an emptied selection can be restored; the no-arg constructor
	 * fills it with every board value.
	 */
	private List<PotOddsGeneratorOptionBoard> defaultBoardOptions;

    private Set<PotOddsGeneratorOptionBoard> boardOptions;
    private PotOddsGeneratorOptionSpot hero;
    private PotOddsGeneratorOptionSpot villain;
    private PotOddsGeneratorOptionAdditionalOpponents additionalOpponents;

    /**
     * Initialised at the declaration rather than in a constructor, so both constructors start with
     * extra stats hidden.
     */
    private PotOddsGeneratorOptionAdditionalStats additionalStats = PotOddsGeneratorOptionAdditionalStats.HIDE;

    private PotOddsGeneratorOptionCurrency currency;

    public static PotOddsGeneratorOption getRandom() {

    	PotOddsGeneratorOption option = new PotOddsGeneratorOption();

    	// Copying values() into a list, shuffling it and taking element 0 picks each constant with
    	// equal probability; the same pattern repeats for every setting below.
    	List<PotOddsGeneratorOptionAdditionalStats> additionalStats = new ArrayList<>(Arrays.asList(PotOddsGeneratorOptionAdditionalStats.values()));
    	Collections.shuffle(additionalStats);
    	PotOddsGeneratorOptionAdditionalStats selectedAdditionalStats = additionalStats.get(0);
    	option.setAdditionalStats(selectedAdditionalStats);

    	List<PotOddsGeneratorOptionSpot> heroSpotOptions = new ArrayList<>(Arrays.asList(PotOddsGeneratorOptionSpot.values()));
    	Collections.shuffle(heroSpotOptions);
    	PotOddsGeneratorOptionSpot hero = heroSpotOptions.get(0);
    	option.setHero(hero);

    	// Villain is drawn by reshuffling the same list, independently of hero, so both can land
    	// on the same spot.
    	Collections.shuffle(heroSpotOptions);
    	PotOddsGeneratorOptionSpot villain = heroSpotOptions.get(0);
    	option.setVillain(villain);

    	List<PotOddsGeneratorOptionAdditionalOpponents> additionalOpponents = new ArrayList<>(Arrays.asList(PotOddsGeneratorOptionAdditionalOpponents.values()));
    	Collections.shuffle(additionalOpponents);
    	PotOddsGeneratorOptionAdditionalOpponents selectedAdditionalOpponents = additionalOpponents.get(0);
    	option.setAdditionalOpponents(selectedAdditionalOpponents);

        List<PotOddsGeneratorOptionCurrency> currencyOptions = new ArrayList<>(Arrays.asList(PotOddsGeneratorOptionCurrency.values()));
        Collections.shuffle(currencyOptions);
        PotOddsGeneratorOptionCurrency currency = currencyOptions.get(0);
        option.setCurrency(currency);


    	return option;
	}

    public PotOddsGeneratorOption() {
    	// Arrays.asList over values() makes every board part of the default list.
    	this(Arrays.asList(PotOddsGeneratorOptionBoard.values()));
	}

    public PotOddsGeneratorOption(final List<PotOddsGeneratorOptionBoard> defaultBoardOptions) {
        this.defaultBoardOptions = defaultBoardOptions;

        this.hero = PotOddsGeneratorOptionSpot.CARD_ONLY;
        this.villain = PotOddsGeneratorOptionSpot.ALL_SPOT;
        // The working set is a separate HashSet copy, so add and remove never touch the default
        // list, and duplicate defaults collapse into one entry.
        this.boardOptions = new HashSet<>(this.defaultBoardOptions);
        this.additionalOpponents = PotOddsGeneratorOptionAdditionalOpponents.ONE;
        this.currency = PotOddsGeneratorOptionCurrency.BBS;
    }

    public PotOddsGeneratorOptionCurrency getCurrency() {
        return currency;
    }

    public void setCurrency(PotOddsGeneratorOptionCurrency currency) {
        this.currency = currency;
    }

    public PotOddsGeneratorOptionAdditionalStats getAdditionalStats() {
        return additionalStats;
    }

    public void setAdditionalStats(PotOddsGeneratorOptionAdditionalStats additionalStats) {
        this.additionalStats = additionalStats;
    }

    public Set<PotOddsGeneratorOptionBoard> getBoardOptions() {
        // Refills before returning, so a caller that removed every board still gets the full
        // default set back; the returned set is the live field, so changes to it alter this
        // option.
        ensureAllOptionsSet();
        return boardOptions;
    }

    public PotOddsGeneratorOptionSpot getHero() {
        return hero;
    }

    public void setHero(PotOddsGeneratorOptionSpot hero) {
        this.hero = hero;
    }

    public PotOddsGeneratorOptionSpot getVillain() {
        return villain;
    }

    public void setVillain(PotOddsGeneratorOptionSpot villain) {
        this.villain = villain;
    }

    /**
     * Adding a board already present, or removing one that is absent, leaves the set unchanged.
     */
    public synchronized void addBoardOption(PotOddsGeneratorOptionBoard boardOption) {
        this.boardOptions.add(boardOption);
    }

    public synchronized void removeBoardOption(PotOddsGeneratorOptionBoard boardOption) {
        this.boardOptions.remove(boardOption);
    }

    public PotOddsGeneratorOptionAdditionalOpponents getAdditionalOpponents() {
        return additionalOpponents;
    }

    public void setAdditionalOpponents(PotOddsGeneratorOptionAdditionalOpponents opponent) {
        this.additionalOpponents = PotOddsGeneratorOptionAdditionalOpponents.ONE;
    }

    /**
     * Installs a fresh copy of the defaults instead of refilling the existing set, so any
     * reference taken earlier to the emptied set stays empty.
     */
    public void ensureAllOptionsSet() {
        if (boardOptions.isEmpty()) {
            boardOptions = new HashSet<PotOddsGeneratorOptionBoard>(this.defaultBoardOptions);
        }
    }

}
