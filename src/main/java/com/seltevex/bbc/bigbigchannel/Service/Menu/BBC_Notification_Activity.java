/*
 * Shows the user's notifications in a list with pull-to-refresh and datetime-cursor paging.
 * initViews creates the list, the adapter and the back and refresh listeners; setupRecycler
 * attaches the adapter and requests the first page with the empty lastDatetime. Each notifications
 * reply stops the refresh spinner, appends items and moves lastDatetime to the last item's
 * datetime, which reloadNotifications sends for the next page. The activity registers with
 * WidgetLifecycle on resume and unregisters on pause and again on stop.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import adapters.NotificationAdapter;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Service.Widget.WidgetLifecycle;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_Notification_Activity extends BaseActivity implements ApiResponseListener{

    ViewSwitcher switcher;
    RecyclerView recyclerView;
    ImageView backButton;
    SwipeRefreshLayout swipeRefresh;

    NotificationAdapter adapter;
    List<NotificationItem> notifications;
    /**
     * This is the paging cursor, sent with each request: empty for the first page, then the
     * datetime of the last notification received.
     */
    String lastDatetime = "";
    boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("Notification");
        setContentView(R.layout.bbc_menu_notification_page);

        initViews();
        setupRecycler();
    }

    private void initViews(){
        notifications = new ArrayList<>();

        backButton = (ImageView)findViewById(R.id.back_btn);
        recyclerView = (RecyclerView)findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh_notification);
        switcher = (ViewSwitcher)findViewById(R.id.notification_switcher);

        // The adapter is created here, before setupRecycler attaches it, so the refresh listener
        // below always has one to clear.
        adapter = new NotificationAdapter(this,notifications);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Notification","tap","Back");
                finish();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
              swipeRefresh.setRefreshing(true);
                // Rows are cleared first because replies only append. The request then uses an
                // empty cursor instead of lastDatetime, and the reply moves lastDatetime on again.
                adapter.clear();
                ApiClient.getInstance().requestNotifications(BBC_Notification_Activity.this,BBC_Notification_Activity.this,getEndpoint(),"",true);
            }
        });
    }

    private void setupRecycler(){
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        ApiClient.getInstance().requestNotifications(this,this,getEndpoint(),lastDatetime,true);
    }

    @Override
    public void onResponse(JSONObject jsonObject, String endpoint, String param) {
        try{
            if(endpoint.equals("/users/profile/me/notifications")){
                if (jsonObject != null && jsonObject.has("data")) {
                    // The spinner is stopped only for a reply that has a data key; a null reply,
                    // or one without data, leaves it showing.
                    swipeRefresh.setRefreshing(false);
                    JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("notifications");
                    if(dataArray != null){
                        // For a page of 5 items, 5 rows are appended, lastDatetime becomes the
                        // fifth item's datetime and child 0 is shown. An empty page switches to
                        // child 1 only when the adapter has no rows.
                        if(dataArray.length() > 0){
                            for(int x = 0 ;x < dataArray.length();x++){
                                JSONObject item = dataArray.getJSONObject(x);
                                NotificationItem notificationItem = new NotificationItem();
                                notificationItem.nickname = item.getString("user_nickname");
                                notificationItem.userType  = item.getString("user_type");
                                notificationItem.profileImage = item.getString("user_profile_image");
                                notificationItem.content = item.getString("content");
                                notificationItem.deeplink = item.getString("deeplink_url");
                                notificationItem.badge = item.getString("user_badge");
                                notificationItem.datetime = item.getString("notification_datetime");
                                adapter.addItem(notificationItem);
                                // The cursor takes the last item's datetime, so the next page
                                // starts after it.
                                if(x == dataArray.length() - 1){
                                    lastDatetime = notificationItem.datetime;
                                }
                            }
                            switcher.setDisplayedChild(0);
                        } else if (adapter.getItemCount() == 0) {
                            switcher.setDisplayedChild(1);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the page after lastDatetime; onResponse appends it to the existing rows.
     */
    public void reloadNotifications(){
        isRefreshing = true;
        ApiClient.getInstance().requestNotifications(this,this,getEndpoint(),lastDatetime,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WidgetLifecycle.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering happens in both onPause and onStop, so when the activity stops, unregister
        // is called twice in a row.
        WidgetLifecycle.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WidgetLifecycle.unregister(this);
    }
}
