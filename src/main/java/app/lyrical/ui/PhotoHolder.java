package app.lyrical.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lorrifen.photovideomaker.videomaker.R;

/**
 * One cell of the bucket photo grid: the photo, how many times it is selected, and the area that
 * takes the tap.
 */
public class PhotoHolder extends RecyclerView.ViewHolder {
    public final TextView countText;
    public final ImageView imageView;
    public final View itemLayout;

    /**
     * The adapter is taken but not kept. The views are found once here, so binding does no
     * lookups.
     */
    public PhotoHolder(PhotoPickerAdapter adapter, View view) {
        super(view);
        countText = view.findViewById(R.id.txtCount);
        imageView = view.findViewById(R.id.imgPhotoBg);
        itemLayout = view.findViewById(R.id.itemLayout);
    }
}
