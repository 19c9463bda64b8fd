package com.npaw.youbora.lib6;

import android.util.Log;

/**
 * Stand-in for NPAW's Youbora library, an analytics service that no registry serves (see
 * plugin.Plugin): its log, on Android's log.
 */
public class YouboraLog {
    public enum Level { SILENT, ERROR, WARNING, NOTICE, DEBUG, VERBOSE }

    private static Level level = Level.ERROR;

    public static void setDebugLevel(Level debugLevel) {
        level = debugLevel;
    }

    public static void debug(String message) {
        if (level.compareTo(Level.DEBUG) >= 0) {
            Log.d("Youbora", message);
        }
    }
}
