/*
 * Stand-in for ExoPlayer's Player (ExoPlayer is not served here): its playback states and its
 * event listener, under the method names the makers implement. SimpleExoPlayer reports
 * MediaPlayer's states through z (onPlayerStateChanged) and its errors through k
 * (onPlayerError); MediaPlayer has no timelines, track groups, playback parameters, repeat or
 * shuffle events, so the other methods are never called.
 */
package app.lyrical.ui;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void C(Timeline timeline, Object manifest, int reason);

        void K(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void c(PlaybackParameters playbackParameters);

        void e(int value);

        void f(boolean value);

        void g(int value);

        /** onPlayerError */
        void k(ExoPlaybackException error);

        void m();

        void v(boolean value);

        /** onPlayerStateChanged: STATE_BUFFERING, STATE_READY or STATE_ENDED. */
        void z(boolean playWhenReady, int playbackState);
    }
}
