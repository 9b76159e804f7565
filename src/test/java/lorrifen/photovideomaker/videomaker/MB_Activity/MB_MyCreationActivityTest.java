/*
 * Drives the creations screen through its empty and filled states. It first opens the screen with
 * no videos and taps between its three tabs, checking that only the matching empty view shows. It
 * then makes two short videos, opens the share screen for each, and reopens the creations screen.
 * It checks that both videos are listed with their lengths, that the first row's thumbnail matches
 * the video's first frame near the centre, and that tapping a row opens the share screen in
 * gallery mode. Pressing back there finishes that screen without adding a third entry.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import app.lyrical.ui.AppUtils;
import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_MyCreationActivityTest {

    @Test
    public void myCreationsListsEachVideoOnceWithItsLength() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        MB_MyCreationActivity empty = User.open(MB_MyCreationActivity.class, new Intent(app, MB_MyCreationActivity.class));
        assertTrue(empty.magicalEmptyView.isShown());
        // The other two empty views start hidden, so the checks after each tap show that the tab
        // switch moved which view is visible.
        assertTrue(!empty.lyricalEmptyView.isShown() && !empty.booEmptyView.isShown());
        tap(empty, R.id.txtLyrical);
        assertTrue(empty.lyricalEmptyView.isShown() && !empty.magicalEmptyView.isShown());
        tap(empty, R.id.txtBoo);
        assertTrue(empty.booEmptyView.isShown() && !empty.lyricalEmptyView.isShown());

        // The makers hand each new video to the share screen, which puts it in the media store.
        for (int seconds : new int[]{3, 5}) {
            File video = Device.makeVideo(new File(AppUtils.videoDir, "made" + seconds + ".mp4"), seconds);
            // open passes no screen behind, so each share screen is built on its own and nothing
            // is paused or stopped between the two runs.
            User.open(MB_ActivityShare.class, new Intent(app, MB_ActivityShare.class).putExtra(Intent.EXTRA_TEXT, video.getPath()));
        }
        MB_MyCreationActivity creations = User.open(MB_MyCreationActivity.class, new Intent(app, MB_MyCreationActivity.class));
        // durations sorts the shown texts, so the check does not depend on the order in which the
        // list puts the two videos.
        assertEquals("[00:03, 00:05]", durations(creations.magicalRecycler));
        ImageView thumbnail = item(creations.magicalRecycler, 0).findViewById(R.id.imgCreation);
        waitFor("the first video's frame", 30, () -> thumbnail.getDrawable() instanceof BitmapDrawable);
        Bitmap frame = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // Cropped to the row, the frame keeps its middle: just right of the centre is the same bar.
        Bitmap first = Device.frameAt(creations.magicalItems.get(0).path, 0);
        // The point is taken relative to each bitmap's own width and height, so the two bitmaps
        // need not be the same size.
        assertEquals(first.getPixel(first.getWidth() / 2 + 8, first.getHeight() / 2), frame.getPixel(frame.getWidth() / 2 + 8, frame.getHeight() / 2));

        tap(item(creations.magicalRecycler, 0));
        MB_ActivityShare viewed = follow(MB_ActivityShare.class);
        assertTrue(viewed.fromGallery);
        assertTrue(viewed.videoPath.endsWith(".mp4"));
        viewed.onBackPressed();
        assertTrue(viewed.isFinishing());
        // A fresh screen still lists exactly two items, so viewing a video from the gallery and
        // pressing back adds no entry and drops none.
        creations = User.open(MB_MyCreationActivity.class, new Intent(app, MB_MyCreationActivity.class));
        assertEquals(2, creations.magicalItems.size());
    }

    /**
     * Reads every row's duration text, waiting for each row through item, and returns them sorted
     * as a string such as "[00:03, 00:05]"; a row the list never shows makes item fail after 30
     * seconds.
     */
    static String durations(RecyclerView list) {
        String[] shown = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) item(list, i).findViewById(R.id.txtCreationDuration)).getText().toString();
        }
        Arrays.sort(shown);
        return Arrays.toString(shown);
    }
}
