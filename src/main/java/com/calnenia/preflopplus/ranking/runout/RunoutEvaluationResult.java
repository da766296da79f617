/*
 * Collects runout evaluations keyed by card; add builds the evaluation, stores it and returns it
 * so the caller can hand it to a listener.
 */
package com.calnenia.preflopplus.ranking.runout;

import com.calnenia.preflopplus.card.PreflopCard;

import java.util.HashMap;
import java.util.Map;

public class RunoutEvaluationResult {

    private final Map<PreflopCard, RunoutEvaluation> evaluations = new HashMap<>();

    public RunoutEvaluation add(final double equity, final PreflopCard preflopCard) {
        final RunoutEvaluation runoutEvaluation = new RunoutEvaluation(equity, preflopCard);
        // A second add for the same card replaces the earlier entry.
        evaluations.put(preflopCard, runoutEvaluation);
        return runoutEvaluation;
    }
}
