package app.lyrical.ui;

/** The segment of a ChunkIndex that holds a given time. */
public class Segment {
}
