/*
 * Starts from the file name as title and a null artist, then looks up the media store row whose
 * DATA column equals the path and takes its title and artist when they hold usable values. All the
 * work happens once in the constructor, and the fields keep whatever was set before any failure.
 */
package app.lyrical.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * A song's title and artist as the media store knows them. A file the store doesn't list gets its
 * file name (without extension) as title and no artist.
 */
public class SoundFileInfo {
    public String title;
    public String artist;

    public SoundFileInfo(Context context, String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole, so ".hidden" stays ".hidden"
        // while "song.mp3" gives "song".
        title = dot > 0 ? name.substring(0, dot) : name;
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                    MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String storedTitle = cursor.getString(0);
                    String storedArtist = cursor.getString(1);
                    // An empty or null stored title keeps the file-name title.
                    if (storedTitle != null && storedTitle.length() > 0) {
                        title = storedTitle;
                    }
                    // The store's unknown marker is treated like no artist, so artist stays null.
                    if (storedArtist != null && !storedArtist.equals(MediaStore.UNKNOWN_STRING)) {
                        artist = storedArtist;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any error from the query is only logged; the title and artist set so far stand.
            e.printStackTrace();
        }
    }
}
