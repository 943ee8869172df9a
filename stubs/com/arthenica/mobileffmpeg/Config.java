// Stand-in for the mobile-ffmpeg library's Config class: the return codes FFmpeg reports and the
// log and statistics callbacks that every run feeds.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile LogCallback logCallback;
    static volatile StatisticsCallback statisticsCallback;

    /** Receives every line ffmpeg writes to its error stream, on the process's reading thread. */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /** Receives the output time of every progress line, on the process's reading thread. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
