package app.lyrical.ui;

/**
 * A song chosen for a video: its file, its display name and its length in milliseconds.
 */
public class SongItem {
    public String path;
    public String name;
    /**
     * This is in milliseconds: 3 minutes is 180000.
     */
    public long duration;

    public String getPath() {
        return path;
    }
}
