/*
 * Connects CollectionAdapter to ItemTouchHelper. Dragging is off, because no drag directions are
 * given and onMove always refuses. A swipe to the left or right removes that row from the adapter.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CollectionAdapter;

/** Swiping a bookmark to either side removes it; rows do not move. */
public class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {

    private final CollectionAdapter adapter;

    public ItemTouchCallback(CollectionAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe finishes, so it already reflects any earlier
        // removals.
        adapter.removeItem(viewHolder.getAdapterPosition());
    }
}
