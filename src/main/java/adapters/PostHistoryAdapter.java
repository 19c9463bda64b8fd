/*
 * Lists the user's uploads, kept apart from adapter.PostHistoryAdapter by package. A tap fetches
 * the post, with the context as the listener. Binding the last row calls reloadUploads to load the
 * next page. The context must be a BBC_My_Upload_Activity and an ApiResponseListener.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_My_Upload_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.UploadItem;

import java.util.List;

/** The user's uploads; a tap opens the post. */
public class PostHistoryAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    private final List<UploadItem> items;

    public PostHistoryAdapter(Context context, List<UploadItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Announces only the appended row.
     */
    public void addItem(UploadItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageRowHolder holder, int position) {
        final UploadItem item = items.get(position);
        // For example, datetime "10:00" and totalLength "3:20" give the subtitle "10:00  3:20".
        holder.bind(item.thumbnail, item.content, item.datetime + "  " + item.totalLength, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context doubles as the response listener, so the fetched post is handled by
                // the upload screen.
                ApiClient.getInstance().fetchPost(context, (ApiResponseListener) context, item.postId, true);
            }
        });
        // The last row asks for the next page.
        if (position == items.size() - 1) {
            ((BBC_My_Upload_Activity) context).reloadUploads();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
