/*
 * Works on the list the caller passes in, so onItemMove reorders that same list, which getItems
 * returns. Each bind loads the photo with Glide, shows its 1-based number and sets two listeners.
 * Edit reports the holder's position at click time, and a touch down on the drag handle hands the
 * holder to the drag listener.
 */
package app.lyrical.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

import lorrifen.photovideomaker.videomaker.R;

/**
 * The lyrical video's photos in their order: each cell shows its number, an Edit button that opens
 * the photo editor, and a handle to drag it to another place.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ImageAdapterListener {
        void onClickImageEdit(int position);
    }

    public final Context context;
    public final ImageAdapterListener listener;
    public final ArrayList<ImageItem> items;
    public final OnStartDragListener dragListener;

    public ImageAdapter(Context context, ImageAdapterListener listener, ArrayList<ImageItem> items, OnStartDragListener dragListener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.dragListener = dragListener;
    }

    public ArrayList<ImageItem> getItems() {
        return items;
    }

    /**
     * Moves an item by swapping neighbours one step at a time, which keeps the others in order:
     * moving from 1 to 3 in [A, B, C, D] gives [A, C, B, D], then [A, C, D, B].
     */
    public void onItemMove(int from, int to) {
        // Negative positions such as NO_POSITION (-1), or a move onto the same place, leave the
        // list as it is.
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Reports one move rather than a change to every row in between, so the adapter updates
        // that row alone.
        notifyItemMoved(from, to);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract. Each bind then
        // finds its child views by id.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.mb_item_swap, parent, false)) {
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(items.get(position).getPath()).centerCrop()
                .into((ImageView) holder.itemView.findViewById(R.id.imgSwap));
        ((TextView) holder.itemView.findViewById(R.id.txtSwapIndex)).setText(String.valueOf(position + 1));
        holder.itemView.findViewById(R.id.imgEdit).setOnClickListener(v -> {
            // Reads the position at click time, because a drag may have moved the cell since it
            // was bound.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onClickImageEdit(pos);
            }
        });
        holder.itemView.findViewById(R.id.imgDrag).setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragListener.onStartDrag(holder);
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
