package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivityTest.tab;
import static lorrifen.photovideomaker.videomaker.User.follow;
import static lorrifen.photovideomaker.videomaker.User.item;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MB_MVTheme2ActivityTest {

    @Test
    public void homeTabListsMvCategoriesInOrderAndOpensACategorysTemplate() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        MB_DrawerActivity drawer = User.open(MB_DrawerActivity.class, new Intent(app, MB_DrawerActivity.class));
        View home = tab(drawer, "0");
        RecyclerView categories = home.findViewById(R.id.rvCategory);
        RecyclerView trending = home.findViewById(R.id.rvTrending);
        waitFor("the home lists", 30, () -> categories.getAdapter() != null && trending.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Trending", text(item(categories, 0), R.id.txtCategory));
        assertEquals("Love", text(item(categories, 1), R.id.txtCategory));
        assertEquals(1, trending.getAdapter().getItemCount());
        assertEquals("Bloom", text(item(trending, 0), R.id.txtName));
        // Bloom is hot: Home's MV tile shows the badge.
        assertTrue(item(trending, 0).findViewById(R.id.txtHot).isShown());

        tap(item(categories, 1));
        opensItsOneTemplate(follow(MB_MVTheme2Activity.class), "Love", "Glow");
    }

    /** A category's screen, titled by it, lists its one template, whose tap opens that template's preview. */
    static void opensItsOneTemplate(Activity category, String name, String template) {
        assertEquals(name, text(category, R.id.txtCatName));
        RecyclerView templates = category.findViewById(R.id.rvCatWise);
        waitFor("the category's templates", 30, () -> templates.getAdapter() != null);
        assertEquals(1, templates.getAdapter().getItemCount());
        assertEquals(template, text(item(templates, 0), R.id.txtName));
        tap(item(templates, 0).findViewById(R.id.imgThumb));
        assertEquals(template, text(follow(MB_PreviewActivity.class), R.id.txtCatName));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
