/*
 * Handles a tap on one category cell: it bounces the tapped view at once, then posts an
 * OpenCategoryRunnable that later reads this listener's adapter, position and category.
 */
package app.lyrical.ui;

import android.os.Handler;
import android.view.View;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelMVCategory;

public class CategoryClickListener implements View.OnClickListener {
    public final HomeFragment.CategoryAdapter adapter;
    public final MB_ModelMVCategory category;
    public final int position;

    public CategoryClickListener(final HomeFragment.CategoryAdapter categoryAdapter, final int position, final MB_ModelMVCategory category) {
        this.adapter = categoryAdapter;
        this.position = position;
        this.category = category;
    }

    public void onClick(View view) {
        // Bounces the view at once. The Handler made below binds to the calling thread's looper,
        // which for a click is the main thread, so the runnable opens the category there 500 ms
        // later.
        AppUtils.playBounceAnimation(this.adapter.homeFragment.activity, view);
        // Opens the category after a short delay.
        new Handler().postDelayed(new OpenCategoryRunnable(this), 500L);

    }
}
