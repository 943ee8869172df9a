// Stand-in for the mobile-ffmpeg library's Statistics class: the progress of a running ffmpeg.
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Output time reached so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
