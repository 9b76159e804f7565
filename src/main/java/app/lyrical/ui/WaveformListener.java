package app.lyrical.ui;

/** What the waveform view tells the screen: it was drawn, and the user's touches on it. */
public interface WaveformListener {
    /** The waveform has been drawn; the screen may move it on by one step. */
    void onWaveformDraw();

    /**
     * x is the touch's horizontal coordinate in the view.
     */
    void onScrollStart(float x);

    void onScrollDrag(float x);

    void onScrollFling(float velocityX);

    /** The finger left the waveform. */
    void onScrollEnd();
}
