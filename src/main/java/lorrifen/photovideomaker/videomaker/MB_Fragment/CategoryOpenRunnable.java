/*
 * Runs after the click delay to open the tapped category. It records the position on the fragment
 * and redraws the adapter, then publishes the category name to AppUtils and MB_MainActivity
 * statics. It also makes sure the app folder and its hidden temp-zip folder exist on external
 * storage, and it starts MB_Theme2Activity.
 */
package lorrifen.photovideomaker.videomaker.MB_Fragment;

import app.lyrical.ui.AppUtils;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_MainActivity;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_Theme2Activity;

public class CategoryOpenRunnable implements Runnable {
    public final CategoryClickListener clickListener;

    public CategoryOpenRunnable(CategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // The user may have left the screen during the delay; a detached fragment opens nothing.
        if (!this.clickListener.adapter.fragment.isAdded()) {
            return;
        }
        CategoryClickListener listener = this.clickListener;
        listener.adapter.fragment.selectedCategory = listener.position;
        // Redrawing lets onBindViewHolder compare each row against the new selectedCategory.
        listener.adapter.notifyDataSetChanged();
        AppUtils.selectedCategory = this.clickListener.adapter.items[this.clickListener.position];
        File storageRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File appDir = new File(storageRoot, "MagiclyParticleVideo");
        if (!appDir.exists()) {
            appDir.mkdir();
            // mkdirs also creates any missing parent directories.
            appDir.mkdirs();
        }

        File tempZipDir = new File(appDir, ".tempZIP");
        if (!tempZipDir.exists()) {
            tempZipDir.mkdir();
            tempZipDir.mkdirs();
        }

        // Only the per-category path is built and stored here; this code does not create that
        // directory.
        File categoryZipDir = new File(tempZipDir, this.clickListener.adapter.items[this.clickListener.position]);
        AppUtils.categoryZipDir = categoryZipDir;
        MB_MainActivity.categoryName = this.clickListener.adapter.items[this.clickListener.position];
        // Page numbers are 1-based. Example: position 0 ("Trending") appends "1", the same URL the
        // fragment loads first.
        MB_MainActivity.categoryUrl = MVBit_Fragment.GetTrendingUrl() + (this.clickListener.position + 1);
        Intent intent = new Intent(listener.adapter.fragment.getActivity(), MB_Theme2Activity.class);
        listener.adapter.fragment.startActivity(intent);
    }
}
