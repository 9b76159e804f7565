/*
 * Builds a four-column grid in code whose anonymous adapter shows each EMOJIS drawable in a square
 * cell. A tap passes that drawable's id to the editor's addSticker. The grid is kept in a field so
 * reset, after show from PanelFragment, can scroll it back to the top.
 */
package app.lyrical.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorrifen.photovideomaker.videomaker.R;

/**
 * The editor's Emoji panel: a grid of stickers; a tap adds one over the photo. reset() shows the
 * panel again from its first row.
 */
public class EmojiFragment extends PanelFragment {
    public static final int[] EMOJIS = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4,
            R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8};
    public RecyclerView grid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        // 56 dp turned into pixels for each square cell; at a density of 2 a cell is 112 px wide
        // and high.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                image.setPadding(8, 8, 8, 8);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around
                // the ImageView.
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageResource(EMOJIS[position]);
                // The sticker id is read from the holder's position at tap time, not from the
                // bound position.
                holder.itemView.setOnClickListener(v -> editor().addSticker(EMOJIS[holder.getAdapterPosition()]));
            }

            @Override
            public int getItemCount() {
                return EMOJIS.length;
            }
        });
        return grid;
    }

    public void reset() {
        show();
        // grid is null until onCreateView has run, and then only the panel is shown.
        if (grid != null) {
            grid.scrollToPosition(0);
        }
    }
}
