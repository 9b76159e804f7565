/*
 * Runs the write on its own thread, then hands the result to activity.handler, so the callbacks
 * run on that handler's looper. The progress dialog is dismissed on both paths before the callback
 * is posted.
 */
package app.lyrical.ui;

import java.io.File;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;
import lorrifen.photovideomaker.videomaker.R;

/**
 * Writes the selected frames of the loaded song to outPath, then tells the activity, on the main
 * thread, that the file is saved or why it is not.
 */
public class SaveSelectionThread extends Thread {
    public final MB_SongsListActivity activity;
    public final String outPath;
    public final int startFrame;
    public final int endFrame;
    public final int duration;
    public final CharSequence title;

    public SaveSelectionThread(MB_SongsListActivity activity, String outPath, int startFrame, int endFrame, int duration, CharSequence title) {
        this.activity = activity;
        this.outPath = outPath;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.duration = duration;
        this.title = title;
    }

    @Override
    public void run() {
        final File outFile = new File(outPath);
        try {
            // The third argument is a frame count, not an end: startFrame 100 and endFrame 250
            // write 150 frames.
            activity.soundData.writeFile(outFile, startFrame, endFrame - startFrame);
        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            // String.valueOf turns a null message into "null", so the contains check below never
            // throws.
            String reason = String.valueOf(e.getMessage());
            // A message containing "No space left" picks the no-space text; any other failure,
            // including a null message, gets the generic write error.
            final CharSequence message = activity.getResources().getText(
                    reason.contains("No space left") ? R.string.song_no_space : R.string.song_write_error);
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.onSaveError(title, message, e);
                }
            });
            return;
        }
        activity.progressDialog.dismiss();
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.onSaveFinished(title, outPath, outFile, duration);
            }
        });
    }
}
