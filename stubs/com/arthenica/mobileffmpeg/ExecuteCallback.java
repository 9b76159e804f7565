/* Stand-in for mobile-ffmpeg's completion callback (not served here). */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
