/*
 * Shows a list of HotSearchUser entries as ImageRowHolder rows, each with the user's nickname and
 * follow count. Each row's picture is fetched through the HotSearchLoader it was given. A tap
 * starts BBC_ProfileFromViewLiveActivity for that user. The adapter stores the caller's list
 * reference, not a copy of it, so the caller edits that list and then calls updateData to redraw.
 */
package searchadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_ProfileFromViewLiveActivity;
import com.seltevex.bbc.bigbigchannel.Helper.util.HotSearchLoader;
import com.seltevex.bbc.bigbigchannel.Service.Search.HotSearchUser;

import java.util.List;

import adapters.ImageRowHolder;

/** The hot search's performers, their pictures through the screen's loader; a tap opens a profile. */
public class UserAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    /**
     * The same list the caller holds; it is read on every bind and count, so rows show stale data
     * until updateData runs after a change.
     */
    private final List<HotSearchUser> users;
    /**
     * Starts the profile screen; context is used only to build the Intent.
     */
    private final Activity activity;
    private final HotSearchLoader loader;

    public UserAdapter(Context context, List<HotSearchUser> users, Activity activity, HotSearchLoader loader) {
        this.context = context;
        this.users = users;
        this.activity = activity;
        this.loader = loader;
    }

    /**
     * Rebinds every row, with no per-item change events.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageRowHolder holder, int position) {
        // The entry is held in a final local, so the click listener opens this entry's profile and
        // does not look up a position when tapped.
        final HotSearchUser user = users.get(position);
        // The first argument is null because the picture comes from the loader below.
        holder.bind(null, user.nickname, user.followCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user's id, name and follow status, plus isHotSearch set to true, under
                // these extra keys.
                activity.startActivity(new Intent(context, BBC_ProfileFromViewLiveActivity.class)
                        .putExtra("profile_userID", user.userId).putExtra("name", user.nickname)
                        .putExtra("follow_status", user.followStatus).putExtra("isHotSearch", true));
            }
        });
        // Each bind sends a new load request for this holder's image view, including when the
        // holder is recycled.
        loader.loadImage(user.imageUrl, holder.image);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
