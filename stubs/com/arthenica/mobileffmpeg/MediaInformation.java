// Stand-in for the mobile-ffmpeg library's MediaInformation class: what FFprobe found out about a
// media file.
package com.arthenica.mobileffmpeg;

public class MediaInformation {

    private final String bitrate;

    MediaInformation(String bitrate) {
        this.bitrate = bitrate;
    }

    /** The overall bit rate in bits per second, as ffprobe prints it (e.g. "128000"). */
    public String getBitrate() {
        return bitrate;
    }
}
