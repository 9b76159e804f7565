/*
 * Handles a tap on a theme thumbnail. It keeps the adapter, the tapped position and that template,
 * and plays a bounce on the tapped view. Half a second later a PreviewDelayRunnable built from it
 * opens the preview.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AppUtils;

import android.os.Handler;
import android.view.View;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelDataNew;

public class ItemClickListener
        implements View.OnClickListener {
    public final MB_MVTheme2Activity.ThemeAdapter themeAdapter;
    /**
     * This is the adapter position, so ad cells before the tapped card are counted in it.
     */
    public final int position;
    public final MB_ModelDataNew model;

    public ItemClickListener(MB_MVTheme2Activity.ThemeAdapter adapter, int pos, MB_ModelDataNew data) {
        this.themeAdapter = adapter;
        this.position = pos;
        this.model = data;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playBounceAnimation(themeAdapter.outer.activity, v);
        // The Handler posts to the thread that handled the click, and the 500 ms delay leaves time
        // for the bounce to show before the preview starts.
        new Handler().postDelayed(new PreviewDelayRunnable(this), 500L);
    }
}
