package app.common.shared.util;

/**
 * What the photo grid tells its screen: the user tapped the photo at this position.
 */
public interface PhotoPickerContract {
    interface Listener {
        /**
         * Only reports the tap; the screen changes the selection, then calls updateSelection.
         */
        void onPhotoToggled(int position);
    }
}
