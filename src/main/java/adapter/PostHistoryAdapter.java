package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Menu.PostHistoryItem;

import java.util.List;

/** The user's watch history; a row can be removed, or all of them. */
public class PostHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<PostHistoryItem> records;

    public PostHistoryAdapter(Context context, List<PostHistoryItem> records, boolean swipeable) {
        this.records = records;
    }

    public void addItem(PostHistoryItem record) {
        records.add(record);
        notifyItemInserted(records.size() - 1);
    }

    public String getPostId(int position) {
        return records.get(position).postId;
    }

    public void removeItem(int position) {
        records.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        records.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostHistoryItem record = records.get(position);
        ((TextView) holder.itemView).setText(record.userNickname + ": " + record.postContent + "\n" + record.postDatetime);
    }
}
