/*
 * Lists the user's post history and lets the user delete one record by swiping it or all records
 * through a confirmed button. Requests go through ApiClient with this activity as the listener,
 * and every reply comes back to onJsonResponse, which dispatches on the request path: history
 * pages are appended to the adapter, delete replies update it, and a post-view reply opens the
 * broadcast viewer with that post's data. Shared state links the steps: lastPostTime holds the
 * paging cursor taken from each page's last post, selectedPosition keeps the swiped row until its
 * delete reply arrives, and the ViewSwitcher flips between the list and the empty page.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import adapter.PostHistoryAdapter;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_View_broadcast_Activity;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBC_record_Activity extends BaseActivity implements ApiResponseListener {

    ImageView backButton, deleteButton;
    RecyclerView recordList;
    PostHistoryAdapter adapter;
    /**
     * This is the list handed to the adapter, and in this activity items are added and removed
     * only through the adapter.
     */
    List<PostHistoryItem> records;
    ViewSwitcher recordSwitcher;
    LinearLayoutManager layoutManager;
    /**
     * Empty until the first history response; after that it holds the post_datetime of the last
     * post in the most recent page and is sent with each fetch.
     */
    String lastPostTime = "";
    /**
     * Set on every swipe and read when the single-delete response arrives, so only the latest
     * swipe is remembered.
     */
    int selectedPosition;
    ItemTouchHelper swipeItemHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("History");
        setContentView(R.layout.bbc_menu_record_page);
        initViews();
        // initViews sends the first fetch before this call creates the adapter, and onJsonResponse
        // needs that adapter when it handles the history reply.
        setupRecyclerView();
    }
    private void initViews(){
        recordSwitcher = (ViewSwitcher)findViewById(R.id.record_switcher);
        backButton = (ImageView)findViewById(R.id.back_btn);
        recordList = (RecyclerView)findViewById(R.id.list);

        records = new ArrayList<>();
        deleteButton = (ImageView)findViewById(R.id.del_record);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("History", "tap", "Back");
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("History", "tap", "Delete");

                AlertDialog.Builder dialog = new AlertDialog.Builder(BBC_record_Activity.this);
                dialog.setMessage(getResources().getString(R.string.setting_del_all_record));
                dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.trackEvent("History", "tap", "DeleteConfirm");
                        // call api to delete all records
                        ApiClient.getInstance().removeAllPostHistory(BBC_record_Activity.this,BBC_record_Activity.this,getUserToken(),true);
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.trackEvent("History", "tap", "DeleteCancel");
                    }
                });
                dialog.show();
            }
        });

        // First page, so the cursor is still empty here.
        ApiClient.getInstance().fetchPostHistory(this,
                this,
                getUserToken(),
                lastPostTime,
                true);
    }
    /**
     * Sends the current cursor instead of an empty one, so after a page has loaded the request
     * carries the last post's datetime.
     */
    public void reloadRecords(){
        ApiClient.getInstance().fetchPostHistory(this,
                this,
                getUserToken(),
                lastPostTime,
                false);
    }
    private void setupRecyclerView(){
        // record list
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recordList.setLayoutManager(layoutManager);
        adapter = new PostHistoryAdapter(this,records,true);

        recordList.setAdapter(adapter);
        // Drag flags of 0 turn off reordering, and both swipe directions are enabled and handled
        // in the same way below.
        ItemTouchHelper.SimpleCallback swipeItemCB = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT){
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // No moves are allowed, since no drag direction is enabled.
                return false;
            }
            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is taken at swipe time and reused by the dialog buttons, and
                // through selectedPosition by the delete response.
                final int position = viewHolder.getAdapterPosition();
                selectedPosition = position;
                switch (direction) {
                    case ItemTouchHelper.LEFT:
                        AlertDialog.Builder dialog = new AlertDialog.Builder(BBC_record_Activity.this);
                        dialog.setMessage(getResources().getString(R.string.setting_del_single_record));
                        // The dialog can't be dismissed, so the user must choose: confirm sends
                        // the delete and cancel restores the row.
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // call api to delete single record
                                ApiClient.getInstance().removePostHistory(BBC_record_Activity.this,BBC_record_Activity.this,
                                        adapter.getPostId(position),
                                        true);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ItemTouchHelper leaves a swiped row off-screen, and rebinding
                                // from this position to the end draws it back in place.
                                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                            }
                        }).show();
                        break;
                    case ItemTouchHelper.RIGHT:
                        AlertDialog.Builder dialog1 = new AlertDialog.Builder(BBC_record_Activity.this);
                        dialog1.setMessage(getResources().getString(R.string.setting_del_single_record));
                        // Same as the left swipe: non-cancelable confirmation, delete on OK,
                        // redraw on cancel.
                        dialog1.setCancelable(false);
                        dialog1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            // call api to delete single record
                            ApiClient.getInstance().removePostHistory(BBC_record_Activity.this,BBC_record_Activity.this,
                            adapter.getPostId(position),
                            true);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                            }
                        }).show();
                        break;
                }
            }
        };
        new ItemTouchHelper(swipeItemCB).attachToRecyclerView(recordList);
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, String jsonType, String message) {
        // One try block covers every path, so a missing key in any reply throws a JSONException
        // that stops handling that reply, while items already added stay in the list.
        try{
            if(jsonType.equals("/users/profile/me/posts/history")){
                if(jsonObject != null && jsonObject.has("data")){
                    // posts is nested under data, and each entry must carry all six string fields
                    // read below.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("posts");
                    if(jsonArray !=null){
                        if(jsonArray.length()>0){
                            for(int i = 0; i < jsonArray.length();i++){
                                JSONObject jsonObjectPostHistory = jsonArray.getJSONObject(i);
                                PostHistoryItem postHistory = new PostHistoryItem();
                                postHistory.postId = jsonObjectPostHistory.getString("post_id");
                                postHistory.postContent = jsonObjectPostHistory.getString("post_content");
                                postHistory.totalLength = jsonObjectPostHistory.getString("post_total_length");
                                postHistory.postDatetime = jsonObjectPostHistory.getString("post_datetime");
                                postHistory.thumbnailImage = jsonObjectPostHistory.getString("post_thumbnail_image");
                                postHistory.userNickname = jsonObjectPostHistory.getString("user_nickname");
                                // The last entry sets the cursor; for example, a page of three
                                // posts leaves lastPostTime at the third post's post_datetime.
                                if(i == jsonArray.length()-1){
                                    lastPostTime = postHistory.postDatetime;
                                }
                                adapter.addItem(postHistory);
                            }
                            // Child 0 is the list and child 1 is the empty page.
                            recordSwitcher.setDisplayedChild(0);
                        }else{
                            // An empty page shows the empty view only when nothing was loaded
                            // before, so an empty follow-up page keeps the existing list.
                            if(jsonArray.length() <=0 && adapter.getItemCount() <= 0){
                                // load empty page
                                recordSwitcher.setDisplayedChild(1);
                            }
                        }
                    }
                }
            }else if(jsonType.equals("/posts/view")){
                // Handled only when the reply has no "error" key, and its data is copied into
                // extras for the broadcast viewer.
                if(jsonObject != null && !jsonObject.has("error")){
                    Log.d(getClass().getSimpleName(), "jsonObject in type " + jsonType);

                    JSONObject mJsonObject = jsonObject.getJSONObject("data");

                    String downStream1 = mJsonObject.getString("downstream1");
                    String downStream2 = mJsonObject.getString("downstream2");
                    String userNickName = mJsonObject.getString("user_nickname");
                    String userStatus = mJsonObject.getString("post_content");
                    String userIcon = mJsonObject.getString("user_thumbnail_image");
                    String chatSecret = mJsonObject.getString("chat_secret");
                    String currentStream = mJsonObject.getString("current_stream");
                    String follow_status = mJsonObject.getString("follow_status");
                    String user_id = mJsonObject.getString("user_id");
                    String post_type = mJsonObject.getString("post_type");
                    Bundle bundle = new Bundle();
                    bundle.putString("downStream1", downStream1);
                    bundle.putString("downStream2", downStream2);
                    bundle.putString("userNickname", userNickName);
                    bundle.putString("userStatus", userStatus);
                    bundle.putString("userIcon", userIcon);
                    bundle.putString("chatSecret", chatSecret);
                    bundle.putString("currentStream", currentStream);
                    bundle.putString("follow_status", follow_status);
                    bundle.putString("user_id", user_id);
                    bundle.putString("post_type", post_type);
                    String postId = mJsonObject.getString("post_id");
                    bundle.putString("post_id", postId);
                    // iis is stored as its JSON text and only when it is non-empty; a missing iis
                    // array throws, and the viewer is not opened.
                    if (mJsonObject.getJSONArray("iis").length() > 0)
                        bundle.putString("iis", mJsonObject.getJSONArray("iis").toString());

                    Intent intent = new Intent(this, BBC_View_broadcast_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }else if(jsonType.equals("/users/profile/me/posts/history/remove/all")){
                if(jsonObject != null && jsonObject.has("data")){
                    String responseMsg = jsonObject.getJSONObject("data").getString("message");
                    // Only a "done" message clears the list and switches to the empty page, and
                    // any other message leaves the list unchanged.
                    if(responseMsg.equals("done")){
                        adapter.clear();
                        recordSwitcher.setDisplayedChild(1);
                    }
                }
            }else if(jsonType.equals("/users/profile/me/posts/history/remove")){
                // When data is present, only a "done" message removes the row; when it is absent,
                // the swiped row is redrawn so it comes back on screen.
                if(jsonObject != null){
                    if(jsonObject.has("data")){
                        String responseMsg = jsonObject.getJSONObject("data").getString("message");
                        if(responseMsg.equals("done")){
                            // Removes the row of the latest swipe; for example, swiping position 2
                            // and confirming removes item 2 once the reply says done.
                            adapter.removeItem(selectedPosition);
                        }
                    }else{
                        // error handling
                        adapter.notifyItemRangeChanged(selectedPosition, adapter.getItemCount());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
