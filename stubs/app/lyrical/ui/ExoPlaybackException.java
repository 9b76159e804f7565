/* Stand-in for ExoPlayer's ExoPlaybackException (not served here): why playback failed. */
package app.lyrical.ui;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
