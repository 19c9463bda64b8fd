/*
 * Shows the caller's viewer list as plain TextViews. A viewer who sent gifts has the gift count
 * after the id.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Live.ViewerItem;

import java.util.List;

/** The row of a live's viewers, those who sent gifts marked with their count. */
public class ViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ViewerItem> viewers;

    public ViewerAdapter(Context context, List<ViewerItem> viewers, Activity activity, boolean dark, boolean live) {
        // The list is kept, not copied; only the list is used, and the other arguments are
        // ignored.
        this.viewers = viewers;
    }

    @Override
    public int getItemCount() {
        return viewers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A viewer with id "abc", hasGift set and giftCount 3 reads "abc ×3"; without hasGift the
        // row shows "abc" alone.
        ViewerItem viewer = viewers.get(position);
        ((TextView) holder.itemView).setText(viewer.hasGift ? viewer.id + " \u00d7" + viewer.giftCount : viewer.id);
    }
}
