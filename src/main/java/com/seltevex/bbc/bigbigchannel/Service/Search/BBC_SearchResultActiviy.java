/*
 * Shows search results for a query in two tabs, performers and videos, each a RecyclerView inside
 * a ViewSwitcher whose child 1 is shown when there are no results. The query and a performer-only
 * flag come from the intent, and onCreate sends the first search. Typed searches and tab taps send
 * more. Each "/search/submit" reply goes through onResponse to parseSearchResult, which picks the
 * tab from whether data holds "users" and hands the raw JSON to parseUsers or parsePosts. A
 * "/posts/view" reply instead opens the broadcast viewer with that post's stream and chat fields.
 * performerTab, query and lastQuery are shared by these paths.
 */
package com.seltevex.bbc.bigbigchannel.Service.Search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_View_broadcast_Activity;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import postadapter.VideoAdapter;
import postmodel.PostItem;
import searchadapter.PerformerAdapter;

public class BBC_SearchResultActiviy extends BaseActivity implements ApiResponseListener {
    /**
     * Child 0 holds the performer tab and child 1 the video tab, and selectTab switches between
     * them.
     */
    ViewSwitcher mainSwitcher;

    ViewSwitcher performerSwitcher;
    RecyclerView performerRecycler;
    ArrayList<PerformerItem> performers;
    PerformerAdapter performerAdapter;

    ViewSwitcher videoSwitcher;
    RecyclerView videoRecycler;
    ArrayList<PostItem> posts;
    VideoAdapter videoAdapter;

    ImageView backButton, clearButton;
    EditText searchEdit;

    /**
     * query is the text of the latest request. resultJson holds the last search reply as a string,
     * which is what the parsers read.
     */
    String query, resultJson;
    /**
     * Only performSearch sets this. In onCreate it is still false, so the first search is always
     * sent.
     */
    boolean searching = false;
    boolean performerOnly = false;
    /**
     * Starts true and is changed by selectTab. performSearch reads it to choose between the
     * "performer" and "post" types.
     */
    boolean performerTab = true;
    GridLayoutManager gridLayout;

    /**
     * Copied from query only when a "/search/submit" reply with data arrives, so the tab buttons
     * re-run the query that last produced a reply, not text still being typed. It is null until
     * that first reply.
     */
    String lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_search_result_page);
        Analytics.trackScreen("SearchResult");
        Bundle in = getIntent().getExtras();
        if (in != null) {
            query = in.getString("searchText");
            performerOnly = in.getBoolean("isPerformer");
        }
        // resultJson is assigned only in onResponse, so this always logs null.
        Log.d(this.getClass().getSimpleName(), "result search = " + resultJson);
        initViews();

        if (!searching) {
            // When isPerformer is false the type is an empty string, unlike the "post" type that
            // performSearch uses for the video tab.
            ApiClient.getInstance().search(this, this, query, (performerOnly) ? "performer" : "");
        }
    }

    private void performSearch(final String content) {
        if (performerTab) {
            Analytics.trackEvent("Search", "tap", "SearchPerformer_" + content);
        } else {
            Analytics.trackEvent("Search", "tap", "SearchVideo_" + content);
        }
        // query keeps the untrimmed text while the request sends it trimmed. Typing " cat "
        // requests "cat", but lastQuery later becomes " cat " and the tab buttons send that.
        searching = true;
        query = content;
        ApiClient.getInstance().search(this, this, content.trim(), (performerTab ? "performer" : "post"));
    }

    private void initViews() {
        performerSwitcher = (ViewSwitcher)findViewById(R.id.performer_switcher);
        videoSwitcher = (ViewSwitcher)findViewById(R.id.video_switcher);
        mainSwitcher = (ViewSwitcher)findViewById(R.id.mother_switcher);

        performerRecycler = (RecyclerView)findViewById(R.id.result_performer_recyclerview);
        performerRecycler.setHasFixedSize(true);
        performerRecycler.setDrawingCacheEnabled(true);
        // Same zero-size view cache as the hot-search list, so items returning to view are
        // rebound.
        performerRecycler.setItemViewCacheSize(0);
        performerRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        videoRecycler = (RecyclerView)findViewById(R.id.result_video_recyclerview);

        clearButton = (ImageView)findViewById(R.id.action_empty_btn);
        clearButton.setVisibility(View.GONE);
        backButton = (ImageView)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit = (EditText) findViewById(R.id.result_text);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action returns true and is consumed, but only IME_ACTION_SEARCH
                // starts a search and hides the keyboard. Other action ids do nothing.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if ( actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(v.getText().toString());
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                return true;
            }
        });
        // The clear button is set here for the initial text because the watcher below is added
        // after setText and never sees it.
        searchEdit.setText(query);
        if (searchEdit.getText().toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button again.
                searchEdit.setText("");
            }
        });

        RelativeLayout t1btn = (RelativeLayout)findViewById(R.id.t1btn);
        t1btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab switches before any reply arrives, then lastQuery is requested as a
                // performer search. parseSearchResult picks the tab again from the reply.
                Analytics.trackEvent("Search", "tap", "SearchPerformer_" + lastQuery);
                selectTab(0);

                // reload the search result
                ApiClient.getInstance().search(BBC_SearchResultActiviy.this, BBC_SearchResultActiviy.this, lastQuery, "performer");
            }
        });

        RelativeLayout t2btn = (RelativeLayout)findViewById(R.id.t2btn);
        t2btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the performer button, but with the "post" type and the video tab.
                Analytics.trackEvent("Search", "tap", "SearchVideo_" + lastQuery);
                selectTab(1);

                // reload the search result
                ApiClient.getInstance().search(BBC_SearchResultActiviy.this, BBC_SearchResultActiviy.this, lastQuery, "post");
            }
        });
    }

    /**
     * Index 0 shows performers and 1 shows videos. Each updates performerTab, both label colours,
     * the indicator views and mainSwitcher together. Any other index changes nothing.
     */
    private void selectTab(int index) {
        if (index == 0) {
            performerTab = true;
            ((TextView)findViewById(R.id.t1name)).setTextColor(ContextCompat.getColor(this, R.color.Main_Colour_Orange));
            ((TextView)findViewById(R.id.t2name)).setTextColor(ContextCompat.getColor(this, R.color.bc_gray));
            findViewById(R.id.t1v).setVisibility(View.VISIBLE);
            findViewById(R.id.t2v).setVisibility(View.GONE);
            mainSwitcher.setDisplayedChild(0);
        } else if (index == 1) {
            performerTab = false;
            ((TextView)findViewById(R.id.t1name)).setTextColor(ContextCompat.getColor(this, R.color.bc_gray));
            ((TextView)findViewById(R.id.t2name)).setTextColor(ContextCompat.getColor(this, R.color.Main_Colour_Orange));
            findViewById(R.id.t1v).setVisibility(View.GONE);
            findViewById(R.id.t2v).setVisibility(View.VISIBLE);
            mainSwitcher.setDisplayedChild(1);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Rebuilds the video grid from the raw reply. An empty string is skipped. Otherwise posts is
     * replaced, and each call sets a new two-column GridLayoutManager and VideoAdapter. Every
     * field except is_cookbook is required. A missing one throws, and the exception is only
     * printed, so no adapter is set and the switcher keeps its previous child.
     */
    private void parsePosts(String jsonStr) {
        try {
            if (!jsonStr.isEmpty()) {
                posts = new ArrayList<PostItem>();
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("posts");
                if (array != null) {
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            PostItem post = new PostItem();
                            post.postId = item.getString("post_id");
                            post.userId = item.getString("user_id");
                            post.nickname = item.getString("user_nickname");
                            post.thumbnailUrl = item.getString("user_thumbnail_image");
                            post.userType = item.getString("user_type");
                            post.isLive = item.getString("is_live");
                            post.postContent = item.getString("post_content");
                            post.postTime = item.getString("post_datetime");
                            post.postThumbnailUrl = item.getString("post_thumbnail_image");
                            post.viewCount = item.getString("post_view_count");
                            post.badge = item.getString("user_badge");
                            if (item.has("is_cookbook"))
                                post.isCookbook = item.getString("is_cookbook");
                            posts.add(post);
                        }

                        gridLayout = new GridLayoutManager(this, 2);
                        videoRecycler.setLayoutManager(gridLayout);

                        videoAdapter = new VideoAdapter(this, this, posts, null, null);
                        videoRecycler.setHasFixedSize(true);
                        videoRecycler.setDrawingCacheEnabled(true);
                        videoRecycler.setItemViewCacheSize(0);
                        videoRecycler.setAdapter(videoAdapter);

                        // Child 0 is the grid, and child 1 is shown when the posts array has no
                        // entries.
                        videoSwitcher.setDisplayedChild(0);
                    } else {
                        videoSwitcher.setDisplayedChild(1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tab follows the reply, not the request. A reply whose data lacks "users", such as
     * {"data":{"posts":[]}}, selects the video tab and shows its empty view. Any reply with
     * "users" selects performers.
     */
    private void parseSearchResult(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            if (!object.getJSONObject("data").has("users")) {
                selectTab(1);
                parsePosts(jsonStr);
            } else {
                selectTab(0);
                parseUsers(jsonStr);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each performer gets its own post list, parsed from its "posts" array. Unlike in parsePosts,
     * is_cookbook is required here and is_live is not read.
     */
    private void parseUsers(String jsonStr) {
        try {
            if (!jsonStr.isEmpty()) {
                performers = new ArrayList<PerformerItem>();
                JSONObject object = new JSONObject(jsonStr);
                Object obj = object.getJSONObject("data").get("users");
                // The server may send "users" as an object instead of an array when there are no
                // users; that case clears the list and views and shows the empty view.
                if (obj instanceof  JSONObject) {
                    performers.clear();
                    performerRecycler.removeAllViewsInLayout();
                    performerSwitcher.setDisplayedChild(1);
                } else {
                    JSONArray array = object.getJSONObject("data").getJSONArray("users");
                    if (array != null) {
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                PerformerItem performer = new PerformerItem();
                                performer.userId = item.getString("profile_user_id");
                                performer.nickname = item.getString("profile_user_nickname");
                                performer.imageUrl = item.getString("profile_user_image_url");
                                performer.followCount = item.getString("follow_count");
                                performer.followStatus = item.getString("follow_status");
                                performer.badge = item.getString("profile_user_badge");
                                // A performer without a "posts" array throws, which abandons the
                                // whole parse, so no adapter is set and the switcher keeps its
                                // previous child.
                                JSONArray jarr = item.getJSONArray("posts");
                                performer.posts = new ArrayList<PostItem>();
                                for (int j = 0; j < jarr.length(); j++) {
                                    JSONObject sub = jarr.getJSONObject(j);
                                    PostItem post = new PostItem();
                                    post.postId = sub.getString("post_id");
                                    post.userId = sub.getString("user_id");
                                    post.nickname = sub.getString("user_nickname");
                                    post.thumbnailUrl = sub.getString("user_thumbnail_image");
                                    post.userType = sub.getString("user_type");
                                    post.postContent = sub.getString("post_content");
                                    post.postTime = sub.getString("post_datetime");
                                    post.postThumbnailUrl = sub.getString("post_thumbnail_image");
                                    post.viewCount = sub.getString("post_view_count");
                                    post.badge = sub.getString("user_badge");
                                    post.isCookbook = sub.getString("is_cookbook");
                                    performer.posts.add(post);
                                }
                                performers.add(performer);
                            }

                            // Each reply creates a new adapter and a new vertical layout manager,
                            // replacing any earlier ones.
                            performerAdapter = new PerformerAdapter(this, performers, this);
                            performerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                            performerRecycler.setAdapter(performerAdapter);
                            performerSwitcher.setDisplayedChild(0);
                        } else {
                            performerSwitcher.setDisplayedChild(1);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            Log.d(this.getClass().getSimpleName(), "xxxxx");
            ex.printStackTrace();
        }
    }



    @Override
    public void onResponse(JSONObject jsonObject, final String type, String message) {
        try {
            if (type.equals("/search/submit")) {
                if (jsonObject != null && jsonObject.has("data")) {
                    // lastQuery and resultJson are updated before parsing, so they change even if
                    // parsing then fails.
                    lastQuery = query;
                    resultJson = jsonObject.toString();
                    parseSearchResult(resultJson);
                }
            } else if (type.equals("/posts/view")) {
                // A reply with an "error" key is skipped. Otherwise every field read below is
                // required, and a missing one throws before the intent is started, so nothing
                // opens.
                if (jsonObject != null && !jsonObject.has("error")) {
                    Log.d(getClass().getSimpleName(), "jsonObject in type " + type);
                    JSONObject post = jsonObject.getJSONObject("data");
                    String downStream1 = post.getString("downstream1");
                    String downStream2 = post.getString("downstream2");
                    String userNickname = post.getString("user_nickname");
                    String userStatus = post.getString("post_content");
                    String userIcon = post.getString("user_thumbnail_image");
                    String chatSec = post.getString("chat_secret");
                    String cStream = post.getString("current_stream");
                    String followStatus = post.getString("follow_status");
                    String userId = post.getString("user_id");
                    String postType = post.getString("post_type");

                    // Some extras are renamed on the way: post_content goes under userStatus,
                    // chat_secret under chatSecret and current_stream under currentStream.
                    Bundle bundle = new Bundle();
                    bundle.putString("downStream1", downStream1);
                    bundle.putString("downStream2", downStream2);
                    bundle.putString("userNickname", userNickname);
                    bundle.putString("userStatus", userStatus);
                    bundle.putString("userIcon", userIcon);
                    bundle.putString("chatSecret", chatSec);
                    bundle.putString("currentStream", cStream);
                    bundle.putString("follow_status", followStatus);
                    bundle.putString("user_id", userId);
                    bundle.putString("post_type", postType);
                    bundle.putString("post_id", post.getString("post_id"));
                    // The "iis" array must be present, but it is passed on only when non-empty. An
                    // empty array leaves the extra out.
                    if (post.getJSONArray("iis").length() > 0) {
                        bundle.putString("iis", post.getJSONArray("iis").toString());
                    }
                    Intent intent = new Intent(this, BBC_View_broadcast_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            // Any exception, including one from a null type, is printed and the reply is dropped.
            ex.printStackTrace();
        }
    }
}
