// Stand-in for the mobile-ffmpeg library's LogCallback interface: receives ffmpeg's log lines.
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage message);
}
