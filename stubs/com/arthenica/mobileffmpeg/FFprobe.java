// Stand-in for the mobile-ffmpeg library's FFprobe class: runs the machine's ffprobe binary (the
// system property "ffprobe.path", default "ffprobe" on the PATH) and reads the file's bit rate.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FFprobe {

    /** Returns null when ffprobe fails on the file. */
    public static MediaInformation getMediaInformation(String path) {
        try {
            Process process = new ProcessBuilder(System.getProperty("ffprobe.path", "ffprobe"),
                    "-v", "error", "-show_entries", "format=bit_rate", "-of", "default=nw=1:nk=1", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String bitrate = reader.readLine();
            while (reader.readLine() != null) {
                // drain the rest so ffprobe can exit
            }
            if (process.waitFor() != 0) {
                return null;
            }
            return new MediaInformation(bitrate == null ? null : bitrate.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
