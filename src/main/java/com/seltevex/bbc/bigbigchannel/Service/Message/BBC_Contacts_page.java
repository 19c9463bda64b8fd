/*
 * Lists users on the two follow sides of a profile (id from the "profile_user_id" extra) in two
 * tabs of a ViewSwitcher: followed users at child 0 and following users at child 1. Each tab has
 * its own RecyclerView, ContactAdapter and inner switcher, whose child 0 is the list and child 1
 * the empty state. The initial load, tab taps and search text changes all call ApiClient. Replies
 * reach onResponse, which routes list and search results for each side to the same parser, so a
 * search replaces that side's list. isFollowedTab is shared state that tells the search which side
 * to query.
 */
package com.seltevex.bbc.bigbigchannel.Service.Message;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import adapter.ContactAdapter;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Profile.UserProfile;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_SearchView;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_Contacts_page extends BaseActivity implements ApiResponseListener {
    ImageView backButton;
    ImageView searchButton;
    String userId;
    LinearLayout chatTab;
    LinearLayout contactTab;
    LinearLayout tabBar;
    TextView chatBtnText, contactBtnText;
    /**
     * Inner switchers: child 0 shows the list, child 1 the empty state; the parse methods choose
     * between them.
     */
    ViewSwitcher followerSwitcher;
    ViewSwitcher followingSwitcher;
    /**
     * True while the followed tab is showing; onQueryTextChange reads it to pick the followed or
     * following endpoints.
     */
    boolean isFollowedTab = true;

    private BBC_SearchView searchView;
    ViewSwitcher viewSwitcher;
    RecyclerView followedList;
    RecyclerView followingList;
    ContactAdapter followedAdapter;
    ContactAdapter followingAdapter;
    /**
     * These lists are handed to the adapters at setup and refilled in place by the parse methods,
     * which then notify the matching adapter.
     */
    List<UserProfile> followingUsers = new ArrayList<>();
    List<UserProfile> followedUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_msg_contact_page);
        Analytics.trackScreen("MessageUserList");
        // Without extras userId stays null and is passed as null to every request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("profile_user_id");
        }
        // bindViews must run first because both setupListeners and the list setups use the views
        // it finds.
        bindViews();
        setupListeners();

        setupFollowedList();
        setupFollowingList();
        // For a plain user, setupListeners has already requested the following list, so both lists
        // are fetched.
        loadFollowedList();
    }

    public void bindViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switch);
        followerSwitcher = (ViewSwitcher) findViewById(R.id.follower_switcher);
        followingSwitcher = (ViewSwitcher) findViewById(R.id.following_switcher);
        followedList = (RecyclerView) findViewById(R.id.chatList);
        followingList = (RecyclerView) findViewById(R.id.followContantList);
        chatBtnText = (TextView) findViewById(R.id.chatBtn_text);
        contactBtnText = (TextView) findViewById(R.id.contactBtn_text);
        chatTab = (LinearLayout) findViewById(R.id.chat_btn);
        contactTab = (LinearLayout) findViewById(R.id.contant_btn);
        tabBar = (LinearLayout) findViewById(R.id.selecttab);
    }

    public void loadFollowedList() {
        ApiClient.getInstance().getFollowedList(this, this, userId, "", true);
    }

    public void setupFollowedList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        followedAdapter = new ContactAdapter(this, followedUsers, true);

        followedList.setLayoutManager(linearLayoutManager);
        followedList.setAdapter(followedAdapter);
    }

    public void setupFollowingList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        followingAdapter = new ContactAdapter(this, followingUsers, false);

        followingList.setLayoutManager(linearLayoutManager);
        followingList.setAdapter(followingAdapter);
    }

    public void setupListeners() {
        // The screen opens on the followed tab, which matches isFollowedTab's initial true.
        viewSwitcher.setDisplayedChild(0);
        chatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackEvent("Message", "tap", "TabBar_fans");
                isFollowedTab = true;
                // Each tab tap swaps text colours and rounded backgrounds between the two buttons,
                // then reloads that side's full list.
                chatBtnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bc_main_background_white));
                contactBtnText.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
                chatTab.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.bbc_radius_left_black_15_bg));
                contactTab.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.bbc_radius_right_15_bg));
                viewSwitcher.setDisplayedChild(0);

                ApiClient.getInstance().getFollowedList(BBC_Contacts_page.this, BBC_Contacts_page.this, userId, "", true);

            }
        });

        contactTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackEvent("Message", "tap", "TabBar_followings");
                isFollowedTab = false;
                chatBtnText.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
                contactBtnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bc_main_background_white));
                chatTab.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.bbc_radius_left_15_bg));
                contactTab.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.bbc_radius_right_black_15_bg));
                viewSwitcher.setDisplayedChild(1);

                ApiClient.getInstance().getFollowingList(BBC_Contacts_page.this, BBC_Contacts_page.this, userId, "", true);
            }
        });

        // Plain users only see the followings tab
        if (Analytics.userRole.equals("user")) {
            // performClick runs the following-tab listener synchronously, setting isFollowedTab to
            // false, showing child 1 and requesting the list. The bar is then hidden so the
            // followed tab cannot be reached.
            contactTab.performClick();
            tabBar.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The search button is found here, not in bindViews. searchView is assigned a few lines
        // later, before any click can reach it.
        searchButton = (ImageView) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.openSearch();
            }
        });

        searchView = (BBC_SearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        searchView.setOnQueryTextListener(new BBC_SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (isFollowedTab) {
                    if (newText.length() == 0) {
                        ApiClient.getInstance().getFollowedList(BBC_Contacts_page.this, BBC_Contacts_page.this, userId, "", true);
                    } else {
                        ApiClient.getInstance().searchFollowed(BBC_Contacts_page.this, BBC_Contacts_page.this, userId, newText, true);
                    }
                } else {
                    if (newText.length() == 0) {
                        ApiClient.getInstance().getFollowingList(BBC_Contacts_page.this, BBC_Contacts_page.this, userId, "", true);
                    } else {
                        ApiClient.getInstance().searchFollowing(BBC_Contacts_page.this, BBC_Contacts_page.this, userId, newText, true);
                    }
                }
                return false;
            }
        });

        searchView.setOnSearchViewListener(new BBC_SearchView.OnSearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(JSONObject response, String url, String code) {
        // The broad catch also covers failures inside the parsers and adapter calls, which are
        // only logged.
        try {
            // A reply without "data", or a null one, leaves the list and switcher untouched.
            if (url.equals("/users/profile/view/followed/list")) {
                if (response != null && response.has("data")) {
                    parseFollowedUsers(response.getJSONObject("data"));
                    followedAdapter.notifyDataSetChanged();
                }
            } else if (url.equals("/users/profile/view/following/list")) {
                if (response != null && response.has("data")) {
                    parseFollowingUsers(response.getJSONObject("data"));
                    followingAdapter.notifyDataSetChanged();
                }
            } else if (url.equals("/users/profile/view/followed/search")) {
                if (response != null) {
                    if (response.has("data")) {
                        parseFollowedUsers(response.getJSONObject("data"));
                        followedAdapter.notifyDataSetChanged();
                    }
                }
            } else if (url.equals("/users/profile/view/following/search")) {
                if (response != null) {
                    if (response.has("data")) {
                        parseFollowingUsers(response.getJSONObject("data"));
                        followingAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both the list and the adapter are emptied before the array is read. A reply missing
     * "following_users" therefore empties the list but keeps the switcher on its previous child.
     */
    public void parseFollowingUsers(JSONObject data) {
        try {
            followingUsers.clear();
            followingAdapter.clearItems();
            JSONArray followingArray = data.getJSONArray("following_users");
            if (followingArray.length() > 0) {
                for (int i = 0; i < followingArray.length(); i++) {
                    followingUsers.add(parseProfile(followingArray.getJSONObject(i), true));
                }

                // A non-empty array shows the list; an empty one shows the empty state.
                followingSwitcher.setDisplayedChild(0);
            } else {
                followingSwitcher.setDisplayedChild(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the following side, the array is read before clearing and the adapter's clearItems is
     * not called. A missing "followed_users" key therefore throws before the clear and keeps the
     * old entries.
     */
    public void parseFollowedUsers(JSONObject data) {
        try {
            JSONArray followedArray = data.getJSONArray("followed_users");
            followedUsers.clear();
            if (followedArray.length() > 0) {
                for (int i = 0; i < followedArray.length(); i++) {
                    followedUsers.add(parseProfile(followedArray.getJSONObject(i), false));
                }
                followerSwitcher.setDisplayedChild(0);
            } else {
                followerSwitcher.setDisplayedChild(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isFollowing picks the id key: "following_user_id" when true, "followed_user_id" when false.
     * Fields with a has() check are optional. The id and "follow_status" are required, and if
     * either is missing the JSONException is caught and null is returned, which the callers add to
     * the list as is.
     */
    private UserProfile parseProfile(JSONObject object, boolean isFollowing) {
        UserProfile user = null;
        try {
            user = new UserProfile();
            user.userId = isFollowing ? object.getString("following_user_id") : object.getString("followed_user_id");
            if (object.has("followed_date")) {
                user.followedDate = object.getString("followed_date");
            }
            if (object.has("profile_user_image_url")) {
                user.imageUrl = object.getString("profile_user_image_url");
            }
            if (object.has("profile_user_type")) {
                user.type = object.getString("profile_user_type");
            }
            if (object.has("profile_user_description")) {
                user.description = object.getString("profile_user_description");
            }
            if (object.has("profile_user_hearts_received")) {
                user.heartsReceived = object.getString("profile_user_hearts_received");
            }
            if (object.has("profile_user_nickname")) {
                user.nickname = object.getString("profile_user_nickname");
            }
            if (object.has("profile_user_badge")) {
                user.badge = object.getString("profile_user_badge");
            }
            user.followStatus = object.getString("follow_status");

        } catch (JSONException e) {
            e.printStackTrace();
            user = null;
        }

        return user;
    }
}
