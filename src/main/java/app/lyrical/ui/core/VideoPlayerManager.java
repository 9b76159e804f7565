package app.lyrical.ui.core;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer that the app's video views share: a view that starts a video takes it over,
 * and the screens pause and resume it through here.
 */
public class VideoPlayerManager {
    public static VideoPlayerManager instance;
    public MediaPlayer mediaPlayer;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /** Frees the current player, if any, and hands out a new one. */
    public MediaPlayer newPlayer() {
        // The old player is stopped and freed before a new one is made, so at most one exists.
        release();
        mediaPlayer = new MediaPlayer();
        return mediaPlayer;
    }

    public void release() {
        if (mediaPlayer != null) {
            // PlayerController ignores the stop failure of a player that never started.
            new PlayerController(mediaPlayer).release();
            mediaPlayer = null;
        }
    }
}
