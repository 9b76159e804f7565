package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.Arrays;

import app.core.shared.util.PrefsHelper;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.MagicDataStore;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_MainActivityTest {

    @Test
    public void mvBitTabAndMainScreenListPhotoCategoriesAndTrending() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        tap(drawer, R.id.cvMagical);
        View mvBit = tab(drawer, "1");
        RecyclerView categories = mvBit.findViewById(R.id.rvCategory);
        assertLists(categories, mvBit.findViewById(R.id.rvTrending));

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
        MB_MainActivity main = User.open(MB_MainActivity.class, back);
        RecyclerView trending = main.findViewById(R.id.rvTrending);
        assertLists(main.findViewById(R.id.rvCategory), trending);
        assertEquals(View.VISIBLE, item(trending, 0).findViewById(R.id.txtNew).getVisibility());
        // Opening it clears its "new" badge.
        tap(item(trending, 0).findViewById(R.id.imgThumb));
        assertEquals(View.GONE, item(trending, 0).findViewById(R.id.txtNew).getVisibility());
    }

    /** The 27 photo categories, Trending first, and the Trending category's one template. */
    static void assertLists(RecyclerView categories, RecyclerView trending) {
        waitFor("the trending templates", 30, () -> trending.getAdapter() != null);
        assertEquals(27, categories.getAdapter().getItemCount());
        assertEquals("Trending", text(item(categories, 0), R.id.txtCategory));
        assertEquals(1, trending.getAdapter().getItemCount());
        assertEquals("Sunrise", text(item(trending, 0), R.id.txtName));
    }
}
