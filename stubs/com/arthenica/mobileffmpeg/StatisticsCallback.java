/* Stand-in for mobile-ffmpeg's progress callback (not served here). */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
