package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Stand-in for HListView (it.sephiroth, not served): a horizontal row with one view per item of
 * its adapter, made again when the adapter's data change; a tap on an item goes to the item
 * click listener.
 */
public class HListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private OnItemClickListener listener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only focuses that child; the library's HListView selects the position and scrolls to it.
     */
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            getChildAt(position).requestFocus();
        }
    }

    private void layoutItems() {
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            // Builds every item with no convertView; the library's list recycles views and builds
            // only the visible ones.
            final View item = adapter.getView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(HListView.this, item, position, adapter.getItemId(position));
                    }
                }
            });
            addView(item);
        }
    }
}
