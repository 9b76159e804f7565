/* Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (not served here): the user agent to send. */
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
