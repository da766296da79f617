/*
 * Builds one random pot-odds quiz hand and returns it as a PotOddsPuzzle. createNewPuzzle drives
 * the flow: it picks a table size, hero and villain seats, a stack, a pot and bet sizes, then
 * deals from one shuffled Deck in a fixed order: villain, the seats acting between villain and
 * hero, the other live seats, and last the board. Each seat's remaining stack and chips put in
 * give the pot total, and the call size over pot plus call gives the equity hero needs.
 * finalizeHeroHandsAndAllEquities then picks hero's hand, searching for a near-borderline hand
 * when hero has no range, and stores the native evaluator's equities on the players.
 */
package com.calnenia.preflopplus.training.potodds;

import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRandom;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerEvalResult;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.training.BoardCardSetup;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionAdditionalOpponents;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard;
import com.calnenia.preflopplus.ui.renderer.BigBlindsPotOddsCurrencyConverter;
import com.calnenia.preflopplus.ui.renderer.ChipsPotOddsCurrencyConverter;
import com.calnenia.preflopplus.ui.renderer.PotOddsCurrencyConverter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Holds the random limits for generated spots plus one range generator and one native evaluator,
 * which every createNewPuzzle call reuses.
 */
public class PotOddsTrainingInitializer {

    /**
     * Upper bound on players; the static block keeps only TableSize values at or below it, so the
     * 7- to 9-seat lookup entries are never chosen.
     */
    private static final int MAXIMUM_TABLESIZE = 6;

    /**
     * TableSize values with at most MAXIMUM_TABLESIZE players; selectRandomTablesize draws from
     * this list only.
     */
    private static final List<TableSize> AVAILABLE_TABLESIZES;

    /**
     * Player count to seats in table order, UTG through BB; getSeatPositionsBetweenVillainAndHero
     * walks this order, so it must match the real order of action.
     */
    private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP;

    /**
     * Candidate starting stacks, filled by the static block with the integers 50 to 149.
     */
    private static final List<Integer> AVAILABLE_BASE_STACKSIZES;

    /**
     * Chance, as a fraction of 1, that selectRandomFirstBet makes an overbet rather than a normal
     * bet.
     */
    private static final double PERCENT_OF_TIMES_PLAYER_OVERBETS = 0.3;

    /**
     * Normal first bets are a uniform multiple of the pot between this value and
     * MAXIMUM_BET_OVER_POTSIZE.
     */
    private static final double MINIMUM_BET_OVER_POTSIZE = 0.33;

    private static final double MAXIMUM_BET_OVER_POTSIZE = 1.0;

    /**
     * Overbets are a uniform multiple of the pot between this value and
     * MAXIMUM_OVERBET_OVER_POTSIZE.
     */
    private static final double MINIMUM_OVERBET_OVER_POTSIZE = 1.5;

    private static final double MAXIMUM_OVERBET_OVER_POTSIZE = 2.0;

    /**
     * When hero bets first, villain's raise is a uniform 3x to 5x multiple of hero's bet.
     */
    private static final double MINIMUM_VILLAIN_RAISE_OVER_HERO = 3.0;

    private static final double MAXIMUM_VILLAIN_RAISE_OVER_HERO = 5.0;

    /**
     * Floor for the base pot returned by selectRandomPotsize.
     */
    private static final int MINIMUM_ACCEPTABLE_POT_SIZE = 2;

    /**
     * Equity points below the required equity that still count as borderline in the hero hand
     * search; for a required 30 the lower bound is 20.
     */
    private static final double MIN_HERO_EQUITY_RANGE_AROUND_EQUITY_REQUIRED_TO_CALL = 10;

    /**
     * Equity points above the required equity that still count as borderline; for a required 30
     * the window is 20 to 35, both ends exclusive.
     */
    private static final double MAX_HERO_EQUITY_RANGE_AROUND_EQUITY_REQUIRED_TO_CALL = 5;

    /**
     * Search attempts for a borderline hero hand when not in the foreground; a foreground call
     * uses 2.
     */
    private static final int MAX_RETRIES_TO_FIND_HERO_HAND_WITHIN_EQUITY = 15;

    private static final int MINIMUM_RAISE_OVER_POT = 2;

    private static final double RANDOM_RANGE_THRESHOLD = 0.7;

    static {
        // Fills the static lookups once per class load; the seat lists below are never modified,
        // because callers copy them before shuffling or removing from them.
        AVAILABLE_TABLESIZES = new ArrayList<>();

        TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<>();
        // Seat lists for 7 to 9 players exist here, but those table sizes are filtered out below.
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(9, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG,
                SeatPosition.UTG1,
                SeatPosition.MP1,
                SeatPosition.MP2,
                SeatPosition.MP3,
                SeatPosition.CO,
                SeatPosition.BTN,
                SeatPosition.SB,
                SeatPosition.BB
        )));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(8, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG,
                SeatPosition.UTG1,
                SeatPosition.MP1,
                SeatPosition.MP2,
                SeatPosition.CO,
                SeatPosition.BTN,
                SeatPosition.SB,
                SeatPosition.BB
        )));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(7, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG,
                SeatPosition.MP1,
                SeatPosition.MP2,
                SeatPosition.CO,
                SeatPosition.BTN,
                SeatPosition.SB,
                SeatPosition.BB
        )));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG,
                SeatPosition.MP,
                SeatPosition.CO,
                SeatPosition.BTN,
                SeatPosition.SB,
                SeatPosition.BB
        )));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG,
                SeatPosition.CO,
                SeatPosition.BTN,
                SeatPosition.SB,
                SeatPosition.BB
        )));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(
                SeatPosition.CO,
                SeatPosition.BTN,
                SeatPosition.SB,
                SeatPosition.BB
        )));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(
                SeatPosition.BTN,
                SeatPosition.SB,
                SeatPosition.BB
        )));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(
                SeatPosition.SB,
                SeatPosition.BB
        )));

        // Keeps only table sizes whose player count is at most MAXIMUM_TABLESIZE.
        for (TableSize tableSize : TableSize.values()) {
            if (tableSize.getPlayersCount() <= MAXIMUM_TABLESIZE) {
                AVAILABLE_TABLESIZES.add(tableSize);
            }
        }

        AVAILABLE_BASE_STACKSIZES = new ArrayList<>();
        // Adds 100 stack sizes, 50 inclusive to 150 exclusive.
        for (int i = 50; i < 150; i++) {
            AVAILABLE_BASE_STACKSIZES.add(i);
        }
    }


    /**
     * Supplies the random hero and villain range pair for each puzzle.
     */
    private final PotOddsRangeGenerator potOddsRangeGenerator;
    /**
     * Computes hero, villain and extra player equities from hands, ranges or random holdings.
     */
    private final NativePokerHandEvaluator nativePokerHandEvaluator;
    private Context context;

    /**
     * Builds its own evaluator and range generator, so nothing has to be set up before
     * createNewPuzzle is called.
     */
    public PotOddsTrainingInitializer(Context context) {
        this.context = context;
        this.nativePokerHandEvaluator = new NativePokerHandEvaluator();
        this.potOddsRangeGenerator = new PotOddsRangeGenerator();
    }

    /**
     * Generates a complete puzzle from the option set; foreground cuts the borderline hero hand
     * search from 15 attempts to 2. Each call draws a new table, seats, stack, bets, deck and
     * ranges, and the required equity is derived from the final pot and call size.
     */
    public PotOddsPuzzle createNewPuzzle(PotOddsGeneratorOption potOddsGeneratorOption, boolean foreground) {

        PreFlopPlusLogger.d("PotOddsTraining#foreground: " + foreground +
                ", hero: " + potOddsGeneratorOption.getHero() +
                ", villain: " + potOddsGeneratorOption.getVillain() +
                ", unit: " + potOddsGeneratorOption.getCurrency() +
                ", boardOptions: " + ArrayUtils.toString(potOddsGeneratorOption.getBoardOptions()) +
                ", additionalOpponents: " + ArrayUtils.toString(potOddsGeneratorOption.getAdditionalOpponents())
        );


        // Must run before any option getter below is used to draw random values.
        potOddsGeneratorOption.ensureAllOptionsSet();

        long start = System.currentTimeMillis();

        int retriesToFindHeroHand = MAX_RETRIES_TO_FIND_HERO_HAND_WITHIN_EQUITY;

        // In the foreground only two attempts are made to find a hero hand near the required
        // equity.
        if (foreground) {
            retriesToFindHeroHand = 2;
        }

        PreFlopPlusLogger.d("PotOddsTraining#retriesToFindHeroHand: " + retriesToFindHeroHand);

        // The table always has more seats than the largest allowed live opponent count, so the
        // later fold step can leave the chosen number of opponents.
        TableSize selectedTableSize = selectRandomTablesize(potOddsGeneratorOption.getAdditionalOpponents());
        // Shuffled copy used to pick hero and villain; it is also passed to getFoldedPositions.
        List<SeatPosition> availableSeats = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(selectedTableSize.getPlayersCount()));

        // Unshuffled copy in table order; action order, the stack map and the puzzle's seat list
        // all depend on this order.
        List<SeatPosition> allSeats = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(selectedTableSize.getPlayersCount()));

        PreFlopPlusLogger.d("PotOddsTraining#allSeats: " + ArrayUtils.toString(allSeats));

        Collections.shuffle(availableSeats);

        // After the shuffle, index 0 is hero and index 1 is villain, so the two seats always
        // differ; every table has at least two seats.
        SeatPosition heroSeatPosition = availableSeats.get(0);
        PreFlopPlusLogger.d("PotOddsTraining#heroSeatPosition: " + heroSeatPosition);
        HeroPosition heroPosition = HeroPosition.fromSeatPosition(heroSeatPosition);

        SeatPosition villainSeatPosition = availableSeats.get(1);
        PreFlopPlusLogger.d("PotOddsTraining#villainSeatPosition: " + villainSeatPosition);
        VillainPosition villainPosition = VillainPosition.fromSeatPosition(villainSeatPosition);

        // Counts villain too: getFoldedPositions leaves this many opponents live, villain
        // included.
        Integer countOfLiveOpponents = selectRandomLiveOpponents(potOddsGeneratorOption.getAdditionalOpponents());

        Integer baseStacksize = selectRandomBaseStacksize();

        // A base stack of 100 gives a base pot of 5.
        int basePotSize = selectRandomPotsize(baseStacksize);

        double villainRaise;
        int heroRaise = 0;

        // The parity of the clock decides who bets first. On even, villain makes the first bet and
        // heroRaise stays 0; on odd, hero bets and villain raises over it.
        boolean flipCoin = System.currentTimeMillis() % 2 == 0;
        if (flipCoin) {
            villainRaise = selectRandomFirstBet(basePotSize);
        }
        else {
            // Hero's first bet is sized from the pot; villain's raise is 3x to 5x that bet, capped
            // at the stack because a hero overbet of up to 14 times 5 could reach 70 against a 50
            // stack.
            heroRaise = selectRandomFirstBet(basePotSize);
            villainRaise = selectRandomVillainRaiseOverHero(heroRaise);
            if (villainRaise > baseStacksize) {
                villainRaise = baseStacksize;
            }
        }

        PreFlopPlusLogger.d("PotOddsTraining#hero/villain raise : [" + heroRaise + "/" + villainRaise + "]");

        PreFlopPlusLogger.d("PotOddsTraining#countOfLiveOpponents: " + countOfLiveOpponents);
        PreFlopPlusLogger.d("PotOddsTraining#baseStacksize: " + baseStacksize);
        PreFlopPlusLogger.d("PotOddsTraining#basePotSize: " + basePotSize);
        PreFlopPlusLogger.d("PotOddsTraining#tablesize: " + selectedTableSize);

        // Every card dealt below comes from this one deck, so hands and board cannot repeat a
        // card.
        Deck deck = new Deck().shuffle();

        PotOddsRangePair rangePair = potOddsRangeGenerator.createRandomPair();

        PotOddsRange heroRangeInitial = rangePair.getHeroRange();
        // Hero's unfiltered range; finalizeHeroHandsAndAllEquities draws hero's candidate hands
        // from it even when hero's organized range is empty.
        Set<NashHand> heroRange = heroRangeInitial.getRangeOfNashHands();
        PotOddsRange villainRangeInitial = rangePair.getVillainRange();
        Set<NashHand> villainRange = villainRangeInitial.getRangeOfNashHands();

        // Villain is dealt first, before any other hand, from villain's full range.
        PreflopHoleCards villainHand = deck.dealHoleCardsMatchingNashHands(villainRange);
        PreFlopPlusLogger.d("PotOddsTraining#Found villainHand [" + villainHand + "] matching range [" + ArrayUtils.toString(villainRange) + "]");

        // In the mixed spot setting, hero keeps a range 20% of the time and villain 70% of the
        // time; an empty result means that player is evaluated with exact hole cards.
        PotOddsRange heroRangeOrganized = organizeRangeFor(heroRangeInitial, potOddsGeneratorOption.getHero(), 0.2f);
        PotOddsRange villainRangeOrganized = organizeRangeFor(villainRangeInitial, potOddsGeneratorOption.getVillain(), 0.7f);

        PreFlopPlusLogger.d("PotOddsTraining#heroRange: " + ArrayUtils.toString(heroRange));
        PreFlopPlusLogger.d("PotOddsTraining#villainRange: " + ArrayUtils.toString(villainRangeOrganized.getRangeOfNashHands()));
        PreFlopPlusLogger.d("PotOddsTraining#decksize: " + deck.size());

        // Villain's eval uses the organized range if it is non-empty, otherwise its dealt hand.
        PotOddsLivePlayer villainPlayer = new PotOddsLivePlayer(villainHand, villainRangeOrganized, villainSeatPosition, false);

        // Hero and villain are never folded; only the other seats can be.
        Set<SeatPosition> foldedPositions = getFoldedPositions(heroPosition, countOfLiveOpponents, availableSeats, villainPosition);

        // Still in table order; the live seats left after folds.
        List<SeatPosition> remainingActionSeats = new ArrayList<>(allSeats);
        remainingActionSeats.removeAll(foldedPositions); // all remaining active seats

        List<PotOddsLivePlayer> raisingLivePlayers = new ArrayList<>();

        // Computed while hero and villain are still in the list, because the walk starts at
        // villain and stops at hero.
        List<SeatPosition> raisingSeats = getSeatPositionsBetweenVillainAndHero(heroPosition, villainPosition, remainingActionSeats);
        remainingActionSeats.remove(heroSeatPosition);
        remainingActionSeats.remove(villainSeatPosition);

        for (SeatPosition raisingSeat : raisingSeats) {
            // Each seat acting between villain and hero gets a visible hand from villain's full
            // range and is charged villain's raise in the stack map.
            PreflopHoleCards raisingPlayerHand = deck.dealHoleCardsMatchingNashHands(villainRange);
            PreFlopPlusLogger.d("PotOddsTraining#raisingSeat: " + raisingSeat + " has been dealt hand [" + raisingPlayerHand + "] from range [" + villainRange + "]");
            raisingLivePlayers.add(new PotOddsLivePlayer(raisingPlayerHand, raisingSeat, false));
            remainingActionSeats.remove(raisingSeat);
        }

        List<PotOddsLivePlayer> otherLivePlayers = new ArrayList<>();
        for (SeatPosition remainingActionSeat : remainingActionSeats) {
            PreFlopPlusLogger.d("PotOddsTraining#remainingActionSeat: " + remainingActionSeat);
            // The remaining live seats get two random cards and are marked hidden, so their equity
            // is evaluated as random holdings.
            PreflopHoleCards otherPlayerHand = new PreflopHoleCards(deck.deal(), deck.deal());
            otherLivePlayers.add(new PotOddsLivePlayer(otherPlayerHand, remainingActionSeat, true));
        }

        // A river board is offered only when at least one of hero or villain keeps a range.
        boolean canGenerateRiver = (!heroRangeOrganized.isEmpty() || !villainRangeOrganized.isEmpty());
        // Dealt after all hole cards, so the board uses what the players left.
        List<PreflopCard> boardcards = selectRandomBoardCards(deck, canGenerateRiver, potOddsGeneratorOption);

        PreFlopPlusLogger.d("PotOddsTraining#decksize: " + deck.size());

        BigDecimal villainRaiseBD = new BigDecimal(villainRaise);

        // Stack left per seat after this street's action; calculateRaiseBySeatPosition turns it
        // into chips put in per seat.
        Map<SeatPosition, BigDecimal> currentBbsBySeatPosition = calculateBbsBySeatPosition(baseStacksize, heroRaise, allSeats, villainPosition, raisingLivePlayers, villainRaiseBD, heroPosition);

        Map<SeatPosition, BigDecimal> currentRaisesBySeatPosition = calculateRaiseBySeatPosition(baseStacksize, currentBbsBySeatPosition);

        // Starts from the base pot and adds each live seat's contribution. With a base pot of 5,
        // hero 3, villain 12, one seat between them at 12 and one hidden seat at 3, the pot is 35.
        double potSizeWithRaises = basePotSize;

        for (Map.Entry<SeatPosition, BigDecimal> entry : currentRaisesBySeatPosition.entrySet()) {
            // Folded seats still have entries in both maps, which are passed to the puzzle, but
            // their chips are left out of the pot.
            if (foldedPositions.contains(entry.getKey())) {
                // since they're folded we shouldn't include it in the pot
                continue;
            }
            potSizeWithRaises += entry.getValue().doubleValue();
        }

        PreFlopPlusLogger.d("PotOddsTraining#potSizeWithRaises : " + potSizeWithRaises);


        // Villain must be index 0: finalizeHeroHandsAndAllEquities and calculateAndSetEquities
        // treat indexes 1 and 2 as the third and fourth players.
        List<PotOddsLivePlayer> allLivePlayers = new ArrayList<>();
        allLivePlayers.add(villainPlayer);
        allLivePlayers.addAll(raisingLivePlayers);
        allLivePlayers.addAll(otherLivePlayers);

        // Converts the board into the native evaluator's card type using digit and suit.
        List<NativePokerEvalCard> boardCards = new ArrayList<>();
        for (PreflopCard preflopCard : boardcards) {
            boardCards.add(new NativePokerEvalCard(preflopCard.getDigit(), preflopCard.getSuit()));
        }


        // Hero has already put heroRaise in, so only the difference is called. Required equity is
        // call over pot plus call: with a pot of 35 and a call of 12 minus 3, which is 9, it is
        // 100 times 9 over 44, about 20.45, shown rounded to 20.5.
        double callSize = villainRaise - heroRaise;

        // A / (A + B)
        double equityRequiredToCall = 100 * (callSize / (potSizeWithRaises + callSize));

        PreFlopPlusLogger.d("PotOddsTraining#equityRequiredToCall : " + equityRequiredToCall);

        // Also sets equity on villain and on up to two more players in allLivePlayers.
        PotOddsLivePlayer heroLivePlayer = finalizeHeroHandsAndAllEquities(heroSeatPosition, deck, heroRangeOrganized, heroRange, villainPlayer, allLivePlayers, boardCards, equityRequiredToCall,
                retriesToFindHeroHand);

        PreFlopPlusLogger.d("PotOddsTraining#heroEquity: " + heroLivePlayer.getEquity());
        PreFlopPlusLogger.d("PotOddsTraining#villainEquity: " + villainPlayer.getEquity());
        for (PotOddsLivePlayer raisingLivePlayer : raisingLivePlayers) {
            PreFlopPlusLogger.d("PotOddsTraining#raisingPlayer [" + raisingLivePlayer.getSeatPosition() + "] equity: " + raisingLivePlayer.getEquity());
        }
        for (PotOddsLivePlayer otherLivePlayer : otherLivePlayers) {
            PreFlopPlusLogger.d("PotOddsTraining#otherPlayer [" + otherLivePlayer.getSeatPosition() + "] equity: " + otherLivePlayer.getEquity());
        }

        boolean hasEnoughEquity = false;
        // The call is correct when hero's equity is at least the unrounded required equity; a tie
        // counts as enough.
        if (heroLivePlayer.getEquity().compareTo(BigDecimal.valueOf(equityRequiredToCall)) >= 0) {
            hasEnoughEquity = true;
        }
        PreFlopPlusLogger.d("PotOddsTraining#hasEnoughEquityToCall? [" + heroLivePlayer.getEquity() + "] vs [" + equityRequiredToCall + "]: " + hasEnoughEquity);

        PreFlopPlusLogger.d("PotOddsTraining# initialization completed in : [" + (System.currentTimeMillis() - start) + "]ms");

        // Only CHIPS selects the chips converter; any other currency value gets big blinds.
        PotOddsCurrencyConverter potOddsCurrencyConverter = PotOddsGeneratorOptionCurrency.CHIPS == potOddsGeneratorOption.getCurrency() ? new ChipsPotOddsCurrencyConverter() : new BigBlindsPotOddsCurrencyConverter();

        return new PotOddsPuzzle(
                heroLivePlayer,
                villainPlayer,
                selectedTableSize,
                countOfLiveOpponents,
                baseStacksize,
                new BigDecimal(potSizeWithRaises),
                villainRaiseBD,
                raisingLivePlayers,
                otherLivePlayers,
                allSeats,
                boardcards,
                hasEnoughEquity,
                new BigDecimal(heroRaise),
                new BigDecimal(equityRequiredToCall).setScale(1, BigDecimal.ROUND_HALF_UP),
                new BigDecimal(basePotSize),
                potOddsCurrencyConverter,
                currentBbsBySeatPosition,
                currentRaisesBySeatPosition
        );
    }

    /**
     * CARD_ONLY always gives the empty range and RANGE_ONLY always keeps the initial one. Any
     * other spot keeps the range with the given chance and otherwise returns the empty range.
     */
    private PotOddsRange organizeRangeFor(PotOddsRange initialRange, PotOddsGeneratorOptionSpot spot, float optionalRandomChanceOfUsingRange) {
        if (spot == PotOddsGeneratorOptionSpot.CARD_ONLY) {
            PreFlopPlusLogger.d("use CARD_ONLY ... ignoring ranges");
            return PotOddsRange.EMPTY;
        }
        else if (spot == PotOddsGeneratorOptionSpot.RANGE_ONLY) {
            PreFlopPlusLogger.d("RANGE_ONLY ... so both players will have ranges");
            return initialRange;
        }
        else {
            // otherwise the range is only used by chance,
            // so not everyone has to have ranges

            double randomValue = Math.random();
            // Math.random is in 0 inclusive to 1 exclusive, so a chance of 0.7 keeps the range
            // about 70% of the time.
            if (randomValue <= optionalRandomChanceOfUsingRange) {
                PreFlopPlusLogger.d("randomizer hit ... using range");
                return initialRange;
            }
            PreFlopPlusLogger.d("randomizer missed ... using hand");
            return PotOddsRange.EMPTY;
        }
    }

    /**
     * Turns stack left into chips put in, as the base stack minus each seat's remaining amount,
     * both rounded to one decimal.
     */
    private Map<SeatPosition, BigDecimal> calculateRaiseBySeatPosition(Integer baseStacksize, Map<SeatPosition, BigDecimal> currentBbsBySeatPosition) {
        Map<SeatPosition, BigDecimal> currentRaisesBySeatPosition = new HashMap<>();
        for (Map.Entry<SeatPosition, BigDecimal> entry : currentBbsBySeatPosition.entrySet()) {
            // A stack of 100 with 88.0 left gives 100.0 minus 88.0, which is 12.0.
            BigDecimal actualRaise = new BigDecimal(baseStacksize).setScale(1, BigDecimal.ROUND_HALF_UP).subtract(entry.getValue().setScale(1, BigDecimal.ROUND_HALF_UP));
            currentRaisesBySeatPosition.put(entry.getKey(), actualRaise);
        }
        return currentRaisesBySeatPosition;
    }

    /**
     * Gives every seat, folded ones included, its stack left after the action. Seats between
     * villain and hero and villain pay villain's raise, hero pays hero's raise, and the rest pay
     * hero's raise only when hero bet first. With stack 100, hero 3 and villain 12, this gives
     * 88.0, 97.0 and 97.0; when hero did not bet, hero and the others stay at 100.0.
     */
    private Map<SeatPosition, BigDecimal> calculateBbsBySeatPosition(Integer baseStacksize, int hero_raise, List<SeatPosition> allSeats, VillainPosition villainPosition, List<PotOddsLivePlayer> raisingLivePlayers, BigDecimal villainRaiseBD, HeroPosition heroPosition) {

        // Hero raises above 0 only on the branch where hero bet first.
        boolean hasBeenRaised = false;
        if (hero_raise > 0) {
            hasBeenRaised = true;
        }

        Set<SeatPosition> raisingSeats = new HashSet<>();
        for (PotOddsLivePlayer raisingLivePlayer : raisingLivePlayers) {
            raisingSeats.add(raisingLivePlayer.getSeatPosition());
        }

        Map<SeatPosition, BigDecimal> currentBbsBySeatPosition = new HashMap<>();
        for (SeatPosition allSeat : allSeats) {
            BigDecimal seatInitialRaise = new BigDecimal(baseStacksize);
            // Raising seats are checked before villain and hero; none of them is villain or hero,
            // because the seat walk skips villain and stops at hero.
            if (raisingSeats.contains(allSeat)) {
                seatInitialRaise = seatInitialRaise.subtract(villainRaiseBD);
            }
            // check for villain
            else if (villainPosition.getSeatPosition() == allSeat) {
                seatInitialRaise = seatInitialRaise.subtract(villainRaiseBD);
            }
            else if (heroPosition.getSeatPosition() == allSeat) {
                // Subtracts 0 when villain bet first.
                seatInitialRaise = seatInitialRaise.subtract(new BigDecimal(hero_raise));
            }
            // other seats have matched the hero's raise
            else if (hasBeenRaised) {
                // Folded seats fall here too, so they are charged hero's bet in the map even
                // though the pot total skips them.
                seatInitialRaise = seatInitialRaise.subtract(new BigDecimal(hero_raise));
            }

            // Values are rounded to one decimal, half up, before storing.
            currentBbsBySeatPosition.put(allSeat, seatInitialRaise.setScale(1, BigDecimal.ROUND_HALF_UP));
        }
        return currentBbsBySeatPosition;
    }

    /**
     * Picks hero's hole cards and stores the resulting equities on hero, villain and the players
     * at indexes 1 and 2 of allLivePlayers. When hero has a range, the first hand drawn from the
     * range stands. When hero plays exact cards, it keeps drawing hands until the equity falls
     * inside the borderline window or the attempts or hands run out, then uses the attempt whose
     * equity is closest to the required one.
     */
    private PotOddsLivePlayer finalizeHeroHandsAndAllEquities(SeatPosition heroSeatPosition, Deck deck, PotOddsRange heroRange, Set<NashHand> heroRangeSet,
                                                              PotOddsLivePlayer villainLivePlayer,
                                                              List<PotOddsLivePlayer> allLivePlayers,
                                                              List<NativePokerEvalCard> boardCards, double equityRequiredToCall,
                                                              int retriesToFindHeroHand) {
        PreflopHoleCards heroHand = null;

        // Hero's candidates are drawn from a shuffled Deck built from the remaining deck, so they
        // avoid the cards already dealt.
        Deck copiedHeroDeck = new Deck(deck).shuffle();
        // A shuffled queue of hero's full range; each nash hand is tried once and popped.
        LinkedList<NashHand> copiedHeroRangeSet = new LinkedList<>(heroRangeSet);
        Collections.shuffle(copiedHeroRangeSet); // no preference for any hand in the range

        // Pops nash hands until one can be dealt from the deck; it stops with heroHand still null
        // only if the queue empties first.
        while (heroHand == null && !copiedHeroRangeSet.isEmpty()) {
            // skip nash hands whose cards are no longer in the deck
            PreFlopPlusLogger.d("PotOddsTraining# searching for a starting heroHand ... remaining nash hands to match for [" + ArrayUtils.toString(copiedHeroRangeSet) + "]");
            heroHand = copiedHeroDeck.dealHoleCardsMatchingNashHand(copiedHeroRangeSet.pop());
        }

        // First attempt; the range set argument is used only for logging.
        PotOddsHeroEquityCalculationAttempt potOddsHeroTrainingAttempt = calculateAndSetEquities(heroSeatPosition, heroRange, villainLivePlayer, allLivePlayers, boardCards, heroHand, copiedHeroRangeSet);

        // An empty organized range means hero is evaluated with exact cards, so the hand must be
        // chosen to land near the required equity.
        if (heroRange.isEmpty()) {
            // we have to find a hand within the borderline equity range

            double acceptibleMinimumEquity = equityRequiredToCall - MIN_HERO_EQUITY_RANGE_AROUND_EQUITY_REQUIRED_TO_CALL;
            // For a required equity of 28.1 the window is 18.1 to 33.1, both ends exclusive.
            double acceptibleMaximumEquity = equityRequiredToCall + MAX_HERO_EQUITY_RANGE_AROUND_EQUITY_REQUIRED_TO_CALL;

            PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Hero range is empty. Finding hand for hero that matches borderline equity range of min/max [" + acceptibleMinimumEquity + "/" + acceptibleMaximumEquity + "]");

            // Attempts keyed by their distance from the required equity; two attempts with the
            // same distance keep only the later one.
            Map<Double, PotOddsHeroEquityCalculationAttempt> equityDiffAttempts = new HashMap<>();

            double equityDiffBetweenDesiredAndHeroEquity_Calculation0 = Math.abs(equityRequiredToCall - potOddsHeroTrainingAttempt.getHeroEquity());

            equityDiffAttempts.put(equityDiffBetweenDesiredAndHeroEquity_Calculation0, potOddsHeroTrainingAttempt);

            int i = 0;
            // Loops while hero's equity lies outside the open window.
            while (!(potOddsHeroTrainingAttempt.getHeroEquity() > acceptibleMinimumEquity && potOddsHeroTrainingAttempt.getHeroEquity() < acceptibleMaximumEquity)) {
                // The counter also rises on tries whose nash hand cannot be dealt, so those count
                // against the attempt limit.
                i++;
                PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Hero hand equity value is [" + potOddsHeroTrainingAttempt.getHeroEquity() + "]. This is out of the acceptibile range. Trying again.");
                // Ends the search when every nash hand in hero's range has been tried.
                if (copiedHeroRangeSet.isEmpty()) {
                    PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Run out of NASH hands matching acceptible range. Defaulting to highest found hand.");
                    break;
                }

                NashHand nextNextHand = copiedHeroRangeSet.pop();
                PreflopHoleCards nextHeroHand = copiedHeroDeck.dealHoleCardsMatchingNashHand(nextNextHand);
                if (nextHeroHand == null) {
                    PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Unable to find a pair of cards in the deck matching nash hand [" + nextNextHand + "]. Skipping this nash hand.");
                }
                else {
                    // Hero's hand is evaluated against the same villain, other players and board
                    // as the first attempt.
                    potOddsHeroTrainingAttempt = calculateAndSetEquities(heroSeatPosition, heroRange, villainLivePlayer, allLivePlayers, boardCards, nextHeroHand, heroRangeSet);
                    double equityDiffBetweenDesiredAndHeroEquity_Calculation = Math.abs(equityRequiredToCall - potOddsHeroTrainingAttempt.getHeroEquity());
                    equityDiffAttempts.put(equityDiffBetweenDesiredAndHeroEquity_Calculation, potOddsHeroTrainingAttempt);
                    PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities found hero equity [" + potOddsHeroTrainingAttempt.getHeroEquity() + "] for hole cards [" + nextHeroHand + "]");
                }

                // With the foreground limit of 2, at most two more hands are popped after the
                // first attempt.
                if (i >= retriesToFindHeroHand) {
                    PreFlopPlusLogger.d("PotOddsTraining#maxRetries Reached max retries. Using lowest equity diff for hero hand");
                    break;
                }
            }

            // Sorting the distances ascending puts the attempt closest to the required equity
            // first; when the loop ended inside the window, that attempt may still be an earlier
            // one with a smaller distance.
            List<Double> orderedHeroEquityDiffValues = new ArrayList<>(equityDiffAttempts.keySet());
            Collections.sort(orderedHeroEquityDiffValues);
            Double lowestEquityDiff = orderedHeroEquityDiffValues.get(0);

            potOddsHeroTrainingAttempt = equityDiffAttempts.get(lowestEquityDiff);

            heroHand = potOddsHeroTrainingAttempt.getHeroHand();
            PreFlopPlusLogger.d("PotOddsTraining#attempts finished. Using lowest equity diff [" + lowestEquityDiff + "] with hand [" + heroHand + "]");

            PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Found hand matching range after [" + i + "] retries");

        }

        // Hero's player keeps the organized range, possibly empty, along with the chosen hand.
        PotOddsLivePlayer heroLivePlayer = new PotOddsLivePlayer(heroHand, heroRange, heroSeatPosition, false);
        heroLivePlayer.setEquity(potOddsHeroTrainingAttempt.getHeroEquity());
        villainLivePlayer.setEquity(potOddsHeroTrainingAttempt.getVillainEquity());

        // Index 0 is villain; indexes 1 and 2 take the third and fourth equities in the order they
        // were passed to the evaluator.
        if (allLivePlayers.size() >= 2) {
            allLivePlayers.get(1).setEquity(potOddsHeroTrainingAttempt.getOtherPlayerResults().get(0));
        }
        if (allLivePlayers.size() >= 3) {
            allLivePlayers.get(2).setEquity(potOddsHeroTrainingAttempt.getOtherPlayerResults().get(1));
        }
        return heroLivePlayer;
    }

    /**
     * Builds evaluator inputs for hero, villain and up to two more players, and returns the
     * equities as an attempt; none of the players passed in is changed here.
     */
    private PotOddsHeroEquityCalculationAttempt calculateAndSetEquities(SeatPosition heroSeatPosition, PotOddsRange heroRange, PotOddsLivePlayer villainLivePlayer, List<PotOddsLivePlayer> allLivePlayers, List<NativePokerEvalCard> boardCards,
                                                                        PreflopHoleCards heroHand, Collection<NashHand> heroRangeSet) {
        PreFlopPlusLogger.d("PotOddsTraining#Found heroHand [" + heroHand + "] matching range [" + ArrayUtils.toString(heroRangeSet) + "]");

        // When hero's organized range is non-empty, the eval uses that range, so the specific hand
        // chosen does not change hero's equity.
        NativePokerEval nativeHeroEval = createNativePokerEvalFrom(new PotOddsLivePlayer(heroHand, heroRange, heroSeatPosition, false));
        NativePokerEval nativeVillainEval = createNativePokerEvalFrom(villainLivePlayer);

        // Three live players besides hero give a four-player evaluation; two give a three-player
        // one.
        if (allLivePlayers.size() == 3) {
            PotOddsLivePlayer third = allLivePlayers.get(1);
            PotOddsLivePlayer fourth = allLivePlayers.get(2);
            NativePokerEvalResult nativePokerEvalResult = nativePokerHandEvaluator.evaluateRangeForFourPlayers(nativeHeroEval, nativeVillainEval, createNativePokerEvalFrom(third), createNativePokerEvalFrom(fourth), boardCards);
            return new PotOddsHeroEquityCalculationAttempt(heroHand, nativePokerEvalResult.getHeroEquity(), nativePokerEvalResult.getVillainEquity(), nativePokerEvalResult.getVillain_2_Equity(), nativePokerEvalResult.getVillain_3_Equity());
        }
        else if (allLivePlayers.size() == 2) {
            PotOddsLivePlayer second = allLivePlayers.get(1);
            NativePokerEvalResult nativePokerEvalResult = nativePokerHandEvaluator.evaluateRangeForThreePlayers(nativeHeroEval, nativeVillainEval, createNativePokerEvalFrom(second), boardCards);
            return new PotOddsHeroEquityCalculationAttempt(heroHand, nativePokerEvalResult.getHeroEquity(), nativePokerEvalResult.getVillainEquity(), nativePokerEvalResult.getVillain_2_Equity());
        }
        // Any other count of live players is evaluated heads-up, hero against villain.
        NativePokerEvalResult nativePokerEvalResult = nativePokerHandEvaluator.evaluateRange(nativeHeroEval, nativeVillainEval, boardCards);
        return new PotOddsHeroEquityCalculationAttempt(heroHand, nativePokerEvalResult.getHeroEquity(), nativePokerEvalResult.getVillainEquity());
    }

    /**
     * Picks the evaluator input for one player. Hidden players hold any cards, players with an
     * empty range use their exact hand, and the rest use their range of nash hands.
     */
    private NativePokerEval createNativePokerEvalFrom(PotOddsLivePlayer potOddsLivePlayer) {
        NativePokerEval nativePokerEval;
        SeatPosition seatPosition = potOddsLivePlayer.getSeatPosition();
        if (potOddsLivePlayer.isHidden()) {
            PreFlopPlusLogger.d("PotOddsTraining#createNativePokerEvalFrom: player [" + seatPosition + "] has hand hidden! They can therefore have ANY card.");
            nativePokerEval = new NativePokerEvalRandom();
        }
        else if (potOddsLivePlayer.getRange().isEmpty()) {
            PreFlopPlusLogger.d("PotOddsTraining#createNativePokerEvalFrom: player [" + seatPosition + "] has no range. Using hand");
            nativePokerEval = new NativePokerEvalHand(potOddsLivePlayer.getHand());
        }
        else {
            PreFlopPlusLogger.d("PotOddsTraining#createNativePokerEvalFrom: player [" + seatPosition + "] has range. Using range");
            nativePokerEval = new NativePokerEvalRange(potOddsLivePlayer.getRange().getRangeOfNashHands());
        }
        PreFlopPlusLogger.d("PotOddsTraining#createNativePokerEvalFrom: eval string: " + nativePokerEval.getStringRepresentation());
        return nativePokerEval;
    }


    /**
     * Picks a street from the enabled board options and deals 0, 3, 4 or 5 cards from the deck.
     * With every option enabled and a river allowed, the weights are preflop 3, flop 4, turn 2 and
     * river 2, so a flop comes up 4 times in 11.
     */
    private List<PreflopCard> selectRandomBoardCards(Deck deck, boolean canGenerateRiver, PotOddsGeneratorOption potOddsGeneratorOption) {
        List<PreflopCard> boardCards = new ArrayList<>();
        List<BoardCardSetup> availableSetups = new ArrayList<>();

        if (potOddsGeneratorOption.getBoardOptions().contains(PotOddsGeneratorOptionBoard.INCLUDE_PREFLOP)) {
            //by adding it 3 times it has a higher probability of being selected in the next shuffle
            availableSetups.add(BoardCardSetup.PREFLOP);
            availableSetups.add(BoardCardSetup.PREFLOP);
            availableSetups.add(BoardCardSetup.PREFLOP);
        }

        if (potOddsGeneratorOption.getBoardOptions().contains(PotOddsGeneratorOptionBoard.INCLUDE_FLOP)) {
            //by adding it 4 times it has a higher probability of being selected in the next shuffle
            availableSetups.add(BoardCardSetup.FLOP);
            availableSetups.add(BoardCardSetup.FLOP);
            availableSetups.add(BoardCardSetup.FLOP);
            availableSetups.add(BoardCardSetup.FLOP);
        }

        if (potOddsGeneratorOption.getBoardOptions().contains(PotOddsGeneratorOptionBoard.INCLUDE_TURN_RIVER)) {
            availableSetups.add(BoardCardSetup.TURN);
            // Turn is weighted 2; river is added with weight 2 only when canGenerateRiver is true.
            availableSetups.add(BoardCardSetup.TURN);

            if (canGenerateRiver) {
                availableSetups.add(BoardCardSetup.RIVER);
                availableSetups.add(BoardCardSetup.RIVER);
            }
        }

        Collections.shuffle(availableSetups);
        Collections.shuffle(availableSetups);
        // Needs at least one enabled board option, or the list has no element 0.
        BoardCardSetup selectedBoardCardSetup = availableSetups.get(0);

        // Each case deals the whole board from the same deck that supplied the hole cards.
        switch (selectedBoardCardSetup) {
            case PREFLOP:
                PreFlopPlusLogger.d("Board cards: PREFLOP so no cards");
                break;
            case FLOP:
                PreFlopPlusLogger.d("Board cards: added FLOP");
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                break;
            case TURN:
                PreFlopPlusLogger.d("Board cards: added TURN");
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                break;
            case RIVER:
                PreFlopPlusLogger.d("Board cards: added RIVER");
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                break;
            default:
                break;
        }

        PreFlopPlusLogger.d("PotOddsTraining#boardcards: " + ArrayUtils.toString(boardCards));

        return boardCards;
    }

    /**
     * Folds random seats other than hero and villain until exactly countOfLiveOpponents opponents,
     * villain included, stay live. On six seats with 2 opponents, 4 seats remain after removing
     * hero and villain, so 4 minus 1, which is 3, fold and one extra seat stays live.
     */
    private Set<SeatPosition> getFoldedPositions(HeroPosition heroPosition, int countOfLiveOpponents, List<SeatPosition> availableSeats, VillainPosition villainPosition) {
        List<SeatPosition> remainingSeats = new ArrayList<>(availableSeats);
        Set<SeatPosition> foldedPositions = new HashSet<>();

        // we don't want hero or villain folded. all others are folded at random until the live opponent count is met
        remainingSeats.remove(heroPosition.getSeatPosition());
        remainingSeats.remove(villainPosition.getSeatPosition());

        // Shuffled so the folded seats are a random choice.
        Collections.shuffle(remainingSeats);

        int countOfSeatsToRemove = remainingSeats.size() - (countOfLiveOpponents - 1); // subtract one to remove villain from the live opponents
        PreFlopPlusLogger.d("PotOddsTraining#countOfSeatsToRemove: " + countOfSeatsToRemove);
        for (int i = 0; i < countOfSeatsToRemove; i++) {
            // When countOfSeatsToRemove is zero or negative, nothing folds.
            if (i < remainingSeats.size()) {
                SeatPosition toRemove = remainingSeats.get(i);
                PreFlopPlusLogger.d("PotOddsTraining#foldedPosition: " + toRemove);
                foldedPositions.add(toRemove);
            }
        }
        return foldedPositions;
    }

    /**
     * Returns the live seats met when walking from villain forward in table order, wrapping past
     * the end, until hero. With seats UTG, MP, CO, BTN, SB, BB, villain at CO and hero at BB, it
     * returns BTN and SB.
     */
    private List<SeatPosition> getSeatPositionsBetweenVillainAndHero(HeroPosition heroPosition, VillainPosition villainPosition, List<SeatPosition> originalAvailable) {
        List<SeatPosition> seatPositions = new ArrayList<>();

        // Villain is never folded, so it is found in the list.
        int villain_seat_index = originalAvailable.indexOf(villainPosition.getSeatPosition());

        List<SeatPosition> reOrderedFromVillain = new ArrayList<>();

        // Rotates the list so villain comes first and the seats before it move to the end, which
        // gives the wrap-around.
        reOrderedFromVillain.addAll(originalAvailable.subList(villain_seat_index, originalAvailable.size()));
        reOrderedFromVillain.addAll(originalAvailable.subList(0, villain_seat_index));


        PreFlopPlusLogger.d("PotOddsTraining#reOrderedFromVillain: " + reOrderedFromVillain);


        for (SeatPosition seatPosition : reOrderedFromVillain) {
            if (seatPosition == villainPosition.getSeatPosition()) {
                continue;
            }

            // Stops at hero; the seats after hero are not raisers.
            if (seatPosition == heroPosition.getSeatPosition()) {
                break;
            }

            seatPositions.add(seatPosition);
        }

        return seatPositions;
    }

    /**
     * The pot is 5% of the stack, truncated, with a floor of 2; stacks of 50 to 149 give 2 to 7.
     */
    private int selectRandomPotsize(Integer baseStacksize) {
        int potsize = (int) (baseStacksize * 0.05);
        if (potsize < MINIMUM_ACCEPTABLE_POT_SIZE) {
            potsize = MINIMUM_ACCEPTABLE_POT_SIZE;
        }
        return potsize;
    }

    /**
     * 30% of the time this is an overbet of 1.5–2x the pot, otherwise a bet of 0.33–1x. The result
     * is truncated to an int, with a floor of 1.
     */
    private int selectRandomFirstBet(int potSize) {
        double weightedChance = Math.random();
        boolean isOverbet = weightedChance <= PERCENT_OF_TIMES_PLAYER_OVERBETS;

        if (isOverbet) {
            // With a pot of 5 and a random draw of 0.5, the factor is 1.75, which gives 8.75 and
            // returns 8.
            double randomOverbetOverPotSize = MINIMUM_OVERBET_OVER_POTSIZE + ((MAXIMUM_OVERBET_OVER_POTSIZE - MINIMUM_OVERBET_OVER_POTSIZE) * Math.random());
            return (int) (randomOverbetOverPotSize * potSize);
        }
        else {
            // since it is not an overbet, then it can be a normal bet
            double randomBetOverPotSize = MINIMUM_BET_OVER_POTSIZE + ((MAXIMUM_BET_OVER_POTSIZE - MINIMUM_BET_OVER_POTSIZE) * Math.random());
            return Math.max(1, (int) (randomBetOverPotSize * potSize));
        }
    }

    /**
     * Returns the first raise times a uniform factor from 3 to 5, truncated; a bet of 3 with
     * factor 4.2 gives 12.6 and returns 12.
     */
    private int selectRandomVillainRaiseOverHero(int firstRaise) {
        double randomValue = MINIMUM_VILLAIN_RAISE_OVER_HERO + ((MAXIMUM_VILLAIN_RAISE_OVER_HERO - MINIMUM_VILLAIN_RAISE_OVER_HERO) * Math.random());

        return (int) (randomValue * firstRaise);
    }

    /**
     * Shuffles a copy and takes its first element, one uniform draw from the 100 stacks.
     */
    private Integer selectRandomBaseStacksize() {
        List<Integer> orderedBaseStacksizes = new ArrayList<>(AVAILABLE_BASE_STACKSIZES);
        Collections.shuffle(orderedBaseStacksizes);
        return orderedBaseStacksizes.get(0);
    }

    private Integer selectRandomLiveOpponents(PotOddsGeneratorOptionAdditionalOpponents additionalOpponentsOption) {
        List<Integer> availableLiveOpponentCounts = additionalOpponentsOption.getPlayerCount();
        // Shuffles the list returned by the option and takes its first element as the live
        // opponent count.
        Collections.shuffle(availableLiveOpponentCounts);
        Integer integer = availableLiveOpponentCounts.get(0);
        PreFlopPlusLogger.d("PotOddsTraining#availableLiveOpponentCounts: " + integer);
        return integer;
    }

    /**
     * Picks a random table size with more players than the largest allowed live opponent count, so
     * the hero seat plus those opponents always fits. With counts of at most 3, only tables of 4
     * to 6 players qualify.
     */
    private TableSize selectRandomTablesize(PotOddsGeneratorOptionAdditionalOpponents additionalOpponentsOption) {
        List<TableSize> availableTableships = new ArrayList<>();
        Integer highest = 0;
        for (Integer playerCount : additionalOpponentsOption.getPlayerCount()) {
            if (playerCount > highest) {
                highest = playerCount;
            }
        }

        for (TableSize availableTablesize : AVAILABLE_TABLESIZES) {
            if (availableTablesize.getPlayersCount() > highest) {
                availableTableships.add(availableTablesize);
            }
        }

        // Needs at least one qualifying table size, or there is no element 0 to return.
        Collections.shuffle(availableTableships);
        return availableTableships.get(0);
    }
}
