package touch;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a list recycles a row, so that what was done to the row (a swipe) can be undone. */
public interface ItemRecycleListener {

    void onItemRecycled(RecyclerView.ViewHolder holder);
}
