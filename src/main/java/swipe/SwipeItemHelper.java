/*
 * An ItemTouchHelper that keeps its callback and the RecyclerView it is attached to. This lets
 * clearView reset one row's swipe state through the callback without the caller passing the list
 * in.
 */
package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** The list's swipe handling; clearView puts a recycled row back where it belongs. */
public class SwipeItemHelper extends ItemTouchHelper {

    private final ItemTouchHelper.Callback callback;
    private RecyclerView recyclerView;

    public SwipeItemHelper(ItemTouchHelper.Callback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void clearView(RecyclerView.ViewHolder holder) {
        // recyclerView stays null until attachToRecyclerView has run, so clearView must be called
        // after attaching.
        callback.clearView(recyclerView, holder);
    }
}
