package com.calnenia.preflopplus.ranking;

/**
 * Java evaluator for two known hands on a board (see PokerHandEvaluator).
 * <p>
 * A hand is a long with one bit per card: each suit owns a 16-bit lane, and within a lane bit 0 is
 * a deuce and bit 12 an ace. Cards are added with encode. hand7Eval scores the best five-card hand
 * that can be made from the (up to seven) cards: the category sits above bit 20 and the five
 * deciding ranks below it, four bits each, most important first, so a higher score always beats
 * a lower one and equal scores tie.
 */
public class HandEval {

    private static final int HIGH_CARD = 0;
    private static final int PAIR = 1;
    private static final int TWO_PAIR = 2;
    private static final int THREE_OF_A_KIND = 3;
    private static final int STRAIGHT = 4;
    private static final int FLUSH = 5;
    private static final int FULL_HOUSE = 6;
    private static final int FOUR_OF_A_KIND = 7;
    private static final int STRAIGHT_FLUSH = 8;

    private static final int CATEGORY_SHIFT = 20;
    private static final int RANK_MASK = 0x1FFF;
    private static final int WHEEL = 0x100F; // A, 5, 4, 3, 2
    private static final int ACE = 12;

    private HandEval() {
    }

    /**
     * Adds the card's bit to the hand; adding a card twice leaves the hand unchanged.
     */
    public static long encode(long hand, Card card) {
        return hand | (1L << (card.getSuit().ordinal() * 16 + card.getRank().getOrdinalReplacement()));
    }

    /**
     * Scores the hand and counts its category in stats (one increment per call).
     */
    public static int hand7Eval(long hand, PokerHandEvaluationStats stats) {
        int score = evaluate(hand);
        switch (score >>> CATEGORY_SHIFT) {
            case STRAIGHT_FLUSH: stats.incrementStraightFlush(); break;
            case FOUR_OF_A_KIND: stats.incrementFourOfAKind(); break;
            case FULL_HOUSE: stats.incrementFullHouse(); break;
            case FLUSH: stats.incrementFlush(); break;
            case STRAIGHT: stats.incrementStraight(); break;
            case THREE_OF_A_KIND: stats.incrementTriple(); break;
            case TWO_PAIR: stats.incrementPairDouble(); break;
            case PAIR: stats.incrementPair(); break;
            default: stats.incrementHighCard(); break;
        }
        return score;
    }

    private static int evaluate(long hand) {
        int[] suits = new int[4];
        int allRanks = 0;
        for (int i = 0; i < 4; i++) {
            suits[i] = (int) (hand >>> (16 * i)) & RANK_MASK;
            allRanks |= suits[i];
        }

        // Flushes: with seven cards at most one suit can hold five or more.
        for (int suitRanks : suits) {
            if (Integer.bitCount(suitRanks) >= 5) {
                int straightHigh = straightHigh(suitRanks);
                if (straightHigh >= 0) {
                    return score(STRAIGHT_FLUSH, straightHigh);
                }
                return score(FLUSH, topRanks(suitRanks, 5));
            }
        }

        // Count how many suits hold each rank.
        int quads = 0, trips = 0, pairs = 0;
        for (int rank = 0; rank <= ACE; rank++) {
            int count = 0;
            for (int suitRanks : suits) {
                count += (suitRanks >>> rank) & 1;
            }
            int bit = 1 << rank;
            if (count == 4) quads |= bit;
            else if (count == 3) trips |= bit;
            else if (count == 2) pairs |= bit;
        }

        if (quads != 0) {
            int quad = highest(quads);
            return score(FOUR_OF_A_KIND, quad, highest(allRanks & ~(1 << quad)));
        }
        if (trips != 0) {
            int trip = highest(trips);
            // The pair of a full house may come from a second set of trips.
            int rest = (trips & ~(1 << trip)) | pairs;
            if (rest != 0) {
                return score(FULL_HOUSE, trip, highest(rest));
            }
        }
        int straightHigh = straightHigh(allRanks);
        if (straightHigh >= 0) {
            return score(STRAIGHT, straightHigh);
        }
        if (trips != 0) {
            int trip = highest(trips);
            return score(THREE_OF_A_KIND, prepend(trip, topRanks(allRanks & ~(1 << trip), 2)));
        }
        if (Integer.bitCount(pairs) >= 2) {
            int high = highest(pairs);
            int low = highest(pairs & ~(1 << high));
            int kicker = highest(allRanks & ~(1 << high) & ~(1 << low));
            return score(TWO_PAIR, high, low, kicker);
        }
        if (pairs != 0) {
            int pair = highest(pairs);
            return score(PAIR, prepend(pair, topRanks(allRanks & ~(1 << pair), 3)));
        }
        return score(HIGH_CARD, topRanks(allRanks, 5));
    }

    /**
     * Top rank of the best straight in the rank mask, 3 (a five) for the wheel, or -1 for none.
     */
    private static int straightHigh(int ranks) {
        for (int high = ACE; high >= 4; high--) {
            int five = 0x1F << (high - 4);
            if ((ranks & five) == five) {
                return high;
            }
        }
        if ((ranks & WHEEL) == WHEEL) {
            return 3;
        }
        return -1;
    }

    private static int highest(int ranks) {
        return 31 - Integer.numberOfLeadingZeros(ranks);
    }

    /**
     * The count highest ranks of the mask, as ranks listed best first.
     */
    private static int[] topRanks(int ranks, int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int rank = highest(ranks);
            result[i] = rank;
            ranks &= ~(1 << rank);
        }
        return result;
    }

    private static int[] prepend(int first, int[] others) {
        int[] ranks = new int[others.length + 1];
        ranks[0] = first;
        System.arraycopy(others, 0, ranks, 1, others.length);
        return ranks;
    }

    private static int score(int category, int... ranks) {
        int score = category;
        for (int i = 0; i < 5; i++) {
            // Missing kickers count as rank zero; ranks are stored +1 so a deuce still counts.
            score = (score << 4) | (i < ranks.length ? ranks[i] + 1 : 0);
        }
        return score;
    }
}
