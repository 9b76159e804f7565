/*
 * Checks the launch path: the splash screen, built from the package's launch intent, waits on its
 * timers, then starts the drawer screen and finishes. The first test idles the main looper in two
 * 4-second steps, expecting nothing started after the first step and the drawer after the second.
 * It then builds the drawer from that intent and taps its three tab controls, checking after each
 * that only the matching fragment is visible and that the title matches. The second test pauses
 * and resumes the splash partway through its wait and checks that the drawer is started exactly
 * once.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MB_SplashActivityTest {

    @Test
    public void launcherHandsOnToTheDrawerWhoseTabsSwitch() throws Exception {
        ContentServer.ensureRunning();
        MB_MyApplication app = Device.boot();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MB_SplashActivity splash = Robolectric.buildActivity(MB_SplashActivity.class, launch).setup().get();

        // No ad fills, so once the splash's timers have run it opens the drawer and closes.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // peek does not remove a queued intent, so if something had started, the get below would
        // still return it first.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        // After 8 seconds of idle time in all, the first started activity must be the drawer.
        assertEquals(MB_DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MB_DrawerActivity drawer = Robolectric.buildActivity(MB_DrawerActivity.class, next).setup().get();
        assertShown(drawer, "0", "MBit Music App");

        drawer.findViewById(R.id.cvMagical).performClick();
        assertShown(drawer, "1", "MV Bit Master");
        drawer.findViewById(R.id.cvLyrical).performClick();
        assertShown(drawer, "2", "Lyrical Video");
        drawer.findViewById(R.id.img_magicHomeFragment).performClick();
        assertShown(drawer, "0", "MBit Music App");
    }

    @Test
    public void splashLeftAndResumedOpensTheDrawerOnce() throws Exception {
        MB_MyApplication app = Device.boot();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MB_SplashActivity> splash = Robolectric.buildActivity(MB_SplashActivity.class, launch).setup();

        // The user leaves with home and comes back while the splash still waits.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        splash.pause().stop().restart().resume();
        // The 12 seconds cover the whole wait; a second get returning null shows that the resume
        // queued no second start of the drawer.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertEquals(MB_DrawerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    static void assertShown(MB_DrawerActivity drawer, String tag, String title) {
        ShadowLooper.idleMainLooper();
        FragmentManager fragments = drawer.getSupportFragmentManager();
        for (String each : new String[]{"0", "1", "2"}) {
            // The tag doubles as the failure message; each of the three fragments must exist and
            // be hidden exactly when its tag differs from the expected one.
            assertEquals(each, each.equals(tag), !fragments.findFragmentByTag(each).isHidden());
        }
        assertEquals(title, ((TextView) drawer.findViewById(R.id.tv_title)).getText().toString());
    }
}
