/*
 * Writes debug lines to Android's log only while the verbosity is DEBUG. It starts at NONE, so
 * nothing is logged until setVerbosity(DEBUG) is called.
 */
package com.cydara.android.livead;

import android.util.Log;

/**
 * The live-ad log: lines go to Android's log at the verbosity set.
 */
public class LogUtils {
    public enum Verbosity { NONE, DEBUG }

    private static Verbosity verbosity = Verbosity.NONE;

    public static void setVerbosity(Verbosity level) {
        verbosity = level;
    }

    public static void log(String tag, String message) {
        if (verbosity == Verbosity.DEBUG) {
            Log.d(tag, message);
        }
    }
}
