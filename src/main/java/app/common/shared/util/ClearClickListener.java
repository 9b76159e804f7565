package app.common.shared.util;

import android.view.View;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SelectPhotosActivity;

/**
 * The photo screen's Clear button: empties the application's selection and refreshes the lists.
 */
public class ClearClickListener implements View.OnClickListener {
    public final MB_SelectPhotosActivity activity;

    public ClearClickListener(MB_SelectPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Cleared before the refreshes, so both lists redraw from the empty selection.
        activity.clearSelection();
        activity.chooseAdapter.refresh();
        activity.albumPhotoAdapter.notifyDataSetChanged();
    }
}
