/*
 * Runs one MV maker flow end to end. It opens the first trending template from the home tab, fills
 * its slot with a picked photo and picks the one song on the device. It then tries Create twice.
 * Declining the watermark needs a rewarded ad, so that attempt only toasts and starts nothing.
 * Keeping the watermark renders an mp4 whose frame matches the photo's colour and whose progress
 * ring ends near 100%. The template, photo and video checks come from MB_MakerActivityTest.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivityTest.assertProgressAtEnd;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivityTest.assertVideoOf;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivityTest.pickPhoto;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivityTest.tab;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivityTest.useTemplate;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_MakerMVActivityTest {

    @Test
    public void mvTemplateMakesAVideoWithTheWatermarkKept() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        Device.takePhoto("green", 0x30B040);
        Device.addSong("tone", 3);

        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        tap(item(tab(drawer, "0").findViewById(R.id.rvTrending), 0).findViewById(R.id.imgThumb));
        MB_MakerMVActivity maker = useTemplate(MB_MakerMVActivity.class);
        pickPhoto(maker, maker.findViewById(R.id.recyclePhotos));

        tap(maker, R.id.rl_song);
        AllSongListActivity songs = follow(AllSongListActivity.class);
        ListView list = songs.findViewById(R.id.listMusiclibGL);
        // Exactly one row, the song added above, must appear before it is tapped.
        waitFor("the device's songs", 10, () -> list.getChildCount() == 1);
        tap(list.getChildAt(0));
        // The song screen finishes with RESULT_OK, and its "key" extra is "songPath".
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertEquals("songPath", shadowOf(songs).getResultIntent().getStringExtra("key"));
        // The song screen's result is delivered to the maker, which now has both its photo and its
        // song.
        User.returnResult(songs, maker);

        // Removing the watermark needs a rewarded ad, which never fills: no video is made.
        tap(maker, R.id.imgCreateVideo);
        // "No" asks to drop the watermark, which needs the ad.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_wm_no));
        assertEquals("No Ads Available, Try after sometime", ShadowToast.getTextOfLatestToast());
        // Idles five seconds so any delayed start would already be queued before the next check.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Nothing may start when no ad is shown.
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(maker, R.id.imgCreateVideo);
        // "Yes" keeps the watermark, so no ad is needed and the video is made.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_wm_yes));
        assertVideoOf(follow(MB_ActivityShare.class), 0x30B040);
        assertProgressAtEnd(maker.progressChart);
    }
}
