package shared.common.ui.core;

import app.common.shared.util.FolderAdapter;
import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_ImagePickerActivity;

/**
 * A bucket was opened in the lyrical photo screen: its photo grid now shows that bucket from the
 * top.
 */
public class FolderClickHandler implements FolderAdapter.OnFolderClickListener {
    public final Lyrical_ImagePickerActivity activity;

    public FolderClickHandler(Lyrical_ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderClick(int position) {
        activity.imagesAdapter.notifyDataSetChanged();
        // Without this, the new bucket would open at the previous bucket's scroll offset.
        activity.imagesRecycler.scrollToPosition(0);
    }
}
