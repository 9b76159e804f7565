/* Stand-in for ExoPlayer's DefaultBandwidthMeter (not served here); MediaPlayer meters itself. */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
