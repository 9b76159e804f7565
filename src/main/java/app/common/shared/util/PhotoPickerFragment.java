/*
 * Shows one album's photos in a three-column grid, with a tick on each photo whose isSelected is
 * true. Taps only report the position: the screen changes the selection and hands back a list
 * through updateSelection, which swaps the list and rebinds. setPhotos swaps the list without a
 * rebind, so it suits the time before the view is created.
 */
package app.common.shared.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.lyrical.ui.ImageItem;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The photos of one album in a grid of three; a picked photo shows a tick. A tap tells the
 * listener the photo's position; the screen decides and calls updateSelection.
 */
public class PhotoPickerFragment extends Fragment {
    public PhotoPickerContract.Listener listener;
    /**
     * Empty until a list is given, so the grid starts with no cells.
     */
    public ArrayList<ImageItem> photos = new ArrayList<>();
    public RecyclerView recyclerView;

    public void setPhotos(ArrayList<ImageItem> photos) {
        this.photos = photos;
    }

    public void setListener(PhotoPickerContract.Listener listener) {
        this.listener = listener;
    }

    public void updateSelection(ArrayList<ImageItem> photos) {
        // The adapter reads this field at each bind, so the new list shows after the rebind below;
        // before onCreateView there is nothing to rebind.
        this.photos = photos;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mb_item_photo, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageItem photo = photos.get(position);
                Glide.with(holder.itemView).load(photo.getPath()).centerCrop()
                        .into((ImageView) holder.itemView.findViewById(R.id.imgPhoto));
                // Unpicked photos get GONE, not INVISIBLE, and every bind sets the tick either way
                // because recycled rows keep their last state.
                holder.itemView.findViewById(R.id.imgCheck).setVisibility(photo.isSelected() ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    // Taken at click time, and nothing is reported while the row is being laid out
                    // again.
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onPhotoToggled(pos);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
        return recyclerView;
    }
}
