/*
 * Lists the current user's uploaded posts page by page and can open a post in the broadcast
 * viewer. initViews creates the DeviceStore, finds the views, reads the stored device id and
 * requests the first page with an empty datetime cursor; setupRecycler then attaches a
 * PostHistoryAdapter over the uploads list. Each uploads reply appends its posts through the
 * adapter and moves lastDatetime to the last post's datetime, which reloadUploads sends to get the
 * next page. A /posts/view reply is unpacked into extras that start BBC_View_broadcast_Activity.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import adapters.PostHistoryAdapter;
import storage.DeviceStore;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_View_broadcast_Activity;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_My_Upload_Activity extends BaseActivity implements ApiResponseListener {

    PostHistoryAdapter adapter;
    LinearLayoutManager layoutManager;
    DeviceStore deviceStore;

    RecyclerView recyclerView;
    ImageView backButton;
    ViewSwitcher switcher;
    List<UploadItem> uploads;

    String deviceId;
    /**
     * This is the paging cursor: empty for the first page, then the datetime of the last post
     * received.
     */
    String lastDatetime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("UploadVideo");
        setContentView(R.layout.bbc_menu_upload_page);

        initViews();
        // onResponse uses adapter, which is assigned here, after initViews has already sent the
        // first request.
        setupRecycler();
    }

    private void initViews() {

        deviceStore = new DeviceStore(this);

        backButton = (ImageView) findViewById(R.id.back_btn);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        switcher = (ViewSwitcher) findViewById(R.id.upload_switcher);

        uploads = new ArrayList<>();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deviceId = deviceStore.get("BC_device_id");

        // An empty cursor asks for the first page.
        lastDatetime = "";
        ApiClient.getInstance().requestWithParam(this,this,getEndpoint(),lastDatetime,true);
    }

    /**
     * Requests the page after lastDatetime; onResponse appends those posts below the rows already
     * shown.
     */
    public void reloadUploads(){
        ApiClient.getInstance().requestWithParam(this,this,getEndpoint(),lastDatetime,false);
    }

    private void setupRecycler(){
        // Rows are added through adapter.addItem in onResponse, never by adding to uploads
        // directly.
        adapter = new PostHistoryAdapter(this,uploads);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(JSONObject jsonObject, String endpoint, String params) {
        try {

            if(endpoint.equals("/users/profile/me/posts/uploads")){
                if (jsonObject != null && jsonObject.has("data")) {
                    JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("posts");
                    if (dataArray != null) {
                        // For a page of 10 posts, 10 rows are appended, lastDatetime takes the
                        // tenth post's datetime and child 0 is shown. An empty page shows child 1
                        // only when the adapter holds no rows, so an empty follow-up page leaves
                        // earlier rows on screen.
                        if (dataArray.length() > 0) {
                            for (int x = 0; x < dataArray.length(); x++) {
                                JSONObject item = dataArray.getJSONObject(x);
                                UploadItem uploadItem = new UploadItem();
                                uploadItem.postId = item.getString("post_id");
                                uploadItem.content = item.getString("post_content");
                                uploadItem.totalLength = item.getString("post_total_length");
                                uploadItem.datetime = item.getString("post_datetime");
                                uploadItem.thumbnail = item.getString("post_thumbnail_image");
                                // the last post's datetime is sent with the next page request
                                if(x == dataArray.length()-1){
                                    lastDatetime = uploadItem.datetime;
                                }
                                adapter.addItem(uploadItem);
                            }
                            switcher.setDisplayedChild(0);
                        } else {
                            if(adapter.getItemCount() <= 0){
                                switcher.setDisplayedChild(1);
                            }
                        }
                    }
                }
            } else if(endpoint.equals("/posts/view")){
                // Only the absence of an error key is checked. The data object and every field
                // read below must be present, or a JSONException is thrown, the catch logs it and
                // nothing is started.
                if (jsonObject != null && !jsonObject.has("error")) {
                    Log.d(getClass().getSimpleName(), "jsonObject in type " + endpoint + " = " + jsonObject.toString());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    final String live_stream_url_1 = dataObject.getString("downstream1");
                    final String live_stream_url_2 = dataObject.getString("downstream2");
                    final String live_userName = dataObject.getString("user_nickname");
                    final String live_userStatus = dataObject.getString("post_content");
                    final String live_userIcon = dataObject.getString("user_thumbnail_image");
                    final String live_chatSecret = dataObject.getString("chat_secret");
                    final String live_currentStream = dataObject.getString("current_stream");
                    final String live_follow_status = dataObject.getString("follow_status");
                    final String live_user_id = dataObject.getString("user_id");
                    final String live_post_type = dataObject.getString("post_type");
                    Bundle extra = new Bundle();
                    // Some extra keys are renamed from the JSON keys, such as downstream1 becoming
                    // downStream1 and user_nickname becoming userNickname. follow_status, user_id,
                    // post_type and post_id keep their JSON names.
                    extra.putString("downStream1", live_stream_url_1);
                    extra.putString("downStream2", live_stream_url_2);
                    extra.putString("userNickname", live_userName);
                    extra.putString("userStatus", live_userStatus);
                    extra.putString("userIcon", live_userIcon);
                    extra.putString("chatSecret", live_chatSecret);
                    extra.putString("currentStream", live_currentStream);
                    extra.putString("follow_status", live_follow_status);
                    extra.putString("user_id", live_user_id);
                    extra.putString("post_type", live_post_type);
                    extra.putString("post_id", dataObject.getString("post_id"));

                    // iis is added, as JSON text, only when the array has entries. If iis is
                    // missing, the exception is thrown after the other extras are set, and no
                    // activity is started.
                    if(dataObject.getJSONArray("iis").length() > 0)
                        extra.putString("iis",dataObject.getJSONArray("iis").toString());
                    Intent intent = new Intent(this, BBC_View_broadcast_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(extra);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
