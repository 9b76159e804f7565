/*
 * Groups a flat photo list into albums by folder and shows them as a horizontal row of cards, each
 * with a thumbnail, a name and a count. setAlbums may run before or after the view exists, because
 * the adapter reads the album list field at bind time and the refresh is sent only once the
 * RecyclerView is built. A tap reports the album's index in getAlbums, so the screen looks the
 * album up there.
 */
package app.common.shared.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.lyrical.ui.ImageItem;
import lorrifen.photovideomaker.videomaker.R;

/**
 * A row of the gallery's folders, each with its newest photo and its count. The photos are
 * grouped by folder in setAlbums; a tap tells the listener the album's position.
 */
public class AlbumListFragment extends Fragment {
    public AlbumListContract.Listener listener;
    public final List<AlbumItem> albums = new ArrayList<>();
    public RecyclerView recyclerView;

    public void setListener(AlbumListContract.Listener listener) {
        this.listener = listener;
    }

    public void setAlbums(ArrayList<ImageItem> images) {
        // A LinkedHashMap keeps folders in first-seen order: with photos in folders A, B, A the
        // albums are A (two photos) then B (one), and with newest-first input each album's first
        // photo is its newest.
        LinkedHashMap<String, AlbumItem> byFolder = new LinkedHashMap<>();
        for (ImageItem image : images) {
            AlbumItem album = byFolder.get(image.getFolder());
            if (album == null) {
                album = new AlbumItem(image.getFolder());
                byFolder.put(image.getFolder(), album);
            }
            album.photos.add(image);
        }
        // The same list is cleared and refilled rather than replaced, because the adapter built in
        // onCreateView reads this field.
        albums.clear();
        albums.addAll(byFolder.values());
        // Before onCreateView there is no view to refresh, and the new albums show when the rows
        // first bind.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public List<AlbumItem> getAlbums() {
        return albums;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mb_item_album, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                AlbumItem album = albums.get(position);
                ((TextView) holder.itemView.findViewById(R.id.txtAlbumName)).setText(album.name);
                ((TextView) holder.itemView.findViewById(R.id.txtAlbumCount)).setText(String.valueOf(album.photos.size()));
                // Every album built by setAlbums holds at least one photo, so index 0 exists.
                Glide.with(holder.itemView).load(album.photos.get(0).getPath()).centerCrop()
                        .into((ImageView) holder.itemView.findViewById(R.id.imgAlbum));
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time because rows can shift after binding;
                    // NO_POSITION means the row is being laid out again, and then nothing is
                    // reported.
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onAlbumSelected(pos);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return albums.size();
            }
        });
        return recyclerView;
    }
}
