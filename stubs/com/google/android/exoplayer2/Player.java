/*
 * Stand-in for ExoPlayer's Player (ExoPlayer is not served here): its playback states, its repeat
 * modes and its event listener. SimpleExoPlayer reports MediaPlayer's states through
 * onPlayerStateChanged and its errors through onPlayerError; MediaPlayer has no timelines, track
 * groups, playback parameters, repeat or shuffle events, so the other methods are never called.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onRepeatModeChanged(int repeatMode);

        void onLoadingChanged(boolean isLoading);

        void onPositionDiscontinuity(int reason);

        void onPlayerError(ExoPlaybackException error);

        void onSeekProcessed();

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        /** STATE_BUFFERING, STATE_READY or STATE_ENDED. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
