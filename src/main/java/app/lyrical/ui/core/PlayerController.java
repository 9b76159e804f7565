package app.lyrical.ui.core;

import android.media.MediaPlayer;

/**
 * Owns one MediaPlayer and frees it when its screen goes away.
 */
public class PlayerController {
    /**
     * Set to null by release(), so release can be called more than once.
     */
    public MediaPlayer mediaPlayer;

    public PlayerController(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException when the player was never prepared or
                // started.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started: releasing is enough
            }
            // Always runs, so the player's resources are freed in every state.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
