/*
 * Checks the MV data screen end to end: it waits until both lists have adapters and the expected
 * counts, reads the bound rows' texts, then taps a template thumbnail and follows the screen it
 * starts, checking that the application recorded the template's name. The second test points the
 * screen's static data address at a server built for 28 categories and checks the tint of the last
 * row. Because that address is a static field, it is restored in a finally block so that later
 * tests in the same run load from the usual address.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_MvDataActivityTest {

    @Test
    public void mvDataScreenListsCategoriesAndCategory14Templates() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        MB_MvDataActivity screen = User.open(MB_MvDataActivity.class, new Intent(app, MB_MvDataActivity.class));
        RecyclerView categories = screen.findViewById(R.id.rvCategory);
        RecyclerView templates = screen.findViewById(R.id.rvTrending);
        // Waiting on the category count as well as on the adapters keeps the row reads below from
        // running before both categories are bound; User.waitFor fails with an AssertionError
        // after 30 seconds.
        waitFor("the lists", 30, () -> categories.getAdapter() != null && templates.getAdapter() != null
                && categories.getAdapter().getItemCount() == 2);
        assertEquals("Love", ((TextView) item(categories, 0).findViewById(R.id.txtCategory)).getText().toString());
        assertEquals("Trending", ((TextView) item(categories, 1).findViewById(R.id.txtCategory)).getText().toString());
        assertEquals(1, templates.getAdapter().getItemCount());
        assertEquals("Glow", ((TextView) item(templates, 0).findViewById(R.id.txtName)).getText().toString());

        // tap fails unless the thumbnail is shown and its click is handled; follow then waits up
        // to 60 seconds for the started activity and fails if it is not the preview screen.
        tap(item(templates, 0).findViewById(R.id.imgThumb));
        follow(MB_PreviewActivity.class);
        assertEquals("Glow", app.getTemplateName());
    }

    @Test
    public void moreCategoriesThanColoursTakeTheColoursAgain() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        String url = MB_MvDataActivity.magicMvUrl;
        // The 28 passed here matches the category count that the wait below expects.
        MB_MvDataActivity.magicMvUrl = MB_MVTheme2ActivityTest.contentServer("mv", 28, "{}") + "/mv/data/";
        try {
            MB_MvDataActivity screen = User.open(MB_MvDataActivity.class, new Intent(app, MB_MvDataActivity.class));
            RecyclerView categories = screen.findViewById(R.id.rvCategory);
            waitFor("the categories", 30, () -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 28);
            // Only bound rows have view holders, so the list is scrolled first; item then waits
            // until row 27, the 28th category, is bound and shown.
            categories.scrollToPosition(27);
            ImageView background = item(categories, 27).findViewById(R.id.imgCatBg);
            // The 28th of 27 colours is the first again.
            assertEquals(0xFFFFCDD2, ImageViewCompat.getImageTintList(background).getDefaultColor());
        } finally {
            MB_MvDataActivity.magicMvUrl = url;
        }
    }
}
