/*
 * On cancel it only writes false to the activity's public isSoundLoaded field; it neither
 * dismisses nor touches the dialog it is given.
 */
package app.lyrical.ui;

import android.content.DialogInterface;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;

/** Cancelling the loading dialog stops the song being read. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MB_SongsListActivity activity;

    public DialogCancelListener(MB_SongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.isSoundLoaded = false;
    }
}
