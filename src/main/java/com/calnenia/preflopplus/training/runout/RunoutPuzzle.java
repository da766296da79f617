/*
 * Holds one runout puzzle: the dealt hole cards, the visible board, the hero and villain
 * evaluators, and later an evaluation for every possible next card. The generator builds it on the
 * caller's thread. Its background task later fills in hero equity and the per-card evaluations.
 * isAllDeckEquitiesCalculated tells readers when that list exists, and callers mark the puzzle
 * finished through setCompleted. getMetadataLines writes out the whole state for bug reports.
 */
package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class RunoutPuzzle implements Serializable, BugReportable {
    private static final long serialVersionUID = 2046073662325901814L;

    /**
     * Both sides' hole cards in one list, villain's first as the generator adds them; stored as
     * passed, not copied.
     */
    private final List<PreflopCard> playerCards;

    /**
     * Cards to be displayed by the time we get to the 'deal' UI.
     */
    private final List<PreflopCard> boardCards;
    /**
     * Hero evaluation.
     */
    private NativePokerEval heroEval;
    private NativePokerEval villainEval;
    /**
     * Stays null until the background calculation finishes; that null is what
     * isAllDeckEquitiesCalculated checks.
     */
    private List<RunoutCardEvaluation> runoutCardEvaluations = null;
    /**
     * set when the user makes submitted their card picks.
     */
    private boolean completed;

    /**
     * Hero equity on the provided, limited board. Without a runout card.
     */
    private double heroEquity;

    public RunoutPuzzle(List<PreflopCard> playerCards, List<PreflopCard> boardCardList, NativePokerEval heroEval, NativePokerEval villainEval) {
        this.playerCards = playerCards;
        this.completed = false;
        // The board list is copied, so later changes to the caller's list do not reach the puzzle.
        this.boardCards = new ArrayList<PreflopCard>(boardCardList);
        this.heroEval = heroEval;
        this.villainEval = villainEval;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public NativePokerEval getHeroEval() {
        return heroEval;
    }

    public NativePokerEval getVillainEval() {
        return villainEval;
    }

    public List<PreflopCard> getPlayerCards() {
        return playerCards;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    public List<RunoutCardEvaluation> getRunoutCardEvaluations() {
        return runoutCardEvaluations;
    }

    /**
     * Requires the evaluations to be set; it sorts a copy, so the stored order is left as it was.
     */
    public List<RunoutCardEvaluation> getSortedRunoutCardEvaluations() {
        ArrayList<RunoutCardEvaluation> result = new ArrayList<>(runoutCardEvaluations);
        Collections.sort(result, new Comparator<RunoutCardEvaluation>() {
            @Override
            public int compare(RunoutCardEvaluation lhs, RunoutCardEvaluation rhs) {
                // Compares rhs to lhs, which puts the highest rounded equity change first: changes
                // 12.3, -4.0 and 5.1 come out as 12.3, 5.1, -4.0.
                return Double.valueOf(rhs.getChangeInEquity().doubleValue()).compareTo(lhs.getChangeInEquity().doubleValue());
            }
        });
        return result;
    }

    /**
     * Synchronized together with the null check below, so a reader on another thread sees the list
     * that the background thread publishes.
     */
    public synchronized void setRunoutEvaluations(List<RunoutCardEvaluation> runoutCardEvaluations) {
        this.runoutCardEvaluations = runoutCardEvaluations;
    }

    public synchronized boolean isAllDeckEquitiesCalculated() {
        return runoutCardEvaluations != null;
    }

    public void setHeroEquity(double heroEquity) {
        this.heroEquity = heroEquity;
    }

    public double getHeroEquity() {
        return heroEquity;
    }

    /**
     * Returns null if a card does not exist in the deck.
     */
    public RunoutCardEvaluation getCardEvaluationFor(PreflopCard card) {
        // Linear scan using equals, where the first match wins; it requires the evaluations to be
        // set.
        for (RunoutCardEvaluation e : runoutCardEvaluations) {
            if (e.getPreflopCard().equals(card)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();

        lines.add("playerCards: " + ArrayUtils.toString(playerCards));
        lines.add("boardCards: " + ArrayUtils.toString(boardCards));
        lines.add("heroEval: " + heroEval);
        lines.add("villainEval: " + villainEval);

        lines.add("heroEquity: " + heroEquity);
        // The list is null until the background run publishes its results, so a placeholder line
        // is written until then.
        if (runoutCardEvaluations != null) {
            lines.add("runoutCardEvaluations: " + ArrayUtils.toString(runoutCardEvaluations));
        } else {
            lines.add("runoutCardEvaluations: not yet set");
        }

        return lines;
    }

    @Override
    public String getLabel() {
        return "Runout Trainer";
    }
}
