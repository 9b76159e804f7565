/*
 * Opens the main screen and checks that its home fragment lists two categories and at least one
 * template. It then taps the magical tab, the lyrical tab and the home icon in turn, checking
 * after each that the chosen fragment is visible and the previous one hidden. Back on home, the
 * same category list must show again with both entries.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lorrifen.photovideomaker.videomaker.User.tap;
import static lorrifen.photovideomaker.videomaker.User.waitFor;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.User;

@RunWith(RobolectricTestRunner.class)
public class MainBaseActivityTest {

    @Test
    public void homeListsTheServersTemplatesAndTheTabsSwitchBackToHome() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        MainBaseActivity main = User.open(MainBaseActivity.class, new Intent(app, MainBaseActivity.class));
        // The lists are looked up through the home fragment's view, which must already exist once
        // the screen is open; the wait below then covers the data arriving.
        RecyclerView categories = main.homeFragment.getView().findViewById(R.id.rvCategory);
        RecyclerView templates = main.homeFragment.getView().findViewById(R.id.rvTrending);
        waitFor("Home's lists", 30, () -> categories.getAdapter() != null && templates.getAdapter() != null
                && templates.getAdapter().getItemCount() > 0);
        assertEquals(2, categories.getAdapter().getItemCount());

        tap(main, R.id.cvMagical);
        assertTrue(main.mvBitFragment.isVisible());
        assertTrue(main.homeFragment.isHidden());

        tap(main, R.id.cvLyrical);
        // Waits up to 30 seconds for the lyrical fragment's tab layout to hold two tabs before
        // checking which fragment is visible.
        waitFor("the lyrical categories", 30, () -> main.lyricalFragment.tabLayout.getTabCount() == 2);
        assertTrue(main.lyricalFragment.isVisible());
        assertTrue(main.mvBitFragment.isHidden());

        tap(main, R.id.img_magicHomeFragment);
        assertTrue(main.homeFragment.isVisible());
        assertTrue(main.lyricalFragment.isHidden());
        // The category view captured at the start is checked again, so this also shows that home
        // kept that same view on screen.
        assertTrue(categories.isShown());
        assertEquals(2, categories.getAdapter().getItemCount());
    }
}
