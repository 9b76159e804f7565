/*
 * Shows the application's selected media as a strip of thumbnails, reading MB_MyApplication's list
 * anew on every bind and count, so the strip matches that list only after refresh is called. A tap
 * on a row's remove mark reports the row's current position, and the adapter itself changes
 * nothing. isExpanded is not read in this class.
 */
package app.common.shared.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.common.lib.core.MediaItem;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The application's selected media (the cropped photos) as a strip; tapping one's remove mark
 * tells the listener. isExpanded is true while the screen's photo panel is open.
 */
public class ChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnChooseClickListener {
        void onChooseClick(int position);
    }

    public final Activity activity;
    /**
     * Captured once, when the adapter is built.
     */
    public final MB_MyApplication app = MB_MyApplication.getInstance();
    public OnChooseClickListener listener;
    public boolean isExpanded;

    public ChooseAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.mb_item_picked, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list is untyped, so each entry must be a MediaItem or this cast throws.
        MediaItem item = (MediaItem) app.getSelectedMedia().get(position);
        Glide.with(activity).load(item.path).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.imgPicked));
        holder.itemView.findViewById(R.id.imgRemove).setOnClickListener(v -> {
            // Taken at click time, since removals shift the rows; nothing is sent while the row is
            // being laid out again.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onChooseClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return app.getSelectedMedia().size();
    }
}
