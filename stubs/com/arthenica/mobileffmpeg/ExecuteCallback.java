// Stand-in for the mobile-ffmpeg library's ExecuteCallback interface: told on the main thread
// when an FFmpeg.executeAsync run ends.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
