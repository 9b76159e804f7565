package app.lyrical.ui;

import android.view.View;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;

/** Plays the selection from the start marker, or stops the playing. */
public class PlayClickListener implements View.OnClickListener {
    public final MB_SongsListActivity activity;

    public PlayClickListener(MB_SongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // playFrom chooses between starting and stopping; this listener always gives it the start
        // marker's frame.
        activity.playFrom(activity.startFrame);
    }
}
