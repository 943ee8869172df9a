// Stand-in for the mobile-ffmpeg library's LogMessage class: one line of ffmpeg's log.
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
