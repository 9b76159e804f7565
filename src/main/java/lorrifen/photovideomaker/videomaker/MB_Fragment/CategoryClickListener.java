package lorrifen.photovideomaker.videomaker.MB_Fragment;

import app.lyrical.ui.AppUtils;

import android.os.Handler;
import android.view.View;

/**
 * Plays the bounce animation at once, then opens the category after a delay.
 */
public class CategoryClickListener implements View.OnClickListener {
    public final MVBit_Fragment.CategoryAdapter adapter;
    public final int position;

    public CategoryClickListener(MVBit_Fragment.CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playBounceAnimation(adapter.fragment.getActivity(), v);
        // The 500 ms delay lets the bounce animation play before the next screen opens.
        new Handler().postDelayed(new CategoryOpenRunnable(this), 500);
    }
}
