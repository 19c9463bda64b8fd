/*
 * Shows a list of users for a profile: either the users it follows ("fan" mode) or the users
 * following it, chosen by the isFanPage extra. onResume loads the full list. Each change in the
 * search box either searches that same relation or reloads the full list when the text is empty.
 * Every reply comes back through onApiResponse, which routes it to parseUserList. parseUserList
 * clears the shared adapter and fills it again, so the screen always shows only the most recent
 * reply that parsed.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import adapters.FanFollowAdapter;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_SearchView;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_ProfileFanFollowActivity extends BaseActivity implements ApiResponseListener {

    TextView titleView;
    ImageView backButton,searchButton;
    RecyclerView recyclerView;
    FanFollowAdapter adapter;
    LinearLayoutManager layoutManager;
    List<UserProfile> users;

    /**
     * title sets the header text, and profileUserId is the user whose relations are fetched.
     * isFanPage picks the followed endpoints and JSON keys when true and the following ones when
     * false; fromLivingFunc is passed on only to the adapter.
     */
    String title,profileUserId;
    boolean isFanPage,fromLivingFunc;


    private BBC_SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_profile_fan_activity);


        // The extras are read before the adapter is built because the adapter takes isFanPage and
        // fromLivingFunc as constructor arguments. With no extras, title stays null and both flags
        // stay false, so the screen acts as the "following" list.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            title = bundle.getString("title");
            isFanPage = bundle.getBoolean("isFanPage");
            profileUserId = bundle.getString("profile_user_id");
            fromLivingFunc = bundle.getBoolean("fromLivingFunc",false);
        }

        users = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.requestLayout();
        // The adapter is given the same users list, and the list is later changed only through
        // adapter.clear and adapter.addUser.
        adapter = new FanFollowAdapter(this,users,isFanPage,fromLivingFunc);

        recyclerView = (RecyclerView) findViewById(R.id.profile_fan_and_follow_list);

        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(title);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        backButton = (ImageView)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchButton = (ImageView)findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // searchView is null when this listener is created, but it is assigned a few lines
                // below in the same onCreate, before any click can be delivered.
                searchView.showSearch();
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
                // Each keystroke sends a request, and searchQueried is set on every change,
                // including when the box is cleared.
                searchQueried = true;

                if(isFanPage){
                    // Empty text does not search for "". It reloads the unfiltered list through
                    // the same call onResume uses, so clearing the box restores the full list.
                    if(newText.length() == 0){
                        ApiClient.getInstance().getFollowedUsers(BBC_ProfileFanFollowActivity.this,BBC_ProfileFanFollowActivity.this,profileUserId,"",true);
                    }
                    else{
                        searchQuery = newText;
                        ApiClient.getInstance().searchFollowedUsers(BBC_ProfileFanFollowActivity.this,BBC_ProfileFanFollowActivity.this,profileUserId,newText,true);
                    }

                }
                else{
                    if(newText.length() == 0){
                        ApiClient.getInstance().getFollowingUsers(BBC_ProfileFanFollowActivity.this,BBC_ProfileFanFollowActivity.this,profileUserId,"",true);
                    }
                    else{
                        searchQuery = newText;
                        ApiClient.getInstance().searchFollowingUsers(BBC_ProfileFanFollowActivity.this,BBC_ProfileFanFollowActivity.this,profileUserId,newText,true);
                    }

                }

                // Returning false leaves the change to BBC_SearchView's own default handling.
                return false;
            }
        });
        searchView.setOnSearchViewListener(new BBC_SearchView.OnSearchViewListener() {
            @Override
            public void onSearchViewOpened() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });

    }
    /**
     * Once set, searchQueried is never reset in this class.
     */
    boolean searchQueried = false;

    @Override
    public void onApiResponse(JSONObject response, String relativeUrl, String api_name) {
        // The four endpoints all feed parseUserList, and the array key it reads depends on
        // isFanPage rather than on which URL replied. Any exception, including a null relativeUrl,
        // is swallowed, so the list keeps whatever it last showed.
        try {


            if (relativeUrl.equals("/users/profile/view/followed/list")) {
                if (response != null && response.has("data")) {
                    parseUserList(response.getJSONObject("data"));
                }
            }
            if (relativeUrl.equals("/users/profile/view/following/list")) {
                if (response != null && response.has("data")) {
                    parseUserList(response.getJSONObject("data"));
                }
            }
            if (relativeUrl.equals("/users/profile/view/followed/search")) {
                if (response != null && response.has("data")) {
                    parseUserList(response.getJSONObject("data"));
                }
            }
            if (relativeUrl.equals("/users/profile/view/following/search")) {
                if (response != null && response.has("data")) {
                    parseUserList(response.getJSONObject("data"));
                }
            }


        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load. It runs again on
        // every return to the screen and replaces any search result then on display with the full
        // list.
        if(isFanPage){
            ApiClient.getInstance().getFollowedUsers(this,this,profileUserId,"",true);
        }
        else{
            ApiClient.getInstance().getFollowingUsers(this,this,profileUserId,"",true);
        }
    }

    public void parseUserList(JSONObject jsonObject){
        try {

            // In fan mode the array is "followed_users" and each id is "followed_user_id";
            // otherwise they are "following_users" and "following_user_id".
            JSONArray jsonArray = jsonObject.getJSONArray(isFanPage ? "followed_users":"following_users");
            // The list is cleared before the loop, so each reply replaces the list rather than
            // adding to it. If an entry lacks a required key, getString throws and the loop stops:
            // entries added before it stay, and later ones are dropped.
            adapter.clear();
            for(int i=0;i<jsonArray.length();i++){

                UserProfile profile = new UserProfile();
                profile.userId = jsonArray.getJSONObject(i).getString(isFanPage ? "followed_user_id":"following_user_id");
                // followedDate, description and heartsReceived are read only in fan mode, so in
                // following mode they are left at the UserProfile defaults and are not required in
                // the JSON.
                if(isFanPage){
                    profile.followedDate = jsonArray.getJSONObject(i).getString("followed_date");
                }
                profile.imageUrl = jsonArray.getJSONObject(i).getString("profile_user_image_url");
                profile.userType = jsonArray.getJSONObject(i).getString("profile_user_type");
                if(isFanPage)
                    profile.description = jsonArray.getJSONObject(i).getString("profile_user_description");
                if(isFanPage)
                    profile.heartsReceived = jsonArray.getJSONObject(i).getString("profile_user_hearts_received");
                profile.nickname = jsonArray.getJSONObject(i).getString("profile_user_nickname");
                profile.badge = jsonArray.getJSONObject(i).getString("profile_user_badge");
                profile.followStatus = jsonArray.getJSONObject(i).getString("follow_status");

                adapter.addUser(profile);


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * searchQuery holds the last non-empty query; clearing the box does not reset it.
     */
    String searchQuery = "";
    String lastQuery = "";
}
