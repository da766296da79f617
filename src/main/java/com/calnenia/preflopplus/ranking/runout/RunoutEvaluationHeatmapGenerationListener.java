/*
 * Callback told of each runout evaluation as soon as it is computed.
 */
package com.calnenia.preflopplus.ranking.runout;

public interface RunoutEvaluationHeatmapGenerationListener {

    void onUpdate(RunoutEvaluation evaluation);
}
