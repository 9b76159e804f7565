package app.lyrical.ui;

import lorrifen.photovideomaker.videomaker.R;

/** Shows, on the main thread, the error that stopped a song being read. */
public class ImportExceptionTask implements Runnable {
    public final AudioImportThread thread;
    public final Exception exception;

    public ImportExceptionTask(AudioImportThread thread, Exception exception) {
        this.thread = thread;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The user sees the fixed song_read_error text, and the exception is passed along with it.
        thread.activity.showErrorRes(exception, R.string.song_read_error);
    }
}
