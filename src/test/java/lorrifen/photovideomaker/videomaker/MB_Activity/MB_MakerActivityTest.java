/*
 * End-to-end tests of the photo template maker. The first category's first template goes through
 * the preview to the maker, which refuses to create with a toast until its one slot is filled. A
 * photo is then picked and cropped, and the rendered mp4 is checked for its streams, its colour
 * and the ring's final progress. A second test seeds recent-data preferences and a seven-theme
 * server, then checks that all seven themes appear and that the new badge clears after opening and
 * going back. The static helpers are reused by other test classes.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MVTheme2ActivityTest.contentServer;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MVTheme2ActivityTest.names;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ramijemli.percentagechartview.PercentageChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.lyrical.ui.AppUtils;
import app.common.shared.util.AlbumListFragment;
import app.common.shared.util.PhotoPickerFragment;
import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_Crop.MB_ActivityCrop;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_MakerActivityTest {

    @Test
    public void photoTemplateMakesAVideoOfThePickedPhoto() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // The colour given here is the one assertVideoOf checks in the rendered frame, so the two
        // values must change together.
        Device.takePhoto("red", 0xD02020);

        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        tap(drawer, R.id.cvMagical);
        // Category 0 on the photo tab, tagged "1", opens the theme list.
        tap(item(tab(drawer, "1").findViewById(R.id.rvCategory), 0));
        MB_Theme2Activity themes = follow(MB_Theme2Activity.class);
        tap(item(themes.findViewById(R.id.rvCatWise), 0).findViewById(R.id.imgThumb));
        MB_MakerActivity maker = useTemplate(MB_MakerActivity.class);
        RecyclerView slots = maker.findViewById(R.id.recyclePhotos);
        tap(maker, R.id.imgCreateVideo);
        // Create with an empty slot must only toast. No video screen may start.
        assertEquals("Please Select All Image First!", ShadowToast.getTextOfLatestToast());
        pickPhoto(maker, slots);

        tap(maker, R.id.imgCreateVideo);
        assertVideoOf(follow(MB_ActivityShare.class), 0xD02020);
        // The ring's reading is checked after the share screen opens, so it is its final value.
        assertProgressAtEnd(maker.view_id);
    }

    @Test
    public void aCategoryOfSevenThemesShowsAllSevenAndOpeningTheNewOneClearsItsBadge() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // T7 is dated on the day the user last opened a theme, and is not opened yet.
        app.getSharedPreferences("recent_data", 0).edit().putString("savedIds", "7")
                .putLong("savedDate", AppUtils.dateFormat.parse("01-12-2026 09:30:00 AM").getTime()).commit();
        // categoryUrl is replaced with a seven-item Trending server. Every item carries the same
        // date as the saved date above.
        MB_MainActivity.categoryUrl = contentServer("photo/1-Trending", 7,
                "{\"Filter_Name\": \"%s\", \"PhotoNumber\": 1, \"date\": \"01-12-2026 09:30:00 AM\"}") + "/photo/category/1";
        MB_Theme2Activity themes = User.open(MB_Theme2Activity.class, new Intent(app, MB_Theme2Activity.class));
        RecyclerView list = themes.findViewById(R.id.rvCatWise);
        waitFor("the themes", 30, () -> list.getAdapter() != null);
        assertEquals(List.of("T1", "T2", "T3", "T4", "T5", "T6", "T7"), names(list));
        // Position 7 is T7, since an ad cell takes one earlier position. Only T7 is in the saved
        // ids, so only it shows the badge.
        assertTrue(item(list, 7).findViewById(R.id.txtNew).isShown());

        tap(item(list, 7).findViewById(R.id.imgThumb));
        MB_PreviewActivity preview = follow(MB_PreviewActivity.class);
        // Back from the preview first, then User.back hands control to the theme list, so the
        // badge is read on a screen that has resumed.
        preview.onBackPressed();
        User.back(preview, themes);
        assertFalse(item(list, 7).findViewById(R.id.txtNew).isShown());
    }

    /** Uses the template that the preview shows: its maker opens with the template's one slot. */
    static <T extends Activity> T useTemplate(Class<T> makerScreen) {
        tap(follow(MB_PreviewActivity.class), R.id.txtUseTemplate);
        T maker = follow(makerScreen);
        RecyclerView slots = maker.findViewById(R.id.recyclePhotos);
        // Waits for exactly one slot. A template with more slots would make this wait time out.
        waitFor("the template's slots", 30, () -> slots.getAdapter() != null && slots.getAdapter().getItemCount() == 1);
        return maker;
    }

    static View tab(MB_DrawerActivity drawer, String tag) {
        // Throws a NullPointerException if no fragment has this tag or its view has not been
        // created yet.
        return drawer.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Picks the newest photo for the maker's first slot: its album, the photo, Done, then crop. */
    static void pickPhoto(Activity maker, RecyclerView slots) {
        tap(item(slots, 0));
        MB_SelectPhotosActivity picker = follow(MB_SelectPhotosActivity.class);
        // The album list is reached through the fragment's recyclerView field rather than by a
        // view id.
        RecyclerView albums = ((AlbumListFragment) picker.getSupportFragmentManager()
                .findFragmentById(R.id.frame_album_picker_new)).recyclerView;
        tap(item(albums, 0));
        RecyclerView photos = ((PhotoPickerFragment) picker.getSupportFragmentManager()
                .findFragmentById(R.id.frame_image_picker_new)).recyclerView;
        tap(item(photos, 0));
        tap(picker, R.id.rl_done);
        MB_ActivityCrop crop = follow(MB_ActivityCrop.class);
        tap(crop, R.id.imgDone);
        // Results are handed back in stack order: the crop returns to the picker, then the picker
        // returns to the maker.
        User.returnResult(crop, picker);
        User.returnResult(picker, maker);
        // A drawable in the slot shows that the cropped photo arrived in the maker.
        assertTrue(((ImageView) item(slots, 0).findViewById(R.id.selectImg)).getDrawable() != null);
    }

    /** The progress ring's last figure is the whole video: its template's 100 frames, not a tenth of them. */
    static void assertProgressAtEnd(PercentageChartView ring) {
        // Formats the ring's own progress value with its own formatter and strips '%'. For
        // example, "97%" becomes 97.
        int percent = Integer.parseInt(ring.textFormatter.provideFormattedText(ring.progress).replace("%", ""));
        // Accepts 95 to 100. A ring left at 10 for a 100-frame template would fail, with the
        // reading such as "10%" as the message.
        assertTrue(percent + "%", percent >= 95 && percent <= 100);
    }

    /** The share screen got an mp4 with video and audio whose picture is the photo's colour. */
    static void assertVideoOf(MB_ActivityShare share, int rgb) throws Exception {
        File video = new File(share.videoPath);
        assertTrue(video.getName().endsWith(".mp4"));
        // The mp4 must hold exactly these two streams, listed in this order.
        assertEquals("audio,video", Device.streams(video.getPath()));
        int pixel = Device.frameAt(video.getPath(), 3_000_000).getPixel(100, 300);
        // Each channel may differ from the photo by up to 24 to allow for encoding loss. For red
        // 0xD0, which is 208, the frame must read 184 to 232.
        assertEquals(Color.red(rgb), Color.red(pixel), 24);
        assertEquals(Color.green(rgb), Color.green(pixel), 24);
        assertEquals(Color.blue(rgb), Color.blue(pixel), 24);
    }
}
