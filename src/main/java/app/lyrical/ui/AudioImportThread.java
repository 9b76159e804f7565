/*
 * Decodes the activity's chosen sound file on a background thread and reports the outcome through
 * the activity's handler. The decoded data goes straight into the activity's soundData field. The
 * progress dialog is dismissed on each of the three outcomes: a null result, a decoded result, or
 * an exception.
 */
package app.lyrical.ui;

import java.util.Locale;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;
import lorrifen.photovideomaker.videomaker.R;

public class AudioImportThread extends Thread {
    public final MB_SongsListActivity activity;
    public final ProgressListener processor;

    public AudioImportThread(MB_SongsListActivity activity, ProgressListener processor) {
        this.activity = activity;
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            // A null result is handled as a failed import, separate from the exception path below.
            activity.soundData = SoundDecoder.decode(activity.soundFile.getAbsolutePath(), processor);
            if (activity.soundData == null) {
                activity.progressDialog.dismiss();
                // The message names the file's extension: "Track.MP3" splits into ["track",
                // "mp3"], so str29 is followed by " mp3". A name with no dot gives one component
                // and the str30 text instead.
                String[] components = activity.soundFile.getName().toLowerCase(Locale.ENGLISH).split("\\.");
                String errorMessage;
                if (components.length < 2) {
                    errorMessage = activity.getResources().getString(R.string.str30);
                } else {
                    errorMessage = activity.getResources().getString(R.string.str29) + " " + components[components.length - 1];
                }
                activity.handler.post(new ImportErrorMessageTask(this, errorMessage));
            } else {
                activity.progressDialog.dismiss();
                // When isSoundLoaded is false, the activity is closed instead of being told the
                // import completed.
                if (activity.isSoundLoaded) {
                    activity.handler.post(new ImportCompletedTask(this));
                } else {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            activity.progressDialog.dismiss();
            e.printStackTrace();
            activity.handler.post(new ImportExceptionTask(this, e));
        }
    }
}
