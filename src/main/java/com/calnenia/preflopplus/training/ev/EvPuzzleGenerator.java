/*
 * Builds randomized poker expected-value quiz puzzles. generateNew picks a hero and villain range
 * and draws the hero's hole cards from one shuffled deck, then five board cards from that same
 * deck. It then picks a table size, two different seats and one of the configured spot types, and
 * hands everything to either the betting-EV or the calling-EV builder. Both builders draw pot,
 * raise and stack sizes from bounded random ranges and ask the shared native evaluator for the
 * equity of the hero hand against the villain range on the board. They then compute a whole-number
 * EV answer and list wrong options around it. Several coin flips use the parity or remainder of
 * System.currentTimeMillis() instead of Math.random(), so calls made in the same millisecond make
 * the same choice.
 */
package com.calnenia.preflopplus.training.ev;

import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerEvalResult;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvPuzzleGenerator {

    /**
     * getBasePotsize truncates a value whose upper bound is never reached, so base pots run from
     * 10 to 39.
     */
    private static final int MIN_BASE_POTSIZE = 10;
    private static final int MAX_BASE_POTSIZE = 40;
    /**
     * getRandomVillainFoldPercent returns 20 plus less than 70, truncated, which gives 20 to 89
     * percent.
     */
    public static final int MINIMUM_VILLAIN_FOLDS_PERCENT = 20;
    public static final int MAXIMUM_VILLAIN_FOLDS_PERCENT = 90;

    /**
     * Multiplier for a villain re-raise over the hero's raise: a hero raise of 10 becomes a
     * villain raise of 30 to 49 after truncation.
     */
    private static final double MINIMUM_VILLAIN_RAISE_OVER_HERO = 3.0;
    private static final double MAXIMUM_VILLAIN_RAISE_OVER_HERO = 5.0;

    /**
     * Multiplier applied to the pot when the villain overbets: a pot of 20 gives a raise of 30 to
     * 49.
     */
    private static final double MINIMUM_VILLAIN_RAISE_OVERBET = 1.5;
    private static final double MAXIMUM_VILLAIN_RAISE_OVERBET = 2.5;

    /**
     * Villain stack as a multiple of the villain raise: a raise of 10 gives a stack of 12 to 28
     * after truncation.
     */
    private static final double MAXIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE = 2.9;
    private static final double MINIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE = 1.25;

    /**
     * Hero stack as a multiple of the villain raise: a raise of 10 gives a stack of 25 to 39.
     */
    private static final double MAXIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE = 4.0;
    private static final double MINIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE = 2.5;

    /**
     * Fraction of the pot used for ordinary raises by either side, from 25% up to just under 90%.
     */
    private static final double MAXIMUM_RAISE_OVER_POTSIZE = 0.9;
    private static final double MINIMUM_RAISE_OVER_POTSIZE = 0.25;

    /**
     * Floor applied by ensureRaiseOverPotMeetsMinimum, so even a small pot yields a raise of at
     * least 2.
     */
    private static final int MINIMUM_RAISE_OVER_POT = 2;

    /**
     * selectRandomVillainRaiseOverPot overbets when the current millisecond count modulo this
     * value is 0, which happens roughly one call in five.
     */
    private static final int OVERBET_FREQUENCY_CONTROL = 5;

    /**
     * Villain stack is set to 0 roughly one time in four.
     */
    private static final int FREQUENCY_VILLAIN_RAISES_ALL_IN = 4;

    private final Context context;
    private final AvailableRangeForQuizzingPairGenerator generator;
    /**
     * A single evaluator instance is reused by both puzzle builders for every puzzle this
     * generator makes.
     */
    private final NativePokerHandEvaluator nativePokerHandEvaluator;

    /**
     * Turns a finished puzzle plus the generation options into the table that generateNew stores
     * on the puzzle.
     */
    private final EvGameTableRenderer evGameTableRenderer;

    public EvPuzzleGenerator(Context c, EvGameTableRenderer evGameTableRenderer) {
        this.context = c;
        this.evGameTableRenderer = evGameTableRenderer;
        generator = new AvailableRangeForQuizzingPairGenerator();
        nativePokerHandEvaluator = new NativePokerHandEvaluator();
    }

    /**
     * The hero's hole cards are drawn from the shuffled deck before the five board cards are dealt
     * from it.
     */
    public EvPuzzle generateNew(EvPuzzleGenerationOption evPuzzleGenerationOption) {
        // Must run before getSpots is read below.
        evPuzzleGenerationOption.ensureAllOptionsSet();

        EvPuzzleRangePair rangePair = createRandomRangePair();
        AvailableRangeForQuizzing villainRange = rangePair.getVillainRange();

        Deck deck = new Deck().shuffle();
        PreflopHoleCards heroCards = createHeroCardsFromRange(rangePair.getHeroRange(), deck);
        List<PreflopCard> boardCards = new ArrayList<>(Arrays.asList(deck.deal(), deck.deal(), deck.deal(), deck.deal(), deck.deal()));

        // select which tablesize

        int tablesize = getRandomTablesize();
        // Every size getRandomTablesize can return, 2 to 6, has an entry, and each list holds
        // exactly that many seats.
        List<SeatPosition> orderedSeatPositionsForTablesize = TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tablesize);

        // decide which seats the hero and villains are in.
        List<SeatPosition> copyOfOrderedSeatPositionsForTablesize = new ArrayList<>(orderedSeatPositionsForTablesize);
        // The shuffle works on a copy, so the lookup list keeps table order, and that ordered list
        // is what the builders receive. Every table has at least two seats, so index 1 exists and
        // hero and villain always get different seats.
        Collections.shuffle(copyOfOrderedSeatPositionsForTablesize);
        SeatPosition villainSeatPosition = copyOfOrderedSeatPositionsForTablesize.get(0);
        SeatPosition heroSeatPosition = copyOfOrderedSeatPositionsForTablesize.get(1);

        // getSpots must hold at least one spot, or get(0) below throws IndexOutOfBoundsException.
        // After the shuffle, each entry in the list is equally likely to be chosen.
        List<EvPuzzleGenerationOptionSpot> optionSpots = new ArrayList<>(evPuzzleGenerationOption.getSpots());
        // decide which type of problem to show.

        Collections.shuffle(optionSpots);
        EvPuzzleGenerationOptionSpot evPuzzleSpotToCreate = optionSpots.get(0);

        EvPuzzle evPuzzle;

        // Only BETTING_EV selects the betting builder; every other spot value falls through to
        // calling EV.
        switch(evPuzzleSpotToCreate) {
            case BETTING_EV:
                evPuzzle = createPuzzleForBettingEv(villainRange, heroCards, boardCards, orderedSeatPositionsForTablesize, villainSeatPosition, heroSeatPosition);
                break;
            default:
                evPuzzle = createPuzzleForCallingEv(villainRange, heroCards, boardCards, orderedSeatPositionsForTablesize, villainSeatPosition, heroSeatPosition);
                break;
        }

        // Rendering comes last, so the renderer receives the fully built puzzle.
        evPuzzle.setGameTable(evGameTableRenderer.render(evPuzzle, evPuzzleGenerationOption));
        return evPuzzle;
    }

    /**
     * Betting-EV puzzle, traced through the even-millisecond branch: base pot 20, villain raise
     * 10, hero raise 0, equities 60/40 and a fold rate of 50%. The fold part is 0.5*20 = 10.0, the
     * hero part is 30*0.5*0.6 = 9.0 and the villain part is 10*0.5*0.4 = 2.0, so the answer is 10
     * + 9 - 2 = 17. EvLiveVillain receives the hero's raise and stack while EvHero receives the
     * villain's, the reverse of the calling builder, so a zero stack from the all-in draw lands on
     * EvHero.
     */
    private EvPuzzle createPuzzleForBettingEv(AvailableRangeForQuizzing villainRange, PreflopHoleCards heroCards, List<PreflopCard> boardCards, List<SeatPosition> orderedSeatPositionsForTablesize, SeatPosition villainSeatPosition, SeatPosition heroSeatPosition) {
        int tablesize = orderedSeatPositionsForTablesize.size();

        long currentTimeForDecidingWhoWinsOverbet = System.currentTimeMillis();

        // Millisecond parity picks the branch, so two puzzles generated within the same
        // millisecond take the same branch.
        long decidingFactor = currentTimeForDecidingWhoWinsOverbet % 2;

        int villainRaiseOverPot;
        int heroRaiseOverPot;
        int basePotsize = getBasePotsize();
        // potsize grows by the hero raise in the odd branch, while basePotsize keeps the unraised
        // value that is passed to EvPuzzle.
        int potsize = basePotsize;
        int heroStacksize;

        if (decidingFactor == 0) {
            // villain raises the pot directly 50% of the time.
            villainRaiseOverPot = selectRandomVillainRaiseOverPot(potsize);
            heroRaiseOverPot = 0;
            heroStacksize = createRandomHeroStacksize(villainRaiseOverPot);
        } else {
            // The hero raise is sized off the base pot and the villain re-raise off the hero
            // raise: with a pot of 20 and a hero raise of 10, potsize becomes 30 and the villain
            // raise falls between 30 and 49.
            heroRaiseOverPot = selectRandomHeroRaiseOverPot(potsize);
            potsize += heroRaiseOverPot;
            villainRaiseOverPot = selectRandomVillainRaiseOverHero(heroRaiseOverPot);
            heroStacksize = createRandomHeroStacksize(villainRaiseOverPot);
        }

        int villainStacksize;

        // Drawn independently of the branch choice above, so zero comes up about one time in four.
        int randomRaiseFrequency = (int) (Math.random() * FREQUENCY_VILLAIN_RAISES_ALL_IN);
        // The draw is 0, 1, 2 or 3; on 0 no stack is drawn and the stack is set to 0.
        if (randomRaiseFrequency == 0) {
            PreFlopPlusLogger.i("EVPuzzleGenerator hero ALL IN!");
            villainStacksize = 0;
        } else {
            villainStacksize = createRandomVillainStacksize(villainRaiseOverPot);
        }

        List<NativePokerEvalCard> nativeBoardCards = transformToNativePokerEvalCards(boardCards);
        NativePokerEvalRange nativePokerEvalRange = new NativePokerEvalRange(villainRange.getNashHands());
        NativePokerEvalHand nativePokerEvalHand = new NativePokerEvalHand(heroCards);

        // Equity of the hero's exact hand against the whole villain range, on the five dealt board
        // cards.
        NativePokerEvalResult nativePokerEvalResult = nativePokerHandEvaluator.evaluateRange(nativePokerEvalHand, nativePokerEvalRange, nativeBoardCards);

        // The cast truncates each equity (59.7 becomes 59), so the two ints need not add up to
        // 100.
        int heroPercentageEquity = (int) nativePokerEvalResult.getHeroEquity();
        int villainPercentageEquity = (int) nativePokerEvalResult.getVillainEquity();

        PreFlopPlusLogger.i("EVPuzzleGenerator betting EV hero/villain equity [" + heroPercentageEquity + "/" + villainPercentageEquity + "]");

        int villainFoldsPercent = getRandomVillainFoldPercent();

        // Amount the villain puts in beyond the hero's raise; in the branch where the hero did not
        // raise, this is the whole villain raise.
        int villainRaiseOver = villainRaiseOverPot - Math.abs(heroRaiseOverPot);

        int potsizeVillainRaises = potsize + villainRaiseOver;

        float folds = ((float) villainFoldsPercent) / 100f;
        float call = (1 - folds);

        // Three EV parts, each rounded half up to one decimal: the fold part wins the current pot,
        // the hero part wins the raised pot by equity when called, and the villain part wins the
        // villain raise by equity when called.
        BigDecimal foldBigDecimal = new BigDecimal(folds * potsize).setScale(1, BigDecimal.ROUND_HALF_UP);
        BigDecimal heroBigDecimal = new BigDecimal(potsizeVillainRaises * (call * (float) heroPercentageEquity / 100f)).setScale(1, BigDecimal.ROUND_HALF_UP);
        BigDecimal villainBigDecimal = new BigDecimal(villainRaiseOverPot * (call * (float) villainPercentageEquity / 100f)).setScale(1, BigDecimal.ROUND_HALF_UP);

        // The parts are summed and then rounded to a whole number; HALF_UP rounds .5 away from
        // zero, so -2.5 becomes -3.
        BigDecimal expectedValueOfHeroCallingRaiseCalculation = foldBigDecimal.add(heroBigDecimal).subtract(villainBigDecimal).setScale(0, BigDecimal.ROUND_HALF_UP);

        PreFlopPlusLogger.i("EVPuzzleGenerator EV : " + expectedValueOfHeroCallingRaiseCalculation);

        // Each part's int value is scaled back up by dividing by its equity, which sets how far
        // the options spread. In the example, a hero part of 9 at 60% gives 15 and a villain part
        // of 2 at 40% gives 5, so the options span 5 to 25 around the fold part of 10. A zero
        // equity makes its part 0 as well, and the int cast turns the resulting 0/0 NaN into 0.
        int heroRandomDifferenceFromAnswer = (int) (100 * (heroBigDecimal.intValue()) / (float) heroPercentageEquity);
        int villainRandomDifferanceFromAnswer = (int) (100 * (villainBigDecimal.intValue()) / (float) villainPercentageEquity);

        int lowerThreshold = foldBigDecimal.intValue() - villainRandomDifferanceFromAnswer;
        int higherThreshold = foldBigDecimal.intValue() + heroRandomDifferenceFromAnswer;

        // The options leave out the answer: in the example, 5 to 24 is 20 wide, so 14 to 20 are
        // dropped and 13 wrong answers remain.
        EvPuzzle evPuzzle = new EvPuzzle(
                boardCards,
                expectedValueOfHeroCallingRaiseCalculation.intValue(),
                createOptionsFor(expectedValueOfHeroCallingRaiseCalculation.intValue(), lowerThreshold, higherThreshold),
                new EvLiveVillain(
                        new EvPuzzleRange(
                                villainRange.getNashHands(), villainRange.getLabel()), villainSeatPosition, heroRaiseOverPot, villainPercentageEquity, heroStacksize
                ),
                new EvHero(heroCards, heroSeatPosition, villainRaiseOverPot, villainStacksize, heroPercentageEquity),
                new ArrayList<>(orderedSeatPositionsForTablesize),
                tablesize, basePotsize
        );

        // Stores the intermediate figures of the EV sum alongside the puzzle.
        evPuzzle.setBettingEv(new BettingEvCalculationDetail((int) potsize, villainFoldsPercent, potsizeVillainRaises, villainRaiseOverPot, foldBigDecimal, heroBigDecimal, villainBigDecimal, villainRaiseOver));
        return evPuzzle;
    }

    /**
     * 70*Math.random() stays below 70, so after truncation this returns 20 to 89.
     */
    private int getRandomVillainFoldPercent() {
        return (int) ((70 * Math.random()) + MINIMUM_VILLAIN_FOLDS_PERCENT);
    }

    /**
     * Calling-EV puzzle: the pot is built from both raises only after equity is known, and the
     * answer is equity times (pot + cost) minus the cost. Traced through the odd branch: base 20,
     * hero raise 10, villain raise 40 give a cost of 30 and a pot of 70, so at 60% equity the EV
     * is 0.6*100 - 30 = 30.
     */
    private EvPuzzle createPuzzleForCallingEv(AvailableRangeForQuizzing villainRange,
                                               PreflopHoleCards heroCards,
                                               List<PreflopCard> boardCards,
                                               List<SeatPosition> orderedSeatPositionsForTablesize,
                                               SeatPosition villainSeatPosition,
                                               SeatPosition heroSeatPosition) {

        int tablesize = orderedSeatPositionsForTablesize.size();

        long currentTimeForDecidingWhoWinsOverbet = System.currentTimeMillis();

        long decidingFactor = currentTimeForDecidingWhoWinsOverbet % 2;

        int villainRaiseOverPot;
        int heroRaiseOverPot;
        int basePotsize = getBasePotsize();
        int heroStacksize;

        if (decidingFactor == 0) {
            // villain raises the pot directly 50% of the time.
            villainRaiseOverPot = selectRandomVillainRaiseOverPot(basePotsize);
            heroRaiseOverPot = 0;
            heroStacksize = createRandomHeroStacksize(villainRaiseOverPot);
        } else {
            heroRaiseOverPot = selectRandomHeroRaiseOverPot(basePotsize);
            villainRaiseOverPot = selectRandomVillainRaiseOverHero(heroRaiseOverPot);
            heroStacksize = createRandomHeroStacksize(villainRaiseOverPot);
        }

        int villainStacksize;

        // Drawn independently of the branch choice above, so zero comes up about one time in four.
        int randomRaiseFrequency = (int) (Math.random() * FREQUENCY_VILLAIN_RAISES_ALL_IN);
        if (randomRaiseFrequency == 0) {
            PreFlopPlusLogger.i("EVPuzzleGenerator villain ALL IN!");
            villainStacksize = 0;
        } else {
            villainStacksize = createRandomVillainStacksize(villainRaiseOverPot);
        }

        List<NativePokerEvalCard> nativeBoardCards = transformToNativePokerEvalCards(boardCards);
        NativePokerEvalRange nativePokerEvalRange = new NativePokerEvalRange(villainRange.getNashHands());
        NativePokerEvalHand nativePokerEvalHand = new NativePokerEvalHand(heroCards);

        NativePokerEvalResult nativePokerEvalResult = nativePokerHandEvaluator.evaluateRange(nativePokerEvalHand, nativePokerEvalRange, nativeBoardCards);

        int heroPercentageEquity = (int) nativePokerEvalResult.getHeroEquity();
        int villainPercentageEquity = (int) nativePokerEvalResult.getVillainEquity();

        PreFlopPlusLogger.i("EVPuzzleGenerator calling EV hero/villain equity [" + heroPercentageEquity + "/" + villainPercentageEquity + "]");

        // What the hero must add to call: the villain raise minus what the hero already put in. In
        // the even branch the hero raise is 0, so this is the whole villain raise.
        int netCostToCall = villainRaiseOverPot - heroRaiseOverPot;
        // Pot after both raises but before the hero calls; calculateRawCallingEv adds netCost back
        // to get the pot the hero plays for.
        int potsize = basePotsize + villainRaiseOverPot + heroRaiseOverPot;

        // calculate the expected value for hero calling the raise

        float evFloat = calculateRawCallingEv(heroPercentageEquity, netCostToCall, potsize);

        // HALF_UP to zero decimals turns 29.5 into 30 and -2.5 into -3.
        Integer expectedValueOfHeroCallingRaiseCalculation = new BigDecimal(evFloat).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

        PreFlopPlusLogger.i("EVPuzzleGenerator EV raw: ["+evFloat+"], rounded: [" + expectedValueOfHeroCallingRaiseCalculation + "]");

        // Here each side receives its own raise and stack, so a zero stack from the all-in draw
        // lands on the villain.
        EvPuzzle evPuzzle = new EvPuzzle(
                boardCards,
                expectedValueOfHeroCallingRaiseCalculation,
                createManyOptionsForCallingEv(expectedValueOfHeroCallingRaiseCalculation, netCostToCall, potsize),
                new EvLiveVillain(
                        new EvPuzzleRange(
                                villainRange.getNashHands(), villainRange.getLabel()), villainSeatPosition, villainRaiseOverPot, villainPercentageEquity, villainStacksize
                ),
                new EvHero(heroCards, heroSeatPosition, heroRaiseOverPot, heroStacksize, heroPercentageEquity),
                new ArrayList<>(orderedSeatPositionsForTablesize),
                tablesize, basePotsize
        );

        evPuzzle.setCallingEv(new CallingEvCalculationDetail(potsize, netCostToCall));
        return evPuzzle;
    }

    /**
     * The options are bounded by the EV at 0% equity, which is -netCost, and at 100% equity, which
     * is potsize. EV is linear in equity, so the true answer lies between the two. The example
     * above gives -30 and 70, so the options run from -30 to 69 without 27 to 33.
     */
    private List<Integer> createManyOptionsForCallingEv(int centre, int netCost, int potsize) {
        int lowRange = (int) calculateRawCallingEv(0, netCost, potsize);
        int highRange = (int) calculateRawCallingEv(100, netCost, potsize);
        return createOptionsFor(centre, lowRange, highRange);
    }

    /**
     * Returns wrong answers only: the centre is always excluded. Ranges under 15 wide include
     * every value; wider ranges drop values within 3 of the centre. The list is padded to at least
     * 6 with highRange+1, highRange+2, and so on (skipping the centre), after the shuffle, so padding sits at the end.
     * highRange itself is never added from the loop.
     */
    private List<Integer> createOptionsFor(int centre, int lowRange, int highRange) {
        List<Integer> allAnswers = new ArrayList<>();
        boolean useRandomOptions = false;
        int range = highRange - lowRange;
        if (range < 15) {
            useRandomOptions = true;
        }
        for (int i = lowRange; i < highRange; i++) {
            int differenceFromCentre = Math.abs(centre - i);
            if (i != centre) {
                if (useRandomOptions) {
                    allAnswers.add(i);
                } else {
                    // A difference below 4 is the window of 3 around the centre: a centre of 17
                    // drops 14 to 20.
                    if (differenceFromCentre < 4) {
                        continue;
                    }
                    allAnswers.add(i);
                }
            }
        }
        Collections.shuffle(allAnswers);
        int overlap = 1;
        // When the loop yields fewer than six values, padding fills the rest: a centre of 5 with
        // range 3 to 5 gives 3 and 4, then 6, 7, 8 and 9.
        while(allAnswers.size() < 6) {
            if (highRange + overlap != centre) {
                allAnswers.add(highRange + overlap);
            }
            overlap ++;
        }
        return allAnswers;
    }

    private int createRandomHeroStacksize(int villainRaiseOverPot) {
        return (int) ((MINIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE + ((MAXIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE - MINIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE) * Math.random())) * villainRaiseOverPot);
    }

    private int createRandomVillainStacksize(int villainRaiseOverPot) {
        return (int) ((MINIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE + ((MAXIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE - MINIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE) * Math.random())) * villainRaiseOverPot);
    }

    /**
     * Wraps each board card, in order, for the native evaluator.
     */
    private List<NativePokerEvalCard> transformToNativePokerEvalCards(List<PreflopCard> boardCards) {
        List<NativePokerEvalCard> nativePokerEvalCards = new ArrayList<>();
        for (PreflopCard boardCard : boardCards) {
            nativePokerEvalCards.add(new NativePokerEvalCard(boardCard));
        }
        return nativePokerEvalCards;
    }

    /**
     * Example: a pot of 10 gives 2.5 to just under 9, truncated to 2 to 8, and the floor keeps the
     * result at least 2.
     */
    private int selectRandomHeroRaiseOverPot(int potsize) {
        int randomRaise = (int) (potsize * (MINIMUM_RAISE_OVER_POTSIZE + (MAXIMUM_RAISE_OVER_POTSIZE - MINIMUM_RAISE_OVER_POTSIZE) * Math.random()));
        return ensureRaiseOverPotMeetsMinimum(randomRaise);
    }

    /**
     * No floor is applied here: the hero raise is at least 2, so this result is at least 6.
     */
    private int selectRandomVillainRaiseOverHero(int randomHeroRaise) {
        return (int) (randomHeroRaise * (MINIMUM_VILLAIN_RAISE_OVER_HERO + (MAXIMUM_VILLAIN_RAISE_OVER_HERO - MINIMUM_VILLAIN_RAISE_OVER_HERO) * Math.random()));
    }

    /**
     * Only called with a base pot of at least 10, so an overbet is at least 15.
     */
    private int selectRandomVillainOverbet(int potsize) {
        return (int) (potsize * (MINIMUM_VILLAIN_RAISE_OVERBET + (MAXIMUM_VILLAIN_RAISE_OVERBET - MINIMUM_VILLAIN_RAISE_OVERBET) * Math.random()));
    }

    /**
     * The current time modulo 5 decides whether to overbet; otherwise this draws an ordinary raise
     * of 25% to 90% of the pot, floored at 2.
     */
    private int selectRandomVillainRaiseOverPot(int potsize) {
        long currentTimeForDecidingOverbet = System.currentTimeMillis();
        long overbetFactor = currentTimeForDecidingOverbet % OVERBET_FREQUENCY_CONTROL;
        if (overbetFactor == 0) {
            PreFlopPlusLogger.i("EVPuzzleGenerator OVERBET!");
            return selectRandomVillainOverbet(potsize);
        }

        int randomRaise = (int) (potsize * (MINIMUM_RAISE_OVER_POTSIZE + (MAXIMUM_RAISE_OVER_POTSIZE - MINIMUM_RAISE_OVER_POTSIZE) * Math.random()));
        return ensureRaiseOverPotMeetsMinimum(randomRaise);
    }

    private int getBasePotsize() {
        return (int) (MIN_BASE_POTSIZE + (Math.random() * (MAX_BASE_POTSIZE - MIN_BASE_POTSIZE)));
    }

    /**
     * Shuffling all five sizes and taking one slot makes each size from 2 to 6 equally likely.
     */
    private int getRandomTablesize() {
        List<Integer> tableSize = new ArrayList<>(Arrays.asList(2, 3, 4, 5, 6));
        Collections.shuffle(tableSize);
        return tableSize.get(3);
    }

    /**
     * LinkedList.pop throws NoSuchElementException when the range has no hands; otherwise the
     * chosen NashHand is passed to the deck, which deals matching hole cards.
     */
    private PreflopHoleCards createHeroCardsFromRange(AvailableRangeForQuizzing range, Deck deck) {
        Set<NashHand> allNashHands = range.getNashHands();
        LinkedList<NashHand> nashHands = new LinkedList<>(allNashHands);
        Collections.shuffle(nashHands);
        NashHand randomNashHand = nashHands.pop();
        PreflopHoleCards heroCards = deck.dealHoleCardsMatchingNashHand(randomNashHand);
        return heroCards;
    }

    /**
     * Millisecond parity decides which of the pair's two ranges becomes the hero's.
     */
    private EvPuzzleRangePair createRandomRangePair() {
        AvailableRangeForQuizzingPair selectedPair = generator.getRandom();

        AvailableRangeForQuizzing heroRange;
        AvailableRangeForQuizzing villainRange;

        long currentTimeForVillainHero = System.currentTimeMillis();

        long secondCheckForHeroVillaingControl = currentTimeForVillainHero % 2;
        if (secondCheckForHeroVillaingControl == 0) {
            heroRange = selectedPair.getRange1();
            villainRange = selectedPair.getRange2();
        } else {
            heroRange = selectedPair.getRange2();
            villainRange = selectedPair.getRange1();
        }

        PreFlopPlusLogger.i("Selected random pair of hero [" + heroRange.getLabel() + "] vs villain [" + villainRange.getLabel() + "]");
        return new EvPuzzleRangePair(heroRange, villainRange);
    }

    /**
     * Seat lists in table order, keyed by table size. generateNew shuffles only a copy and the
     * builders store copies, so these lists are not modified after setup.
     */
    private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP;
    static {
        TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<>();
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(SeatPosition.SB, SeatPosition.BB)));
    }

    /**
     * Example: equity 60, cost 30 and pot 70 give 0.6*100 - 30 = 30.
     */
    private float calculateRawCallingEv(int heroEquity, int netCost, int potsize) {
        return ((float) heroEquity / 100f * (potsize + netCost)) - netCost;
    }

    /**
     * Example: 1 becomes 2, while 5 stays 5.
     */
    private int ensureRaiseOverPotMeetsMinimum(int proposedRaiseOverPot) {
        return proposedRaiseOverPot < MINIMUM_RAISE_OVER_POT ? MINIMUM_RAISE_OVER_POT : proposedRaiseOverPot;
    }

}
