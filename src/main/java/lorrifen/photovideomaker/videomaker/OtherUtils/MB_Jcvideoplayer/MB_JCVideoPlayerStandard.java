package lorrifen.photovideomaker.videomaker.OtherUtils.MB_Jcvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import app.lyrical.ui.core.VideoPlayerBase;
import app.lyrical.ui.core.VideoPlayerManager;

/**
 * The share screen's video player: a thumbnail until the video plays, a Play/Pause button in the
 * middle and a Full button in the corner.
 */
public class MB_JCVideoPlayerStandard extends VideoPlayerBase {
    public final ImageView thumbImageView;
    public final TextView playButton;

    public MB_JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public MB_JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = label(context, "Play", Gravity.CENTER);
        playButton.setOnClickListener(v -> togglePlay());
        label(context, "Full", Gravity.BOTTOM | Gravity.END).setOnClickListener(v -> toggleFullscreen());
    }

    private TextView label(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.argb(140, 0, 0, 0));
        view.setPadding(24, 12, 24, 12);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void togglePlay() {
        if (currentState == STATE_PLAYING) {
            setState(STATE_PAUSING);
            VideoPlayerManager.getInstance().mediaPlayer.pause();
            onPlaybackPaused();
        } else if (currentState == STATE_PAUSED) {
            setState(STATE_RESUMING);
            VideoPlayerManager.getInstance().mediaPlayer.start();
            onPlaybackResumed();
        } else {
            startVideo();
        }
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        if (thumbImageView == null) {
            return;
        }
        thumbImageView.setVisibility(state == STATE_PLAYING || state == STATE_PAUSED ? GONE : VISIBLE);
        playButton.setText(state == STATE_PLAYING ? "Pause" : "Play");
    }
}
