/*
 * Drives the lyrical flow through the UI on a device booted with a content server. The song's
 * Create button opens the image picker, the eight photos taken for the test are picked and carried
 * to the screen that orders them, and the first photo is opened in the photo editor. The static
 * helpers picker, photos and editor build on one another in that order. Each ends by following the
 * activity that its last tap started. The tests cover clearing an empty pick, saving an edit
 * beside an existing file, a save that fails, and two ways the photos can fail to save before the
 * video.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_SaveActivityTest.COLOURS;
import static lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_SaveActivityTest.scrolledTo;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import app.lyrical.ui.LyricalCategoryFragment;
import app.lyrical.ui.LyricalCategoryFragmentTest;
import app.lyrical.ui.StoragePaths;
import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_DrawerActivity;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

/** The lyrical picker, the photos' screen and the photo editor, on the way to the video. */
@RunWith(RobolectricTestRunner.class)
public class Lyrical_PhotoEditorActivityTest {

    @Test
    public void clearBeforeAnyFolderIsOpenedLeavesNothingPicked() throws Exception {
        // No album has been opened yet, so nothing is picked and clear must cope with an empty
        // pick.
        Lyrical_ImagePickerActivity picker = picker(Device.bootWithServer());
        tap(picker, R.id.btn_clear);
        assertEquals(0, picker.pickedImages.size());
    }

    @Test
    public void saveReturnsTheEditInANewFileBesideAnEarlierOne() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        Lyrical_SwapAndEditActivity swap = photos(app);
        // An earlier edit is kept in the editor's folder; the one saved before it was deleted.
        File earlier = new File(Device.SDCARD, "com.lyricalvideo/1.jpeg");
        earlier.getParentFile().mkdirs();
        // Index 1 is the second photo, so the seeded file holds that photo's bytes.
        byte[] kept = Files.readAllBytes(new File(swap.adapter.getItems().get(1).getPath()).toPath());
        Files.write(earlier.toPath(), kept);

        Lyrical_PhotoEditorActivity editor = editor(swap);
        // Adding text makes the save an edit; going back should put the saved path on the first
        // grid cell.
        tap(editor, R.id.iv_addtext);
        tap(editor, R.id.iv_save);
        User.back(editor, swap);
        String edited = swap.adapter.getItems().get(0).getPath();
        // The edit must land in the same folder under a different name, and the seeded file's
        // bytes must stay unchanged.
        assertEquals(new File(Device.SDCARD, "com.lyricalvideo").getPath(), new File(edited).getParent());
        assertNotEquals(earlier.getPath(), edited);
        assertArrayEquals(kept, Files.readAllBytes(earlier.toPath()));
    }

    @Test
    public void aSaveThatFailsSaysSoAndKeepsThePhoto() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        Lyrical_SwapAndEditActivity swap = photos(app);
        String photo = swap.adapter.getItems().get(0).getPath();
        // A file holds the editor folder's name, so the folder can't be made or listed.
        Files.write(new File(Device.SDCARD, "com.lyricalvideo").toPath(), new byte[0]);

        Lyrical_PhotoEditorActivity editor = editor(swap);
        // Save is tapped with no edit; the toast and the unchanged first path show that the
        // failure leaves the photo in place.
        tap(editor, R.id.iv_save);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        User.back(editor, swap);
        assertEquals(photo, swap.adapter.getItems().get(0).getPath());
    }

    @Test
    public void aPhotoThatCannotBeReadStopsBeforeTheVideo() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        Lyrical_SwapAndEditActivity swap = photos(app);
        // Overwrites the fourth photo's file with text, so it can no longer be read as an image
        // when the photos are saved.
        Files.write(new File(swap.adapter.getItems().get(3).getPath()).toPath(), "not a photo".getBytes());
        assertNextStaysWithoutSaving(app, swap);
    }

    @Test
    public void aMissingPhotoFolderStopsBeforeTheVideo() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        Lyrical_SwapAndEditActivity swap = photos(app);
        // The user cleared the app's folder meanwhile.
        try (Stream<Path> files = Files.walk(Paths.get(StoragePaths.basePath))) {
            // Reverse order visits each file before its parent directory, so each directory is
            // already empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        assertNextStaysWithoutSaving(app, swap);
    }

    /**
     * Clears old toasts first so an earlier one can't end the wait. It taps next and waits, with a
     * limit of 60, for either a toast or a started activity. It then requires that no activity
     * started and that the toast reports the failure.
     */
    static void assertNextStaysWithoutSaving(MB_MyApplication app, Lyrical_SwapAndEditActivity swap) {
        ShadowToast.reset();
        tap(swap, R.id.iv_next);
        waitFor("the photos to be saved", 60,
                () -> ShadowToast.getLatestToast() != null || shadowOf(app).peekNextStartedActivity() != null);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals("Photos could not be saved", ShadowToast.getTextOfLatestToast());
    }

    /** The song's Create in the Lyrical tab opens the picker. */
    static Lyrical_ImagePickerActivity picker(MB_MyApplication app) {
        // Opens the drawer and switches to the Lyrical tab, whose fragment is found under tag "2".
        // It then downloads the first song's row and taps that row's Create button.
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        tap(drawer, R.id.cvLyrical);
        LyricalCategoryFragment lyrical = (LyricalCategoryFragment) drawer.getSupportFragmentManager().findFragmentByTag("2");
        tap(LyricalCategoryFragmentTest.download(lyrical, LyricalCategoryFragmentTest.row(LyricalCategoryFragmentTest.songs(lyrical, 0))).createButton);
        return follow(Lyrical_ImagePickerActivity.class);
    }

    /** Eight photos picked in the picker, on the screen that orders and edits them. */
    static Lyrical_SwapAndEditActivity photos(MB_MyApplication app) throws Exception {
        // Photo N is named photoN and gets COLOURS[N], so its colour can be found again from its
        // path.
        for (int i = 0; i < COLOURS.length; i++) {
            Device.takePhoto("photo" + i, COLOURS[i]);
        }
        Lyrical_ImagePickerActivity picker = picker(app);
        // Opens the first album, then taps each of the eight photos after scrolling it fully into
        // view.
        tap(item(picker.albumFragment.recyclerView, 0));
        RecyclerView photos = picker.imagePickerFragment.recyclerView;
        for (int i = 0; i < COLOURS.length; i++) {
            tap(scrolledTo(photos, i));
        }
        tap(picker, R.id.iv_next);
        return follow(Lyrical_SwapAndEditActivity.class);
    }

    /** The editor of the first photo. */
    static Lyrical_PhotoEditorActivity editor(Lyrical_SwapAndEditActivity swap) {
        // Taps the edit icon on the first grid cell.
        tap(item(swap.findViewById(R.id.rv_image), 0).findViewById(R.id.imgEdit));
        return follow(Lyrical_PhotoEditorActivity.class);
    }
}
