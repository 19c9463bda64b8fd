package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Menu.NotificationItem;

import java.util.List;

/** The user's notifications, newest first as the server gives them. */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<NotificationItem> notifications;

    public NotificationAdapter(Context context, List<NotificationItem> notifications) {
        this.notifications = notifications;
    }

    public void addItem(NotificationItem notification) {
        notifications.add(notification);
        notifyItemInserted(notifications.size() - 1);
    }

    public void clear() {
        notifications.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationItem notification = notifications.get(position);
        ((TextView) holder.itemView).setText(notification.content + "\n" + notification.datetime);
    }
}
