/*
 * Builds the panel in code: a white label above a seek bar in a vertical layout. The label follows
 * the slider on every change. The editor blurs and redraws the background only when the finger
 * lifts, so a drag does not blur again at each step.
 */
package app.lyrical.ui.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The editor's Blur panel: a slider (0 to 25) that blurs the photo's background by that much
 * when let go.
 */
public class BlurFragment extends PanelFragment {
    public SeekBar seekBar;
    public TextView label;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not scaled by density.
        root.setPadding(32, 16, 32, 16);
        label = new TextView(inflater.getContext());
        label.setTextColor(Color.WHITE);
        label.setText("Blur: 0");
        root.addView(label);
        seekBar = new SeekBar(inflater.getContext());
        // With the default minimum of 0, the slider gives whole values 0 to 25.
        seekBar.setMax(25);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                label.setText("Blur: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The chosen level goes to the editor first, then the background is redrawn.
                editor().showBlurBackground(bar.getProgress());
                editor().refreshBackground();
            }
        });
        root.addView(seekBar);
        return root;
    }
}
