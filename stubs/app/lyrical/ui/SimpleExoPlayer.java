/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served here), under the member names
 * the makers call: w0 prepares a source, w sets play-when-ready, U sets the repeat mode (0 off,
 * otherwise the item loops), o adds a listener and y0 releases. It hands the media on to
 * android.media.MediaPlayer and tells the listeners MediaPlayer's states as ExoPlayer's.
 */
package app.lyrical.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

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

    /** prepare: opens the source with its user agent and prepares it without blocking. */
    public void w0(ExtractorMediaSource source) {
        prepared = false;
        try {
            mediaPlayer.reset();
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", source.dataSourceFactory.userAgent);
            mediaPlayer.setDataSource(context, source.uri, headers);
            mediaPlayer.setLooping(repeatMode != 0);
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(String.valueOf(e.getMessage()), e));
        }
    }

    /** setPlayWhenReady: plays once prepared (again from the start after the end), or pauses. */
    public void w(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
            setState(STATE_READY);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** setRepeatMode: any mode but 0 loops the item. */
    public void U(int repeatMode) {
        this.repeatMode = repeatMode;
        mediaPlayer.setLooping(repeatMode != 0);
    }

    /** addListener */
    public void o(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** release */
    public void y0() {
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
            listener.z(playWhenReady, state);
        }
    }

    public void fail(ExoPlaybackException error) {
        prepared = false;
        playbackState = STATE_IDLE;
        for (Player.EventListener listener : listeners) {
            listener.k(error);
        }
    }
}
