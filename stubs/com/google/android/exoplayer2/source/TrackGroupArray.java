/* Stand-in for ExoPlayer's TrackGroupArray (not served here); only a listener parameter type. */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
