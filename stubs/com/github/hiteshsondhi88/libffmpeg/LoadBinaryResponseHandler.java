// Stand-in for the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg, binaries for Android only).
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
