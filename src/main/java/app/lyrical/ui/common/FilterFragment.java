/*
 * Builds a horizontally scrolling row of 64 dp square tiles, one per FILTERS entry. The
 * transparent colour entry becomes a grey "None" text tile. Each other entry shows its overlay
 * drawable stretched to fill the tile. A tap on any tile passes its resource id to the editor's
 * setOverlayImage, so None sends the transparent colour id.
 */
package app.lyrical.ui.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lorrifen.photovideomaker.videomaker.R;

/**
 * The editor's Filter panel: a row of colour overlays laid over the photo; None takes the overlay
 * away.
 */
public class FilterFragment extends PanelFragment {
    /**
     * The order here is the tile order; the transparent colour entry stands for no overlay.
     */
    public static final int[] FILTERS = {android.R.color.transparent, R.drawable.filter_1, R.drawable.filter_2,
            R.drawable.filter_3, R.drawable.filter_4, R.drawable.filter_5};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setPadding(8, 8, 8, 8);
        scroll.addView(row);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int resId : FILTERS) {
            View tile;
            // The check is by resource id, so the None tile appears wherever the transparent entry
            // sits in the array.
            if (resId == android.R.color.transparent) {
                TextView none = new TextView(inflater.getContext());
                none.setText("None");
                none.setGravity(Gravity.CENTER);
                none.setTextColor(Color.WHITE);
                none.setBackgroundColor(Color.DKGRAY);
                tile = none;
            } else {
                ImageView image = new ImageView(inflater.getContext());
                image.setImageResource(resId);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                tile = image;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Margins are raw pixels, unlike the density-scaled tile size.
            params.setMargins(8, 0, 8, 0);
            // resId is a fresh variable on each pass of the loop, so each lambda keeps its own
            // tile's id.
            tile.setOnClickListener(v -> editor().setOverlayImage(resId));
            row.addView(tile, params);
        }
        return scroll;
    }
}
