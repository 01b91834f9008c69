// Stand-in for the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg), whose binaries run
// only on Android: it runs this machine's /usr/bin/ffmpeg with the same arguments on a background
// thread and reports through the same handlers on the main thread. One command at a time.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Set until the handlers have been told of the end of the command.
    private volatile boolean running;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final LoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        // Checks only that the machine's binary can run, and never throws, whereas the library
        // copies its bundled binary and throws FFmpegNotSupportedException on a CPU it does not
        // support.
        final boolean found = new File(BINARY).canExecute();
        handler.post(() -> {
            if (found) {
                responseHandler.onSuccess();
            } else {
                responseHandler.onFailure();
            }
        });
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler responseHandler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        final List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(cmd));
        handler.post(responseHandler::onStart);
        new Thread(() -> {
            final StringBuilder output = new StringBuilder();
            boolean success = false;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    final String message = line;
                    output.append(line).append('\n');
                    handler.post(() -> responseHandler.onProgress(message));
                }
                success = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e);
            }
            final boolean ok = success;
            handler.post(() -> {
                if (ok) {
                    responseHandler.onSuccess(output.toString());
                } else {
                    responseHandler.onFailure(output.toString());
                }
                responseHandler.onFinish();
                running = false;
            });
        }).start();
    }
}
