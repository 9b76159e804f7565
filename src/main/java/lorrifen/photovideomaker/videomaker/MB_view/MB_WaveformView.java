package lorrifen.photovideomaker.videomaker.MB_view;

import app.lyrical.ui.SoundFile;
import app.lyrical.ui.WaveformListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

import lorrifen.photovideomaker.videomaker.R;

/**
 * Draws a song's loudness, one pixel column per audio frame, from a scroll offset on: the
 * selection between the two markers in one colour, the rest in another, a line at the play
 * position, a grid line each second and the time every five seconds. Touches and flings go to
 * the listener, and so does every redraw, so that the screen can move the view on step by step.
 * Positions on the waveform ("frames" to the screen) are pixels; at this scale one pixel is one
 * audio frame.
 */
public class MB_WaveformView extends View {
    public WaveformListener listener;
    public SoundFile soundFile;
    public float[] levels;
    public int sampleRate;
    public int samplesPerFrame;
    public float density = 1.0f;
    public int selectionStart;
    public int selectionEnd;
    public int offset;
    public int playbackPos = -1;
    public final Paint selectedPaint = new Paint();
    public final Paint unselectedPaint = new Paint();
    public final Paint gridPaint = new Paint();
    public final Paint playbackPaint = new Paint();
    public final Paint timecodePaint = new Paint();
    public final GestureDetector gestureDetector;

    public MB_WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.waveform_selected));
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.waveform_unselected));
        gridPaint.setColor(ContextCompat.getColor(context, R.color.waveform_grid));
        playbackPaint.setColor(ContextCompat.getColor(context, R.color.waveform_playback));
        timecodePaint.setColor(ContextCompat.getColor(context, R.color.waveform_timecode));
        timecodePaint.setAntiAlias(true);
        timecodePaint.setTextSize(12.0f);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.onScrollFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return levels != null;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        this.sampleRate = soundFile.getSampleRate();
        this.samplesPerFrame = soundFile.getSamplesPerFrame();
        this.levels = computeLevels(soundFile.getFrameGains(), soundFile.getNumFrames());
        this.playbackPos = -1;
    }

    /**
     * Each frame's gain, smoothed over its neighbours, scaled to 0..1. A gain step is 1.5 dB, so
     * the scale starts ten steps below the quietest twentieth of the song; silence stays 0.
     */
    public static float[] computeLevels(int[] gains, int count) {
        float[] smooth = new float[count];
        for (int i = 0; i < count; i++) {
            int prev = gains[Math.max(i - 1, 0)];
            int next = gains[Math.min(i + 1, count - 1)];
            smooth[i] = (prev + gains[i] + next) / 3.0f;
        }
        float[] sorted = smooth.clone();
        Arrays.sort(sorted);
        int firstSound = 0;
        while (firstSound < count && sorted[firstSound] <= 0) {
            firstSound++;
        }
        float[] levels = new float[count];
        if (firstSound == count) {
            return levels;
        }
        float max = sorted[count - 1];
        float floor = Math.max(sorted[firstSound + (count - firstSound) / 20] - 10.0f, 0.0f);
        for (int i = 0; i < count; i++) {
            float level = (smooth[i] - floor) / Math.max(max - floor, 1.0f);
            levels[i] = Math.max(0.0f, Math.min(1.0f, level));
        }
        return levels;
    }

    public void setDensity(float density) {
        this.density = density;
        timecodePaint.setTextSize(12.0f * density);
    }

    public int getMaxFrame() {
        return levels == null ? 0 : levels.length;
    }

    /** Seconds to a position on the waveform: the audio frame there, at one frame a pixel. */
    public int toFrame(double seconds) {
        return secondsToFrame(seconds);
    }

    /** Seconds to an audio frame of the song. */
    public int secondsToFrame(double seconds) {
        return (int) ((seconds * sampleRate) / samplesPerFrame + 0.5d);
    }

    public double frameToSeconds(int pixels) {
        return ((double) pixels * samplesPerFrame) / sampleRate;
    }

    public int msToFrame(int ms) {
        return (int) ((ms * 1.0d * sampleRate) / (1000.0d * samplesPerFrame) + 0.5d);
    }

    public int pixelToMs(int pixels) {
        return (int) ((pixels * (1000.0d * samplesPerFrame)) / sampleRate + 0.5d);
    }

    public void setRegion(int start, int end, int offset) {
        this.selectionStart = start;
        this.selectionEnd = end;
        this.offset = offset;
    }

    /** The play position, or -1 for none. */
    public void setPlayback(int pos) {
        this.playbackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScrollDrag(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (levels != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int center = height / 2;
            int columns = Math.max(0, Math.min(levels.length - offset, width));
            for (int i = 0; i < columns; i++) {
                int frame = offset + i;
                if (frame > 0 && (int) frameToSeconds(frame) != (int) frameToSeconds(frame - 1)) {
                    canvas.drawLine(i, 0, i, height, gridPaint);
                    int second = (int) frameToSeconds(frame);
                    if (second % 5 == 0) {
                        String time = (second / 60) + ":" + String.format("%02d", second % 60);
                        canvas.drawText(time, i + 2.0f * density, timecodePaint.getTextSize(), timecodePaint);
                    }
                }
                Paint paint = frame >= selectionStart && frame < selectionEnd ? selectedPaint : unselectedPaint;
                float half = levels[frame] * (center - 1);
                canvas.drawLine(i + 0.5f, center - half, i + 0.5f, center + 1 + half, paint);
                if (frame == playbackPos) {
                    canvas.drawLine(i, 0, i, height, playbackPaint);
                }
            }
        }
        if (listener != null) {
            listener.onWaveformDraw();
        }
    }
}
