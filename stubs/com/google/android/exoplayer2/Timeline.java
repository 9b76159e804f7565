/* Stand-in for ExoPlayer's Timeline (not served here); only a listener parameter type. */
package com.google.android.exoplayer2;

public class Timeline {
}
