package app.lyrical.ui.support;

/**
 * One saved video of My Creations, as the media store lists it.
 */
public class VideoItem {
    public long duration;
    public String path;
    public String title;
    public long dateTaken;
}
