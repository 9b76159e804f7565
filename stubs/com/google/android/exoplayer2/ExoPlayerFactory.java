/*
 * Stand-in for ExoPlayer's ExoPlayerFactory (not served here). The player hands on to
 * MediaPlayer, which picks its own tracks, so the track selector is not consulted.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
