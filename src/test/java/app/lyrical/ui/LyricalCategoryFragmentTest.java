/*
 * Robolectric tests of the lyrical song screen, driven through the drawer as a user would: opening
 * the lyrical card, reading the two category pages, filtering by search, downloading and playing a
 * song and moving on to the photo picker. They also cover a song list that always fails, a screen
 * recreation, and a download cut off halfway. The static helpers below each poll with waitFor
 * until the asynchronous loads they depend on have finished, so the tests never read a list or
 * dialog before its data arrives.
 */
package app.lyrical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_ImagePickerActivity;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_DrawerActivity;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;
import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LyricalCategoryFragmentTest {

    @Test
    public void songDownloadsPlaysAndGoesToThePhotoPicker() throws Exception {
        // Boots a fresh process with the content server running and every requested permission
        // granted, so the category and song requests reach the local content.
        MB_MyApplication app = Device.bootWithServer();
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        tap(drawer, R.id.cvLyrical);
        // The drawer adds the lyrical screen under the fragment tag "2", and the tests find it by
        // that tag.
        LyricalCategoryFragment lyrical = (LyricalCategoryFragment) drawer.getSupportFragmentManager().findFragmentByTag("2");
        // Categories load asynchronously, so the tabs are polled until both of the served
        // categories, Love and Party, appear.
        waitFor("the categories", 30, () -> lyrical.tabLayout.getTabCount() == 2);
        assertEquals("Love", lyrical.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Party", lyrical.tabLayout.getTabAt(1).getText().toString());
        ListView love = songs(lyrical, 0);
        ListView party = songs(lyrical, 1);
        assertEquals("Together", name(row(love)));
        assertEquals("Dance All Night", name(row(party)));

        // Typing filters every page's song list; "tog" matches only Together, so the Party list
        // drops to zero rows while Love keeps its first row.
        lyrical.searchText.setText("tog");
        waitFor("the filtered songs", 10, () -> party.getCount() == 0);
        assertEquals("Together", name(row(love)));

        // The dialog is kept in a one-element array so later steps can refer to it.
        AudioDialogFragment[] dialog = {download(lyrical, row(love))};
        File song = new File(StoragePaths.currentPath);
        assertEquals("together.mp3", song.getName());
        // The dialog's reported size and the saved file's length must agree, which shows the whole
        // song was written before playback began.
        assertEquals(72481, dialog[0].fileSize);
        assertEquals(dialog[0].fileSize, song.length());
        AudioPlayer player = dialog[0].audioPlayer;
        // Playback starts by itself once the download completes; the pause and play buttons then
        // toggle the same player.
        assertTrue(player.mediaPlayer.isPlaying());
        tap(dialog[0].pauseButton);
        assertFalse(player.mediaPlayer.isPlaying());
        tap(dialog[0].playButton);
        assertTrue(player.mediaPlayer.isPlaying());

        // Create hands the downloaded song's path and its lyrics on to the photo picker, which
        // must be the next activity started.
        tap(dialog[0].createButton);
        follow(Lyrical_ImagePickerActivity.class);
        assertEquals(song.getPath(), LyricalCategoryFragment.audioPath);
        assertTrue(LyricalTextLayout.text.startsWith("You and me,under the stars\n"));
    }

    @Test
    public void aPageWhoseSongsTheServerFailsAsksForThemThreeTimesOnly() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port; every song-list request is counted and fails
        // with an IOException, while all other paths are answered as usual.
        ContentServer server = new ContentServer(new File("stubs/content"), "http://127.0.0.1:0") {
            @Override
            public Object answer(String path, String query) throws IOException {
                if (path.contains("/Get_Data.php/")) {
                    asked.incrementAndGet();
                    throw new IOException("the song list is down");
                }
                return super.answer(path, query);
            }
        };
        server.start();
        String lyricalServer = MB_DrawerActivity.mainUrl;
        // Points the app at this server for this test only; the finally block puts the previous
        // address back even if an assertion fails.
        MB_DrawerActivity.mainUrl = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/lyrical";
        try {
            MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
            tap(drawer, R.id.cvLyrical);
            LyricalCategoryFragment lyrical = (LyricalCategoryFragment) drawer.getSupportFragmentManager().findFragmentByTag("2");
            waitFor("the categories", 30, () -> lyrical.tabLayout.getTabCount() == 2);
            // Waits three more seconds after the tabs appear, so any late retries have time to
            // arrive before the count is checked.
            long settled = System.currentTimeMillis() + 3000;
            waitFor("the pages to settle", 10, () -> System.currentTimeMillis() > settled);
            // Each of the two pages shown asks once and again twice.
            assertEquals(6, asked.get());
            // Once a page gives up, its loading indicator must be hidden rather than left
            // spinning.
            for (Fragment page : lyrical.getChildFragmentManager().getFragments()) {
                assertFalse(((CategoryPageFragment) page).loadingView.isShown());
            }
        } finally {
            MB_DrawerActivity.mainUrl = lyricalServer;
            // Stopping with a delay of 0 closes the server at once.
            server.server.stop(0);
        }
    }

    @Test
    public void eachPageKeepsItsCategoryAfterATurnOfTheScreen() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // Uses an ActivityController rather than User.open, because only a controller can recreate
        // the activity the way a screen rotation does.
        ActivityController<MB_DrawerActivity> screen = Robolectric.buildActivity(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class)).setup();
        tap(screen.get(), R.id.cvLyrical);
        assertEquals("Dance All Night", name(row(songs((LyricalCategoryFragment) screen.get().getSupportFragmentManager().findFragmentByTag("2"), 1))));

        // After recreation each restored page must still show its own category's songs, Together
        // on page 0 and Dance All Night on page 1, not a copy of the other's.
        MB_DrawerActivity drawer = screen.recreate().get();
        tap(drawer, R.id.cvLyrical);
        LyricalCategoryFragment lyrical = (LyricalCategoryFragment) drawer.getSupportFragmentManager().findFragmentByTag("2");
        assertEquals("Together", name(row(songs(lyrical, 0))));
        assertEquals("Dance All Night", name(row(songs(lyrical, 1))));
    }

    /** Taps a song and waits for its dialog to have downloaded it. */
    public static AudioDialogFragment download(LyricalCategoryFragment lyrical, View song) {
        tap(song);
        AudioDialogFragment[] dialog = new AudioDialogFragment[1];
        // A lambda cannot assign a local variable, so each poll stores the lookup in the array;
        // the wait ends only when a dialog exists and its ready flag is set.
        waitFor("the song dialog", 30, () -> (dialog[0] = dialog(lyrical)) != null && dialog[0].ready);
        return dialog[0];
    }

    /** The list of songs of the category page at this position, once it has loaded. */
    public static ListView songs(LyricalCategoryFragment lyrical, int position) {
        CategoryPageFragment[] page = new CategoryPageFragment[1];
        // The child fragments are scanned again on every poll, because pages are created and get
        // their adapters asynchronously; a page counts only once its list has an adapter.
        waitFor("page " + position, 30, () -> {
            for (Fragment f : lyrical.getChildFragmentManager().getFragments()) {
                // If more than one page matches the position, the last one found wins.
                if (f instanceof CategoryPageFragment && ((CategoryPageFragment) f).position == position
                        && ((CategoryPageFragment) f).listView.getAdapter() != null) {
                    page[0] = (CategoryPageFragment) f;
                }
            }
            return page[0] != null;
        });
        return page[0].listView;
    }

    /** The list's first row, once the list shows it. */
    public static View row(ListView list) {
        // Needs both rows in the adapter and child views laid out, since getChildAt reads only
        // views the list has already created.
        waitFor("a song", 30, () -> list.getCount() > 0 && list.getChildCount() > 0);
        // Index 0 is the first visible row, which is the first song as long as the list has not
        // been scrolled.
        return list.getChildAt(0);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_lyrics_name)).getText().toString();
    }

    /**
     * Returns the first song dialog among the screen's child fragments, or null while none has
     * been shown yet.
     */
    static AudioDialogFragment dialog(LyricalCategoryFragment lyrical) {
        for (Fragment f : lyrical.getChildFragmentManager().getFragments()) {
            if (f instanceof AudioDialogFragment) {
                return (AudioDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aSongWhoseDownloadBreaksOffIsDownloadedAgainWhenOpenedAgain() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        String lyricalServer = MB_DrawerActivity.mainUrl;
        MB_DrawerActivity.mainUrl = serverThatBreaksOffOnce() + "/lyrical";
        try {
            MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
            tap(drawer, R.id.cvLyrical);
            LyricalCategoryFragment lyrical = (LyricalCategoryFragment) drawer.getSupportFragmentManager().findFragmentByTag("2");
            ListView love = songs(lyrical, 0);
            tap(row(love));
            AudioDialogFragment[] broken = new AudioDialogFragment[1];
            // The download task finishing is the signal that the broken attempt is over; the
            // dialog's ready flag is not used here, because it stays false.
            waitFor("the download to break off", 30, () -> (broken[0] = dialog(lyrical)) != null
                    && broken[0].downloadTask.getStatus() == AsyncTask.Status.FINISHED);
            assertFalse(broken[0].ready);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't Play Audio"));
            // The half-written file must be closed (and any deleted copy released), so the retry
            // can write it afresh.
            assertFalse(isOpen(new File(StoragePaths.basePath, "mp3/together.mp3")));
            // Cancelling closes the broken dialog, so the next tap opens a new dialog and a new
            // download.
            tap(broken[0].cancelButton);

            // The server now answers in full, so the second download has to replace the partial
            // file rather than reuse it.
            AudioDialogFragment dialog = download(lyrical, row(love));
            tap(dialog.createButton);
            follow(Lyrical_ImagePickerActivity.class);
            // The file handed to the picker must be complete, its length matching the size the
            // dialog reported.
            assertEquals(dialog.fileSize, new File(LyricalCategoryFragment.audioPath).length());
        } finally {
            // Restores the lyrical address for later tests in the same JVM.
            MB_DrawerActivity.mainUrl = lyricalServer;
        }
    }

    /** The lyrical content on a server of its own, whose first answer of a song breaks off halfway through it. */
    static String serverThatBreaksOffOnce() throws IOException {
        int port;
        // Opening and closing a socket on port 0 reserves nothing but reveals a port that is free
        // at this moment, which the content server then binds.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // A one-element array, so the anonymous server can flip the flag that it captures.
        boolean[] brokenOff = {false};
        new ContentServer(new File("stubs/content"), "http://127.0.0.1:" + port) {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Any path that is not an mp3, and any request after the first mp3, is handled
                // normally.
                if (brokenOff[0] || !path.endsWith(".mp3")) {
                    super.handle(exchange);
                    return;
                }
                brokenOff[0] = true;
                // answer returns the song's File for this path; its bytes are read so that exactly
                // half can be sent.
                byte[] song = Files.readAllBytes(((File) answer(path, null)).toPath());
                // A response length of 0 makes the JDK server send the body chunked with no
                // declared length, so the client cannot tell the transfer is short until the
                // connection drops.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(song, 0, song.length / 2);
                exchange.getResponseBody().flush();
                // Throwing after half the bytes makes the exchange end abnormally, so the client
                // sees a broken connection instead of a finished body.
                throw new IOException("connection lost");
            }
        }.start();
        // The caller appends "/lyrical" to this base address, just as it does for the regular
        // server.
        return "http://127.0.0.1:" + port;
    }

    /** Whether the app's process still has the file open, even once it is deleted. */
    static boolean isOpen(File file) {
        // On Linux each entry in /proc/self/fd is a symbolic link from one of the process's open
        // descriptors to the file it refers to.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A prefix match also catches a link to a deleted file, whose target Linux reports
                // with a trailing " (deleted)".
                if (Files.readSymbolicLink(fd.toPath()).toString().startsWith(file.getPath())) {
                    return true;
                }
            } catch (IOException closedMeanwhile) {
                // Not open any more.
            }
        }
        return false;
    }
}
