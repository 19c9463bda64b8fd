package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Stand-in for HListView's AdapterView (it.sephiroth, not served; see HListView).
 */
public abstract class AdapterView<T extends Adapter> extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * This stub extends LinearLayout, so it lays its children out in a row; the library's
     * AdapterView extends ViewGroup.
     */
    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
