/*
 * Stand-in for firebase-common's LibraryVersionComponent (not served here), with only its
 * version extractor: reads one piece of information about the app from an object, a Context for
 * ApplicationIdProvider.
 */
package com.google.firebase.platforminfo;

public class LibraryVersionComponent {
    private LibraryVersionComponent() {
    }

    public interface VersionExtractor<T> {
        String extract(T context);
    }
}
