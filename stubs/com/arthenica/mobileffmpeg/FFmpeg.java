// Stand-in for the mobile-ffmpeg library's FFmpeg class: runs the machine's ffmpeg binary (the
// system property "ffmpeg.path", default "ffmpeg" on the PATH) with the given arguments on a
// background thread, and reports the result to the ExecuteCallback on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {

    /** ffmpeg's progress lines carry the output time as "time=HH:MM:SS.xx". */
    private static final Pattern TIME = Pattern.compile("\\btime=(-?)(\\d+):(\\d{2}):(\\d{2})\\.(\\d+)");

    private static final List<FFmpegExecution> executions = new ArrayList<>();
    private static long lastExecutionId = 0;

    /**
     * Starts ffmpeg and returns at once with the execution id. When the process ends the
     * callback gets RETURN_CODE_SUCCESS, RETURN_CODE_CANCEL if cancel() stopped it, or else
     * ffmpeg's exit code.
     */
    public static long executeAsync(String[] args, ExecuteCallback callback) {
        FFmpegExecution execution;
        synchronized (FFmpeg.class) {
            execution = new FFmpegExecution(++lastExecutionId);
            executions.add(execution);
        }
        new Thread(() -> {
            int exitCode = run(execution, args);
            synchronized (FFmpeg.class) {
                executions.remove(execution);
            }
            int returnCode = execution.cancelled ? Config.RETURN_CODE_CANCEL : exitCode;
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(execution.id, returnCode));
        }).start();
        return execution.id;
    }

    /** Stops every running ffmpeg process; their callbacks get RETURN_CODE_CANCEL. */
    public static void cancel() {
        synchronized (FFmpeg.class) {
            for (FFmpegExecution execution : executions) {
                execution.cancelled = true;
                if (execution.process != null) {
                    execution.process.destroy();
                }
            }
        }
    }

    /** Stops the ffmpeg process of this execution, if it still runs; its callback gets RETURN_CODE_CANCEL. */
    public static void cancel(long executionId) {
        synchronized (FFmpeg.class) {
            for (FFmpegExecution execution : executions) {
                if (execution.id == executionId) {
                    execution.cancelled = true;
                    if (execution.process != null) {
                        execution.process.destroy();
                    }
                }
            }
        }
    }

    /** The executions whose process has not ended yet. */
    public static List<FFmpegExecution> listExecutions() {
        synchronized (FFmpeg.class) {
            return new ArrayList<>(executions);
        }
    }

    private static int run(FFmpegExecution execution, String[] args) {
        try {
            List<String> command = new ArrayList<>();
            command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
            command.add("-nostdin");
            command.add("-hide_banner");
            command.addAll(Arrays.asList(args));
            ProcessBuilder builder = new ProcessBuilder(command)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD);
            Process process;
            synchronized (FFmpeg.class) {
                if (execution.cancelled) {
                    return Config.RETURN_CODE_CANCEL;
                }
                process = builder.start();
                execution.process = process;
            }
            process.getOutputStream().close();
            // ffmpeg ends its progress lines with '\r' and its other lines with '\n'.
            Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    deliver(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            deliver(line.toString());
            return process.waitFor();
        } catch (Exception e) {
            return 1;
        }
    }

    private static void deliver(String line) {
        if (line.isEmpty()) {
            return;
        }
        LogCallback logCallback = Config.logCallback;
        if (logCallback != null) {
            logCallback.apply(new LogMessage(line));
        }
        StatisticsCallback statisticsCallback = Config.statisticsCallback;
        Matcher matcher = TIME.matcher(line);
        if (statisticsCallback != null && matcher.find()) {
            String fraction = (matcher.group(5) + "00").substring(0, 3);
            int time = ((Integer.parseInt(matcher.group(2)) * 60 + Integer.parseInt(matcher.group(3))) * 60
                    + Integer.parseInt(matcher.group(4))) * 1000 + Integer.parseInt(fraction);
            statisticsCallback.apply(new Statistics(matcher.group(1).isEmpty() ? time : -time));
        }
    }
}
