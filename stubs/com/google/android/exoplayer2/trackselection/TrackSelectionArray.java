/* Stand-in for ExoPlayer's TrackSelectionArray (not served here); only a listener parameter type. */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
