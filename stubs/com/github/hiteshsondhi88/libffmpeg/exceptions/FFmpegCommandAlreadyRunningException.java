// Stand-in for the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg, binaries for Android only).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
