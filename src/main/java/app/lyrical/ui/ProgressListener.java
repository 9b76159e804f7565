package app.lyrical.ui;

/**
 * Told how far a song's decoding has got, as a fraction from 0 to 1. Answering false stops the
 * decoding.
 */
public interface ProgressListener {
    /**
     * SoundDecoder calls this about once per 1% of the file's bytes.
     */
    boolean reportProgress(double fraction);
}
