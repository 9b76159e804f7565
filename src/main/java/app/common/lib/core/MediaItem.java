package app.common.lib.core;

/**
 * One image of the device's gallery. useCount counts how many times it sits in the application's
 * selected media.
 */
public class MediaItem {
    public String path;
    /**
     * FolderAdapter shows a bucket's name from its first item's bucketName.
     */
    public String bucketName;
    public int useCount;
}
