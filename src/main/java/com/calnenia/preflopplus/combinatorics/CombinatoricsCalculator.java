/*
 * Counts how a villain's range splits into hand classes on a given board against fixed hero cards.
 * calculate first gathers the hero and board cards as dead cards. It expands each range class into
 * concrete two-card combos that avoid them, turns each card into its index in a 52-card ordering,
 * and asks the native evaluator for a value whose part above the low 12 bits picks a bucket in a
 * shared CombinatoricsCombination. It then finds flush draws, open-ended draws and gutshots on
 * flop or turn boards by suit counting and rank-pattern matching. The straight-draw passes must
 * run in that order, because open-ended draws skip made straights and gutshots skip both.
 */
package com.calnenia.preflopplus.combinatorics;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerHandComboEvaluator;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Each instance holds its own native evaluator, while the rank-pattern tables and the card
 * ordering are static and shared read-only by all instances.
 */
public class CombinatoricsCalculator {

    /**
     * Four-rank patterns that are one rank short of a straight. For each five-rank window from
     * A-2-3-4-5 to T-J-Q-K-A, it lists the three sets missing an inner rank, plus the one-ended
     * A-2-3-4 and J-Q-K-A. The ace serves as the low card in the first group and the high card in
     * the last. Matching only tests whether each rank is present, so the order inside a pattern
     * does not matter.
     */
    private final static List<List<PreflopDigit>> GUTSHOTS = Collections.unmodifiableList(Arrays.asList(
            Arrays.asList(PreflopDigit.ACE, PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.FIVE),
            Arrays.asList(PreflopDigit.ACE, PreflopDigit.DEUCE, PreflopDigit.FOUR, PreflopDigit.FIVE),
            Arrays.asList(PreflopDigit.ACE, PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FIVE),
            Arrays.asList(PreflopDigit.ACE, PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FOUR),

            Arrays.asList(PreflopDigit.DEUCE, PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SIX),
            Arrays.asList(PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FIVE, PreflopDigit.SIX),
            Arrays.asList(PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.SIX),

            Arrays.asList(PreflopDigit.THREE, PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.SEVEN),
            Arrays.asList(PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.SIX, PreflopDigit.SEVEN),
            Arrays.asList(PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SEVEN),

            Arrays.asList(PreflopDigit.FOUR, PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.EIGHT),
            Arrays.asList(PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SEVEN, PreflopDigit.EIGHT),
            Arrays.asList(PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.EIGHT),

            Arrays.asList(PreflopDigit.FIVE, PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.NINE),
            Arrays.asList(PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.EIGHT, PreflopDigit.NINE),
            Arrays.asList(PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.NINE),

            Arrays.asList(PreflopDigit.SIX, PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.TEN),
            Arrays.asList(PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.NINE, PreflopDigit.TEN),
            Arrays.asList(PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.TEN),

            Arrays.asList(PreflopDigit.SEVEN, PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.JACK),
            Arrays.asList(PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.TEN, PreflopDigit.JACK),
            Arrays.asList(PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.JACK),

            Arrays.asList(PreflopDigit.EIGHT, PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.QUEEN),
            Arrays.asList(PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.JACK, PreflopDigit.QUEEN),
            Arrays.asList(PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.QUEEN),

            Arrays.asList(PreflopDigit.NINE, PreflopDigit.JACK, PreflopDigit.QUEEN, PreflopDigit.KING),
            Arrays.asList(PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.QUEEN, PreflopDigit.KING),
            Arrays.asList(PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.KING),

            Arrays.asList(PreflopDigit.TEN, PreflopDigit.QUEEN, PreflopDigit.KING, PreflopDigit.ACE),
            Arrays.asList(PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.KING, PreflopDigit.ACE),
            Arrays.asList(PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.QUEEN, PreflopDigit.ACE),
            Arrays.asList(PreflopDigit.JACK, PreflopDigit.QUEEN, PreflopDigit.KING, PreflopDigit.ACE)
    ));

    /**
     * Four consecutive ranks from 2-3-4-5 up to T-J-Q-K, each of which completes to a straight at
     * either end. A-2-3-4 and J-Q-K-A are absent because only one rank finishes them, and they sit
     * in GUTSHOTS instead.
     */
    private final static List<List<PreflopDigit>> OESD = Collections.unmodifiableList(Arrays.asList(
            Arrays.asList(PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.FIVE),
            Arrays.asList(PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SIX),
            Arrays.asList(PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.SEVEN),
            Arrays.asList(PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.EIGHT),
            Arrays.asList(PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.NINE),
            Arrays.asList(PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.TEN),
            Arrays.asList(PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.JACK),
            Arrays.asList(PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.QUEEN),
            Arrays.asList(PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.QUEEN, PreflopDigit.KING)
    ));


    /**
     * Card ordering handed to the native evaluator: index = rank position * 4 + suit position,
     * with ranks from deuce to ace and suits in s, h, c, d order. For example, Th has rank
     * position 8 and suit position 1, so its index is 8 * 4 + 1 = 33. Lookups use indexOf, so they
     * rely on PreflopCard equality, and a card not found yields -1.
     */
    private final static List<PreflopCard> ORDERED_DECKS_FOR_HAND_EVAL = Collections.unmodifiableList(Arrays.asList(
            PreflopCard.from("2s"),
            PreflopCard.from("2h"),
            PreflopCard.from("2c"),
            PreflopCard.from("2d"),
            PreflopCard.from("3s"),
            PreflopCard.from("3h"),
            PreflopCard.from("3c"),
            PreflopCard.from("3d"),
            PreflopCard.from("4s"),
            PreflopCard.from("4h"),
            PreflopCard.from("4c"),
            PreflopCard.from("4d"),
            PreflopCard.from("5s"),
            PreflopCard.from("5h"),
            PreflopCard.from("5c"),
            PreflopCard.from("5d"),
            PreflopCard.from("6s"),
            PreflopCard.from("6h"),
            PreflopCard.from("6c"),
            PreflopCard.from("6d"),
            PreflopCard.from("7s"),
            PreflopCard.from("7h"),
            PreflopCard.from("7c"),
            PreflopCard.from("7d"),
            PreflopCard.from("8s"),
            PreflopCard.from("8h"),
            PreflopCard.from("8c"),
            PreflopCard.from("8d"),
            PreflopCard.from("9s"),
            PreflopCard.from("9h"),
            PreflopCard.from("9c"),
            PreflopCard.from("9d"),
            PreflopCard.from("Ts"),
            PreflopCard.from("Th"),
            PreflopCard.from("Tc"),
            PreflopCard.from("Td"),
            PreflopCard.from("Js"),
            PreflopCard.from("Jh"),
            PreflopCard.from("Jc"),
            PreflopCard.from("Jd"),
            PreflopCard.from("Qs"),
            PreflopCard.from("Qh"),
            PreflopCard.from("Qc"),
            PreflopCard.from("Qd"),
            PreflopCard.from("Ks"),
            PreflopCard.from("Kh"),
            PreflopCard.from("Kc"),
            PreflopCard.from("Kd"),
            PreflopCard.from("As"),
            PreflopCard.from("Ah"),
            PreflopCard.from("Ac"),
            PreflopCard.from("Ad")
    ));


    /**
     * Built once per calculator and reused for every combo it evaluates.
     */
    private final NativePokerHandComboEvaluator comboEvaluator;

    public CombinatoricsCalculator() {
        comboEvaluator = new NativePokerHandComboEvaluator();
    }

    /**
     * Fills only the exact-class buckets, so each combo lands in at most one made-hand list,
     * besides any draw lists.
     */
    public CombinatoricsCombination calculateSpecific(PreflopCard hero1, PreflopCard hero2, List<PreflopCard> boardCards, Set<NashHand> villainRange) {
        return calculate(hero1, hero2, boardCards, villainRange, false);
    }

    /**
     * Also fills the cumulative plus lists, so a combo of a stronger class is added to the plus
     * lists of the weaker classes as well.
     */
    public CombinatoricsCombination calculateWithPluses(PreflopCard hero1, PreflopCard hero2, List<PreflopCard> boardCards, Set<NashHand> villainRange) {
        return calculate(hero1, hero2, boardCards, villainRange, true);
    }

    /**
     * villainRange must be non-null, because its size is read for the log line before anything
     * else. A board of more than five cards matches no evaluator branch and is handled as
     * described at combinedHand.
     */
    private CombinatoricsCombination calculate(PreflopCard hero1, PreflopCard hero2, List<PreflopCard> boardCards, Set<NashHand> villainRange, boolean additionalStats) {
        PreFlopPlusLogger.i("Calculating combinatorics for hero " + hero1 + "/" + hero2 + ", board " + ArrayUtils.toString(boardCards) + ", villain range of [" + villainRange.size() + "] size");

        // Dead cards are the hero's two cards plus every board card, and null entries are skipped.
        Set<PreflopCard> deadCards = new HashSet<>();
        appendDeadCard(hero1, deadCards);
        appendDeadCard(hero2, deadCards);
        for (PreflopCard s : boardCards) {
            appendDeadCard(s, deadCards);
        }

        // Every combo here shares no card with the hero or the board.
        Set<PreflopHoleCards> expandedRange = expandRange(villainRange, deadCards);

        // Sized by the number of concrete combos left after dead-card removal, not by the number
        // of range classes.
        CombinatoricsCombination combinatoricsCombination = new CombinatoricsCombination(expandedRange.size());

        // The board is the same for every combo, so its indices are computed once here rather than
        // inside the loop.
        List<Integer> boardCardIntValues = new ArrayList<>();
        for (final PreflopCard boardCard : boardCards) {
            boardCardIntValues.add(ORDERED_DECKS_FOR_HAND_EVAL.indexOf(boardCard));
        }
        PreFlopPlusLogger.d("boardCardIntValues : " + ArrayUtils.toString(boardCardIntValues));


        // expandedRange is a HashSet, so the order of combos in every bucket and draw list follows
        // its iteration order.
        for (PreflopHoleCards expandedHoleCards : expandedRange) {

            PreflopCard expandedHoleCard1 = expandedHoleCards.getCard1();
            PreflopCard expandedHoleCard2 = expandedHoleCards.getCard2();

            // Stays 0 when the board has more than five cards, because no branch below matches. 0
            // / 4096 is 0, which both bucket switches reject with a warning.
            int combinedHand = 0;

            int expandedHoleCardInt1 = ORDERED_DECKS_FOR_HAND_EVAL.indexOf(expandedHoleCard1);
            int expandedHoleCardInt2 = ORDERED_DECKS_FOR_HAND_EVAL.indexOf(expandedHoleCard2);

            // Picks the evaluator by total card count, from two hole cards preflop (evaluateHand2)
            // up to two hole cards plus five board cards on the river (evaluateHand7).
            if (boardCardIntValues.isEmpty()) {
                combinedHand = comboEvaluator.evaluateHand2(expandedHoleCardInt1, expandedHoleCardInt2);
            } else if (boardCardIntValues.size() == 1) {
                combinedHand = comboEvaluator.evaluateHand3(expandedHoleCardInt1, expandedHoleCardInt2, boardCardIntValues.get(0));
            } else if (boardCardIntValues.size() == 2) {
                combinedHand = comboEvaluator.evaluateHand4(expandedHoleCardInt1, expandedHoleCardInt2, boardCardIntValues.get(0), boardCardIntValues.get(1));
            } else if (boardCardIntValues.size() == 3) {
                combinedHand = comboEvaluator.evaluateHand5(expandedHoleCardInt1, expandedHoleCardInt2, boardCardIntValues.get(0), boardCardIntValues.get(1), boardCardIntValues.get(2));
            } else if (boardCardIntValues.size() == 4) {
                combinedHand = comboEvaluator.evaluateHand6(expandedHoleCardInt1, expandedHoleCardInt2, boardCardIntValues.get(0), boardCardIntValues.get(1), boardCardIntValues.get(2), boardCardIntValues.get(3));
            } else if (boardCardIntValues.size() == 5) {
                combinedHand = comboEvaluator.evaluateHand7(expandedHoleCardInt1, expandedHoleCardInt2, boardCardIntValues.get(0), boardCardIntValues.get(1), boardCardIntValues.get(2), boardCardIntValues.get(3), boardCardIntValues.get(4));
            }

            // the combo type sits above the lower 12 bits of the evaluated value
            int firstWord = combinedHand / 4096;
            // For example, an evaluated value of 8200 gives 8200 / 4096 = 2 by integer division
            // and goes to the one-pair lists; the remainder of 8 is dropped.
            if (additionalStats) {
                addCombinationForAdditionalStats(combinatoricsCombination, expandedHoleCards, firstWord);
            } else {
                addCombinationForBasicStats(combinatoricsCombination, expandedHoleCards, firstWord);
            }
        }

        // Flush draws do not depend on the made-hand buckets, so a combo can appear here and also
        // in a made-hand list or a straight-draw list.
        List<PreflopHoleCards> flushDraws = calculateFlushDraws(expandedRange, boardCards);
        combinatoricsCombination.getFlushDraws().addAll(flushDraws);

        // Must follow the bucketing loop, because only combos already in the exact straights list
        // are skipped; running it earlier would tag made straights as draws. Combos of other
        // classes, such as straight flushes, are not in that list.
        List<PreflopHoleCards> oesds = calculateOesds(expandedRange, combinatoricsCombination.getStraights(), boardCards);
        combinatoricsCombination.getOesds().addAll(oesds);

        // Takes the open-ended list just computed, so a combo that matches both kinds of pattern
        // counts only as an open-ended draw.
        List<PreflopHoleCards> gutshots = calculateGutshots(expandedRange, oesds, combinatoricsCombination.getStraights(), boardCards);
        combinatoricsCombination.getGutShots().addAll(gutshots);

        // Called last, so it sees every bucket and draw list filled above.
        combinatoricsCombination.calculateNashHandsMatchingAllCombos();

        return combinatoricsCombination;
    }

    /**
     * Returns, without duplicates, the combos whose hole digits together with the board digits
     * cover a GUTSHOTS pattern. All of the work is inside the three- or four-card board check, so
     * preflop and river boards give an empty list.
     */
    private List<PreflopHoleCards> calculateGutshots(Set<PreflopHoleCards> expandedRange, List<PreflopHoleCards> oesds, List<PreflopHoleCards> straights, List<PreflopCard> boardCards) {
        List<PreflopHoleCards> gutshots = new ArrayList<>();

        List<PreflopDigit> boardDigits = new ArrayList<>();

        if (boardCards.size() == 3 || boardCards.size() == 4) {
            for (PreflopCard boardCard : boardCards) {
                boardDigits.add(boardCard.getDigit());
            }

            for (PreflopHoleCards expandedHoleCards : expandedRange) {
                if (straights.contains(expandedHoleCards) || oesds.contains(expandedHoleCards)) {
                    continue;
                }
                PreflopDigit expandedHoleCardDigit1 = expandedHoleCards.getCard1().getDigit();
                PreflopDigit expandedHoleCardDigit2 = expandedHoleCards.getCard2().getDigit();

                // A fresh copy of the board digits is made for each combo, so hole digits from one
                // combo never carry into the next. Repeated digits from a paired board stay in,
                // but only presence is tested.
                List<PreflopDigit> allDigitsExpandedHoleAndBoard = new ArrayList<>(boardDigits);
                allDigitsExpandedHoleAndBoard.add(expandedHoleCardDigit1);
                allDigitsExpandedHoleAndBoard.add(expandedHoleCardDigit2);

                // A combo can cover several patterns; the contains check below keeps it to a
                // single entry.
                for (List<PreflopDigit> gutshot : GUTSHOTS) {
                    boolean matchForThisGutshot = true;
                    for (PreflopDigit gutshotDigit : gutshot) {
                        if (!allDigitsExpandedHoleAndBoard.contains(gutshotDigit)) {
                            matchForThisGutshot = false;
                            break;
                        }
                    }
                    if (matchForThisGutshot) {
                        if (!gutshots.contains(expandedHoleCards)) {
                            gutshots.add(expandedHoleCards);
                        }
                    }
                }
            }
        }
        return gutshots;
    }

    /**
     * Returns the combos, other than exact straights, whose hole and board digits cover an OESD
     * pattern. On a 5-6-7-8 turn, the board alone covers a pattern, so every combo that is not
     * already a straight is returned.
     */
    private List<PreflopHoleCards> calculateOesds(Set<PreflopHoleCards> expandedRange, List<PreflopHoleCards> straights, List<PreflopCard> boardCards) {
        List<PreflopHoleCards> oesds = new ArrayList<>();

        List<PreflopDigit> boardDigits = new ArrayList<>();

        // Digits are gathered only for three- or four-card boards, yet every combo is still
        // scanned below. With an empty digit list only the two hole digits are present, and they
        // can never cover a four-rank pattern, so preflop and river boards yield nothing.
        if (boardCards.size() == 3 || boardCards.size() == 4) {
            for (PreflopCard boardCard : boardCards) {
                boardDigits.add(boardCard.getDigit());
            }
        }

        for (PreflopHoleCards expandedHoleCards : expandedRange) {
            // A finished straight also contains a four-rank pattern, so exact straights are
            // skipped here.
            if (straights.contains(expandedHoleCards)) {
                continue;
            }
            PreflopDigit expandedHoleCardDigit1 = expandedHoleCards.getCard1().getDigit();
            PreflopDigit expandedHoleCardDigit2 = expandedHoleCards.getCard2().getDigit();

            List<PreflopDigit> allDigitsExpandedHoleAndBoard = new ArrayList<>(boardDigits);
            allDigitsExpandedHoleAndBoard.add(expandedHoleCardDigit1);
            allDigitsExpandedHoleAndBoard.add(expandedHoleCardDigit2);

            for (List<PreflopDigit> oesd : OESD) {
                boolean matchForThisOesd = true;
                for (PreflopDigit oesdDigit : oesd) {
                    if (!allDigitsExpandedHoleAndBoard.contains(oesdDigit)) {
                        matchForThisOesd = false;
                        break;
                    }
                }
                if (matchForThisOesd) {
                    if (!oesds.contains(expandedHoleCards)) {
                        oesds.add(expandedHoleCards);
                    }
                }
            }
        }

        return oesds;
    }

    /**
     * Flush draws exist only on three- or four-card boards. Board suit counts are taken once, each
     * combo's hole cards are added on top, and exactly four of a suit counts as a draw. Example:
     * two board hearts plus two hole hearts give 2 + 2 = 4, a draw. Three board hearts plus two
     * hole hearts give 5, a made flush, which is not counted.
     */
    private List<PreflopHoleCards> calculateFlushDraws(Set<PreflopHoleCards> expandedRange, List<PreflopCard> boardCards) {
        List<PreflopHoleCards> flushDraws = new ArrayList<>();

        int spadeCount = 0;
        int clubCount = 0;
        int diamondCount = 0;
        int heartCount = 0;
        if (boardCards.size() == 3 || boardCards.size() == 4) {
            spadeCount = countSuit(boardCards, PreflopSuit.SPADE, 0);
            clubCount = countSuit(boardCards, PreflopSuit.CLUB, 0);
            diamondCount = countSuit(boardCards, PreflopSuit.DIAMOND, 0);
            heartCount = countSuit(boardCards, PreflopSuit.HEART, 0);
            for (PreflopHoleCards expandedHoleCards : expandedRange) {
                PreflopCard expandedHoleCard1 = expandedHoleCards.getCard1();
                PreflopCard expandedHoleCard2 = expandedHoleCards.getCard2();

                // Holds only the two hole cards; the board's share enters through the suit count
                // passed below as the starting value.
                List<PreflopCard> boardCardsWithExpandedHoleCards = new ArrayList<>(Arrays.asList(
                        expandedHoleCard1, expandedHoleCard2
                ));

                // A board already showing four of a suit is excluded, so a combo adding nothing to
                // that suit is not tagged. Lifting two suits to four would need the board to hold
                // at least six cards, so no combo is added twice.
                if (spadeCount < 4 && countSuit(boardCardsWithExpandedHoleCards, PreflopSuit.SPADE, spadeCount) == 4) {
                    flushDraws.add(expandedHoleCards);
                }
                if (clubCount < 4 && countSuit(boardCardsWithExpandedHoleCards, PreflopSuit.CLUB, clubCount) == 4) {
                    flushDraws.add(expandedHoleCards);
                }
                if (diamondCount < 4 && countSuit(boardCardsWithExpandedHoleCards, PreflopSuit.DIAMOND, diamondCount) == 4) {
                    flushDraws.add(expandedHoleCards);
                }
                if (heartCount < 4 && countSuit(boardCardsWithExpandedHoleCards, PreflopSuit.HEART, heartCount) == 4) {
                    flushDraws.add(expandedHoleCards);
                }
            }
        }
        return flushDraws;
    }

    /**
     * Starts from the given count and adds one for each card of the suit. For example, a seed of 2
     * with cards Ah and Kh, counting hearts, returns 4. A seed of 0 counts the cards alone.
     */
    private int countSuit(List<PreflopCard> cards, PreflopSuit suit, int toplevelSuitCount) {
        int i = toplevelSuitCount;
        for (final PreflopCard s : cards) {
            i = countSuitForASingleCard(s, suit, i);
        }
        return i;
    }

    private int countSuitForASingleCard(PreflopCard card, PreflopSuit suit, int currentSuitCount) {
        int i = currentSuitCount;
        if (card.getSuit() == suit) {
            i++;
        }
        return i;
    }

    /**
     * Puts the combo into the one exact list for its type 1 to 9, from high card up to straight
     * flush. Any other type, including 0 from an unevaluated board, is logged and leaves the combo
     * out of every made-hand list, though the draw passes still examine it.
     */
    private void addCombinationForBasicStats(CombinatoricsCombination combinatoricsCombination, PreflopHoleCards expandedHoleCards, int firstWord) {
        switch (firstWord) {
            case 1: {
                combinatoricsCombination.getHighCards().add(expandedHoleCards);
                break;
            }
            case 2: {
                combinatoricsCombination.getOnePairs().add(expandedHoleCards);
                break;
            }
            case 3: {
                combinatoricsCombination.getTwoPairs().add(expandedHoleCards);
                break;
            }
            case 4: {
                combinatoricsCombination.getSets().add(expandedHoleCards);
                break;
            }
            case 5: {
                combinatoricsCombination.getStraights().add(expandedHoleCards);
                break;
            }
            case 6: {
                combinatoricsCombination.getFlushes().add(expandedHoleCards);
                break;
            }
            case 7: {
                combinatoricsCombination.getFullHouses().add(expandedHoleCards);
                break;
            }
            case 8: {
                combinatoricsCombination.getQuads().add(expandedHoleCards);
                break;
            }
            case 9: {
                combinatoricsCombination.getStraightFlushes().add(expandedHoleCards);
                break;
            }
            default:
                PreFlopPlusLogger.w("Unknown comboType: [" + firstWord + "]. Ignoring.");
                break;
        }
    }

    /**
     * Fills the same exact lists as the basic switch, and also enters each type from 2 upward into
     * every plus list from one pair up to the highest one at or below its class. So onePairsPlus
     * ends up holding every combo of type 2 or above. Type 10 has no exact list and fills only
     * plus lists, while the basic switch rejects it.
     */
    private void addCombinationForAdditionalStats(CombinatoricsCombination combinatoricsCombination, PreflopHoleCards expandedHoleCards, int firstWord) {
        switch (firstWord) {
            case 1: {
                combinatoricsCombination.getHighCards().add(expandedHoleCards);
                break;
            }
            case 2: {
                combinatoricsCombination.getOnePairs().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                break;
            }
            case 3: {
                combinatoricsCombination.getTwoPairs().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getTwoPairsPlus().add(expandedHoleCards);
                break;
            }
            case 4: {
                combinatoricsCombination.getSets().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getTwoPairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getSetsPlus().add(expandedHoleCards);
                break;
            }
            case 5: {
                combinatoricsCombination.getStraights().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getTwoPairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getSetsPlus().add(expandedHoleCards);
                combinatoricsCombination.getStraightsPlus().add(expandedHoleCards);
                break;
            }
            case 6: {
                combinatoricsCombination.getFlushes().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getTwoPairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getSetsPlus().add(expandedHoleCards);
                combinatoricsCombination.getStraightsPlus().add(expandedHoleCards);
                combinatoricsCombination.getFlushesPlus().add(expandedHoleCards);
                break;
            }
            case 7: {
                combinatoricsCombination.getFullHouses().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getTwoPairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getSetsPlus().add(expandedHoleCards);
                combinatoricsCombination.getStraightsPlus().add(expandedHoleCards);
                combinatoricsCombination.getFlushesPlus().add(expandedHoleCards);
                combinatoricsCombination.getFullHousesPlus().add(expandedHoleCards);
                break;
            }
            case 8: {
                combinatoricsCombination.getQuads().add(expandedHoleCards);
                combinatoricsCombination.getQuadsPlus().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getTwoPairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getSetsPlus().add(expandedHoleCards);
                combinatoricsCombination.getStraightsPlus().add(expandedHoleCards);
                combinatoricsCombination.getFlushesPlus().add(expandedHoleCards);
                combinatoricsCombination.getFullHousesPlus().add(expandedHoleCards);
                break;
            }
            case 9: {
                combinatoricsCombination.getStraightFlushes().add(expandedHoleCards);
                combinatoricsCombination.getQuadsPlus().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getTwoPairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getSetsPlus().add(expandedHoleCards);
                combinatoricsCombination.getStraightsPlus().add(expandedHoleCards);
                combinatoricsCombination.getFlushesPlus().add(expandedHoleCards);
                combinatoricsCombination.getFullHousesPlus().add(expandedHoleCards);
                break;
            }
            case 10: {
                combinatoricsCombination.getQuadsPlus().add(expandedHoleCards);
                combinatoricsCombination.getOnePairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getTwoPairsPlus().add(expandedHoleCards);
                combinatoricsCombination.getSetsPlus().add(expandedHoleCards);
                combinatoricsCombination.getStraightsPlus().add(expandedHoleCards);
                combinatoricsCombination.getFlushesPlus().add(expandedHoleCards);
                combinatoricsCombination.getFullHousesPlus().add(expandedHoleCards);
                break;
            }
            default:
                PreFlopPlusLogger.w("Unknown comboType: [" + firstWord + "]. Ignoring.");
                break;
        }
    }

    /**
     * Turns class-level hands into concrete combos. A suited class yields one combo per suit, and
     * any other class one per ordered pair of different suits; every combo using a dead card is
     * skipped. For an offsuit AK this gives 4 * 3 = 12 combos, and if the hero holds the ace of
     * spades, the three combos using it drop out, leaving 9.
     */
    public Set<PreflopHoleCards> expandRange(Set<NashHand> nashRangeHands, Set<PreflopCard> deadCards) {
        Set<PreflopHoleCards> expandedRange = new HashSet<>();
        for (NashHand nashHand : nashRangeHands) {
            PreflopDigit nashHandDigit1 = nashHand.getDigit1();
            PreflopDigit nashHandDigit2 = nashHand.getDigit2();
            if (nashHand.isSuited()) {
                for (PreflopSuit nashRangeSuit : PreflopSuit.values()) {
                    PreflopCard nashRangeHandDeck1 = new PreflopCard(nashHandDigit1, nashRangeSuit);
                    PreflopCard nashRangeHandDeck2 = new PreflopCard(nashHandDigit2, nashRangeSuit);

                    if (deadCards.contains(nashRangeHandDeck1)) {
                        continue;
                    }
                    if (deadCards.contains(nashRangeHandDeck2)) {
                        continue;
                    }

                    expandedRange.add(new PreflopHoleCards(nashRangeHandDeck1, nashRangeHandDeck2));
                }
            } else {
                // For a pair class both digits are equal, so As/Ah and Ah/As are both built.
                // Whether the set keeps one or two entries depends on how PreflopHoleCards defines
                // equality.
                for (PreflopSuit nashRangeSuit1 : PreflopSuit.values()) {
                    for (PreflopSuit nashRangeSuit2 : PreflopSuit.values()) {
                        // Skipping equal suits means offsuit classes never produce a suited combo
                        // and pairs never produce two identical cards.
                        if (nashRangeSuit1 == nashRangeSuit2) {
                            continue;
                        }

                        PreflopCard nashRangeHandDeck1 = new PreflopCard(nashHandDigit1, nashRangeSuit1);
                        PreflopCard nashRangeHandDeck2 = new PreflopCard(nashHandDigit2, nashRangeSuit2);

                        if (deadCards.contains(nashRangeHandDeck1)) {
                            continue;
                        }
                        if (deadCards.contains(nashRangeHandDeck2)) {
                            continue;
                        }

                        PreflopHoleCards expandedPreflopHoleDecks = new PreflopHoleCards(nashRangeHandDeck1, nashRangeHandDeck2);
                        if (expandedRange.contains(expandedPreflopHoleDecks)) {
                            continue;
                        }
                        expandedRange.add(expandedPreflopHoleDecks);
                    }
                }
            }
        }

        PreFlopPlusLogger.d("expanded range to possible hands: " + ArrayUtils.toString(expandedRange));
        return expandedRange;
    }

    /**
     * Skips null, so an absent card adds no entry to the dead set.
     */
    private void appendDeadCard(PreflopCard card, Set<PreflopCard> deadCards) {
        if (card != null) {
            deadCards.add(card);
        }
    }
}
