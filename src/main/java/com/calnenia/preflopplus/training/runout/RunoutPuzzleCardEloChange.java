/*
 * Records the score one picked card earned in a finished runout puzzle, along with that card's
 * rounded equity change; the history service also adds an entry with a blank card for each pick
 * the user did not make.
 */
package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.card.PreflopCard;

import java.io.Serializable;
import java.math.BigDecimal;

public class RunoutPuzzleCardEloChange implements Serializable {

    private static final long serialVersionUID = 1684937800695892449L;
    /**
     * Will be an empty if the user picked more than the available evaluation.
     */
    private final PreflopCard card;
    private final int eloChange;
    private BigDecimal changeInEquity;

    public RunoutPuzzleCardEloChange(PreflopCard card, int eloChange, BigDecimal changeInEquity) {
        this.card = card;
        this.eloChange = eloChange;
        this.changeInEquity = changeInEquity;
    }

    public PreflopCard getCard() {
        return card;
    }

    public int getEloChange() {
        return eloChange;
    }

    public BigDecimal getChangeInEquity() {
        return changeInEquity;
    }
}
