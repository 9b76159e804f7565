/* Stand-in for ExoPlayer's DefaultExtractorsFactory (not served here); MediaPlayer demuxes itself. */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
