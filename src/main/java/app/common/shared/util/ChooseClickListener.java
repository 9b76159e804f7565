/*
 * Removes the tapped item from the application's selection, then redraws the selected strip and
 * the photo grid and writes the new count into the total text.
 */
package app.common.shared.util;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SelectPhotosActivity;

/**
 * Takes a cropped photo out of the application's selection and refreshes the photo screen.
 */
public class ChooseClickListener implements ChooseAdapter.OnChooseClickListener {
    public final MB_SelectPhotosActivity activity;

    public ChooseClickListener(MB_SelectPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChooseClick(int position) {
        // Removal comes first so that the refreshes and the count below see the shorter list.
        activity.appInstance.removeSelectedMedia(position);
        activity.chooseAdapter.refresh();
        activity.albumPhotoAdapter.notifyDataSetChanged();
        activity.totalText.setText(String.valueOf(activity.appInstance.getSelectedMedia().size()));
    }
}
