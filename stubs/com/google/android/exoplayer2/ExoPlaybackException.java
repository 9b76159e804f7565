/* Stand-in for ExoPlayer's ExoPlaybackException (not served here): why playback failed. */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
