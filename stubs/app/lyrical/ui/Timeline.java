/* Stand-in for ExoPlayer's Timeline (not served here); only a listener parameter type. */
package app.lyrical.ui;

public class Timeline {
}
