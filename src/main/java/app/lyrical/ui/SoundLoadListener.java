package app.lyrical.ui;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;

/**
 * Moves the loading dialog's bar as a song is read, at most every 100 ms, and lets the reading go
 * on while the activity still wants the song.
 */
public class SoundLoadListener implements ProgressListener {
    public final MB_SongsListActivity activity;

    public SoundLoadListener(MB_SongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean reportProgress(double fraction) {
        long now = System.currentTimeMillis();
        // loadStartTime doubles as the time of the last bar update.
        if (now - activity.loadStartTime > 100) {
            // E.g. max 100 and fraction 0.375 give 37.
            activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fraction));
            activity.loadStartTime = now;
        }
        return activity.isSoundLoaded;
    }
}
