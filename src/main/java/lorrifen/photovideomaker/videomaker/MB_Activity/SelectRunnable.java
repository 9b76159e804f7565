/*
 * Completes a thumbnail tap once ThumbClickListener's delay has passed. It clears the theme's new
 * mark through the adapter, then copies the theme's video and zip links, sizes, photo count and
 * name into the shared MB_MyApplication object, and finally opens MB_PreviewActivity.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AppUtils;

import android.content.Intent;

import lorrifen.photovideomaker.videomaker.MB_MyApplication;

public class SelectRunnable implements Runnable {
    public final ThumbClickListener listener;

    public SelectRunnable(ThumbClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AppUtils.templateKind = 0;
        // clearNew runs first, so the badge and the saved ids are updated before the preview
        // screen starts.
        listener.adapter.clearNew(listener.data.getId());
        // This is the adapter position, which counts ad rows, not an index into items.
        listener.adapter.selectedPosition = listener.position;
        MB_MyApplication.templateFolderPath = listener.adapter.folderPath;
        listener.adapter.app.setSelectedCategory(AppUtils.selectedCategory);
        listener.adapter.app.setVideoUrl(listener.data.getVideoLink());
        listener.adapter.app.setZipUrl(listener.data.getFilterZip());
        listener.adapter.app.setRequiredImageCount(listener.data.getPhotoNumber().intValue());
        listener.adapter.app.setVideoSize(listener.data.getVideoSize());
        listener.adapter.app.setZipSize(listener.data.getZipSize());
        listener.adapter.app.setTemplateName(listener.data.getFilterName());
        listener.adapter.outer.startActivity(new Intent(listener.adapter.outer.activity, MB_PreviewActivity.class));
    }
}
