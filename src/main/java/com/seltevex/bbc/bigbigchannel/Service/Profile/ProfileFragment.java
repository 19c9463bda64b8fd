/*
 * Inflates the profile layout and sets the fans and following buttons to open
 * BBC_ProfileFanFollowActivity, the first with isFanPage true. Each tap reads the fragment's
 * arguments at that moment and passes user_id as profile_user_id, or an empty string when absent,
 * along with isFromliving as fromLivingFunc.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hk.com.cydara.bigbigchannel.R;

/**
 * A user's profile (argument user_id; without one, the signed-in user's): the way to their fans
 * and their followings.
 */
public class ProfileFragment extends Fragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.seltevex_profile_fragment, container, false);
        refreshProfile();
        return view;
    }

    /**
     * Does nothing until onCreateView has stored the view; calling it again just replaces the two
     * listeners with equal ones.
     */
    public void refreshProfile() {
        if (view == null) {
            return;
        }
        openList(R.id.profile_fans_btn, R.string.profile_fans, true);
        openList(R.id.profile_following_btn, R.string.profile_following, false);
    }

    private void openList(int button, final int title, final boolean fans) {
        view.findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing arguments act as an empty bundle, giving an empty user id and false.
                Bundle args = getArguments() != null ? getArguments() : new Bundle();
                startActivity(new Intent(getActivity(), BBC_ProfileFanFollowActivity.class)
                        .putExtra("title", getString(title)).putExtra("isFanPage", fans)
                        .putExtra("profile_user_id", args.getString("user_id", ""))
                        .putExtra("fromLivingFunc", args.getBoolean("isFromliving")));
            }
        });
    }
}
