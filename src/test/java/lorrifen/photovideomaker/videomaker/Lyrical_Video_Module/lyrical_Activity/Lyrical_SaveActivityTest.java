/*
 * Runs the lyrical video path end to end, then checks a preview whose song won't play. The long
 * test picks photos, reorders and edits them, and works the preview's colour, theme and play/pause
 * controls. It starts the render from the save screen and runs the render service by hand. It then
 * checks the MP4's streams, length and first frame, and last reruns the service without its song.
 * COLOURS and scrolledTo are also imported by the photo editor test.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.lyrical.ui.LyricalCategoryFragment;
import app.lyrical.ui.LyricalCategoryFragmentTest;
import app.lyrical.ui.StoragePaths;
import app.lyrical.ui.common.TextStickerFragment;
import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Service.Lyrical_BackgroundService;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_ActivityShare;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_DrawerActivity;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class Lyrical_SaveActivityTest {
    /**
     * One RGB value per photo, indexed by the digit in the photo's name; the picker asks for
     * eight.
     */
    static final int[] COLOURS = {0xD02020, 0x20A040, 0x2040D0, 0xE0C020, 0x8020A0, 0x20C0C0, 0xE07020, 0x606060};

    @Test
    public void lyricalVideoOfEightPhotosLastsAsLongAsTheSong() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        for (int i = 0; i < COLOURS.length; i++) {
            Device.takePhoto("photo" + i, COLOURS[i]);
        }

        // The song's Create in the Lyrical tab opens the picker.
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        tap(drawer, R.id.cvLyrical);
        LyricalCategoryFragment lyrical = (LyricalCategoryFragment) drawer.getSupportFragmentManager().findFragmentByTag("2");
        tap(LyricalCategoryFragmentTest.download(lyrical, LyricalCategoryFragmentTest.row(LyricalCategoryFragmentTest.songs(lyrical, 0))).createButton);

        Lyrical_ImagePickerActivity picker = follow(Lyrical_ImagePickerActivity.class);
        tap(item(picker.albumFragment.recyclerView, 0));
        RecyclerView photos = picker.imagePickerFragment.recyclerView;
        // Only seven are picked first, so next brings up the dialog asking for eight; the eighth
        // is picked once that dialog is dismissed.
        for (int i = 0; i < 7; i++) {
            tap(scrolledTo(photos, i));
        }
        tap(picker, R.id.iv_next);
        assertEquals("Please select 8 images to make your lyrical video.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        tap(scrolledTo(photos, 7));
        tap(picker, R.id.iv_next);

        // The second photo is dragged to the first place, gets a text and is saved back.
        Lyrical_SwapAndEditActivity swap = follow(Lyrical_SwapAndEditActivity.class);
        RecyclerView grid = swap.findViewById(R.id.rv_image);
        // Path of the second photo, which the drag below should move to the first place.
        String dragged = swap.adapter.getItems().get(1).getPath();
        drag(grid, 1, 0);
        assertEquals(dragged, swap.adapter.getItems().get(0).getPath());
        tap(item(grid, 0).findViewById(R.id.imgEdit));
        Lyrical_PhotoEditorActivity editor = follow(Lyrical_PhotoEditorActivity.class);
        tap(editor, R.id.iv_addtext);
        // The text field is static on the fragment, so it is set directly before the panel's Add
        // button is tapped.
        TextStickerFragment.textInput.setText("Together");
        tap(button((ViewGroup) editor.textStickerFragment.getView(), "Add"));
        tap(editor, R.id.iv_save);
        User.back(editor, swap);
        tap(swap, R.id.iv_next);

        Lyrical_VideoEditActivity preview = follow(Lyrical_VideoEditActivity.class);
        // Cancelling the background colour plays the preview on; paused, then given a theme, it
        // plays, and the button pauses it again.
        tap(preview, R.id.lv_color);
        // The negative button cancels the colour dialog.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(preview.mediaPlayer.isPlaying());
        // Pausing takes two taps, one on the player area and one on the play/pause icon.
        tap(preview, R.id.rl_playpauseview);
        tap(preview.playPauseIcon);
        tap(preview, R.id.lv_theme);
        tap(item(preview.themesRecycler, 2));
        // The third theme in the list, index 2, becomes the static current theme.
        assertEquals(2, Lyrical_VideoEditActivity.currentTheme);
        assertTrue(preview.mediaPlayer.isPlaying());
        tap(preview, R.id.rl_playpauseview);
        tap(preview.playPauseIcon);
        assertFalse(preview.mediaPlayer.isPlaying());
        tap(preview, R.id.iv_next);

        Lyrical_SaveActivity save = follow(Lyrical_SaveActivity.class);
        // Waits until the first page shows a photo before tapping Done in the dialog that is up.
        waitFor("the first page's photo", 30, () -> save.viewPager.getChildCount() > 0
                && ((ImageView) save.viewPager.getChildAt(0).findViewById(R.id.imageview)).getDrawable() != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llDone));
        // A one-element array lets the lambda keep the service intent it finds.
        Intent[] render = new Intent[1];
        waitFor("the render service", 600, () -> (render[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(Lyrical_BackgroundService.class.getName(), render[0].getComponent().getClassName());
        // Robolectric doesn't run started services by itself, so the service is built from the
        // same intent and its command is run with start id 1.
        Robolectric.buildService(Lyrical_BackgroundService.class, render[0]).create().startCommand(0, 1);

        String video = follow(MB_ActivityShare.class).videoPath;
        assertTrue(video, video.endsWith(".mp4"));
        // The progress text ends near full; for example "98%" parses to 98, inside the 95 to 100
        // range.
        int rendered = Integer.parseInt(Lyrical_SaveActivity.renderText.getText().toString().replace("%", ""));
        assertTrue(rendered + "%", rendered >= 95 && rendered <= 100);
        assertEquals("audio,video", Device.streams(video));
        // The video's length must match the song's within 100 ms.
        assertEquals(Device.durationMs(LyricalCategoryFragment.audioPath), Device.durationMs(video), 100);
        // The first frame is the dragged photo, with its text across the middle.
        Bitmap first = Device.frameAt(video, 0);
        // Gets the photo's index back from its path. For a path containing photo3 the regex yields
        // "3", so rgb is COLOURS[3].
        int rgb = COLOURS[Integer.parseInt(dragged.replaceAll(".*photo(\\d).*", "$1"))];
        int pixel = first.getPixel(20, 20);
        // Each channel may differ from the photo's colour by up to 24, allowing for lossy
        // encoding.
        assertEquals(Color.red(rgb), Color.red(pixel), 24);
        assertEquals(Color.green(rgb), Color.green(pixel), 24);
        assertEquals(Color.blue(rgb), Color.blue(pixel), 24);
        // A near-white pixel on the middle row stands for the added text.
        assertTrue(showsWhite(first, first.getHeight() / 2));

        // A render that fails, here for want of its song, stops its service and its notification.
        new File(LyricalCategoryFragment.audioPath).delete();
        // Same intent again, with start id 2, now that the song file is gone.
        ServiceController<Lyrical_BackgroundService> failed = Robolectric.buildService(Lyrical_BackgroundService.class, render[0]).create().startCommand(0, 2);
        waitFor("the failed render's service to stop", 60, () -> shadowOf(failed.get()).isStoppedBySelf());
        // After the failed run, no notification may be left.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** With a song that won't play, the preview has no player; leaving it still stops its slideshow. */
    @Test
    public void previewLeftWithASongThatWontPlayStopsItsSlideshow() throws Exception {
        // Boots without the server, and the song path is pointed at a file that isn't audio.
        MB_MyApplication app = Device.boot();
        StoragePaths.init();
        File song = new File(StoragePaths.basePath, "mp3/broken.mp3");
        Files.write(song.toPath(), "not a song".getBytes());
        LyricalCategoryFragment.audioPath = song.getPath();

        Lyrical_VideoEditActivity preview = User.open(Lyrical_VideoEditActivity.class, new Intent(app, Lyrical_VideoEditActivity.class));
        // Goes home and comes back. Across ten seconds of main-looper time the page must then not
        // advance, and the play icon must be shown.
        User.leaveAndReturn(preview);
        int page = preview.viewPager.getCurrentItem();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(page, preview.viewPager.getCurrentItem());
        assertTrue(preview.playPauseIcon.isShown());
    }

    /**
     * True once any pixel on the given row has all three channels above 220; false for a row with
     * none.
     */
    static boolean showsWhite(Bitmap frame, int row) {
        for (int x = 0; x < frame.getWidth(); x++) {
            int pixel = frame.getPixel(x, row);
            if (Color.red(pixel) > 220 && Color.green(pixel) > 220 && Color.blue(pixel) > 220) {
                return true;
            }
        }
        return false;
    }

    /** A list's item once the list is scrolled to it, as the user's swipe would, and seen whole. */
    static View scrolledTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        View item = item(list, position);
        Rect seen = new Rect();
        // Requires the item's full height to be visible so that the tap lands on it.
        assertTrue("item " + position + " is seen whole", item.getGlobalVisibleRect(seen) && seen.height() == item.getHeight());
        return item;
    }

    /**
     * Searches only direct children for a Button whose text equals the given text, and fails the
     * test if there is none.
     */
    static View button(ViewGroup panel, String text) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no " + text + " button");
    }

    /** Takes a grid cell by its handle and drops it on another cell's place. */
    static void drag(RecyclerView grid, int from, int to) {
        View handle = item(grid, from).findViewById(R.id.imgDrag);
        int[] gridAt = new int[2], handleAt = new int[2], fromAt = new int[2], toAt = new int[2];
        grid.getLocationInWindow(gridAt);
        handle.getLocationInWindow(handleAt);
        item(grid, from).getLocationInWindow(fromAt);
        item(grid, to).getLocationInWindow(toAt);
        // The touch starts at the handle's centre, measured in grid coordinates.
        float x = handleAt[0] - gridAt[0] + handle.getWidth() / 2f, y = handleAt[1] - gridAt[1] + handle.getHeight() / 2f;
        // Moves 1.2 times the offset between the two cells so the dragged cell passes its target;
        // cells 200 px apart give a 240 px move.
        float dx = (toAt[0] - fromAt[0]) * 1.2f, dy = (toAt[1] - fromAt[1]) * 1.2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, with 16 ms of looper time before each, make the grid see a gradual drag
        // rather than a jump.
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // A second of looper time lets the drop settle before the caller reads the adapter.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}

