/*
 * Robolectric test of the app-open ad cycle: it sends the drawer screen to the background, brings
 * it back, and reads the AppOpenManager's debug logs. It checks that a return to the foreground
 * triggers onStart and an attempt to show an ad that fails, leaving no ad loaded, the drawer as
 * the current activity, and no new activity started.
 */
package lorrifen.photovideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_DrawerActivity;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void backInTheForegroundTheAppAsksForAnAppOpenAdThatNeverComes() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        ActivityController<MB_DrawerActivity> home =
                Robolectric.buildActivity(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class)).setup();
        Lifecycle process = ProcessLifecycleOwner.get().getLifecycle();

        // Home: the screen stops, and once ProcessLifecycleOwner's 700 ms have passed the process
        // is in the background.
        ShadowLog.clear();
        home.pause().stop();
        // Idling a full second on the main looper runs ProcessLifecycleOwner's delayed stop, so
        // the process has moved to the background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Lifecycle.State.CREATED, process.getCurrentState());
        // Merely leaving must not trigger the manager's onStart handler.
        assertFalse(appOpenLogs().contains("onStart"));

        home.restart().resume();
        assertEquals(Lifecycle.State.RESUMED, process.getCurrentState());
        // The stand-in config has no ad unit id, so the manager refreshes it and retries later.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        List<String> logs = appOpenLogs();
        // Passes the log list as the assertion message, and needs "Can not show ad." to come after
        // onStart, so the failed attempt belongs to this return to the foreground.
        assertTrue(logs.toString(), logs.contains("onStart") && logs.indexOf("Can not show ad.") > logs.indexOf("onStart"));
        assertFalse(AppOpenManager.isAdAvailable());
        // The manager still holds the drawer as its current activity after the failed attempt.
        assertSame(home.get(), AppOpenManager.currentActivity);
        // Nothing such as an ad screen was started in place of the drawer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    static List<String> appOpenLogs() {
        // Keeps only the debug messages of the AppOpenManager tag, in the order they were logged.
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(log -> log.type == Log.DEBUG)
                .map(log -> log.msg).collect(Collectors.toList());
    }
}
