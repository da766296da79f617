/*
 * Thin static wrappers over android.util.Log that write every message under one fixed tag; each
 * level has a plain overload and one that also logs a Throwable's stack trace.
 */
package com.calnenia.preflopplus.util.logger;

import android.util.Log;

public class PreFlopPlusLogger {

    private static String TAG = ("ranges").toUpperCase() + "_PLUS";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);

    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }
}
