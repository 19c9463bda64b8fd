package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Menu.CollectionItem;

import java.util.ArrayList;
import java.util.List;

import touch.ItemRecycleListener;

/**
 * The bookmarks list. In edit mode, rows are selected (by a tap or a swipe) and deleteSelected
 * removes them; isEmpty() is true when edit mode is off.
 */
public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<CollectionItem> items;
    private final List<CollectionItem> selected = new ArrayList<>();
    private final ItemRecycleListener recycleListener;
    private boolean editMode;

    public CollectionAdapter(Context context, List<CollectionItem> items, ItemRecycleListener recycleListener) {
        this.items = items;
        this.recycleListener = recycleListener;
    }

    public void updateItems() {
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return !editMode;
    }

    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        editMode = false;
        notifyDataSetChanged();
    }

    public List<CollectionItem> getSelected() {
        return selected;
    }

    public void toggleSelected(int position) {
        CollectionItem item = items.get(position);
        if (!selected.remove(item)) {
            selected.add(item);
        }
        notifyItemChanged(position);
    }

    public void deleteSelected() {
        items.removeAll(selected);
        clearSelection();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CollectionItem item = items.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(item.nickname + "\n" + item.content);
        row.setBackgroundColor(selected.contains(item) ? Color.LTGRAY : Color.TRANSPARENT);
        row.setOnClickListener(v -> {
            if (editMode) {
                toggleSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleListener.onItemRecycled(holder);
    }
}
