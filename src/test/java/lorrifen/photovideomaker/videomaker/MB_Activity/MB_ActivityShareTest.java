/*
 * Opens the share screen on a three-second video made for the test and follows it through
 * playback, sharing, full screen, leaving and returning, and closing. Sharing must go through a
 * chooser that wraps an ACTION_SEND. That intent's stream URI comes from the app's file provider
 * and must read back the video's exact bytes. The first back only leaves full screen; the second
 * releases the shared player and starts the drawer.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.lyrical.ui.AppUtils;
import app.lyrical.ui.core.VideoPlayerBase;
import app.lyrical.ui.core.VideoPlayerManager;
import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_ActivityShareTest {

    @Test
    public void shareScreenPlaysTheVideoAndSharesItsFile() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        File video = Device.makeVideo(new File(AppUtils.videoDir, "made.mp4"), 3);
        MB_ActivityShare share = User.open(MB_ActivityShare.class,
                new Intent(app, MB_ActivityShare.class).putExtra(Intent.EXTRA_TEXT, video.getPath()));

        // Playback begins later, so this waits on the player's state; the duration must then be
        // 3000 ms within 100.
        User.waitFor("the video to play", 10, () -> share.videoPlayer.currentState == VideoPlayerBase.STATE_PLAYING);
        assertTrue(VideoPlayerManager.getInstance().mediaPlayer.isPlaying());
        assertEquals(3000, VideoPlayerManager.getInstance().mediaPlayer.getDuration(), 100);

        tap(share, R.id.imgShareAllmagic);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("lorrifen.photovideomaker.videomaker.fileprovider", uri.getAuthority());
        // Reading through the content resolver checks that the provider serves the file's own
        // bytes.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }

        // Full screen, then back leaves full screen only.
        tap(share.videoPlayer.getChildAt(3));
        assertEquals(share.videoPlayer, VideoPlayerBase.fullscreenPlayer);
        share.onBackPressed();
        assertEquals(null, VideoPlayerBase.fullscreenPlayer);
        assertTrue(!share.isFinishing());
        // Home and back: the video plays on.
        User.leaveAndReturn(share);
        assertTrue(VideoPlayerManager.getInstance().mediaPlayer.isPlaying());

        // The second back finishes the screen. Once it is destroyed, the shared manager must hold
        // no media player and the drawer must have been started.
        share.onBackPressed();
        User.destroyed(share);
        assertEquals(null, VideoPlayerManager.getInstance().mediaPlayer);
        assertEquals(MB_DrawerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
