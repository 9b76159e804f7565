/*
 * Checks the photo side of the app. The MV Bit tab and the main screen each list 27 photo
 * categories, Trending first, with a single trending template. A category leads to its template
 * screen, and a trending template's "new" badge clears once it is opened. The second test holds
 * every trending answer behind a semaphore, so the tab can be removed while a fetch is still
 * pending. It then checks that nothing starts and that an answer without a data array still hides
 * the loader.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivityTest.tab;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MVTheme2ActivityTest.text;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.core.shared.util.PrefsHelper;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.MagicDataStore;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_Fragment.MVBit_Fragment;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;
import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MB_MainActivityTest {

    @Test
    public void mvBitTabAndMainScreenListPhotoCategoriesAndTrending() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        // This card switches the drawer to the page tagged "1".
        tap(drawer, R.id.cvMagical);
        View mvBit = tab(drawer, "1");
        RecyclerView categories = mvBit.findViewById(R.id.rvCategory);
        assertLists(categories, mvBit.findViewById(R.id.rvTrending));

        // Position 5 may be off screen, so it is scrolled into view before its cell is fetched and
        // tapped.
        categories.scrollToPosition(5);
        tap(item(categories, 5));
        MB_MVTheme2ActivityTest.opensItsOneTemplate(follow(MB_Theme2Activity.class), "Love", "Hearts");

        // The lyrical save screen's back opens the main screen as a new task root.
        Intent back = new Intent(app, MB_MainActivity.class);
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The main screen loads the trending list itself: none is kept from before.
        MagicDataStore.modelDataList = new ArrayList<>();
        // Sunrise (dated 1 Dec 2026) came within three days of the last visit and is still unopened.
        PrefsHelper.saveDate(app, AppUtils.dateFormat.parse("30-11-2026 09:30:00 AM"));
        PrefsHelper.saveIds(app, new ArrayList<>(Arrays.asList(1)));
        // The intent carries the clear-top and clear-task flags, so the main screen opens as the
        // root of a new task.
        MB_MainActivity main = User.open(MB_MainActivity.class, back);
        RecyclerView trending = main.findViewById(R.id.rvTrending);
        assertLists(main.findViewById(R.id.rvCategory), trending);
        // Before opening, the badge must be visible, based on the saved date and ids set above.
        assertEquals(View.VISIBLE, item(trending, 0).findViewById(R.id.txtNew).getVisibility());
        // Opening it clears its "new" badge.
        tap(item(trending, 0).findViewById(R.id.imgThumb));
        // The same cell's badge must be gone right after the tap, without reopening the screen.
        assertEquals(View.GONE, item(trending, 0).findViewById(R.id.txtNew).getVisibility());
    }

    @Test
    public void mvBitTabLeftWhileItWorksOpensNothingAndATrendingAnswerWithoutDataHidesItsLoader() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // Each trending answer waits for the user's move.
        Semaphore answers = new Semaphore(0);
        ContentServer server = new ContentServer(new File("stubs/content"), "http://127.0.0.1:0") {
            @Override
            public Object answer(String path, String query) throws IOException {
                try {
                    // tryAcquire gives up after 30 seconds even without a permit, so a blocked
                    // request cannot hold a server thread indefinitely. Its result is ignored, so
                    // the answer then goes out anyway.
                    answers.tryAcquire(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // answer() may only throw IOException, so an interrupt is wrapped in one.
                    throw new IOException(e);
                }
                return super.answer(path, query);
            }
        };
        server.start();
        // trendingUrl is static and shared by every test, so its value is saved and restored in
        // finally.
        String trendingUrl = MVBit_Fragment.trendingUrl;
        MVBit_Fragment.trendingUrl = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/photo/category/1";
        try {
            MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
            tap(drawer, R.id.cvMagical);
            View mvBit = tab(drawer, "1");
            // A category tapped just before the tab goes opens nothing, and the fetch ends without closing the app.
            item(mvBit.findViewById(R.id.rvCategory), 1).performClick();
            // commitNow removes the fragment synchronously, so it is gone before the pending fetch
            // is allowed to answer.
            drawer.getSupportFragmentManager().beginTransaction().remove(drawer.mvBitFragment).commitNow();
            // One permit lets the single pending trending request answer after the fragment is
            // gone.
            answers.release();
            // Runs the main-thread work posted for the next second, including the category click
            // and the fetch result.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The category click made before removal must not start any screen.
            assertNull(shadowOf(app).getNextStartedActivity());
            RecyclerView trending = mvBit.findViewById(R.id.rvTrending);
            // The fetch still completes and sets the adapter on the detached view, which shows it
            // ended without crashing.
            waitFor("the trending fetch", 30, () -> trending.getAdapter() != null);

            // The MV categories' address answers without a data array.
            MVBit_Fragment.trendingUrl = MVBit_Fragment.trendingUrl.replace("/photo/category/1", "/mv/categories?n=1");
            drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
            tap(drawer, R.id.cvMagical);
            View empty = tab(drawer, "1");
            // One permit for this new tab's trending request.
            answers.release();
            waitFor("the trending list", 30, () -> ((RecyclerView) empty.findViewById(R.id.rvTrending)).getAdapter() != null);
            // Even though the answer has no data array, the loader must be hidden once the list is
            // set.
            assertFalse(empty.findViewById(R.id.mainloader).isShown());
        } finally {
            // Two extra permits let up to two requests still blocked in answer() return before the
            // server stops.
            answers.release(2);
            MVBit_Fragment.trendingUrl = trendingUrl;
            server.server.stop(0);
        }
    }

    /** The 27 photo categories, Trending first, and the Trending category's one template. */
    static void assertLists(RecyclerView categories, RecyclerView trending) {
        // Only the trending adapter is waited for. The categories are read right after this wait.
        waitFor("the trending templates", 30, () -> trending.getAdapter() != null);
        // 27 categories in all, with Trending at position 0.
        assertEquals(27, categories.getAdapter().getItemCount());
        assertEquals("Trending", text(item(categories, 0), R.id.txtCategory));
        assertEquals(1, trending.getAdapter().getItemCount());
        assertEquals("Sunrise", text(item(trending, 0), R.id.txtName));
    }
}
