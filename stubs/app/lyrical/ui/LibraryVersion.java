/*
 * Stand-in for firebase-common's library-version extractor (not served here): reads one piece of
 * information about the app from an object, a Context for ApplicationIdProvider.
 */
package app.lyrical.ui;

public final class LibraryVersion {
    private LibraryVersion() {
    }

    public interface Extractor {
        String extract(Object obj);
    }
}
