// Stand-in for the mobile-ffmpeg library's FFmpegExecution class: one running ffmpeg process
// started by FFmpeg.executeAsync.
package com.arthenica.mobileffmpeg;

public class FFmpegExecution {

    final long id;
    Process process;
    volatile boolean cancelled;

    FFmpegExecution(long id) {
        this.id = id;
    }
}
