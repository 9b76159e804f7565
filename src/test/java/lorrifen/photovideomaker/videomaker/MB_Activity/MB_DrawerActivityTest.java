/*
 * Drives the drawer screen the way a user would. Back raises an exit dialog that Cancel dismisses.
 * The gift icon, the quiz menu entry and the rate, privacy and share rows each start an intent
 * whose fields are checked, and the more-apps row leads to a list whose second entry opens a store
 * page. A second test recreates the screen and checks that exactly one page in its content frame
 * is visible. The helpers follow one sequence: open the menu, tap a row, let the slide settle,
 * then pop the next started activity from the application's shadow.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_DrawerActivityTest {

    @Test
    public void drawerAndSideScreensOpenTheirPagesAndBackAsksBeforeLeaving() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // Built once and reused, so the rate intent's data and the share text both end in the same
        // "details?id=<package>" query.
        String store = "details?id=" + app.getPackageName();
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));

        // Back must only raise the dialog. After Cancel the activity must still not be finishing,
        // so back never leaves without asking.
        drawer.onBackPressed();
        assertTrue(drawer.exitDialog.isShowing());
        tap(drawer.exitDialog.findViewById(R.id.txtCancel));
        User.waitFor("the exit dialog to close", 10, () -> !drawer.exitDialog.isShowing());
        assertFalse(drawer.isFinishing());

        // Started activities queue up in the application's shadow, and next() pops the oldest one.
        // Every tap that starts something must be read by exactly one next() in this order, or
        // later assertions would read an earlier intent.
        tap(drawer, R.id.imgGift);
        assertEquals(MB_MoreAppActivity.class.getName(), next().getComponent().getClassName());

        tap(drawer, R.id.menuWinUrl);
        Intent quiz = next();
        // Action, data, package and flags are joined into one string, so a single failure message
        // shows all four fields together.
        assertEquals(Intent.ACTION_VIEW + " https://quiz.example/ com.android.chrome " + Intent.FLAG_ACTIVITY_NEW_TASK,
                quiz.getAction() + " " + quiz.getData() + " " + quiz.getPackage() + " " + quiz.getFlags());
        // These custom-tab extras are read with defaults (0, false, 0), so a missing extra fails
        // the assertion instead of passing silently.
        assertEquals(1, quiz.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0));
        assertTrue(quiz.getBooleanExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", false));
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimaryDark), quiz.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));

        // row() opens the menu again each time, because tapping a row lets the drawer close before
        // the intent is read.
        Intent rate = row(drawer, R.id.llRate);
        assertEquals(Intent.ACTION_VIEW + " market://" + store + " " + Intent.FLAG_ACTIVITY_NEW_TASK,
                rate.getAction() + " " + rate.getData() + " " + rate.getFlags());
        Intent privacy = row(drawer, R.id.llPrivacy);
        assertEquals(Intent.ACTION_VIEW + " https://policy.example/privacy", privacy.getAction() + " " + privacy.getData());

        // Sharing is wrapped in a chooser, so the SEND intent itself is taken from the chooser's
        // EXTRA_INTENT.
        Intent chooser = row(drawer, R.id.llShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
        assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hey check out my app at: \n\nhttps://play.google.com/store/apps/" + store, share.getStringExtra(Intent.EXTRA_TEXT));

        openMenu(drawer);
        tap(drawer, R.id.llMoreApp);
        MB_MoreAppActivity more = follow(MB_MoreAppActivity.class);
        // The adapter is set asynchronously after the app list arrives, so the wait needs a
        // non-null adapter and exactly two items before any cell is read.
        User.waitFor("the apps", 30, () -> more.appList.getAdapter() != null && more.appList.getAdapter().getItemCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) item(more.appList, i).findViewById(R.id.txtName)).getText().toString());
        }
        // Compares the List.toString form, which keeps the order of the two names.
        assertEquals("[Photo Collage, Slideshow Maker]", names.toString());
        // Index 1 is the second app, whose store page uses its own package id rather than this
        // app's.
        tap(item(more.appList, 1));
        Intent storePage = next();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.slideshow", storePage.getAction() + " " + storePage.getData());
    }

    @Test
    public void aTurnedScreenShowsOnePageAtATime() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // setup() runs the create, start and resume steps, so the screen is live before the first
        // tap.
        ActivityController<MB_DrawerActivity> screen = Robolectric.buildActivity(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class)).setup();
        // A page is chosen before the recreate, so the recreated screen starts with one page
        // already in its content frame.
        tap(screen.get(), R.id.cvLyrical);
        // recreate() stands in for a turned screen: the activity is torn down and rebuilt through
        // a configuration change.
        MB_DrawerActivity drawer = screen.recreate().get();
        tap(drawer, R.id.cvMagical);
        MB_SplashActivityTest.assertShown(drawer, "1", "MV Bit Master");
        ViewGroup pages = drawer.findViewById(R.id.flContent);
        int shown = 0;
        // Counts visible children of the content frame. A page left visible from before the
        // recreate next to the newly chosen one would give 2, not 1.
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /**
     * Taps the menu icon and returns only once the drawer is fully open, so a following tap
     * reaches the menu rows.
     */
    static void openMenu(MB_DrawerActivity drawer) {
        tap(drawer, R.id.imgOpenMenu);
        slide(true);
    }

    /** Opens the menu, taps the row, lets the menu close and answers what the row started. */
    static Intent row(MB_DrawerActivity drawer, int id) {
        openMenu(drawer);
        tap(drawer, id);
        slide(false);
        return next();
    }

    /** Robolectric draws no frames, so the drawer's slide moves on only as its frames' computeScroll runs. */
    static void slide(boolean open) {
        // Opening waits for isDrawerOpen. Closing waits until the drawer is not even partly
        // visible, which is stricter than "not open".
        User.waitFor(open ? "the menu to open" : "the menu to close", 10, () -> {
            // Each poll advances the drawer's settle animation by one step. Without this call the
            // drawer would stay mid-slide and the wait would time out.
            MB_DrawerActivity.drawerLayout.computeScroll();
            return open ? MB_DrawerActivity.drawerLayout.isDrawerOpen(Gravity.START)
                    : !MB_DrawerActivity.drawerLayout.isDrawerVisible(Gravity.START);
        });
    }

    static Intent next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails with a clear message instead of returning null, which would only show up later as
        // a NullPointerException in the caller.
        if (next == null) {
            throw new AssertionError("nothing started");
        }
        return next;
    }
}
