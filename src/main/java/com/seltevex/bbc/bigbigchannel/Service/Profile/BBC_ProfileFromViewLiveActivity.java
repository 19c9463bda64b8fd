/*
 * Hosts a user profile opened from a live view. It reads the target user, display name, follow
 * status and hot-search flag from the intent extras and passes them to a new ProfileFragment shown
 * in the container. The back button closes the screen. The share button gets a listener only when
 * setupShare is called with a URL; it then notifies the server and opens the system share chooser
 * with that URL. API replies are received but not acted on.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import hk.com.cydara.bigbigchannel.R;

import org.json.JSONObject;

public class BBC_ProfileFromViewLiveActivity extends BaseActivity implements ApiResponseListener {



    TextView appTitleView;
    String title,userId,followStatus;
    FrameLayout fragmentContainer;
    ImageView backButton,shareButton;

    /**
     * Defaults to false when the intent has no extras.
     */
    boolean isHotSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_profile_page_from_view_live_page);
        Analytics.trackScreen("UserProfile");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("profile_userID");
            title = bundle.getString("name");
            followStatus = bundle.getString("follow_status");
            isHotSearch = bundle.getBoolean("isHotSearch");
        }

        // A hierarchical data URI is only logged; nothing else here reads it.
        Uri data = getIntent().getData();
        if(data != null && data.isHierarchical()){
            String uri = this.getIntent().getDataString();
            Log.i(getClass().getSimpleName(), "Deep Link Clicked = " + uri);
        }

        fragmentContainer = (FrameLayout) findViewById(R.id.profile_fragment_container);
        Bundle args = new Bundle();
        ProfileFragment userProfileFragment = new ProfileFragment();
        args.putString("user_id",userId);
        // isFromliving is always true from this screen, and follow_status is passed through as
        // received, possibly null.
        args.putBoolean("isFromliving",true);
        args.putString("follow_status",followStatus);
        args.putBoolean("isHotSearch",isHotSearch);

        userProfileFragment.setArguments(args);
        // Each onCreate call replaces whatever fragment is in the container with a new one built
        // from the current extras.
        showFragment(userProfileFragment);


        appTitleView = (TextView) findViewById(R.id.app_title);
        appTitleView.setText(title);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // No click listener is attached here, so tapping share does nothing until setupShare has
        // been called.
        shareButton = (ImageView)findViewById(R.id.share_btn);
    }

    @Override
    public void onApiResponse(JSONObject response, String relativeUrl, String api_name) {

    }

    /**
     * Calling this again replaces the listener, so the most recent url is the one shared. url is
     * final so the anonymous listener can capture it.
     */
    public void setupShare(final String url) {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.trackEvent("UserProfile", "tap", "Share");
                // The server call is started before the chooser opens, and this code does not wait
                // for its result.
                ApiClient.getInstance().shareProfile(BBC_ProfileFromViewLiveActivity.this, BBC_ProfileFromViewLiveActivity.this, userId);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sendIntent, "Share View:"));
            }
        });
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_fragment_container, fragment).commit();
    }
}
