/*
 * Holds one thumbnail list row and looks up its thumbnail and delete image views once, when the
 * row is created, so binding code can reach them without further lookups.
 */
package app.lyrical.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import lorrifen.photovideomaker.videomaker.R;

public class ThumbViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public ImageView thumbImage;
    public ImageView deleteImage;

    public ThumbViewHolder(ThumbsAdapter parent, View v) {
        super(v);
        itemView = v;
        thumbImage = v.findViewById(R.id.imgThumbs);
        deleteImage = v.findViewById(R.id.imgDeletePics);
    }
}
