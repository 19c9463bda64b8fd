package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Profile.UserProfile;

import java.util.List;

/** A list of fans or of followed users, by nickname. The list is the screen's own. */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<UserProfile> users;

    public ContactAdapter(Context context, List<UserProfile> users, boolean fans) {
        this.users = users;
    }

    public void clearItems() {
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(24, 24, 24, 24);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserProfile user = users.get(position);
        ((TextView) holder.itemView).setText(user == null ? "" : user.nickname);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
