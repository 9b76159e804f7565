/*
 * Builds a plain Dialog from the fragment's context with the loading layout. The window background
 * is set transparent, so only the layout's own drawing shows around the spinner.
 */
package app.lyrical.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import lorrifen.photovideomaker.videomaker.R;

/**
 * A transparent dialog with a spinner, shown while a screen works.
 */
public class LoadingDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.mb_dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
