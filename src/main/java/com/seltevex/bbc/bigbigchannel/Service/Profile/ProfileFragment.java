package com.seltevex.bbc.bigbigchannel.Service.Profile;

import androidx.fragment.app.Fragment;

/**
 * A user's profile page (arguments user_id, isFromliving, follow_status, isHotSearch). It holds
 * no profile view yet, so a refresh has nothing to reload.
 */
public class ProfileFragment extends Fragment {

    public void refreshProfile() {
    }
}
