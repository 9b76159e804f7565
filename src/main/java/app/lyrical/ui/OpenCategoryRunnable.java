/*
 * Opens the tapped category's screen after CategoryClickListener posts this with a delay. With a
 * network, it marks the chosen position on the fragment and records the category in static fields
 * of AppUtils and HomeFragment. It then sets a temp folder path and starts MB_MVTheme2Activity.
 * Offline, it only shows a toast.
 */
package app.lyrical.ui;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_MVTheme2Activity;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;

public class OpenCategoryRunnable implements Runnable {

    public final CategoryClickListener clickListener;

    public OpenCategoryRunnable(CategoryClickListener categoryClickListener) {
        clickListener = categoryClickListener;
    }

    public void run() {
        // The network is checked again here, at run time rather than at tap time.
        if (MB_MyApplication.isNetworkAvailable(this.clickListener.adapter.homeFragment.activity)) {
            this.clickListener.adapter.homeFragment.selectedPosition = this.clickListener.position;
            this.clickListener.adapter.notifyDataSetChanged();
            AppUtils.selectedCategory = this.clickListener.category.getName();
            File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File myFile1 = new File(myFile, "MagiclyParticleVideo");
            // Creates MagiclyParticleVideo and its .tempZIP folder under external storage if they
            // are missing; mkdirs also covers missing parents.
            if (!myFile1.exists()) {
                myFile1.mkdir();
                myFile1.mkdirs();
            }
            myFile = new File(myFile1, ".tempZIP");
            if (!myFile.exists()) {
                myFile.mkdir();
                myFile.mkdirs();
            }

            // Only the path is set here; the folder named after the category is not created.
            AppUtils.categoryZipDir = new File(myFile, this.clickListener.category.getName());
            Log.e("CAT", "ID -->> " + clickListener.category.getId());
            Log.e("CAT", "NAME -->> " + clickListener.category.getName());

            HomeFragment.categoryName = this.clickListener.category.getName();

            Intent openIntent = new Intent(this.clickListener.adapter.homeFragment.activity, MB_MVTheme2Activity.class);
            // Passes the extras sort_by, name and cat_id, with the id converted to a String.
            openIntent.putExtra("sort_by", this.clickListener.category.getSort_by());
            openIntent.putExtra("name", this.clickListener.category.getName());
            openIntent.putExtra("cat_id", String.valueOf(this.clickListener.category.getId()));
            this.clickListener.adapter.homeFragment.startActivity(openIntent);
        } else {
            Toast.makeText(this.clickListener.adapter.homeFragment.activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
        }
    }
}
