/*
 * Keeps one seat's running counts for a tally session, with one long counter per TallyItem, and
 * derives summed statistics from them. increment, decrement and get map a TallyItem to its counter
 * through parallel switch statements. A new TallyItem constant therefore needs a field, a
 * constructor argument and a case in all three switches, plus a place in whichever totals should
 * include it. The counters are mutable, while id and tallySessionId are fixed at construction.
 */
package com.calnenia.preflopplus.tally;

import java.io.Serializable;

public class TallyPosition implements Serializable {

    private static final long serialVersionUID = -5864042255851787270L;
    private final long id;
    private final long tallySessionId;
    private TallySeatPosition seatPosition;
    private long rfi;
    private long limp;
    private long call;
    private long threeBet;
    private long callThreeBetAfterRfi;
    private long callThreeBetAfterCall;
    private long overlimp;
    private long squeeze;
    private long coldCallThreeBet;
    private long fourBet;
    private long fold;
    private long raiseLimp;
    private long foldToThreeBetAfterRfi;
    private long foldToThreeBetAfterCall;
    private long fourBetAfterRfi;
    private long checkBb;

    /**
     * The last two parameters are checkBb and then fourBetAfterRfi, the reverse of the field
     * order, so callers passing values by position must follow this signature and not the field
     * list.
     */
    public TallyPosition(long id, long tallySessionId, TallySeatPosition seatPosition, long rfi, long limp, long call,
                         long threeBet, long callThreeBetAfterRfi, long callThreeBetAfterCall, long overlimp,
                         long squeeze, long coldCallThreeBet, long fourBet, long fold, long raiseLimp,
                         long foldToThreeBetAfterRfi, long foldToThreeBetAfterCall, long checkBb, long fourBetAfterRfi) {
        this.id = id;
        this.tallySessionId = tallySessionId;
        this.seatPosition = seatPosition;
        this.rfi = rfi;
        this.limp = limp;
        this.call = call;
        this.threeBet = threeBet;
        this.callThreeBetAfterRfi = callThreeBetAfterRfi;
        this.callThreeBetAfterCall = callThreeBetAfterCall;
        this.overlimp = overlimp;
        this.squeeze = squeeze;
        this.coldCallThreeBet = coldCallThreeBet;
        this.fourBet = fourBet;
        this.fold = fold;
        this.raiseLimp = raiseLimp;
        this.foldToThreeBetAfterRfi = foldToThreeBetAfterRfi;
        this.foldToThreeBetAfterCall = foldToThreeBetAfterCall;
        this.fourBetAfterRfi = fourBetAfterRfi;
        this.checkBb = checkBb;
    }

    /**
     * Adds one to the counter for tallyItem and returns the new count: rfi 4 becomes 5, and 5 is
     * returned. Every current TallyItem constant has a case, so no current value reaches the
     * default branch, which returns 0 and changes nothing. A null tallyItem throws
     * NullPointerException at the switch.
     */
    public long increment(TallyItem tallyItem) {
        switch (tallyItem) {
            case RFI:
                return ++this.rfi;
            case LIMP:
                return ++this.limp;
            case CALL:
                return ++this.call;
            case THREE_BET:
                return ++this.threeBet;
            case CALL_THREE_BET_AFTER_RFI:
                return ++this.callThreeBetAfterRfi;
            case CALL_THREE_BET_AFTER_CALL:
                return ++this.callThreeBetAfterCall;
            case OVERLIMP:
                return ++this.overlimp;
            case SQUEEZE:
                return ++this.squeeze;
            case COLD_CALL_THREE_BET:
                return ++this.coldCallThreeBet;
            case FOUR_BET:
                return ++this.fourBet;
            case FOLD:
                return ++this.fold;
            case RAISE_LIMP:
                return ++this.raiseLimp;
            case FOLD_TO_THREE_BET_AFTER_CALL:
                return ++this.foldToThreeBetAfterCall;
            case FOLD_TO_THREE_BET_AFTER_RFI:
                return ++this.foldToThreeBetAfterRfi;
            case FOUR_BET_AFTER_RFI:
                return ++this.fourBetAfterRfi;
            case CHECK_BB:
                return ++this.checkBb;
            default:
                return 0;
        }
    }

    /**
     * Works like increment in reverse and has no lower bound. A count of 0 becomes -1 and -1 is
     * returned, which also lowers getHands and every total that includes that counter.
     */
    public long decrement(TallyItem tallyItem) {
        switch (tallyItem) {
            case RFI:
                return --this.rfi;
            case LIMP:
                return --this.limp;
            case CALL:
                return --this.call;
            case THREE_BET:
                return --this.threeBet;
            case CALL_THREE_BET_AFTER_RFI:
                return --this.callThreeBetAfterRfi;
            case CALL_THREE_BET_AFTER_CALL:
                return --this.callThreeBetAfterCall;
            case OVERLIMP:
                return --this.overlimp;
            case SQUEEZE:
                return --this.squeeze;
            case COLD_CALL_THREE_BET:
                return --this.coldCallThreeBet;
            case FOUR_BET:
                return --this.fourBet;
            case FOLD:
                return --this.fold;
            case RAISE_LIMP:
                return --this.raiseLimp;
            case FOLD_TO_THREE_BET_AFTER_CALL:
                return --this.foldToThreeBetAfterCall;
            case FOLD_TO_THREE_BET_AFTER_RFI:
                return --this.foldToThreeBetAfterRfi;
            case FOUR_BET_AFTER_RFI:
                return --this.fourBetAfterRfi;
            case CHECK_BB:
                return --this.checkBb;
            default:
                return 0;
        }
    }

    /**
     * Uses the same item-to-counter mapping as increment and decrement but changes nothing.
     */
    public long get(TallyItem tallyItem) {
        switch (tallyItem) {
            case RFI:
                return rfi;
            case LIMP:
                return limp;
            case CALL:
                return call;
            case THREE_BET:
                return threeBet;
            case CALL_THREE_BET_AFTER_RFI:
                return callThreeBetAfterRfi;
            case CALL_THREE_BET_AFTER_CALL:
                return callThreeBetAfterCall;
            case OVERLIMP:
                return overlimp;
            case SQUEEZE:
                return squeeze;
            case COLD_CALL_THREE_BET:
                return coldCallThreeBet;
            case FOUR_BET:
                return fourBet;
            case FOLD:
                return fold;
            case RAISE_LIMP:
                return raiseLimp;
            case FOLD_TO_THREE_BET_AFTER_CALL:
                return foldToThreeBetAfterCall;
            case FOLD_TO_THREE_BET_AFTER_RFI:
                return foldToThreeBetAfterRfi;
            case FOUR_BET_AFTER_RFI:
                return fourBetAfterRfi;
            case CHECK_BB:
                return checkBb;
            default:
                return 0;
        }
    }

    public long getFourBetAfterRfi() {
        return fourBetAfterRfi;
    }

    public long getCheckBb() {
        return checkBb;
    }

    public long getRaiseLimp() {
        return raiseLimp;
    }

    public long getFoldToThreeBetAfterRfi() {
        return foldToThreeBetAfterRfi;
    }

    public long getFoldToThreeBetAfterCall() {
        return foldToThreeBetAfterCall;
    }

    public long getId() {
        return id;
    }

    public long getRfi() {
        return rfi;
    }

    public long getLimp() {
        return limp;
    }

    public long getCall() {
        return call;
    }

    public long getThreeBet() {
        return threeBet;
    }

    public long getCallThreeBetAfterRfi() {
        return callThreeBetAfterRfi;
    }

    public long getCallThreeBetAfterCall() {
        return callThreeBetAfterCall;
    }

    public long getOverlimp() {
        return overlimp;
    }

    public long getSqueeze() {
        return squeeze;
    }

    public long getColdCallThreeBet() {
        return coldCallThreeBet;
    }

    public long getFourBet() {
        return fourBet;
    }

    public long getFold() {
        return fold;
    }

    public TallySeatPosition getSeatPosition() {
        return seatPosition;
    }

    /**
     * Leaves out id and tallySessionId, so two positions from different sessions with equal counts
     * print the same text.
     */
    @Override
    public String toString() {
        return "TallyPosition{" +
                "seatPosition=" + seatPosition +
                ", rfi=" + rfi +
                ", limp=" + limp +
                ", call=" + call +
                ", threeBet=" + threeBet +
                ", callThreeBetAfterRfi=" + callThreeBetAfterRfi +
                ", callThreeBetAfterCall=" + callThreeBetAfterCall +
                ", overlimp=" + overlimp +
                ", squeeze=" + squeeze +
                ", coldCallThreeBet=" + coldCallThreeBet +
                ", fourBet=" + fourBet +
                ", fourBetAfterRfi=" + fourBetAfterRfi +
                ", fold=" + fold +
                ", raiseLimp=" + raiseLimp +
                ", foldToThreeBetAfterRfi=" + foldToThreeBetAfterRfi +
                ", foldToThreeBetAfterCall=" + foldToThreeBetAfterCall +
                ", checkBb=" + checkBb +
                '}';
    }

    /**
     * Sums all sixteen counters, fold and checkBb included, so it counts every action tallied at
     * this seat. With limp 1, squeeze 1 and checkBb 4 it is 6.
     */
    public long getHands() {
        return rfi +
                limp +
                call +
                threeBet +
                callThreeBetAfterRfi +
                callThreeBetAfterCall +
                overlimp +
                squeeze +
                coldCallThreeBet +
                fourBet +
                fold +
                raiseLimp +
                foldToThreeBetAfterRfi +
                foldToThreeBetAfterCall +
                fourBetAfterRfi +
                checkBb;
    }

    /**
     * Leaves out fold and checkBb and nothing else. With rfi 3, call 2 and fold
     * 5, this gives 5 out of getHands 10.
     */
    public long getVpipTotal() {
        return rfi +
                limp +
                call +
                threeBet +
                callThreeBetAfterRfi +
                callThreeBetAfterCall +
                overlimp +
                squeeze +
                coldCallThreeBet +
                fourBet +
                raiseLimp +
                foldToThreeBetAfterRfi +
                foldToThreeBetAfterCall +
                fourBetAfterRfi;
    }

    /**
     * Sums eight counters: rfi, the three after-RFI counters, threeBet, squeeze, fourBet and
     * raiseLimp. It leaves out limp, call, overlimp, coldCallThreeBet, callThreeBetAfterCall,
     * foldToThreeBetAfterCall, fold and checkBb. With rfi 2, threeBet 1, foldToThreeBetAfterRfi 1
     * and call 4 it gives 4.
     */
    public long getPfrTotal() {
        return rfi +
                callThreeBetAfterRfi +
                foldToThreeBetAfterRfi +
                threeBet +
                squeeze +
                fourBet +
                fourBetAfterRfi +
                raiseLimp;
    }

    /**
     * Adds rfi and its three after-RFI counters, so each RFI counts once whatever followed it.
     * With rfi 3, callThreeBetAfterRfi 1 and fourBetAfterRfi 2 it gives 6, and that
     * fourBetAfterRfi 2 also appears in getFourBetTotal.
     */
    public long getRfiTotal() {
        return rfi +
                callThreeBetAfterRfi +
                foldToThreeBetAfterRfi +
                fourBetAfterRfi;
    }

    /**
     * With threeBet 2 and squeeze 1 it gives 3.
     */
    public long getThreeBetTotal() {
        return threeBet +
                squeeze;
    }

    /**
     * Counts every called 3-bet, whether it came after the seat's own RFI, after its own call, or
     * cold.
     */
    public long getCallThreeBetTotal() {
        return callThreeBetAfterRfi +
                callThreeBetAfterCall +
                coldCallThreeBet;
    }

    /**
     * Both fold-to-3-bet counters also count in getVpipTotal, and the after-RFI one also counts in
     * getPfrTotal and getRfiTotal.
     */
    public long getFoldToThreeBetTotal() {
        return foldToThreeBetAfterRfi +
                foldToThreeBetAfterCall;

    }

    /**
     * With fourBet 1 and fourBetAfterRfi 2 it gives 3.
     */
    public long getFourBetTotal() {
        return fourBet + fourBetAfterRfi;
    }
}
