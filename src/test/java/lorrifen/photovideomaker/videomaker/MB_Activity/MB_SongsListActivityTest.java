/*
 * Covers the two song pickers. The first test waits for two online songs, switches to the device's
 * songs, taps the added song to play it, types start and end times and confirms. The screen then
 * finishes with RESULT_OK and a content URI whose media row points at temp.mp3 in the temp audio
 * folder, and that file lasts about the typed span. The second test answers the storage request
 * twice, first with no grant results and then with a grant, and checks that the song list stays
 * empty until storage is allowed.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.lyrical.ui.AppUtils;
import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_SongsListActivityTest {

    @Test
    public void songsListTrimsTheTappedSongToTheTypedTimes() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        Device.addSong("Tone", 10);
        MB_SongsListActivity screen = User.open(MB_SongsListActivity.class, new Intent(app, MB_SongsListActivity.class));
        RecyclerView online = screen.findViewById(R.id.recyleMusicListOnline);
        waitFor("the online songs", 30, () -> online.getAdapter() != null && online.getAdapter().getItemCount() == 2);
        // label reads the title from each row's checkbox view, so the online rows are expected in
        // this order.
        assertEquals("Happy Day", label(item(online, 0)));
        assertEquals("Morning Walk", label(item(online, 1)));

        // The screen opens on the device's first song; tapping it loads it again and plays it.
        waitFor("the waveform", 30, () -> screen.waveformView.isLoaded() && screen.waveformView.isShown());
        tap(screen, R.id.txtOfflineMusic);
        RecyclerView local = screen.findViewById(R.id.recycleMusicLocal);
        assertEquals("Tone.mp3", label(item(local, 0)));
        // The row's checkbox is tapped rather than the row itself; it is the same view that label
        // reads the title from.
        tap(item(local, 0).findViewById(R.id.appChkBox));
        waitFor("the song to play", 30, () -> screen.isPlaying);
        // type asserts that each field is shown and takes focus before setting its text, then
        // idles the main looper so any text listeners run before the done tap.
        type(screen.startTimeText, "2");
        type(screen.endTimeText, "5.5");
        tap(screen, R.id.imgDoneMusic);

        // Finishing is the sign that trimming is done, so the result code and intent are read only
        // after this wait, which fails after 30 seconds.
        waitFor("the trimmed song", 30, screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Uri uri = shadowOf(screen).getResultIntent().getData();
        // The returned URI is resolved through the content resolver; its _data column must hold
        // the absolute path of temp.mp3, and moveToFirst fails the test if the URI matches no row.
        try (Cursor row = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(AppUtils.tempAudioDir, "temp.mp3").getAbsolutePath(), row.getString(0));
        }
        // The cut falls on mp3 frames of 1152 samples (26 ms at 44.1 kHz).
        assertEquals(3500, Device.durationMs(uri.toString()), 60);
    }

    @Test
    public void allSongListShowsTheSongsOnceStorageIsAllowed() throws Exception {
        MB_MyApplication app = Device.boot();
        Device.addSong("Tone", 1);
        // The storage request is interrupted: the screen stays open with no songs.
        AllSongListActivity first = User.open(AllSongListActivity.class, new Intent(app, AllSongListActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        // The empty grant array gives no granted entry for the requested permission, so the screen
        // has to treat it as not allowed and show no rows.
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertEquals(0, ((ListView) first.findViewById(R.id.listMusiclibGL)).getCount());

        // Opened again, the user allows it, and the device's song shows.
        AllSongListActivity screen = User.open(AllSongListActivity.class, new Intent(app, AllSongListActivity.class));
        asked = shadowOf(screen).getLastRequestedPermission();
        // The shadow application is granted the permission before the callback, so a permission
        // check by the screen agrees with the granted result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = screen.findViewById(R.id.listMusiclibGL);
        // Counting child views checks that the row was laid out, not only that the adapter holds
        // it.
        waitFor("the device's song", 10, () -> list.getChildCount() == 1);
        assertEquals(Device.SDCARD + "/Music/Tone.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.txtSongPath)).getText().toString());
    }

    /**
     * Rows carry the song's title on their checkbox view, so the title is read from that view's
     * text.
     */
    static String label(View row) {
        return ((TextView) row.findViewById(R.id.appChkBox)).getText().toString();
    }

    /** The user taps into the field and types the time. */
    static void type(TextView field, String text) {
        // A failure here means the field is hidden or cannot take focus, so a user could not type
        // into it either.
        assertTrue(field.isShown() && field.requestFocus());
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }
}
