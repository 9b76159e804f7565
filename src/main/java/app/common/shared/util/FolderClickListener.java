package app.common.shared.util;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SelectPhotosActivity;

/**
 * A bucket was opened in the photo screen: its photo grid now shows that bucket from the top.
 */
public class FolderClickListener implements FolderAdapter.OnFolderClickListener {
    public final MB_SelectPhotosActivity activity;

    public FolderClickListener(MB_SelectPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderClick(int position) {
        activity.albumPhotoAdapter.notifyDataSetChanged();
        // The grid starts from the top so a new bucket does not open mid-scroll.
        activity.folderRightRecycler.scrollToPosition(0);
    }
}
