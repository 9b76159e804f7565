/*
 * Keeps one MediaPlayer and the current dialog's seek bar, play button and pause button, shared
 * through a static instance made on first use. setDataSource prepares a song and sizes the bar in
 * milliseconds. play starts it, and a handler on the main looper moves the bar every 200 ms while
 * playing; pause and completion stop those updates and show the play button, and stop releases the
 * player. Binding the controls is separate from loading, so either can come first: the bar's max
 * is set by whichever of the two runs second.
 */
package app.lyrical.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * The one player behind the song dialogs. It plays a song and keeps a dialog's controls in step:
 * the play button shows while stopped or paused, the pause button while playing, and the seek bar
 * follows the song and seeks it when dragged.
 */
public class AudioPlayer {
    public static AudioPlayer instance;
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public ImageView playButton;
    public ImageView pauseButton;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && seekBar != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Reposts itself only while playing, so the chain ends by itself once the song
                // pauses or ends; a 3-minute song (180000 ms) moves the bar about 900 times.
                handler.postDelayed(this, 200);
            }
        }
    };

    public static AudioPlayer getInstance() {
        // Made on the first call, and later calls return the same player.
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /** Prepares the song; the song played before is let go. */
    public void setDataSource(Context context, Uri uri) throws IOException {
        // Releases the previous player first, so only one MediaPlayer is held.
        stop();
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(context, uri);
        // Runs synchronously; if it or setDataSource throws, mediaPlayer stays null because it is
        // assigned only below.
        player.prepare();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressUpdater);
                // Rewinds so the next play starts from the beginning.
                mp.seekTo(0);
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                showPlayButton(true);
            }
        });
        mediaPlayer = player;
        if (seekBar != null) {
            seekBar.setMax(player.getDuration());
        }
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setProgress(0);
        if (mediaPlayer != null) {
            seekBar.setMax(mediaPlayer.getDuration());
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags seek; the updater's own setProgress calls arrive with fromUser false
                // and do not.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setPlayButton(ImageView playButton) {
        this.playButton = playButton;
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    public void setPauseButton(ImageView pauseButton) {
        this.pauseButton = pauseButton;
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
    }

    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        showPlayButton(false);
        // Removing before posting keeps a single update chain when play is tapped twice.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Called even when nothing was playing, so the buttons are reset either way.
        handler.removeCallbacks(progressUpdater);
        showPlayButton(true);
    }

    /** Stops and lets the song go; play does nothing until a song is set again. */
    public void stop() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        showPlayButton(true);
    }

    public void showPlayButton(boolean show) {
        if (playButton != null) {
            // Each button is optional, and when both are set they always show opposite states.
            playButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
