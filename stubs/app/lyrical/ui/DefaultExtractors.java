/* Stand-in for ExoPlayer's DefaultExtractorsFactory (not served here); MediaPlayer demuxes itself. */
package app.lyrical.ui;

public class DefaultExtractors {
}
