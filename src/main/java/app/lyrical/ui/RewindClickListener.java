package app.lyrical.ui;

import android.view.View;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;

/**
 * While playing, goes back 5 seconds, but not before where the playing started. Otherwise it
 * brings the start marker into view and gives it the focus.
 */
public class RewindClickListener implements View.OnClickListener {
    public final MB_SongsListActivity activity;

    public RewindClickListener(MB_SongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying) {
            // Adding seekBaseOffset gives the song time. At 12000 with an offset of 3000, 5 s back
            // is 10000, raised to startMs if that is later.
            int position = activity.mediaPlayer.getCurrentPosition() + activity.seekBaseOffset - 5000;
            if (position < activity.startMs) {
                position = activity.startMs;
            }
            // The offset is taken off again because the player seeks in its own positions: 10000
            // becomes 7000.
            activity.mediaPlayer.seekTo(position - activity.seekBaseOffset);
            return;
        }
        activity.startMarker.requestFocus();
        activity.onFocusGained(activity.startMarker);
    }
}
