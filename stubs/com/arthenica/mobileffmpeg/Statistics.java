/* Stand-in for mobile-ffmpeg's progress figures (not served here), read from ffmpeg's progress lines. */
package com.arthenica.mobileffmpeg;

public class Statistics {
    public final long executionId;
    public final int videoFrameNumber;
    public final int time;

    public Statistics(long executionId, int videoFrameNumber, int time) {
        this.executionId = executionId;
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    /** The position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
