/*
 * Stand-in for mobile-ffmpeg (not served here). It runs this machine's ffmpeg with the same
 * arguments on a background thread, turns ffmpeg's progress lines into Statistics for the
 * statistics callback, and calls back on the main thread with ffmpeg's exit code.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Where the library runs FFmpeg in-process through its native build, this stub starts a separate
 * ffmpeg executable found on the host's path, adds -nostdin, and reads its combined output to
 * rebuild progress and the last command's output.
 */
public class FFmpeg {
    public static final AtomicLong executionIds = new AtomicLong(3000);
    public static final Pattern PROGRESS =
            Pattern.compile("frame=\\s*(\\d+).*?time=\\s*(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    public static long executeAsync(String command, ExecuteCallback callback) {
        return executeAsync(parseArguments(command), callback);
    }

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int returnCode = FFmpeg.run(executionId, arguments);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    public static int run(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        for (String argument : arguments) {
            command.add(argument);
        }
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Progress lines end with a carriage return, so lines are split on either ending.
            StringBuilder line = new StringBuilder();
            for (int c; (c = reader.read()) != -1; ) {
                if (c == '\r' || c == '\n') {
                    progress(executionId, line.toString());
                    output.append(line).append('\n');
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            progress(executionId, line.toString());
            output.append(line);
            return process.waitFor();
        } catch (Exception e) {
            output.append(e);
            return 1;
        } finally {
            Config.lastCommandOutput = output.toString();
        }
    }

    /**
     * The library's statistics also carry size, bitrate, speed and fps; this stub reads only the
     * frame number and time from each progress line.
     */
    static void progress(long executionId, String line) {
        Matcher m = PROGRESS.matcher(line);
        if (m.find()) {
            int millis = ((Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3))) * 60
                    + Integer.parseInt(m.group(4))) * 1000 + Integer.parseInt(m.group(5)) * 10;
            Config.statistics(new Statistics(executionId, Integer.parseInt(m.group(1)), millis));
        }
    }

    /** Splits a command line on spaces, keeping quoted parts whole. */
    public static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == ' ') {
                if (current.length() > 0) {
                    arguments.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
