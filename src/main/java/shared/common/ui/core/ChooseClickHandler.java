package shared.common.ui.core;

import app.common.shared.util.ChooseAdapter;
import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_ImagePickerActivity;

/**
 * Takes a photo out of the application's selection and refreshes the lyrical photo screen.
 */
public class ChooseClickHandler implements ChooseAdapter.OnChooseClickListener {
    public final Lyrical_ImagePickerActivity activity;

    public ChooseClickHandler(Lyrical_ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChooseClick(int position) {
        // The photo leaves the application's selection first, so both refreshes below read the
        // list without it.
        activity.app.removeSelectedMedia(position);
        activity.chooseAdapter.refresh();
        activity.imagesAdapter.notifyDataSetChanged();
    }
}
