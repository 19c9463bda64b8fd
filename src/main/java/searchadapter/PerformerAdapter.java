/*
 * Binds each found performer into a shared image row and opens that performer's profile screen on
 * tap.
 */
package searchadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_ProfileFromViewLiveActivity;
import com.seltevex.bbc.bigbigchannel.Service.Search.PerformerItem;

import java.util.List;

import adapters.ImageRowHolder;

/** The performers that a search found; a tap opens a profile. */
public class PerformerAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    private final List<PerformerItem> users;
    private final Activity activity;

    public PerformerAdapter(Context context, List<PerformerItem> users, Activity activity) {
        this.context = context;
        this.users = users;
        this.activity = activity;
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageRowHolder holder, int position) {
        final PerformerItem user = users.get(position);
        // posts must not be null. A performer with followCount 30 and 4 posts shows "30  (4)".
        holder.bind(user.imageUrl, user.nickname, user.followCount + "  (" + user.posts.size() + ")", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id, name and follow status travel as extras under these keys;
                // isHotSearch is always false from this list.
                activity.startActivity(new Intent(context, BBC_ProfileFromViewLiveActivity.class)
                        .putExtra("profile_userID", user.userId).putExtra("name", user.nickname)
                        .putExtra("follow_status", user.followStatus).putExtra("isHotSearch", false));
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
