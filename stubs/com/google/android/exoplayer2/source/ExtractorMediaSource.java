/*
 * Stand-in for ExoPlayer's ExtractorMediaSource (not served here): the media's address and how to
 * fetch it. It reports no load events, so the event handler and listener are not kept.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class ExtractorMediaSource {
    public final Uri uri;
    public final DefaultHttpDataSourceFactory dataSourceFactory;
    public final DefaultExtractorsFactory extractorsFactory;

    public ExtractorMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }
}
