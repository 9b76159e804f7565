/*
 * Binds each VideoItem to a creation card: Glide loads a centre-cropped frame from the video's
 * path, and the title and formatted duration fill the text views. Each tap starts the share screen
 * with the path and a flag saying it was opened from here.
 */
package app.lyrical.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.lyrical.ui.AppUtils;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_ActivityShare;
import lorrifen.photovideomaker.videomaker.R;

/**
 * A grid of saved videos (one tab of My Creations): a frame of each, its title and length. A tap
 * opens the video in the share screen, which then returns here on back.
 */
public class MagicalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final ArrayList<VideoItem> items;

    public MagicalAdapter(Activity activity, ArrayList<VideoItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the card's views
        // are looked up on every bind instead of being held.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.mb_item_creation, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoItem item = items.get(position);
        Glide.with(activity).load(item.path).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.imgCreation));
        ((TextView) holder.itemView.findViewById(R.id.txtCreationTitle)).setText(item.title);
        ((TextView) holder.itemView.findViewById(R.id.txtCreationDuration)).setText(AppUtils.formatDuration(item.duration));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MB_ActivityShare.class);
            // The share screen receives the video's path as EXTRA_TEXT and backFromGallery = true.
            intent.putExtra(Intent.EXTRA_TEXT, item.path);
            intent.putExtra("backFromGallery", true);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, which the adapter holds by reference.
        return items.size();
    }
}
