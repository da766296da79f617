/*
 * Wraps native poker hand evaluation for two to seven cards. Each public method calls the matching
 * native method, which returns the rank as a String, and parses it into an int. The static block
 * must load the "omp" library before any native method can be resolved.
 */
package com.calnenia.preflopplus.ranking;

public class NativePokerHandComboEvaluator {

    static {
        // Runs once when the class is initialized; if the library cannot be found, loadLibrary
        // throws UnsatisfiedLinkError and no method here can be used.
        System.loadLibrary("omp");
    }

    public int evaluateHand2(int c1, int c2) {
        // Integer.valueOf parses the native string and is unboxed to int; a reply that is not a
        // decimal integer throws NumberFormatException.
        return Integer.valueOf(nativeEvaluateHand2(c1, c2));
    }

    public int evaluateHand3(int c1, int c2, int c3) {
        return Integer.valueOf(nativeEvaluateHand3(c1, c2, c3));
    }

    public int evaluateHand4(int c1, int c2, int c3, int c4) {
        return Integer.valueOf(nativeEvaluateHand4(c1, c2, c3, c4));
    }

    public int evaluateHand5(int c1, int c2, int c3, int c4, int c5) {
        return Integer.valueOf(nativeEvaluateHand5(c1, c2, c3, c4, c5));
    }

    public int evaluateHand6(int c1, int c2, int c3, int c4, int c5, int c6) {
        return Integer.valueOf(nativeEvaluateHand6(c1, c2, c3, c4, c5, c6));
    }

    public int evaluateHand7(int c1, int c2, int c3, int c4, int c5, int c6, int c7) {
        return Integer.valueOf(nativeEvaluateHand7(c1, c2, c3, c4, c5, c6, c7));
    }

    public native String nativeEvaluateHand2(int c1, int c2);
    public native String nativeEvaluateHand3(int c1, int c2, int c3);
    public native String nativeEvaluateHand4(int c1, int c2, int c3, int c4);
    public native String nativeEvaluateHand5(int c1, int c2, int c3, int c4, int c5);
    public native String nativeEvaluateHand6(int c1, int c2, int c3, int c4, int c5, int c6);
    public native String nativeEvaluateHand7(int c1, int c2, int c3, int c4, int c5, int c6, int c7);

}
