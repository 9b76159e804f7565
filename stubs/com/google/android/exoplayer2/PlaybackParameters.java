/* Stand-in for ExoPlayer's PlaybackParameters (not served here); only a listener parameter type. */
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
