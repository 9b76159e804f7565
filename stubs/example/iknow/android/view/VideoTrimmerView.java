// Stand-in for the K4LVideoTrimmer-style VideoTrimmerView (not served): a strip of frames taken
// from the video with two handles that mark the kept range, at most maxDuration seconds long.
// M() answers the path of the video it shows.
package example.iknow.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VideoTrimmerView extends View {
    private static final int FRAMES = 8;
    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint paint = new Paint();
    private Uri videoUri;
    private long durationMs;
    private int maxDurationSec = Integer.MAX_VALUE;
    private float startFraction = 0f, endFraction = 1f;

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        frames.clear();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? 0 : Long.parseLong(duration);
            for (int i = 0; i < FRAMES; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationMs * 1000 * i / FRAMES);
                if (frame != null) {
                    frames.add(frame);
                }
            }
        } catch (RuntimeException e) {
            durationMs = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
        clampRange();
        invalidate();
    }

    public void setMaxDuration(int seconds) {
        maxDurationSec = seconds;
        clampRange();
        invalidate();
    }

    /** The path of the video shown. */
    public String M() {
        return videoUri == null ? null : videoUri.getPath();
    }

    public long getStartMs() {
        return (long) (startFraction * durationMs);
    }

    public long getEndMs() {
        return (long) (endFraction * durationMs);
    }

    private void clampRange() {
        if (durationMs > 0 && (endFraction - startFraction) * durationMs > maxDurationSec * 1000L) {
            endFraction = startFraction + maxDurationSec * 1000f / durationMs;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        if (Math.abs(fraction - startFraction) < Math.abs(fraction - endFraction)) {
            startFraction = Math.min(fraction, endFraction);
        } else {
            endFraction = Math.max(fraction, startFraction);
        }
        clampRange();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(Color.DKGRAY);
        for (int i = 0; i < frames.size(); i++) {
            canvas.drawBitmap(frames.get(i), null, new Rect(w * i / FRAMES, 0, w * (i + 1) / FRAMES, h), null);
        }
        paint.setColor(Color.argb(150, 0, 0, 0));
        canvas.drawRect(0, 0, startFraction * w, h, paint);
        canvas.drawRect(endFraction * w, 0, w, h, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(startFraction * w, 0, startFraction * w + 8, h, paint);
        canvas.drawRect(endFraction * w - 8, 0, endFraction * w, h, paint);
    }
}
