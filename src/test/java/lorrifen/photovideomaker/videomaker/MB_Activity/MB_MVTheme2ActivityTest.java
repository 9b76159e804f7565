/*
 * Tests the MV home tab and the per-category template screen against a local content server. It
 * covers list order, recovery from offline and failing servers through Retry dialogs, a
 * seven-template category laid out around an ad cell, and an answer that holds no templates. Tests
 * aim the screens at a different server either through the content.server system property or by
 * assigning HomeFragment.subCategoryUrl. The static helpers contentServer, names,
 * opensItsOneTemplate and text are shared with other test classes through static imports.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivityTest.tab;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.lyrical.ui.HomeFragment;
import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;
import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MB_MVTheme2ActivityTest {

    @Test
    public void homeTabListsMvCategoriesInOrderAndOpensACategorysTemplate() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        // Tag "0" finds the home fragment, and its root view holds both lists.
        View home = tab(drawer, "0");
        RecyclerView categories = home.findViewById(R.id.rvCategory);
        RecyclerView trending = home.findViewById(R.id.rvTrending);
        // Both adapters are set only after the server answers, so the counts and texts are read
        // after this wait.
        waitFor("the home lists", 30, () -> categories.getAdapter() != null && trending.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Trending", text(item(categories, 0), R.id.txtCategory));
        assertEquals("Love", text(item(categories, 1), R.id.txtCategory));
        assertEquals(1, trending.getAdapter().getItemCount());
        assertEquals("Bloom", text(item(trending, 0), R.id.txtName));
        // Bloom is hot: Home's MV tile shows the badge.
        assertTrue(item(trending, 0).findViewById(R.id.txtHot).isShown());

        // Index 1 is the Love category. Tapping it opens that category's screen, which holds a
        // single template.
        tap(item(categories, 1));
        opensItsOneTemplate(follow(MB_MVTheme2Activity.class), "Love", "Glow");
    }

    @Test
    public void homeOpenedOfflineLoadsItsListsOnRetryOnceOnline() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // The current network info is kept so it can be restored. Setting it to null makes the app
        // see no connection when the drawer opens.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        // The drawer shows its offline dialog while opening, so the latest alert dialog is that
        // one.
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        // Connectivity is restored before Retry, so the retry sees a network and fetches the
        // lists.
        shadowOf(network).setActiveNetworkInfo(online);
        tap(offline.findViewById(R.id.txtRetry));
        // The dialog must close as soon as Retry is tapped, before the lists arrive.
        assertFalse(offline.isShowing());
        RecyclerView trending = tab(drawer, "0").findViewById(R.id.rvTrending);
        waitFor("the home lists", 30, () -> trending.getAdapter() != null);
        assertEquals("Bloom", text(item(trending, 0), R.id.txtName));
        // Once the lists have loaded, the home tab's loader must be hidden.
        assertFalse(tab(drawer, "0").findViewById(R.id.mainloader).isShown());
    }

    @Test
    public void homeAsksAFailingServerAFewTimesThenOffersRetryUntilItsListsLoad() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // A failing address answers {}, without the list that Home reads.
        Set<String> failing = ConcurrentHashMap.newKeySet();
        // Both Home requests start out failing. Removing an entry lets that request succeed on the
        // next attempt.
        failing.addAll(List.of("/mv/categories", "/mv/templates/24"));
        // Server handler threads update the counter, so an AtomicInteger keeps the count exact.
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port. The real port is read from the started server
        // below.
        ContentServer server = new ContentServer(new File("stubs/content"), "http://127.0.0.1:0") {
            @Override
            public Object answer(String path, String query) throws IOException {
                if (failing.contains(path)) {
                    asked.incrementAndGet();
                    return new JsonObject();
                }
                return super.answer(path, query);
            }
        };
        server.start();
        // setProperty returns the previous value, which is kept so the finally block can put it
        // back.
        String contentServer = System.setProperty("content.server", "http://127.0.0.1:" + server.server.getAddress().getPort());
        try {
            // The categories fail: Home asks three times, then offers Retry.
            MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
            waitFor("the retry dialog", 30, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // A fixed two-second settle gives any extra attempts time to reach the server before
            // the count is checked.
            long settled = System.currentTimeMillis() + 2000;
            waitFor("Home to settle", 10, () -> System.currentTimeMillis() > settled);
            // Exactly three failed category requests. A fourth attempt, or too few, fails this
            // assertion.
            assertEquals(3, asked.get());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

            // The categories come but the templates fail: Retry is offered again.
            failing.remove("/mv/categories");
            // The first dialog is kept so a new dialog can be told apart by identity, not just by
            // being shown.
            AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
            tap(first.findViewById(R.id.txtRetry));
            // Retry fetches the categories successfully, but the templates still fail, so a
            // second, different dialog must appear.
            waitFor("the retry dialog", 30, () -> ShadowAlertDialog.getLatestAlertDialog() != first);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // With nothing failing, the next Retry loads both lists, and the wait needs exactly
            // one trending item.
            failing.clear();
            tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtRetry));
            RecyclerView trending = tab(drawer, "0").findViewById(R.id.rvTrending);
            waitFor("the home lists", 30, () -> trending.getAdapter() != null && trending.getAdapter().getItemCount() == 1);
            assertEquals("Bloom", text(item(trending, 0), R.id.txtName));
        } finally {
            // Restores the content server address and stops this test's server, even if an
            // assertion failed.
            System.setProperty("content.server", contentServer);
            server.server.stop(0);
        }
    }

    @Test
    public void aCategoryOfSevenTemplatesShowsAllSevenAroundItsAdCell() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // A separate server holds seven Love templates, none of them new or hot, so only the ad
        // cell differs from plain template cells.
        HomeFragment.subCategoryUrl = contentServer("mv/14-Love", 7, "{\"title\": \"%s\", \"is_new\": \"0\", \"is_hot\": \"0\"}") + "/mv/templates/";
        MB_MVTheme2Activity category = User.open(MB_MVTheme2Activity.class, new Intent(app, MB_MVTheme2Activity.class)
                .putExtra("name", "Love").putExtra("cat_id", "14"));
        RecyclerView templates = category.findViewById(R.id.rvCatWise);
        waitFor("the category's templates", 30, () -> templates.getAdapter() != null);
        // names() skips the ad cell, so all seven names must appear in order.
        assertEquals(List.of("T1", "T2", "T3", "T4", "T5", "T6", "T7"), names(templates));
        // Position 7, not 6, holds T7 because the ad cell takes one of the earlier positions.
        tap(item(templates, 7).findViewById(R.id.imgThumb));
        assertEquals("T7", text(follow(MB_PreviewActivity.class), R.id.txtCatName));
    }

    @Test
    public void anAnswerWithoutTemplatesShowsAnEmptyCategory() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        // The MV categories' address answers {"category": [...]}, with no data.
        HomeFragment.subCategoryUrl = ContentServer.address() + "/mv/categories?cat_id=";
        MB_MVTheme2Activity category = User.open(MB_MVTheme2Activity.class, new Intent(app, MB_MVTheme2Activity.class)
                .putExtra("name", "Love").putExtra("cat_id", "14"));
        RecyclerView templates = category.findViewById(R.id.rvCatWise);
        waitFor("the category's templates", 30, () -> templates.getAdapter() != null);
        // The adapter is still set, with zero items, rather than the screen staying in its loading
        // state.
        assertEquals(0, templates.getAdapter().getItemCount());
    }

    /** A content server of its own, on a free port, whose folder holds count items named T1, T2... */
    static String contentServer(String folder, int count, String meta) throws IOException {
        // The folder is created under target with a unique prefix, so each call gets a fresh tree
        // that does not clash with others.
        File data = Files.createTempDirectory(new File("target").toPath(), "content").toFile();
        for (int n = 1; n <= count; n++) {
            // Each item folder is "<n>-T<n>": for count 3 that gives folder/1-T1, folder/2-T2 and
            // folder/3-T3.
            File item = new File(data, folder + "/" + n + "-T" + n);
            item.mkdirs();
            // meta must hold exactly one %s, which becomes the item's name. For n = 3 the title
            // field reads "T3".
            Files.writeString(new File(item, "meta.json").toPath(), String.format(meta, "T" + n));
        }
        ContentServer server = new ContentServer(data, "http://127.0.0.1:0");
        server.start();
        // The address has no trailing path, so callers append the path their screen requests.
        return "http://127.0.0.1:" + server.server.getAddress().getPort();
    }

    /** The names that a list's template cells show, in order, scrolling down through it past its ad cells. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // The list is scrolled to each position first, so its cell is laid out before item()
            // reads it.
            list.scrollToPosition(position);
            // Only view type 0 counts as a template cell. Ad cells, which use other types, are
            // skipped.
            if (list.getAdapter().getItemViewType(position) == 0) {
                names.add(text(item(list, position), R.id.txtName));
            }
        }
        return names;
    }

    /** A category's screen, titled by it, lists its one template, whose tap opens that template's preview. */
    static void opensItsOneTemplate(Activity category, String name, String template) {
        assertEquals(name, text(category, R.id.txtCatName));
        RecyclerView templates = category.findViewById(R.id.rvCatWise);
        waitFor("the category's templates", 30, () -> templates.getAdapter() != null);
        // Exactly one template. An ad cell or a second template would change the count.
        assertEquals(1, templates.getAdapter().getItemCount());
        assertEquals(template, text(item(templates, 0), R.id.txtName));
        tap(item(templates, 0).findViewById(R.id.imgThumb));
        // The preview's title shows the template's name, which confirms the tap opened that
        // template rather than another.
        assertEquals(template, text(follow(MB_PreviewActivity.class), R.id.txtCatName));
    }

    static String text(View view, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // no view has that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Same lookup as the View overload, but searched from the activity's whole window.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
