/*
 * Builds a random equity puzzle from the caller's spot, board and hero card options. A newly
 * shuffled deck and a random pair of ranges are drawn, and each side, hero first, is either kept
 * as a range or given two cards dealt from the deck to fit its range. Board cards are then dealt
 * by a weighted random board choice, and the native evaluator computes both equities over that
 * board. Sides kept as a range get cards dealt afterwards for display, and everything is packed
 * into an EquityPuzzle.
 */
package com.calnenia.preflopplus.training.equity;

import android.app.Application;
import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerEvalResult;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.training.BoardCardSetup;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EquityPuzzleGenerator {

    /**
     * Chance that an ALL_SPOT side is given as a range rather than cards; 0.5 means half the time.
     */
    private static final double RANDOM_RANGE_THRESHOLD = 0.5;

    private final Context context;
    private final EquityPuzzleRangeGenerator equityPuzzleRangeGenerator;
    private final NativePokerHandEvaluator evaluator;

    public EquityPuzzleGenerator(Application application) {
        this.context = application;
        this.equityPuzzleRangeGenerator = new EquityPuzzleRangeGenerator();
        this.evaluator = new NativePokerHandEvaluator();
    }

    public EquityPuzzle generateNew(final EquityPuzzleGeneratorOptionSpot heroSpot,
                                    final EquityPuzzleGeneratorOptionSpot villainSpot,
                                    final Set<EquityPuzzleGeneratorOptionBoard> boardOptions,
                                    final EquityPuzzleGeneratorOptionHeroCardType heroCardType) {
        // The single deck for the whole method: hero cards, villain cards, board and display cards
        // are all dealt from it, in that order.
        final Deck deck = new Deck().shuffle();
        final EquityPuzzleRangePair equityPuzzleRangePair = equityPuzzleRangeGenerator.createRandomPair();

        EquityPuzzleRange heroRange;
        EquityPuzzleRange villainRange;

        // Swaps the generated pair about half the time at random, independently of how the pair
        // was ordered, so hero does not always get the same side of the pair.
        if (Math.random() < 0.5) {
            heroRange = equityPuzzleRangePair.getHeroRange();
            villainRange = equityPuzzleRangePair.getVillainRange();
        } else {
            heroRange = equityPuzzleRangePair.getVillainRange();
            villainRange = equityPuzzleRangePair.getHeroRange();
        }

        final NativePokerEval heroNativePokerEval;
        final PreflopCard heroCard1;
        final PreflopCard heroCard2;

        // A range side hands the whole hand set to the evaluator and leaves its cards null until
        // display cards are dealt after evaluation; a card side is dealt two cards fitting its
        // range and its range is then replaced with EMPTY.
        if (shouldIncludeRange(heroSpot)) {
            heroNativePokerEval = new NativePokerEvalRange(heroRange.getRangeOfNashHands());
            heroCard1 = null;
            heroCard2 = null;
        } else {
            final PreflopHoleCards holeCards = deck.dealHoleCardsMatchingNashHands(heroRange.getRangeOfNashHands());
            // Each hero card is normalised on its own; under RANDOM the first replacement is drawn
            // while the second dealt card is still out of the deck.
            heroCard1 = normaliseHeroCardWithOption(holeCards.getCard1(), heroCardType, deck);
            heroCard2 = normaliseHeroCardWithOption(holeCards.getCard2(), heroCardType, deck);
            heroNativePokerEval = new NativePokerEvalHand(new PreflopHoleCards(heroCard1, heroCard2));

            // Set only after dealing, since the range was needed to pick the cards; the puzzle
            // then records no range for this side.
            heroRange = EquityPuzzleRange.EMPTY;
        }

        final NativePokerEval villainNativePokerEval;
        final PreflopCard villainCard1;
        final PreflopCard villainCard2;

        if (shouldIncludeRange(villainSpot)) {
            villainNativePokerEval = new NativePokerEvalRange(villainRange.getRangeOfNashHands());
            villainCard1 = null;
            villainCard2 = null;
        } else {
            // Villain cards are used as dealt, with no hero card type step.
            final PreflopHoleCards holeCards = deck.dealHoleCardsMatchingNashHands(villainRange.getRangeOfNashHands());
            villainCard1 = holeCards.getCard1();
            villainCard2 = holeCards.getCard2();
            villainNativePokerEval = new NativePokerEvalHand(new PreflopHoleCards(villainCard1, villainCard2));

            villainRange = EquityPuzzleRange.EMPTY;
        }

        final List<PreflopCard> boardCards = new ArrayList<>();
        final List<NativePokerEvalCard> nativePokerEvalBoardCards = new ArrayList<>();
        // PREFLOP deals no board cards, FLOP three and TURN four.
        final BoardCardSetup boardCardSetup = selectBoardCardSetupRandomly(boardOptions);
        switch (boardCardSetup) {
            case PREFLOP: {
                break;
            }
            case FLOP: {
                PreFlopPlusLogger.i("Board cards: added FLOP");
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                break;
            }
            case TURN: {
                PreFlopPlusLogger.i("Board cards: added TURN");
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                break;
            }
            default: {
                break;
            }
        }

        // The evaluator takes its own card type, so each board card is wrapped in the same order.
        for (final PreflopCard preflopCard : boardCards) {
            nativePokerEvalBoardCards.add(new NativePokerEvalCard((preflopCard)));
        }
        PreFlopPlusLogger.i("Board cards size is [" + nativePokerEvalBoardCards.size() + "]");

        final NativePokerEvalResult nativePokerEvalResult;
        // Equities are computed before the display cards are dealt, so those later cards do not
        // affect the result.
        nativePokerEvalResult = evaluator.evaluateRange(heroNativePokerEval, villainNativePokerEval, nativePokerEvalBoardCards);
        // Sides shown as a range still get random cards dealt for display
        final PreflopCard finalHeroCard1 = heroCard1 != null ? heroCard1 : deck.deal();
        final PreflopCard finalHeroCard2 = heroCard2 != null ? heroCard2 : deck.deal();
        final PreflopCard finalVillainCard1 = villainCard1 != null ? villainCard1 : deck.deal();
        final PreflopCard finalVillainCard2 = villainCard2 != null ? villainCard2 : deck.deal();

        final EquityPuzzle equityPuzzle = new EquityPuzzle(finalHeroCard1,
                finalHeroCard2,
                finalVillainCard1,
                finalVillainCard2,
                boardCards,
                heroRange,
                villainRange,
                nativePokerEvalResult.getHeroEquity(),
                nativePokerEvalResult.getVillainEquity());
        PreFlopPlusLogger.i("Hero equity [" + (double) equityPuzzle.getHeroEquity() + "]");
        return equityPuzzle;
    }

    /**
     * REALISTIC keeps the dealt card. RANDOM puts the card back, shuffles and deals the top card,
     * so the result may be the same card or any other card left in the deck, and need not fit the
     * hero's range.
     */
    private PreflopCard normaliseHeroCardWithOption(final PreflopCard card, final EquityPuzzleGeneratorOptionHeroCardType heroCardType, final Deck deck) {
        final PreflopCard normalisedCard;
        PreFlopPlusLogger.d("Normalising Hero Card " + card + " based upon selected hero card Type option [" + heroCardType + "]");

        if (EquityPuzzleGeneratorOptionHeroCardType.RANDOM == heroCardType) {
            deck.addCard(card);
            normalisedCard = deck.shuffle().deal();
        } else {
            normalisedCard = card;
        }

        PreFlopPlusLogger.d("Hero card will be : " + normalisedCard);
        return normalisedCard;
    }

    /**
     * Builds a weighted list from the allowed boards, PREFLOP three entries, FLOP two and TURN
     * one, then shuffles it and takes the first. With all three allowed the chances are 3/6, 2/6
     * and 1/6; with only flop and turn, 2/3 and 1/3. The set must hold at least one of the three,
     * as get(0) on an empty list throws IndexOutOfBoundsException;
     * EquityPuzzleGeneratorOption.getBoardOptions refills an empty set with its defaults.
     */
    private BoardCardSetup selectBoardCardSetupRandomly(Set<EquityPuzzleGeneratorOptionBoard> boardOptions) {
        final List<BoardCardSetup> availableBoardCardSetup = new ArrayList<>();

        if (boardOptions.contains(EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP)) {
            availableBoardCardSetup.add(BoardCardSetup.PREFLOP);
            availableBoardCardSetup.add(BoardCardSetup.PREFLOP);
            availableBoardCardSetup.add(BoardCardSetup.PREFLOP);
        }

        if (boardOptions.contains(EquityPuzzleGeneratorOptionBoard.INCLUDE_FLOP)) {
            availableBoardCardSetup.add(BoardCardSetup.FLOP);
            availableBoardCardSetup.add(BoardCardSetup.FLOP);
        }

        if (boardOptions.contains(EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN)) {
            availableBoardCardSetup.add(BoardCardSetup.TURN);
        }

        Collections.shuffle(availableBoardCardSetup);
        Collections.shuffle(availableBoardCardSetup);
        return availableBoardCardSetup.get(0);
    }

    /**
     * CARD_ONLY and RANGE_ONLY give fixed answers; any other value, ALL_SPOT included, falls
     * through to a draw against RANDOM_RANGE_THRESHOLD.
     */
    private boolean shouldIncludeRange(EquityPuzzleGeneratorOptionSpot spot) {
        if (spot == EquityPuzzleGeneratorOptionSpot.CARD_ONLY) {
            PreFlopPlusLogger.i("Spot is CARD_ONLY ... should NOT include range");
            return false;
        } else if (spot == EquityPuzzleGeneratorOptionSpot.RANGE_ONLY) {
            PreFlopPlusLogger.i("Spot is RANGE_ONLY ... ALWAYS include range");
            return true;
        } else {
            PreFlopPlusLogger.i("Spot is anything else .... randomly return range");
        }
        final double rangeRandomizer = Math.random();
        PreFlopPlusLogger.i("Range randomizer value is [" + rangeRandomizer + "]... checking if less than [" + RANDOM_RANGE_THRESHOLD + "] and if so will include range");
        return rangeRandomizer < RANDOM_RANGE_THRESHOLD;
    }
}
