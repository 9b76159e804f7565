/*
 * Stand-in for ExoPlayer's ExtractorMediaSource (not served here): the media's address and how to
 * fetch it. It reports no load events, so the event handler and listener are not kept.
 */
package app.lyrical.ui;

import android.net.Uri;
import android.os.Handler;

public class ExtractorMediaSource {
    public final Uri uri;
    public final DefaultDataSourceFactory dataSourceFactory;
    public final DefaultExtractors extractors;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractors extractors, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractors = extractors;
    }
}
