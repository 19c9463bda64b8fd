/*
 * Lists watched posts in ImageRowHolder rows from a list the screen shares with the adapter. A tap
 * asks ApiClient for the post, and its answer goes to the context as the listener. Binding the
 * last row calls the record screen's reloadRecords to fetch the next page. For both casts to hold,
 * the context must be a BBC_record_Activity and an ApiResponseListener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_record_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.PostHistoryItem;

import java.util.List;

import adapters.ImageRowHolder;

/** The watch history; a tap opens the post. */
public class PostHistoryAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    private final List<PostHistoryItem> items;
    private final boolean showDate;

    /**
     * Precondition: context is the record screen, which both onBindViewHolder casts rely on.
     */
    public PostHistoryAdapter(Context context, List<PostHistoryItem> items, boolean showDate) {
        this.context = context;
        this.items = items;
        this.showDate = showDate;
    }

    public void addItem(PostHistoryItem item) {
        items.add(item);
        // Announces only the appended row, so bound rows keep their views.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * position indexes items directly; there is no header offset in this list.
     */
    public String getPostId(int position) {
        return items.get(position).postId;
    }

    public void removeItem(int position) {
        items.remove(position);
        // Announces a single removal, so the rows after it shift and animate instead of all
        // rebinding.
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageRowHolder holder, int position) {
        final PostHistoryItem item = items.get(position);
        // The subtitle is the nickname, then two spaces and the post's datetime when showDate is
        // set; otherwise it is the nickname alone.
        holder.bind(item.thumbnailImage, item.postContent, item.userNickname + (showDate ? "  " + item.postDatetime : ""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context doubles as the response listener, so the fetched post is handled by
                // the screen.
                ApiClient.getInstance().fetchPost(context, (ApiResponseListener) context, item.postId, true);
            }
        });
        // The last row asks for the next page.
        if (position == items.size() - 1) {
            ((BBC_record_Activity) context).reloadRecords();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
