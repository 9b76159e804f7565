/*
 * Stand-in for the device's media store, the host's part that this host lacks. It keeps image,
 * audio and video rows in an in-memory SQLite database under the "media" authority
 * (content://media/<volume>/{images,audio,video}/media[/id]). An insert needs only _data, the path
 * of a real file: the other columns are read from the file and its folder, unless given, an audio
 * or video row's duration from the file by the device's decoder. A file has one row: inserting
 * its path again updates that row.
 * The start and the tests register it; the app only reaches it through MediaStore's URIs.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    public static final String[] TABLES = {"images", "audio", "video"};
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                    + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, artist TEXT,"
                    + " album TEXT, is_music INTEGER DEFAULT 1, width INTEGER, height INTEGER)");
        }
        return true;
    }

    /** The table a URI names, with a row selection when it ends with an id. */
    public static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(2).equals("media")) {
            throw new IllegalArgumentException("Unknown media URI " + uri);
        }
        // The volume segment is ignored, so every volume shares one table here, unlike the
        // device's MediaStore, which keeps the internal and external volumes apart.
        return segments.get(1);
    }

    public static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 4) {
            return selection;
        }
        String byId = "_id=" + Long.parseLong(segments.get(3));
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        ContentValues values = new ContentValues(given);
        File file = new File(values.getAsString("_data"));
        File folder = file.getParentFile();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        long seconds = file.lastModified() / 1000;
        putIfAbsent(values, "_display_name", name);
        putIfAbsent(values, "title", dot > 0 ? name.substring(0, dot) : name);
        putIfAbsent(values, "mime_type", MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US)));
        putIfAbsent(values, "_size", file.length());
        putIfAbsent(values, "date_added", seconds);
        putIfAbsent(values, "date_modified", seconds);
        putIfAbsent(values, "datetaken", file.lastModified());
        putIfAbsent(values, "bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        putIfAbsent(values, "bucket_display_name", folder.getName());
        if (!table(uri).equals("images")) {
            putIfAbsent(values, "duration", duration(file));
        }
        long id;
        try (Cursor row = db.query(table(uri), new String[]{"_id"}, "_data=?", new String[]{values.getAsString("_data")}, null, null, null)) {
            if (row.moveToFirst()) {
                id = row.getLong(0);
                db.update(table(uri), values, "_id=?", new String[]{String.valueOf(id)});
            } else {
                id = db.insert(table(uri), null, values);
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The file's length in milliseconds, as the device's decoder reads it, or null. */
    public static String duration(File file) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getPath());
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            return null;
        }
    }

    public static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key) && value != null) {
            values.put(key, value.toString());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // Gives the directory type for every URI, even one that ends with an id, unlike
        // MediaStore, which gives an item type for a single row.
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
