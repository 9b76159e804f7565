package app.lyrical.ui;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;

/** Shows the start marker again once it has scrolled back into view. */
public class ShowStartMarkerRunnable implements Runnable {
    public final MB_SongsListActivity activity;

    public ShowStartMarkerRunnable(MB_SongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startMarkerVisible = true;
        // 255 is full opacity on the 0–255 scale. It is set together with the flag so the two
        // agree.
        activity.startMarker.setAlpha(255);
    }
}
