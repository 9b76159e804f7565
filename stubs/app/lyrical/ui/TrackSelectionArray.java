/* Stand-in for ExoPlayer's TrackSelectionArray (not served here); only a listener parameter type. */
package app.lyrical.ui;

public class TrackSelectionArray {
}
