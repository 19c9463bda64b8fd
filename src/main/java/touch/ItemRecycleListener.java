/*
 * A single callback that receives each recycled ViewHolder, so that row's swipe state can be
 * reset.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a list row is recycled, so that its swipe state can be cleared. */
public interface ItemRecycleListener {
    void onItemRecycled(RecyclerView.ViewHolder holder);
}
