package app.lyrical.ui;

/** One stream's chunk of a ChunkIndex segment. */
public class Chunk {
}
