/*
 * Plays through the single player held by VideoPlayerManager, drawing into a TextureView. The
 * Surface may arrive before or after the player exists, so both startVideo and the surface
 * callback attach it. Playback starts asynchronously, and the listeners move currentState. Full
 * screen works by moving this view from its parent into the activity's content view and back, with
 * the static fullscreenPlayer marking which view is there.
 */
package app.lyrical.ui.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A video view on the shared MediaPlayer (VideoPlayerManager): setUp names the file, startVideo
 * prepares and plays it, and it can fill its screen (toggleFullscreen) until back is pressed.
 * currentState follows STATE_*.
 */
public class VideoPlayerBase extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSING = 3,
            STATE_RESUMING = 4, STATE_PAUSED = 5, STATE_COMPLETE = 6, STATE_ERROR = 7;
    /**
     * At most one view is in full screen; backPress and releasePlayer test this to send it back.
     */
    public static VideoPlayerBase fullscreenPlayer;

    public int currentState = STATE_NORMAL;
    public String url;
    public final TextureView textureView;
    public Surface surface;
    /**
     * Where the view sat before full screen, so toggling back restores the same parent, position
     * and layout.
     */
    public ViewGroup normalParent;
    public ViewGroup.LayoutParams normalParams;
    public int normalIndex;

    public VideoPlayerBase(Context context) {
        this(context, null);
    }

    public VideoPlayerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Leaves full screen if a player is there; true when that used the back press. */
    public static boolean backPress() {
        if (fullscreenPlayer != null) {
            fullscreenPlayer.toggleFullscreen();
            return true;
        }
        return false;
    }

    /**
     * screen and objects are not used; only the path is stored and the state reset.
     */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        currentState = state;
    }

    public void startVideo() {
        try {
            // newPlayer frees any earlier player, so starting here stops whatever another view was
            // playing.
            MediaPlayer player = VideoPlayerManager.getInstance().newPlayer();
            player.setDataSource(url);
            player.setLooping(false);
            if (surface != null) {
                player.setSurface(surface);
            }
            // prepareAsync returns at once; playback starts here when preparing ends.
            player.setOnPreparedListener(mp -> {
                mp.start();
                setState(STATE_PLAYING);
            });
            player.setOnCompletionListener(mp -> setState(STATE_COMPLETE));
            player.setOnErrorListener((mp, what, extra) -> {
                setState(STATE_ERROR);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("VideoPlayer", "cannot play " + url, e);
            setState(STATE_ERROR);
        }
    }

    public void onPlaybackPaused() {
        setState(STATE_PAUSED);
    }

    public void onPlaybackResumed() {
        setState(STATE_PLAYING);
    }

    public void releasePlayer() {
        // Leaves full screen first so the view returns to its own parent.
        if (fullscreenPlayer == this) {
            toggleFullscreen();
        }
        VideoPlayerManager.getInstance().release();
        setState(STATE_NORMAL);
    }

    /** Moves this view over its whole screen, or back where it was. */
    public void toggleFullscreen() {
        if (fullscreenPlayer == this) {
            ((ViewGroup) getParent()).removeView(this);
            normalParent.addView(this, normalIndex, normalParams);
            fullscreenPlayer = null;
        } else if (getContext() instanceof Activity && getParent() instanceof ViewGroup) {
            normalParent = (ViewGroup) getParent();
            normalParams = getLayoutParams();
            normalIndex = normalParent.indexOfChild(this);
            normalParent.removeView(this);
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenPlayer = this;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // Covers a player started before the texture was ready.
        MediaPlayer player = VideoPlayerManager.getInstance().mediaPlayer;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface = null;
        // True lets the system release the texture; the Surface is dropped, and a later texture
        // brings a new one.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
