package app.lyrical.ui;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that remembers which positions are picked (DayClickListener keeps one) and tells
 * the screen hosting the list that the pick changed.
 */
public abstract class SelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * This maps a position to whether it is picked; absent positions read as false.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    public final Host host;

    protected SelectionAdapter(Host host) {
        this.host = host;
    }

    /** Redraws the rows so the new pick shows. */
    public void onItemSelected(int position) {
        // The position is not used; every row is bound again.
        notifyDataSetChanged();
    }

    /** The screen hosting the list: the position it works on and whether the pick changed. */
    public static class Host {
        /**
         * This stays -1 until a position is set.
         */
        public int selectedPosition = -1;
        public boolean selectionChanged;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }
}
