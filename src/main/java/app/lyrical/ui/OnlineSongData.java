package app.lyrical.ui;

import java.util.ArrayList;

/**
 * The online song list: names and the addresses of their files, kept as parallel lists (entry i
 * of each belongs to the same song).
 */
public class OnlineSongData {
    /**
     * These are raw lists; any add or remove must touch both so the entries stay paired.
     */
    public static ArrayList names = new ArrayList();
    public static ArrayList imageUrls = new ArrayList();
}
