/*
 * Shows each path in the list as a centre-cropped Glide thumbnail. The list is the caller's own
 * object, not a copy. A delete removes the path from that list directly, so the caller sees the
 * change too.
 */
package app.lyrical.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.R;

/**
 * A strip of photo thumbnails, each with a delete mark that takes it out of the list.
 */
public class ThumbsAdapter extends RecyclerView.Adapter<ThumbViewHolder> {
    public final Context context;
    public final ArrayList<String> paths;

    public ThumbsAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbViewHolder(this, LayoutInflater.from(context).inflate(R.layout.mb_item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
        Glide.with(context).load(paths.get(position)).centerCrop().into(holder.thumbImage);
        holder.deleteImage.setOnClickListener(v -> {
            // The position is read at tap time, not taken from bind, because earlier removals
            // shift items. NO_POSITION, for a holder no longer in the adapter, ignores the tap.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                paths.remove(pos);
                // Tells the list that one row went, so only it is removed and the rows below move
                // up.
                notifyItemRemoved(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
