/*
 * Passes followed through as FanFollowAdapter's fans flag and always passes false for fromLiving,
 * so profiles opened from here are never marked as opened from a live.
 */
package adapter;

import android.content.Context;

import com.seltevex.bbc.bigbigchannel.Service.Profile.UserProfile;

import java.util.List;

import adapters.FanFollowAdapter;

/** The contacts page's fans (followed) or followings: FanFollowAdapter's rows under the name it uses. */
public class ContactAdapter extends FanFollowAdapter {

    public ContactAdapter(Context context, List<UserProfile> users, boolean followed) {
        super(context, users, followed, false);
    }

    /**
     * Goes through FanFollowAdapter.clear, which empties the shared user list and refreshes every
     * row.
     */
    public void clearItems() {
        clear();
    }
}
