/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served here), with the members the
 * makers call: it prepares a source, sets play-when-ready, sets the repeat mode (REPEAT_MODE_OFF,
 * otherwise the item loops), adds a listener and releases. It hands the media on to
 * android.media.MediaPlayer and tells the listeners MediaPlayer's states as ExoPlayer's.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    public final Context context;
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    public boolean playWhenReady;
    public boolean prepared;
    public boolean released;
    public int repeatMode;
    public int playbackState = STATE_IDLE;

    public SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(STATE_READY);
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                return true;
            }
        });
    }

    /** Opens the source with its user agent and prepares it without blocking. */
    public void prepare(ExtractorMediaSource source) {
        prepared = false;
        try {
            mediaPlayer.reset();
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", source.dataSourceFactory.userAgent);
            mediaPlayer.setDataSource(context, source.uri, headers);
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(String.valueOf(e.getMessage()), e));
        }
    }

    /** Plays once prepared (again from the start after the end), or pauses. */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) {
            return;
        }
        // ExoPlayer stays in STATE_ENDED until a seek; here play restarts an ended item and
        // reports STATE_READY.
        if (playWhenReady) {
            mediaPlayer.start();
            setState(STATE_READY);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Any mode but REPEAT_MODE_OFF loops the item. */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void release() {
        prepared = false;
        released = true;
        listeners.clear();
        mediaPlayer.release();
    }

    /** Shows the video on a surface (SimpleExoPlayerView hands its own over), or on none. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (!released) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setState(int state) {
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void fail(ExoPlaybackException error) {
        prepared = false;
        // Unlike ExoPlayer, the move to STATE_IDLE is not reported through onPlayerStateChanged
        // here; listeners only hear onPlayerError.
        playbackState = STATE_IDLE;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }
}
