/*
 * Shows a list of users in ImageRowHolder rows; a tap opens BBC_ProfileFromViewLiveActivity for
 * that user. The fans flag picks the subtitle, and fromLiving is passed on to the profile screen.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_ProfileFromViewLiveActivity;
import com.seltevex.bbc.bigbigchannel.Service.Profile.UserProfile;

import java.util.List;

/** A profile's fans (with the date each followed) or followings; a tap opens that user's profile. */
public class FanFollowAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    private final List<UserProfile> users;
    /**
     * fans chooses the subtitle text, and fromLiving is only forwarded as an extra.
     */
    private final boolean fans, fromLiving;

    public FanFollowAdapter(Context context, List<UserProfile> users, boolean fans, boolean fromLiving) {
        this.context = context;
        this.users = users;
        this.fans = fans;
        this.fromLiving = fromLiving;
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    public void addUser(UserProfile user) {
        users.add(user);
        // Only the appended row is announced.
        notifyItemInserted(users.size() - 1);
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageRowHolder holder, int position) {
        final UserProfile user = users.get(position);
        // Fans show followedDate under the nickname; followings show userType instead.
        holder.bind(user.imageUrl, user.nickname, fans ? user.followedDate : user.userType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen reads these four extras; the keys must match its reads
                // exactly.
                context.startActivity(new Intent(context, BBC_ProfileFromViewLiveActivity.class)
                        .putExtra("profile_userID", user.userId).putExtra("name", user.nickname)
                        .putExtra("follow_status", user.followStatus).putExtra("isFromliving", fromLiving));
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
