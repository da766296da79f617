/*
 * Computes win and tie percentages for a hero against one to three opponents. It either deals
 * every remaining board for two fixed two-card hands, or passes hands, ranges and board to a
 * native range evaluator. evaluate chooses the path, and either path may continue on a new thread.
 * Each path fills the shared counters and equity fields, reports percentages to the update
 * listener, then fires the completion listener and clears running. The hand path reports throttled
 * progress while enumerating, but the range path reports only once. stopSafely clears running and
 * swaps both listeners for no-ops, so an enumeration in progress ends early and later callbacks
 * are dropped.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PokerHandEvaluator {

    /**
     * A full board has five cards; the hand path deals this many minus the board cards already
     * given.
     */
    static final private int MAX_BOARD_SIZE = 5;

    private static final long RANGE_CALCULATION_TIMEOUT = 20000;


    /**
     * Board cards the hand path still has to deal; zero means the board is complete and a single
     * showdown is scored.
     */
    private int remainingCardsToPermutate;

    // total overall
    private int overallTotal = 0;

    // local total
    private int localTotal = 0;

    /**
     * Cleared by stopSafely, possibly from another thread, and by each path when it finishes;
     * volatile so the enumerating thread sees the change. It starts true, so setOnCompleteListener
     * fires at once only after a run has ended or been stopped.
     */
    private volatile boolean running = true;

    /**
     * Percentages from 0 to 100. The hand path rewrites them after every board, and the range path
     * sets them once from the native result.
     */
    private float heroEquity;
    private float heroTieEquity;

    /**
     * Incremented only by the hand path; the range path leaves it at 0.
     */
    private int ties;
    private int heroWins;
    private float villain_3_Equity;
    private float villain_3_TieEquity;
    private float villain_2_Equity;
    private float villain_2_TieEquity;
    private float villainEquity;
    private float villainTieEquity;
    private int villainWins;


    /**
     * Hand-category statistics accumulated only over boards the hero won, with its total set to
     * heroWins at the end. heroTotalStats is seeded from it and given a total over games instead.
     */
    private final PokerHandEvaluationStats heroOnlyStats = new PokerHandEvaluationStats();
    private final PokerHandEvaluationStats heroTotalStats = new PokerHandEvaluationStats();
    private final PokerHandEvaluationStats villainStats = new PokerHandEvaluationStats();

    /**
     * Scratch statistics, cleared before each 7-card evaluation and refilled by it.
     */
    private final PokerHandEvaluationStats tempHeroStats = new PokerHandEvaluationStats();
    private final PokerHandEvaluationStats tempVillainStats = new PokerHandEvaluationStats();

    private final NativePokerHandEvaluator nativePokerHandEvaluator = new NativePokerHandEvaluator();

    private Card heroCard1;
    private Card heroCard2;
    private Card villainCard1;
    private Card villainCard2;
    private Set<Card> dealtCards;
    private Set<Card> boardCards;

    private final List<PreflopCard> preflopBoardCards;
    private final Set<NashHand> heroRange;
    private final Set<NashHand> villainRange;
    private final Set<NashHand> villain_2_Range;
    private final Set<NashHand> villain_3_Range;

    /**
     * Volatile because stopSafely may replace the listeners while a worker thread is reporting
     * through them.
     */
    private volatile UpdatePercentagesListener updatePercentagesListener;
    private volatile PreflopGeneralListener onCompleteListener;
    private final PreflopCard hero1;
    private final PreflopCard hero2;
    private final PreflopCard villain1;
    private final PreflopCard villain2;
    private final PreflopCard villain_2_1;
    private final PreflopCard villain_2_2;
    private final PreflopCard villain_3_1;
    private final PreflopCard villain_3_2;
    private final boolean runInBackground;


    /**
     * Only stores its arguments, and nothing is evaluated until evaluate is called. evaluate and
     * doReport call methods on every card and range, so none may be null. A seat that is not in
     * use has incomplete cards and an empty range.
     */
    public PokerHandEvaluator(PreflopCard hero1, PreflopCard hero2,
                              PreflopCard villain1, PreflopCard villain2,
                              UpdatePercentagesListener updatePercentagesListener,
                              PreflopGeneralListener onCompleteListener,
                              List<PreflopCard> preflopBoardCards,
                              boolean runInBackground,
                              Set<NashHand> heroRange,
                              Set<NashHand> villainRange,
                              PreflopCard villain_2_1,
                              PreflopCard villain_2_2,
                              Set<NashHand> villain_2_Range,
                              PreflopCard villain_3_1,
                              PreflopCard villain_3_2,
                              Set<NashHand> villain_3_Range) {

        this.preflopBoardCards = preflopBoardCards;
        this.heroRange = heroRange;
        this.villainRange = villainRange;
        this.villain_2_Range = villain_2_Range;
        this.villain_3_Range = villain_3_Range;
        this.updatePercentagesListener = updatePercentagesListener;
        this.onCompleteListener = onCompleteListener;
        this.hero1 = hero1;
        this.hero2 = hero2;
        this.villain1 = villain1;
        this.villain2 = villain2;
        this.villain_2_1 = villain_2_1;
        this.villain_2_2 = villain_2_2;
        this.villain_3_1 = villain_3_1;
        this.villain_3_2 = villain_3_2;
        this.runInBackground = runInBackground;
    }

    /**
     * Reports the latest percentages at once, provided any games are counted, so a listener
     * attached mid-run or after the end starts from current values.
     */
    public void setUpdatePercentagesListener(UpdatePercentagesListener updatePercentagesListener) {
        this.updatePercentagesListener = updatePercentagesListener;
        reportPercentages(true);
    }

    /**
     * If the run already ended or was stopped, the new listener fires immediately; otherwise it
     * fires when the running path finishes.
     */
    public void setOnCompleteListener(PreflopGeneralListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        if (!running) {
            onCompleteListener.onEvent();
        }
    }

    public PokerHandEvaluationStats getHeroOnlyStats() {
        return heroOnlyStats;
    }

    public PokerHandEvaluationStats getHeroTotalStats() {
        return heroTotalStats;
    }

    /**
     * Only the exact hand path needs both hero and villain hands complete, both their ranges empty
     * and no third or fourth seat in use. speedRequired and every other case go to the native
     * range evaluator. Example: a pair of complete hands with no ranges and no extra seats
     * enumerates boards, but giving the villain a range switches to the native path.
     */
    public void evaluate(boolean speedRequired) {
        if (speedRequired) {
            PreFlopPlusLogger.i("Speed is required... evaluating with OMP Eval algorithm");
            evaluateWithOmpEval();
        } else {
            if (hero1.isNotComplete() || hero2.isNotComplete() || villain1.isNotComplete() || villain2.isNotComplete()) {
                PreFlopPlusLogger.i("One of the hands is empty ... so using range eval to replace empty hand with ANY card");
                evaluateWithOmpEval();
            } else {
                if (villainRange.isEmpty() && heroRange.isEmpty() && isOnlyTwoPlayers()) {
                    PreFlopPlusLogger.i("No ranges provided for ... evaluating using hand only algorithm");
                    evaluateWithSteveBrescherAlgorithm();
                } else {
                    evaluateWithOmpEval();
                }
            }
        }
    }

    private boolean isOnlyTwoPlayers() {
        // True only when neither extra seat is in use. The fourth seat is checked on its own, so
        // it counts even if the third seat is empty.
        boolean isOnlyTwoPlayers = !isThreePlayers() && !isFourPlayers();
        PreFlopPlusLogger.d("#isOnlyTwoPlayers? [" + isOnlyTwoPlayers + "]");
        return isOnlyTwoPlayers;
    }

    private boolean isThreePlayers() {
        // A seat is in use when both of its cards are complete or its range is non-empty.
        boolean isThreePlayers = (villain_2_1.isComplete() && villain_2_2.isComplete()) || !villain_2_Range.isEmpty();
        PreFlopPlusLogger.d("#isThreePlayers? [" + isThreePlayers + "]");
        return isThreePlayers;
    }

    private boolean isFourPlayers() {
        boolean isFourPlayers = (villain_3_1.isComplete() && villain_3_2.isComplete()) || !villain_3_Range.isEmpty();
        PreFlopPlusLogger.d("#isFourPlayers? [" + isFourPlayers + "]");
        return isFourPlayers;
    }

    public void evaluate() {
        evaluate(false);
    }

    /**
     * Runs on the calling thread up to the shuffle; only the board enumeration moves to a new
     * thread when runInBackground is set.
     */
    private void evaluateWithSteveBrescherAlgorithm() {
        heroCard1 = new Card(hero1.getDigit().getRank(), hero1.getSuit().getSuit());
        heroCard2 = new Card(hero2.getDigit().getRank(), hero2.getSuit().getSuit());
        villainCard1 = new Card(villain1.getDigit().getRank(), villain1.getSuit().getSuit());
        villainCard2 = new Card(villain2.getDigit().getRank(), villain2.getSuit().getSuit());

        // Holds the hand and board cards so that the deck below leaves out every card already
        // dealt; a card given twice is stored once.
        dealtCards = new HashSet<Card>(Arrays.asList(heroCard1, heroCard2, villainCard1, villainCard2));
        boardCards = new HashSet<Card>();

        for (PreflopCard preflopCard : preflopBoardCards) {
            dealtCards.add(new Card(preflopCard.getDigit().getRank(), preflopCard.getSuit().getSuit()));
            boardCards.add(new Card(preflopCard.getDigit().getRank(), preflopCard.getSuit().getSuit()));
        }

        // Example: a three-card flop leaves 2 cards to deal, and an empty board leaves all 5.
        remainingCardsToPermutate = MAX_BOARD_SIZE - boardCards.size();

        final List<Card> deck = new ArrayList<Card>();

        PreFlopPlusLogger.i("Found [" + boardCards.size() + "] board cards");

        // With four hole cards and a flop, 52 - 7 = 45 cards remain, giving C(45,2) = 990 boards.
        // With no board, 48 remain and C(48,5) = 1,712,304 boards are enumerated.
        for (Card.Rank rank : Card.Rank.values()) {
            for (Card.Suit suit : Card.Suit.values()) {
                Card card = new Card(rank, suit);
                if (dealtCards.contains(card)) {
                    PreFlopPlusLogger.i("Found card [" + card + "] dealt (to player or board) ... ignoring");
                } else {
                    deck.add(card);
                }
            }
        }

        PreFlopPlusLogger.i("Cards dealt out is [" + dealtCards.size() + "]... remaining deck of size [" + deck.size() + "]");

        // A complete board needs one showdown, done synchronously even when runInBackground is
        // set; the completion listener fires before running is cleared.
        if (remainingCardsToPermutate == 0) {
            PreFlopPlusLogger.i("Board size is maxed out ... only 1 permutation to run.");

            long suffix = 0;

            // The given board cards are folded into one encoded value shared by both hands; each
            // player's two cards are added later in calculateValueForCombination.
            for (Card boardCard : boardCards) {
                suffix = HandEval.encode(suffix, boardCard);
            }
            calculateValueForCombination(heroCard1, heroCard2, villainCard1, villainCard2, suffix);

            heroOnlyStats.setTotal(heroWins);
            heroOnlyStats.setType(PokerEvaluationType.HAND);
            heroTotalStats.seed(heroOnlyStats);
            heroTotalStats.setTotal(getOverallTotal());
            heroTotalStats.setType(PokerEvaluationType.HAND);

            reportPercentages(true);
            onCompleteListener.onEvent();
            running = false;
        } else {
            // Every combination is still visited, so shuffling changes only the order in which
            // boards are counted. That order shows in the intermediate percentages and in what a
            // stopped run has counted, not in the final totals.
            Collections.shuffle(deck);

            if (runInBackground) {
                new Thread() {
                    public void run() {
                        doEvaluation(deck);
                    }
                }.start();
            } else {
                doEvaluation(deck);
            }

        }
    }

    /**
     * Builds native inputs from each seat's cards and range. The third and fourth seats are built
     * only when in use and otherwise stay null, and doRangeEvaluation uses that to choose the
     * two-, three- or four-player call. The start time is taken before this setup, so the logged
     * duration includes it.
     */
    private void evaluateWithOmpEval() {

        final long start = System.currentTimeMillis();

        final NativePokerEval hero = NativePokerEvalFactory.createFrom(hero1, hero2, heroRange);
        final NativePokerEval villain = NativePokerEvalFactory.createFrom(villain1, villain2, villainRange);
        NativePokerEval tempWillain_2 = null;
        if (isThreePlayers()) {
            tempWillain_2 = NativePokerEvalFactory.createFrom(villain_2_1, villain_2_2, villain_2_Range);
        }
        // Copied into a final local so that the anonymous thread below can capture it.
        final NativePokerEval villain_2 = tempWillain_2;

        NativePokerEval tempWillain_3 = null;
        if (isFourPlayers()) {
            tempWillain_3 = NativePokerEvalFactory.createFrom(villain_3_1, villain_3_2, villain_3_Range);
        }
        final NativePokerEval villain_3 = tempWillain_3;

        final List<NativePokerEvalCard> board = NativePokerEvalFactory.createFromBoard(preflopBoardCards);

        if (runInBackground) {
            new Thread() {
                public void run() {
                    doRangeEvaluation(start, hero, villain, board, villain_2, villain_3);
                }
            }.start();
        } else {
            doRangeEvaluation(start, hero, villain, board, villain_2, villain_3);
        }
    }

    /**
     * Makes one native call with no progress updates, so the update listener gets a single report
     * at the end. This method never reads running; after stopSafely, its callbacks go to the no-op
     * listeners.
     */
    private void doRangeEvaluation(long start, NativePokerEval hero, NativePokerEval villain, List<NativePokerEvalCard> board, NativePokerEval villain_2, NativePokerEval villain_3) {

        NativePokerEvalResult nativePokerEvalResult;
        if (villain_2 != null) {
            if (villain_3 != null) {
                nativePokerEvalResult = nativePokerHandEvaluator.evaluateRangeForFourPlayers(hero, villain, villain_2, villain_3, board);
            } else {
                nativePokerEvalResult = nativePokerHandEvaluator.evaluateRangeForThreePlayers(hero, villain, villain_2, board);
            }
        } else {
            nativePokerEvalResult = nativePokerHandEvaluator.evaluateRange(hero, villain, board);
        }

        long end = System.currentTimeMillis();
        PreFlopPlusLogger.i("Range Calculation took : [" + (end - start) + "]ms");

        heroWins = nativePokerEvalResult.getHeroWins();
        villainWins = nativePokerEvalResult.getVillainWins();
        // Counts decided games only: 600 hero wins and 300 villain wins give 900, even if
        // totalGames is larger.
        localTotal = heroWins + villainWins;

        final float totalGames = nativePokerEvalResult.getTotalGames();

        // Equities are taken from the native result as they are; only tie counts are turned into
        // percentages, e.g. 50 ties in 1000 games give 5.0.
        this.heroEquity = (float) nativePokerEvalResult.getHeroEquity();
        // The division is done in floating point so that a tie count smaller than the number of
        // games is not truncated to 0; like the equities, ties are percentages from 0 to 100.
        this.heroTieEquity = (float) (nativePokerEvalResult.getHeroTies() / totalGames) * 100f;

        this.villainEquity = (float) nativePokerEvalResult.getVillainEquity();
        this.villainTieEquity = ((float) nativePokerEvalResult.getVillainTies()) / totalGames * 100f;

        this.villain_2_Equity = (float) nativePokerEvalResult.getVillain_2_Equity();
        this.villain_2_TieEquity = ((float) nativePokerEvalResult.getVillain_2_Ties()) / totalGames * 100f;

        this.villain_3_Equity = (float) nativePokerEvalResult.getVillain_3_Equity();
        this.villain_3_TieEquity = ((float) nativePokerEvalResult.getVillain_3_Ties()) / totalGames * 100f;

        // Once above zero, this overrides the summed counters in getOverallTotal, so the report
        // below uses the native game count.
        overallTotal = (int) totalGames;

        heroOnlyStats.setTotal(heroWins);
        heroOnlyStats.setType(PokerEvaluationType.RANGE);
        heroTotalStats.seed(heroOnlyStats);
        heroTotalStats.setTotal(localTotal);
        heroTotalStats.setType(PokerEvaluationType.RANGE);

        reportPercentages(true);
        onCompleteListener.onEvent();
        running = false;
    }

    /**
     * Enumerates all remaining boards on the current thread, which is a worker thread when
     * runInBackground is set. If stopSafely runs during the loop, the loop ends early and the
     * stats below are filled from the partial counts.
     */
    private void doEvaluation(List<Card> deck) {
        long start = System.currentTimeMillis();

        Card[] communityCards = new Card[deck.size()];
        communityCards = deck.toArray(communityCards);

        // n is the deck size and r is the number of board cards still to choose.
        runCombinations(communityCards, communityCards.length, remainingCardsToPermutate);

        reportPercentages(true);

        // The completion listener fires after the stats below are filled in, so a listener
        // reading getHeroOnlyStats sees the final values.

        long end = System.currentTimeMillis();

        PreFlopPlusLogger.d("Total duration : [" + (end - start) + "]ms");

        // heroOnlyStats ends with the hero's wins as its total; heroTotalStats is seeded from it
        // and given every counted board as its total.
        heroOnlyStats.setTotal(heroWins);
        heroOnlyStats.setType(PokerEvaluationType.HAND);
        heroTotalStats.seed(heroOnlyStats);
        heroTotalStats.setTotal(getOverallTotal());
        heroTotalStats.setType(PokerEvaluationType.HAND);

        onCompleteListener.onEvent();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * cards is a buffer reused for the r chosen cards of the current combination.
     */
    private void runCombinations(Card[] community, int count, int r) {
        Card[] cards = new Card[r];
        combinationUtil(community, count, r, 0, cards, 0);
    }

    // Recursively enumerates every r-card combination of the community cards
    private void combinationUtil(Card[] community, int n, int r, int index, Card[] cards, int i) {
        // Checked on every call, so a stop unwinds the recursion quickly.
        if (!running) {
            return;
        }
        // All r slots are filled, so the chosen cards and then the fixed board are encoded into
        // one 5-card suffix and scored.
        if (index == r) {
            long suffix = 0;

            for (int j = 0; j < r; j++) {
                suffix = HandEval.encode(suffix, cards[j]);
            }
            for (Card boardCard : boardCards) {
                suffix = HandEval.encode(suffix, boardCard);
            }
            calculateValueForCombination(heroCard1, heroCard2, villainCard1, villainCard2, suffix);
            return;
        }

        // The cards ran out before every slot was filled, so this branch yields no combination.
        if (i >= n) {
            return;
        }
        // Either community[i] takes slot index and later cards fill the rest, or it is skipped.
        // Each r-subset is reached by exactly one path, e.g. r = 2 from {a,b,c} yields ab, ac, bc
        // in that order.
        cards[index] = community[i];
        combinationUtil(community, n, r, index + 1, cards, i + 1);
        combinationUtil(community, n, r, index, cards, i + 1);
    }

    /**
     * Adds each player's two cards to the shared board suffix and compares the two 7-card scores;
     * the higher score wins.
     */
    private void calculateValueForCombination(Card heroCard1, Card heroCard2, Card villainCard1, Card villainCard2, long suffix) {
        if (!running) {
            return;
        }
        long heroHandValue = HandEval.encode(suffix, heroCard1);
        heroHandValue = HandEval.encode(heroHandValue, heroCard2);

        // The hero's category stats for this board are merged into heroOnlyStats only when the
        // hero wins.
        tempHeroStats.clear();
        int heroScore = HandEval.hand7Eval(heroHandValue, tempHeroStats);

        long villainHandValue = HandEval.encode(suffix, villainCard1);
        villainHandValue = HandEval.encode(villainHandValue, villainCard2);

        tempVillainStats.clear();
        int villainScore = HandEval.hand7Eval(villainHandValue, tempVillainStats);

        // Equal scores are counted as one tie, shared by both players.
        if (heroScore > villainScore) {
            incrementHero();
            heroOnlyStats.incrementBy(tempHeroStats);
        } else if (villainScore > heroScore) {
            incrementVillain();
        } else {
            incrementTies();
        }

        // Equities are recomputed after every board, so any throttled or final report carries
        // current values.
        reCalculateEquities();
        reportPercentages();
    }

    private void reCalculateEquities() {
        // In the hand path overallTotal stays 0, so this is the sum of wins and ties, which is at
        // least 1 once a board is counted. Example: 600 hero wins, 300 villain wins and 100 ties
        // give 60, 30 and 10.
        int total = getOverallTotal();

        // These are percentages from 0 to 100, as the native equity values of the range path are.
        // Both sides get the same tie share.
        this.heroEquity = (float) heroWins / (float) total * 100f;
        this.villainEquity = (float) villainWins / (float) total * 100f;
        this.heroTieEquity = (float) ties / (float) total * 100f;
        this.villainTieEquity = (float) ties / (float) total * 100f;
    }


    private void reportPercentages() {
        reportPercentages(false);
    }

    /**
     * Final reports always go out; intermediate ones go out only when the running total is a
     * multiple of the throttle value.
     */
    private void reportPercentages(boolean atEnd) {
        float total = Float.valueOf(getOverallTotal());
        if (atEnd) {
            doReport(total);
        } else {
            if (total % 27237 == 0) { // throttle intermediate UI updates
                doReport(total);
            }
        }
    }

    /**
     * Returns the native game count once the range path has set it, and until then the sum of the
     * hand-path counters.
     */
    private int getOverallTotal() {
        if (overallTotal > 0) {
            return overallTotal;
        }
        return heroWins + villainWins + ties;
    }

    /**
     * Nothing is reported before any game is counted. Extra-seat updates are sent only for seats
     * in use. The main call always passes localTotal, which holds decided games in the range path
     * and every counted board in the hand path.
     */
    private void doReport(float total) {
        if (total > 0) {
            updatePercentagesListener.update(
                    heroEquity,
                    heroTieEquity,
                    villainEquity,
                    villainTieEquity,
                    localTotal);

            if (isThreePlayers()) {
                updatePercentagesListener.updateThirdPlayer(
                        villain_2_Equity,
                        villain_2_TieEquity);
            }

            if (isFourPlayers()) {
                updatePercentagesListener.updateForthPlayer(
                        villain_3_Equity,
                        villain_3_TieEquity);
            }
        }
    }

    /**
     * Returns every board counted in the hand path, or hero plus villain wins in the range path.
     */
    public int getTotal() {
        return localTotal;
    }

    public int getHeroWins() {
        return heroWins;
    }

    public int getVillainWins() {
        return villainWins;
    }

    public int getTies() {
        return ties;
    }

    /**
     * Each outcome also advances localTotal, so in the hand path it always equals heroWins +
     * villainWins + ties.
     */
    private void incrementHero() {
        localTotal++;
        heroWins++;
    }

    private void incrementVillain() {
        localTotal++;
        villainWins++;
    }

    private void incrementTies() {
        localTotal++;
        ties++;
    }

    /**
     * Stops an enumeration at its next check and replaces both listeners with no-ops, so later
     * progress and completion callbacks go nowhere. A completion listener set afterwards fires at
     * once because running is false.
     */
    public void stopSafely() {
        this.running = false;
        this.updatePercentagesListener = new UpdatePercentagesListener() {
            @Override
            public void update(float heroEquity, float heroTieEquity, float villainEquity, float villainTieEquity, int localTotal) {
            }

            @Override
            public void updateThirdPlayer(float villain_2_Equity, float villain_2_TieEquity) {
            }

            @Override
            public void updateForthPlayer(float villain_3_Equity, float villain_3_TieEquity) {
            }
        };
        this.onCompleteListener = new PreflopGeneralListener() {
            @Override
            public void onEvent() {
            }
        };
    }

    /**
     * Compares only the hero and villain cards and the board list, with the board in order.
     * Ranges, the extra seats and runInBackground are ignored, so evaluators that differ only
     * there count as equivalent.
     */
    public boolean isEquivalentTo(PokerHandEvaluator pokerHandEvaluator) {
        if (!pokerHandEvaluator.hero1.equals(this.hero1)) {
            return false;
        }
        if (!pokerHandEvaluator.hero2.equals(this.hero2)) {
            return false;
        }
        if (!pokerHandEvaluator.villain1.equals(this.villain1)) {
            return false;
        }
        if (!pokerHandEvaluator.villain2.equals(this.villain2)) {
            return false;
        }
        if (!pokerHandEvaluator.preflopBoardCards.equals(this.preflopBoardCards)) {
            return false;
        }
        return true;
    }

}
