/*
 * Immutable pairing of one runout card with the hero equity computed after that card joins the
 * board.
 */
package com.calnenia.preflopplus.ranking.runout;

import com.calnenia.preflopplus.card.PreflopCard;

public class RunoutEvaluation {

    private final double equity;
    private final PreflopCard preflopCard;

    public RunoutEvaluation(final double equity, final PreflopCard preflopCard) {
        this.equity = equity;
        this.preflopCard = preflopCard;
    }

    public double getEquity() {
        return equity;
    }

    public PreflopCard getPreflopCard() {
        return preflopCard;
    }
}
