package app.lyrical.ui;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;

/**
 * Redraws the waveform after a marker took the focus; it is posted late so that a touch that gave
 * the focus is handled first.
 */
public class RedrawWaveformRunnable implements Runnable {
    public final MB_SongsListActivity activity;

    /**
     * Only the activity is held, so the redraw uses the markers' state when it runs, not when it
     * was posted.
     */
    public RedrawWaveformRunnable(MB_SongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateWaveDisplay();
    }
}
