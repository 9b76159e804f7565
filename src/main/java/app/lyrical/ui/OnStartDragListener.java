package app.lyrical.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user takes hold of a cell's drag handle.
 */
public interface OnStartDragListener {
    /**
     * This gives the cell whose handle was grabbed, so that its row can be dragged.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
