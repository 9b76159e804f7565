package lorrifen.photovideomaker.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.ContentServer;
import standin.MediaStoreProvider;

/**
 * The host's part of a device, which Robolectric leaves out: the providers that the manifest
 * declares start with the process, the media store answers under "media", external storage stays
 * in one place, the app's fixed template host reaches the content stand-in, and media decoding
 * (durations and frames of real files, open descriptors and URLs) is done by Debian's ffprobe and
 * ffmpeg. robolectric.properties names the shadows below for the whole run.
 */
public class Device {
    /** The device's external storage: one for the whole run, as the app's paths are fixed when it loads. */
    public static final File SDCARD = new File("target/device/sdcard").getAbsoluteFile();

    /** Starts the app's process, its providers and the media store on external storage that holds nothing yet. */
    public static MB_MyApplication boot() throws Exception {
        SDCARD.mkdirs();
        try (Stream<Path> files = Files.walk(SDCARD.toPath())) {
            // Reverse order deletes each file before its folder; the root itself stays, as the
            // app's paths point into it.
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(SDCARD.toPath())).forEach(path -> path.toFile().delete());
        }
        // Android's zygote sets up the graphics library's JNI classes before an app's threads run; set up
        // on first use instead, two image loaders' threads at once would race and abort the process.
        try (FileInputStream none = new FileInputStream("/dev/null")) {
            // Decoding /dev/null yields no bitmap but still sets up those classes on this thread.
            BitmapFactory.decodeFileDescriptor(none.getFD());
        }
        // Static state is reset before the app is read, so each test starts like a fresh process.
        newProcess();
        MB_MyApplication app = (MB_MyApplication) RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client makes its provider start, as it would with the process; the
            // client is closed straight away.
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
            client.close();
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        routeHosts();
        return app;
    }

    /** The device's network: the fixed host that the app names answers from the content.server address. */
    static void routeHosts() throws IOException {
        // Made before the factory is set, so it keeps the default https handler; other hosts
        // reopen through it instead of coming back into this factory.
        URL https = new URL("https://localhost/");
        try {
            // Returning null leaves every other protocol to the JVM's own handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return url.getHost().equals("api.templates.example")
                            ? new URL(System.getProperty("content.server", "http://127.0.0.1:8765") + url.getFile()).openConnection()
                            : new URL(https, url.toExternalForm()).openConnection();
                }
            });
        } catch (Error routedAlready) {
            // The JVM takes one factory for the whole run.
        }
    }

    /** Boots with the content stand-in answering and the permissions that the app asks for granted. */
    public static MB_MyApplication bootWithServer() throws Exception {
        ContentServer.ensureRunning();
        MB_MyApplication app = boot();
        // Every permission the manifest asks for is granted, so no prompt stops a test.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return app;
    }

    /** Adds a real file's row to the media store, as the media scanner would. */
    public static Uri addMedia(Uri table, File file, ContentValues values) {
        // _data is the column that path() reads back to find the file.
        values.put("_data", file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /** A media file's duration in milliseconds, or -1 when the decoder can't read it. */
    public static long durationMs(String source) {
        try {
            String out = new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path(source))).trim();
            // ffprobe prints seconds: 2.5 becomes 2500 ms.
            return Math.round(Double.parseDouble(out) * 1000);
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    /** The video's frame at the given time, or null. */
    public static Bitmap frameAt(String source, long timeUs) {
        try {
            // Negative times clamp to 0; microseconds become seconds, 1500000 → 1.5.
            byte[] png = run("ffmpeg", "-v", "error", "-ss", String.valueOf(Math.max(0, timeUs) / 1e6),
                    "-i", path(source), "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** A photo that the user takes: a JPEG of one colour in the camera folder, in the media store. */
    public static File takePhoto(String name, int rgb) throws IOException {
        File photo = new File(SDCARD, "DCIM/Camera/" + name + ".jpg");
        photo.getParentFile().mkdirs();
        // Masking keeps the 24 colour bits, so a set alpha byte can't widen the six hex digits.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", String.format("color=c=0x%06X:s=480x640", rgb & 0xFFFFFF),
                "-frames:v", "1", photo.getAbsolutePath());
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, new ContentValues());
        return photo;
    }

    /** A song on the device: a tone of the given length in the music folder, in the media store. */
    public static File addSong(String name, int seconds) throws IOException {
        File song = new File(SDCARD, "Music/" + name + ".mp3");
        song.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=f=440:d=" + seconds, song.getAbsolutePath());
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, new ContentValues());
        return song;
    }

    /** A video of the given length, with a picture and a tone, made where the makers save theirs. */
    public static File makeVideo(File video, int seconds) throws IOException {
        video.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=320x240:d=" + seconds,
                "-f", "lavfi", "-i", "sine=d=" + seconds, "-pix_fmt", "yuv420p", "-shortest", video.getAbsolutePath());
        return video;
    }

    /** The kinds of stream in a media file, such as "audio,video". */
    public static String streams(String source) throws IOException {
        return new String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", path(source))).trim().lines().sorted().reduce((a, b) -> a + "," + b).orElse("");
    }

    /** What the decoder opens for a data source: a file, a media-store row's file, or a URL. */
    static String path(String source) {
        Uri uri = Uri.parse(source);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(uri, new String[]{"_data"}, null, null, null)) {
                // With no row, the source itself is handed to the decoder.
                return row != null && row.moveToFirst() ? row.getString(0) : source;
            }
        }
        return source;
    }

    /** What the decoder opens for a descriptor: the file that it has open, or only the byte range given of it. */
    static String path(FileDescriptor fd, long offset, long length) {
        try {
            // Reads the descriptor's private fd number and resolves it through /proc.
            File file = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"))).toFile();
            // A range that isn't the whole file goes through ffmpeg's subfile input: offset 100,
            // length 50 → start,100,end,150.
            return offset == 0 && length >= file.length() ? file.getPath()
                    : "subfile,,start," + offset + ",end," + (offset + length) + ",,:" + file.getPath();
        } catch (IOException e) {
            // The fallback is no readable path, so decoding it fails and gives -1.
            return fd.toString();
        }
    }

    static String name(DataSource source) {
        return ReflectionHelpers.getField(source, "dataSource");
    }

    static byte[] run(String... command) throws IOException {
        // Error output is discarded so it can't fill a pipe and stall the tool.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (InputStream in = process.getInputStream()) {
            // All output is read before waiting, so a full pipe can't keep the tool from exiting.
            byte[] out = in.readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException(Arrays.toString(command) + " failed");
            }
            return out;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** MediaPlayer knows a real source's duration; one that can't be decoded fails to open. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        public void doSetDataSource(DataSource source) {
            // Before super, so the duration is registered by the time the source is set.
            decode(source, name(source));
            super.doSetDataSource(source);
        }

        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            decode(DataSource.toDataSource(fd, offset, length), path(fd, offset, length));
            super.setDataSource(fd, offset, length);
        }

        private void decode(DataSource source, String path) {
            // Info already added for this source is kept; it is decoded only when there is none.
            long duration = getMediaInfo(source) == null ? durationMs(path) : -1;
            if (duration >= 0) {
                addMediaInfo(source, new MediaInfo((int) duration, 0));
            }
        }
    }

    /** External storage stays where the app found it when it loaded. */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStorageDirectory() {
            // Made again here, since boot empties it and the app may ask before anything is
            // written.
            SDCARD.mkdirs();
            return SDCARD;
        }
    }

    /** MediaMetadataRetriever reads a real source's duration and frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String source;

        @Override
        public void setDataSource(DataSource source) {
            super.setDataSource(source);
            // Kept as the path ffprobe and ffmpeg open below.
            this.source = name(source);
        }

        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) {
            super.setDataSource(fd, offset, length);
            source = path(fd, offset, length);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // Only the duration is decoded; other keys, or an unreadable source, fall back to the
            // shadow's values.
            long duration = key == MediaMetadataRetriever.METADATA_KEY_DURATION ? durationMs(source) : -1;
            return duration >= 0 ? String.valueOf(duration) : super.extractMetadata(key);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return frameAt(source, timeUs);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            return frameAt(source, 0);
        }
    }

    /**
     * What a new process starts with: no screen started yet, no ad unit id and no trending list.
     * One JVM runs every test, so these would otherwise keep what earlier tests left.
     */
    static void newProcess() {
        Object process = androidx.lifecycle.ProcessLifecycleOwner.get();
        // Zero counters with both flags set is the state before any screen has started, so the
        // next start counts as coming to the foreground.
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        app.lyrical.ui.AdManager.adUnitId = null;
        app.lyrical.ui.MagicDataStore.modelDataList = new java.util.ArrayList<>();
        lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_SwapAndEditActivity.isReturnedFromEditor = false;
        lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_SwapAndEditActivity.editedImagePath = null;
    }
}
