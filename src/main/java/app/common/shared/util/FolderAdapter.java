/*
 * Lists the application's image buckets, one row each, taking the name and thumbnail from each
 * bucket's first MediaItem and the bucket's size as the count. The row whose id equals the
 * application's current bucket id gets a highlight colour. A tap stores the tapped bucket id as
 * current, rebinds all rows so the highlight moves, and only then tells the listener, so the
 * listener already sees the new current bucket.
 */
package app.common.shared.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.common.lib.core.MediaItem;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The application's image buckets (MB_MyApplication.loadImages, run here when not yet built), each
 * with its newest photo, name and count. A tap makes that bucket current and tells the listener;
 * the current one is marked.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnFolderClickListener {
        void onFolderClick(int position);
    }

    public final Activity activity;
    public final MB_MyApplication app = MB_MyApplication.getInstance();
    public OnFolderClickListener listener;

    public FolderAdapter(Activity activity) {
        this.activity = activity;
        // The index is built at start-up only when the read permission was already granted.
        if (app.getBucketMap() == null) {
            app.loadImages();
        }
    }

    public void setListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public ArrayList bucketIds() {
        // With no index yet, a fresh empty list makes the count zero.
        return app.bucketIds == null ? new ArrayList() : app.bucketIds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.mb_item_album, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String bucketId = (String) bucketIds().get(position);
        ArrayList images = app.getBucketImages(bucketId);
        // Each listed bucket must hold at least one image for index 0 to exist.
        MediaItem first = (MediaItem) images.get(0);
        ((TextView) holder.itemView.findViewById(R.id.txtAlbumName)).setText(first.bucketName);
        ((TextView) holder.itemView.findViewById(R.id.txtAlbumCount)).setText(String.valueOf(images.size()));
        Glide.with(activity).load(first.path).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.imgAlbum));
        holder.itemView.setBackgroundColor(bucketId.equals(app.getCurrentBucketId()) ? Color.parseColor("#F94BA3") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The id is looked up again at the click-time position, not at the bound one.
            app.setCurrentBucketId((String) bucketIds().get(pos));
            // A full rebind clears the highlight from the row that was current before.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onFolderClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the application's list each time, so a bucket list built later shows after a
        // refresh.
        return bucketIds().size();
    }
}
