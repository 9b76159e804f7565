/*
 * Runs 500 ms after a thumbnail tap. It copies the tapped template's details into the
 * MB_MyApplication instance and static fields, then starts MB_PreviewActivity. The intent carries
 * no extras, so the preview depends on this state being set first.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AppUtils;

import android.content.Intent;
import android.text.TextUtils;

import lorrifen.photovideomaker.videomaker.MB_MyApplication;

public class PreviewDelayRunnable
        implements Runnable {
    public final ItemClickListener itemClickListener;

    public PreviewDelayRunnable(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void run() {
        // Marks the template kind as 1 before the preview opens.
        AppUtils.templateKind = 1;

        itemClickListener.themeAdapter.clickedPosition = itemClickListener.position;
        MB_MyApplication.templateFolderPath = itemClickListener.themeAdapter.folderPath;

        itemClickListener.themeAdapter.app.setSelectedCategory(AppUtils.selectedCategory);
        itemClickListener.themeAdapter.app.setVideoUrl(itemClickListener.model.getVideo_url());
        itemClickListener.themeAdapter.app.setZipUrl(itemClickListener.model.getZip_url());
        itemClickListener.themeAdapter.app.setZip(itemClickListener.model.getZip());
        // Every template from this screen asks for exactly one image.
        itemClickListener.themeAdapter.app.setRequiredImageCount(1);

        String videoSize = itemClickListener.model.getVideo_size();
        // A null or empty size becomes 0, and "2048" becomes 2048. Text that is not a whole number
        // makes Integer.parseInt throw NumberFormatException, which is not caught here.
        if (videoSize == null || videoSize.equals("") || videoSize.length() == 0
                || TextUtils.isEmpty(videoSize)) {
            itemClickListener.themeAdapter.app.setVideoSize(0);
        } else {
            itemClickListener.themeAdapter.app.setVideoSize(
                    Integer.parseInt(itemClickListener.model.getVideo_size()));
        }

        String zipSize = itemClickListener.model.getZip_size();
        if (zipSize == null || zipSize.equals("") || zipSize.length() == 0
                || TextUtils.isEmpty(zipSize)) {
            itemClickListener.themeAdapter.app.setZipSize(0);
        } else {
            itemClickListener.themeAdapter.app.setZipSize(
                    Integer.parseInt(itemClickListener.model.getZip_size()));
        }

        itemClickListener.themeAdapter.app.setTemplateName(itemClickListener.model.getTitle());

        // The outer activity is the context, and the preview reads the values stored above.
        Intent intent = new Intent(itemClickListener.themeAdapter.outer.activity, MB_PreviewActivity.class);
        itemClickListener.themeAdapter.outer.startActivity(intent);
    }
}
