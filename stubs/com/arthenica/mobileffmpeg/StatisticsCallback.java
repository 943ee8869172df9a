// Stand-in for the mobile-ffmpeg library's StatisticsCallback interface: receives ffmpeg's
// progress.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
