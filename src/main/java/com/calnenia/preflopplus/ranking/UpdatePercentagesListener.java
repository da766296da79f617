/*
 * Callback interface for evaluators that report win and tie percentages: heads-up first, then for
 * third and fourth seats. It includes a shared listener that ignores every call.
 */
package com.calnenia.preflopplus.ranking;

public interface UpdatePercentagesListener {
    /**
     * handsSkimmed receives the evaluator's localTotal.
     */
    void update(float heroPercent, float heroTiePercent, float villainPercent, float villainTiePercent, int handsSkimmed);

    void updateThirdPlayer(float villain_2_Equity, float villain_2_TieEquity);

    void updateForthPlayer(float villain_3_Equity, float villain_3_TieEquity);

    UpdatePercentagesListener DO_NOTHING = new UpdatePercentagesListener() {
        @Override
        public void update(float heroPercent, float heroTiePercent, float villainPercent, float villainTiePercent, int handsSkimmed) {
        }

        @Override
        public void updateThirdPlayer(float villain_2_Equity, float villain_2_TieEquity) {
        }

        @Override
        public void updateForthPlayer(float villain_3_Equity, float villain_3_TieEquity) {
        }
    };
}
