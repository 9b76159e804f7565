/*
 * Stand-in for mobile-ffmpeg's settings (not served here): the progress callback and the output
 * of the last command that FFmpeg ran.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    public static StatisticsCallback statisticsCallback;
    public static Statistics lastStatistics;
    public static volatile String lastCommandOutput = "";

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastStatistics = null;
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }

    /** Hands progress to the callback; what the callback throws stays here, as in the library. */
    static void statistics(Statistics statistics) {
        lastStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            try {
                callback.apply(statistics);
            } catch (RuntimeException e) {
                Log.w("mobile-ffmpeg", "Exception in statistics callback", e);
            }
        }
    }
}
