/*
 * Handles a tap on a theme thumbnail: it plays the bounce animation on the tapped view, then after
 * 500 ms runs SelectRunnable, which reads the adapter, theme and position captured here.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AppUtils;

import android.os.Handler;
import android.view.View;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_Theme2Activity.ThemeAdapter;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelData;

public class ThumbClickListener implements View.OnClickListener {
    public final ThemeAdapter adapter;
    public final MB_ModelData data;
    public final int position;

    public ThumbClickListener(ThemeAdapter adapter, MB_ModelData data, int position) {
        this.adapter = adapter;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playBounceAnimation(adapter.outer.activity, v);
        // new Handler() binds to the calling thread's looper, which is the main thread for click
        // callbacks, so the runnable runs there.
        new Handler().postDelayed(new SelectRunnable(this), 500L);
    }
}
