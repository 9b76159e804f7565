/*
 * Stand-in for ExoPlayer's ExoPlayerFactory (not served here); f is newSimpleInstance. The player
 * hands on to MediaPlayer, which picks its own tracks, so the track selector is not consulted.
 */
package app.lyrical.ui;

import android.content.Context;

public class ExoPlayerFactory {
    public static SimpleExoPlayer f(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
