/*
 * Shows a hot-search screen. On creation it requests "/search/hot" with the stored device id, then
 * fills a horizontal list of users and a flow layout of keyword tags from the reply. Tapping a tag
 * opens BBC_SearchResultActiviy with that keyword as a non-performer search. One HotSearchLoader,
 * built with the thumbnail size, is shared with the user adapter. The lifecycle and scroll
 * callbacks toggle it, and onDestroy releases it.
 */
package com.seltevex.bbc.bigbigchannel.Service.Search;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.util.HotSearchLoader;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_FlowLayout;
import com.seltevex.bbc.bigbigchannel.Service.Widget.KeywordTag;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import searchadapter.UserAdapter;
import storage.DeviceStore;

public class BBC_HotSearch_Activity extends BaseActivity implements ApiResponseListener {
    /**
     * Created once in initViews and handed to userAdapter, so the adapter holds the same instance
     * that the lifecycle and scroll callbacks here change.
     */
    HotSearchLoader loader;
    UserAdapter userAdapter;
    /**
     * Owned by this activity and passed to userAdapter. onResponse appends to it and then calls
     * updateData so the adapter picks up the new entries.
     */
    ArrayList<HotSearchUser> users;

    private int itemSize, itemSpacing;

    String selectedKeyword;
    BBC_FlowLayout keywordLayout;
    RecyclerView userRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_hot_search_activity);
        Analytics.trackScreen("HotSearch");
        initViews();
    }

    @Override
    protected  void onResume()  {
        super.onResume();

        // Resuming marks the loader inactive, and onPause marks it active again, clears loading
        // and refreshes it, so keep the two methods in step when changing either.
        if (loader != null)
            loader.setActive(false);
    }

    private void initViews() {
        itemSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        loader = new HotSearchLoader(this, itemSize);
        loader.setIcon(R.drawable.bbc_live_button);

        userRecycler = (RecyclerView)findViewById(R.id.custom_user_recycleView);
        keywordLayout = (BBC_FlowLayout)findViewById(R.id.hot_key_word);

        users = new ArrayList<HotSearchUser>();
        userAdapter = new UserAdapter(this, users, this, loader);

        userRecycler.setHasFixedSize(true);
        // With a view cache size of zero, every item that scrolls back into view is rebound
        // through the adapter instead of being reused from the cache.
        userRecycler.setItemViewCacheSize(0);
        userRecycler.setDrawingCacheEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        userRecycler.setLayoutManager(linearLayoutManager);
        userRecycler.setAdapter(userAdapter);
        userRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than settling, that is idle or dragging, clears the loader's
                // loading flag. While a fling settles, the flag is left as it is.
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    loader.setLoading(false);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        DeviceStore deviceStore = new DeviceStore(this);
        // onResponse handles the reply under type "/search/hot".
        ApiClient.getInstance().fetchHotSearch(this, this, deviceStore.getValue("BC_device_id"));
        ImageView backButton = (ImageView)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loader != null)
            loader.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (loader != null) {
            loader.setLoading(false);
            loader.setActive(true);
            loader.refresh();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject, String type, String message) {
        try {
            if (type.equals("/search/hot")) {
                if (jsonObject.has("data")) {
                    // Users are appended without clearing the list, while keyword tags are removed
                    // before rebuilding. A missing key throws and is caught at the end: if the
                    // third user lacks "follow_status", the first two stay in the list, but
                    // updateData and the keyword rebuild are skipped.
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("users");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        HotSearchUser searchUser = new HotSearchUser();
                        searchUser.userId = item.getString("profile_user_id");
                        searchUser.nickname = item.getString("profile_user_nickname");
                        searchUser.imageUrl = item.getString("profile_user_image_url");
                        searchUser.followCount = item.getString("follow_count");
                        searchUser.followStatus = item.getString("follow_status");
                        searchUser.badge = item.getString("profile_user_badge");
                        users.add(searchUser);
                    }
                    userAdapter.updateData();

                    JSONArray keywords = jsonObject.getJSONObject("data").getJSONArray("keywords");
                    // Clearing first makes each reply replace the tags instead of adding to them.
                    keywordLayout.removeAllViews();
                    for (int i = 0; i < keywords.length(); i++) {
                        final String keyword = keywords.getString(i);
                        Log.d(this.getClass().getSimpleName(), "keyword = " + keyword);
                        keywordLayout.addView(createKeywordTag(keyword));
                    }
                }
            } else if (type.equals("/search/submit")) {
                if (jsonObject != null && jsonObject.has("data")) {
                    // nothing to do for this response
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * isPerformer is false, so the result screen sends its first search with an empty type instead
     * of "performer".
     */
    private void openSearch(final String keyword) {
        Analytics.trackEvent("HotSearch", "tap", "SearchVideo_" + keyword);
        Intent in = new Intent(BBC_HotSearch_Activity.this, BBC_SearchResultActiviy.class);
        in.putExtra("searchText", keyword);
        in.putExtra("isPerformer", false);
        startActivity(in);
    }

    private KeywordTag createKeywordTag(final String keyword) {
        final KeywordTag keywordView = new KeywordTag(this, true);
        keywordView.setText(keyword);
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag's text is read back and trimmed, so spaces around a server keyword never
                // reach the search or the analytics label.
                selectedKeyword = keywordView.getText().toString().trim();
                openSearch(selectedKeyword);
            }
        });
        return keywordView;
    }
}
