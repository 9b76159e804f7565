/* Stand-in for ExoPlayer's TrackGroupArray (not served here); only a listener parameter type. */
package app.lyrical.ui;

public class TrackGroupArray {
}
