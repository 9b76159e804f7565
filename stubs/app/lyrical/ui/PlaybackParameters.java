/* Stand-in for ExoPlayer's PlaybackParameters (not served here); only a listener parameter type. */
package app.lyrical.ui;

public class PlaybackParameters {
}
