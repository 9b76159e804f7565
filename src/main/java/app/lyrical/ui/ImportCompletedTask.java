package app.lyrical.ui;

/** Hands a song that has been read to the waveform, on the main thread. */
public class ImportCompletedTask implements Runnable {
    public final AudioImportThread thread;

    public ImportCompletedTask(AudioImportThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // The thread is held only to reach its activity.
        thread.activity.finishSoundLoad();
    }
}
