/* Stand-in for ExoPlayer's DefaultBandwidthMeter (not served here); MediaPlayer meters itself. */
package app.lyrical.ui;

public class DefaultBandwidthMeter {
}
