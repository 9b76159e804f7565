package app.lyrical.ui;

/** What a ChunkIndex gives for one of its segments, by index. */
public class SegmentInfo {
}
