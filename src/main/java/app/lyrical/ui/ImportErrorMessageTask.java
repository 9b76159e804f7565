package app.lyrical.ui;

/** Shows, on the main thread, why a song could not be read. */
public class ImportErrorMessageTask implements Runnable {
    public final AudioImportThread thread;
    public final String message;

    public ImportErrorMessageTask(AudioImportThread thread, String message) {
        this.thread = thread;
        this.message = message;
    }

    @Override
    public void run() {
        // The new Exception carries no cause; message alone tells the user what failed.
        thread.activity.showErrorDialog(new Exception(), message);
    }
}
