/*
 * Abstract index with public counters, flags, a start time, a duration and an ended flag;
 * subclasses supply segment info by index, segments by time, and chunks by segment and stream.
 */
package app.lyrical.ui;

import java.io.IOException;

public abstract class ChunkIndex {

    public int streamCount = 0;
    public int frameCount = 0;
    public int flags = 0;
    public long startTimeUs = 0L;
    public long durationUs = 0L;
    public boolean ended = false;

    public abstract SegmentInfo getIndexAt(int segmentIndex) throws IOException;
    public abstract Segment getSegmentAt(long time) throws IOException;
    public abstract Chunk getChunk(long segmentIndex, int streamIndex) throws IOException;


}
