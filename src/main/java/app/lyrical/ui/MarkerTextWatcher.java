package app.lyrical.ui;

import android.text.Editable;
import android.text.TextWatcher;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;

/**
 * A time typed (in seconds) into the start or end field moves that marker. Only the field the
 * user is typing in counts, so the times the activity writes there change nothing.
 */
public class MarkerTextWatcher implements TextWatcher {
    public final MB_SongsListActivity activity;

    public MarkerTextWatcher(MB_SongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Until a song is loaded there are no frames to turn seconds into.
        if (activity.waveformView == null || !activity.waveformView.isLoaded()) {
            return;
        }
        // A half-typed value such as "." fails to parse. The marker then stays where it was until
        // the text is a number again.
        try {
            if (activity.startTimeText.hasFocus()) {
                // A decimal such as 1.5 is accepted, since the text is read as a double.
                activity.startFrame = activity.waveformView.toFrame(Double.parseDouble(activity.startTimeText.getText().toString()));
                activity.updateWaveDisplay();
            }
            if (activity.endTimeText.hasFocus()) {
                activity.endFrame = activity.waveformView.toFrame(Double.parseDouble(activity.endTimeText.getText().toString()));
                activity.updateWaveDisplay();
            }
        } catch (NumberFormatException e) {
        }
    }
}
