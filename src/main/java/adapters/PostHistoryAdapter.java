package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Menu.UploadItem;

import java.util.List;

/** The user's uploaded posts, a page at a time. */
public class PostHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<UploadItem> uploads;

    public PostHistoryAdapter(Context context, List<UploadItem> uploads) {
        this.uploads = uploads;
    }

    public void addItem(UploadItem upload) {
        uploads.add(upload);
        notifyItemInserted(uploads.size() - 1);
    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UploadItem upload = uploads.get(position);
        ((TextView) holder.itemView).setText(upload.content + "\n" + upload.datetime);
    }
}
