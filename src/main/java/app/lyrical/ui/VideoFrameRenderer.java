package app.lyrical.ui;

import android.graphics.Bitmap;

/** Takes decoded video frames to show, one at a time. */
public interface VideoFrameRenderer {
    /**
     * Called with each decoded frame in turn.
     */
    void setOutputBuffer(Bitmap frame);
}
