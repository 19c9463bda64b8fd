package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CollectionAdapter;

/** A bookmark row swiped sideways is selected, or deselected, for deletion. */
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
        adapter.toggleSelected(viewHolder.getAdapterPosition());
    }
}
