/*
 * Lists bookmarks from a list shared with the screen. Edit mode turns taps into selection toggles
 * kept in a separate list. Bulk delete and swipe delete both go through remove, which sends the
 * post ids to ApiClient.removeFavorites with the context as the listener. remove never changes
 * items; the screen sees the server's answer. The context must therefore be an
 * ApiResponseListener.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Menu.CollectionItem;

import hk.com.cydara.bigbigchannel.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import touch.ItemRecycleListener;

/**
 * The bookmarks list. In edit mode a tap selects or unselects a row; the selection, or a swiped
 * row, is removed on the server, whose answer goes to the screen (the context).
 */
public class CollectionAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    private final List<CollectionItem> items;
    private final ItemRecycleListener recycleListener;
    /**
     * The selected bookmarks, compared by CollectionItem.equals in contains and remove.
     */
    private final List<CollectionItem> selected = new ArrayList<>();
    /**
     * Set only by enterEditMode and cleared only by deleteSelected.
     */
    private boolean editMode;

    public CollectionAdapter(Context context, List<CollectionItem> items, ItemRecycleListener recycleListener) {
        this.context = context;
        this.items = items;
        this.recycleListener = recycleListener;
    }

    public void updateItems() {
        notifyDataSetChanged();
    }

    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    /** True while no edit is going on. */
    public boolean isEmpty() {
        return !editMode;
    }

    /**
     * Returns the adapter's own list, so callers see later changes and can change the selection.
     */
    public List<CollectionItem> getSelected() {
        return selected;
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** Ends edit mode and removes the selected bookmarks. */
    public void deleteSelected() {
        editMode = false;
        // Passes the selection list itself to remove; the list is not copied.
        remove(selected);
    }

    public void removeItem(int position) {
        // Wraps one bookmark so that swipe delete and bulk delete share one server call.
        remove(Collections.singletonList(items.get(position)));
    }

    private void remove(List<CollectionItem> posts) {
        // The notify comes before the empty check, so rows rebind even when nothing is sent.
        notifyDataSetChanged();
        if (posts.isEmpty()) {
            return;
        }
        // Each post id is put in selection order into a JSON array, the form removeFavorites
        // takes.
        JSONArray postIds = new JSONArray();
        for (CollectionItem item : posts) {
            postIds.put(item.postId);
        }
        ApiClient.getInstance().removeFavorites(context, (ApiResponseListener) context, postIds);
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(final ImageRowHolder holder, int position) {
        final CollectionItem item = items.get(position);
        holder.bind(item.thumbnail, item.nickname, item.content + "  " + item.totalLength, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, a selected item is removed; otherwise remove returns false and the
                // item is added, so each tap toggles. Outside edit mode nothing changes.
                if (editMode && !selected.remove(item)) {
                    selected.add(item);
                }
                // getAdapterPosition is read at tap time rather than captured at bind, since rows
                // may have moved since.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        // The highlight is set on every bind, so recycled rows never keep a stale one.
        holder.itemView.setBackgroundColor(selected.contains(item)
                ? ContextCompat.getColor(context, R.color.seltevex_row_selected) : 0);
    }

    @Override
    public void onViewRecycled(ImageRowHolder holder) {
        // Hands each recycled row to the listener passed in, for instance so it can release what
        // the row holds.
        recycleListener.onItemRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
