package shared.common.ui.core;

import app.common.shared.util.PhotoClickListener;
import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_ImagePickerActivity;

/**
 * The lyrical photo screen as the host of its bucket photo grid.
 */
public class ImageClickHandler extends PhotoClickListener {
    /**
     * Adds nothing of its own; PhotoClickListener does the work with this activity.
     */
    public ImageClickHandler(Lyrical_ImagePickerActivity activity) {
        super(activity);
    }
}
