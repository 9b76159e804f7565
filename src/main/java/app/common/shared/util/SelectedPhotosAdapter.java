/*
 * Shows a given list of picked photos as a strip of thumbnails, each with a remove mark that shows
 * only while checkVisible is true. The list is held by reference, so changes the caller makes to
 * it appear after refresh. A tap on the mark reports the row's current position and leaves the
 * removal to the listener.
 */
package app.common.shared.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.lyrical.ui.ImageItem;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The strip of picked photos. With the remove mark visible, tapping it tells the listener which
 * photo to take out.
 */
public class SelectedPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onPhotoRemoved(int position);
    }

    public final ArrayList<ImageItem> photos;
    public final Context context;
    /**
     * Called without a null check when a mark is tapped, so it must be non-null.
     */
    public final Listener listener;
    public boolean checkVisible;

    public SelectedPhotosAdapter(ArrayList<ImageItem> photos, Context context, Listener listener) {
        this.photos = photos;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only rows bound afterwards change, so call refresh to apply it to the rows on screen.
     */
    public void setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.mb_item_picked, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(photos.get(position).getPath()).centerCrop()
                .into((ImageView) holder.itemView.findViewById(R.id.imgPicked));
        View remove = holder.itemView.findViewById(R.id.imgRemove);
        remove.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
        // The handler is set even when the mark is hidden, but a GONE view takes no taps.
        remove.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onPhotoRemoved(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
