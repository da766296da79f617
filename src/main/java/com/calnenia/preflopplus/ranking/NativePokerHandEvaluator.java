/*
 * Computes range equity for two, three or four players through native code. Each Java-side method
 * turns the hero, villain and board objects into strings, calls the native overload of the same
 * name, and splits the comma-separated reply by position. The reply lists equities, then wins,
 * then ties, with the hero first in each group. The parsed values go into a NativePokerEvalResult,
 * and seats that were not evaluated are zero-filled. Both this class and
 * NativePokerHandComboEvaluator load "omp" in their static blocks.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NativePokerHandEvaluator {

    static {
        System.loadLibrary("omp");
    }

    /**
     * Expects a reply with at least nine fields. With fewer fields, indexing throws
     * ArrayIndexOutOfBoundsException; a non-numeric field makes Double.valueOf throw
     * NumberFormatException.
     */
    public NativePokerEvalResult evaluateRangeForThreePlayers(NativePokerEval hero, NativePokerEval villain1, NativePokerEval villain2, List<NativePokerEvalCard> board) {
        String result;

        String boardLabel = createBoardString(board);
        String heroLabel = hero.getStringRepresentation();
        String villain1Label = villain1.getStringRepresentation();
        String villain2Label = villain2.getStringRepresentation();

        // All four arguments are Strings, so overload resolution picks the native method declared
        // below, not this method again.
        result = evaluateRangeForThreePlayers(heroLabel, villain1Label, villain2Label, boardLabel);
        // Fields 0-2 are equities, 3-5 are wins and 6-8 are ties. For example,
        // "0.5,0.3,0.2,10,6,4,1,1,0" gives hero equity 0.5, hero wins 10 and hero ties 1. split
        // drops trailing empty strings, so a reply ending in commas has fewer fields.
        String[] results = result.split(",");
        String heroRangeEquity = results[0];
        String villain1RangeEquity = results[1];
        String villain2RangeEquity = results[2];
        String heroHandWins = results[3];
        String villain1HandWins = results[4];
        String villain2HandWins = results[5];
        String heroHandTies = results[6];
        String villain1HandTies = results[7];
        String villain2HandTies = results[8];

        PreFlopPlusLogger.i("HERO Range Equity: " + heroRangeEquity + ", Villain Range Equity: " + villain1RangeEquity +", "
                + "Villain 2 Range Equity: " + villain2RangeEquity + ", Hero Wins: " + heroHandWins + ", Villain Wins: "
                + villain1HandWins + ", Villain 2 Wins: " + villain2HandWins + ", Hero Ties: " + heroHandTies + ", "
                + "Villain Ties: " + villain1HandTies + ", Villain 2 Ties: " + villain2HandTies + ", ");


        // The constructor takes four equities then win/tie pairs per seat; the missing fourth seat
        // is zero-filled, and win counts parsed as doubles are truncated by intValue().
        return new NativePokerEvalResult(
                Double.valueOf(heroRangeEquity),
                Double.valueOf(villain1RangeEquity),
                Double.valueOf(villain2RangeEquity),
                0,
                Double.valueOf(heroHandWins).intValue(),
                Double.valueOf(heroHandTies),
                Double.valueOf(villain1HandWins).intValue(),
                Double.valueOf(villain1HandTies),
                Double.valueOf(villain2HandWins).intValue(),
                Double.valueOf(villain2HandTies),
                0,0);
    }

    /**
     * Same flow as the three-player method, but the reply must hold at least twelve fields.
     */
    public NativePokerEvalResult evaluateRangeForFourPlayers(NativePokerEval hero, NativePokerEval villain1, NativePokerEval villain2, NativePokerEval villain3, List<NativePokerEvalCard> board) {
        String result;

        String boardLabel = createBoardString(board);
        String heroLabel = hero.getStringRepresentation();
        String villain1Label = villain1.getStringRepresentation();
        String villain2Label = villain2.getStringRepresentation();
        String villain3Label = villain3.getStringRepresentation();

        result = evaluateRangeForFourPlayers(heroLabel, villain1Label, villain2Label, villain3Label, boardLabel);
        // Fields 0-3 are equities, 4-7 are wins and 8-11 are ties, each group ordered hero,
        // villain1, villain2, villain3.
        String[] results = result.split(",");
        String heroRangeEquity = results[0];
        String villain1RangeEquity = results[1];
        String villain2RangeEquity = results[2];
        String villain3RangeEquity = results[3];
        String heroHandWins = results[4];
        String villain1HandWins = results[5];
        String villain2HandWins = results[6];
        String villain3HandWins = results[7];
        String heroHandTies = results[8];
        String villain1HandTies = results[9];
        String villain2HandTies = results[10];
        String villain3HandTies = results[11];

        PreFlopPlusLogger.i("HERO Range Equity: " + heroRangeEquity + ", Villain Range Equity: " + villain1RangeEquity +", "
                + "Villain 2 Range Equity: " + villain2RangeEquity + ", Villain 3 Range Equity: " + villain3RangeEquity + "" +
                "Hero Wins: " + heroHandWins + ", Villain Wins: "
                + villain1HandWins + ", Villain 2 Wins: " + villain2HandWins + ", Villain 3 Wins: "
                + villain3HandWins + "Hero Ties: " + heroHandTies + ", "
                + "Villain Ties: " + villain1HandTies + ", Villain 2 Ties: " + villain2HandTies + ", Villain 3 Ties: " + villain3HandTies);


        // Every seat is filled from the reply, so this is the only result built here without zero
        // placeholders.
        return new NativePokerEvalResult(
                Double.valueOf(heroRangeEquity),
                Double.valueOf(villain1RangeEquity),
                Double.valueOf(villain2RangeEquity),
                Double.valueOf(villain3RangeEquity),
                Double.valueOf(heroHandWins).intValue(),
                Double.valueOf(heroHandTies),
                Double.valueOf(villain1HandWins).intValue(),
                Double.valueOf(villain1HandTies),
                Double.valueOf(villain2HandWins).intValue(),
                Double.valueOf(villain2HandTies),
                Double.valueOf(villain3HandWins).intValue(),
                Double.valueOf(villain3HandTies));


    }

    /**
     * Heads-up version: the reply must hold at least six fields, and the third and fourth seats of
     * the result are zeroed.
     */
    public NativePokerEvalResult evaluateRange(NativePokerEval hero, NativePokerEval villain, List<NativePokerEvalCard> board) {
        String result;

        String boardLabel = createBoardString(board);
        String heroLabel = hero.getStringRepresentation();
        String villainLabel = villain.getStringRepresentation();

        // The timer brackets only the native call, so the logged duration leaves out string
        // building and parsing.
        long startNativeEval = System.currentTimeMillis();
        result = evaluateRange(heroLabel, villainLabel, boardLabel);
        PreFlopPlusLogger.d("Completed #durationNativeEval in [" + (+System.currentTimeMillis() - startNativeEval) + "]ms");

        // Fields 0-1 are equities, 2-3 are wins and 4-5 are ties, hero before villain.
        String[] results = result.split(",");
        String heroRangeEquity = results[0];
        String villainRangeEquity = results[1];
        String heroHandWins = results[2];
        String villainHandWins = results[3];
        String heroHandTies = results[4];
        String villainHandTies = results[5];

        PreFlopPlusLogger.i("HERO Range Equity: " + heroRangeEquity + ", Villain Range Equity: " + villainRangeEquity +", "
                + "Hero Wins: " + heroHandWins + ", Villain Wins: "
                + villainHandWins + ", Hero Ties: " + heroHandTies + ", "
                + "Villain Ties: " + villainHandTies + ", ");


        return new NativePokerEvalResult(
                Double.valueOf(heroRangeEquity),
                Double.valueOf(villainRangeEquity),
                0,
                0,
                Double.valueOf(heroHandWins).intValue(),
                Double.valueOf(heroHandTies),
                Double.valueOf(villainHandWins).intValue(),
                Double.valueOf(villainHandTies),
                0,
                0,
                0,0);
    }

    /**
     * Concatenates each card's string form with no separator, in list order. If the cards render
     * as "Ah", "Kd" and "2c", the result is "AhKd2c"; an empty board gives an empty string.
     */
    private String createBoardString(List<NativePokerEvalCard> board) {
        List<String> cards = new ArrayList<String>();
        for (NativePokerEvalCard card : board) {
            cards.add(card.getStringRepresentation());
        }
        return StringUtils.join(cards, "");
    }

    /**
     * The native entry points take the string forms built above and return the comma-separated
     * reply that the Java overloads parse.
     */
    public native String evaluateRangeForThreePlayers(String heroAsNativeString, String villain1AsNativeString, String villain2AsNativeString, String boardAsNativeString);
    public native String evaluateRangeForFourPlayers(String heroAsNativeString, String villain1AsNativeString, String villain2AsNativeString, String villain3AsNativeString, String boardAsNativeString);
    public native String evaluateRange(String heroAsNativeString, String villainAsNativeString, String boardAsNativeString);
}
