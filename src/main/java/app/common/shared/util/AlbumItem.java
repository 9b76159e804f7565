package app.common.shared.util;

import java.util.ArrayList;

import app.lyrical.ui.ImageItem;

/**
 * One folder of the gallery and its photos, in the order the loader gave them.
 */
public class AlbumItem {
    public final String name;
    public final ArrayList<ImageItem> photos = new ArrayList<>();

    public AlbumItem(String name) {
        this.name = name;
    }

    /**
     * Returns the list itself, not a copy; changes made through it change the album.
     */
    public ArrayList<ImageItem> getPhotos() {
        return photos;
    }
}
