package app.lyrical.ui;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;

/**
 * Every 100 ms, shows the markers' times in the start and end fields when they have moved, unless
 * the user is typing in that field. It stops once the activity finishes.
 */
public class TimeFieldsUpdater implements Runnable {
    public final MB_SongsListActivity activity;

    public TimeFieldsUpdater(MB_SongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // prevStartFrame only moves when the text is written, so a focused field catches up once
        // focus leaves.
        if (activity.startFrame != activity.prevStartFrame && !activity.startTimeText.hasFocus()) {
            activity.startTimeText.setText(activity.formatTimeAt(activity.startFrame));
            activity.prevStartFrame = activity.startFrame;
        }
        if (activity.endFrame != activity.prevEndFrame && !activity.endTimeText.hasFocus()) {
            activity.endTimeText.setText(activity.formatTimeAt(activity.endFrame));
            activity.prevEndFrame = activity.endFrame;
        }
        if (!activity.isFinishing()) {
            // Posts itself again; nothing else stops the loop.
            activity.handler.postDelayed(this, 100);
        }
    }
}
