/*
 * Builds a titled alert that asks for 8 images for the lyrical video; its single OK button only
 * dismisses this fragment, and nothing else happens when the user answers.
 */
package shared.common.ui.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells the user that the lyrical video needs exactly 8 photos.
 */
public class SelectImageDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Select Images")
                .setMessage("Please select 8 images to make your lyrical video.")
                .setPositiveButton("OK", (dialog, which) -> dismiss())
                .create();
    }
}
