/*
 * Shows notifications with picture, text and time, from a list the screen shares with the adapter.
 * A tap parses the item's deeplink into a URI and starts an ACTION_VIEW intent for it.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Menu.NotificationItem;

import java.util.List;

/** The notifications; a tap follows the notification's deep link. */
public class NotificationAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    private final List<NotificationItem> items;

    public NotificationAdapter(Context context, List<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }

    public void addItem(NotificationItem item) {
        items.add(item);
        // Announces only the appended row.
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        // Every row is gone at once, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageRowHolder holder, int position) {
        final NotificationItem item = items.get(position);
        holder.bind(item.profileImage, item.content, item.datetime, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whichever activity handles this URI opens; the intent has no other target.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.deeplink)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
