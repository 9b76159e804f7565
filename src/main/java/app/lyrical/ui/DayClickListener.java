/*
 * On click, it makes this position the owner's only selected entry, sets the host's selected
 * position to -1, reports the pick through onItemSelected, then sets selectionChanged.
 */
package app.lyrical.ui;

import android.view.View;

public class DayClickListener implements View.OnClickListener {

    public final SelectionAdapter owner;
    public final int position;

    public DayClickListener(SelectionAdapter owner, int pos) {
        this.owner = owner;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        owner.selectedItems.clear();
        owner.selectedItems.put(position, true);
        owner.host.setSelectedPosition(-1);
        owner.onItemSelected(position);
        owner.host.selectionChanged = true;
    }
}
