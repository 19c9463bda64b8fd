/*
 * Shows the user's bookmarked posts in a swipeable list and lets them delete a selection. onCreate
 * builds a sample list, wires the views and a RecyclerView whose CollectionAdapter is given the
 * collectionItems list, and then requests the favorites list. onResponse fills collectionItems
 * from a list reply and switches between the two switcher children. After a remove reply that
 * reports done, it clears the items and the selection and requests the list again. The edit button
 * moves the adapter between edit mode and deleting the selected items.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import adapters.CollectionAdapter;
import androidx.appcompat.app.AlertDialog;
import swipe.SwipeItemHelper;
import touch.ItemRecycleListener;
import touch.ItemTouchCallback;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBC_Collection_Activity extends BaseActivity implements ItemRecycleListener,ApiResponseListener {

    ImageView backButton;
    ImageView editButton;
    ViewSwitcher switcher;
    RecyclerView recyclerView;
    String pageMode = "";

    List<String> sampleItems;
    /**
     * This is the list object given to the adapter's constructor; onResponse appends to it and
     * then calls adapter.updateItems, and clears it before a reload.
     */
    List<CollectionItem> collectionItems;
    CollectionAdapter adapter;
    LinearLayoutManager layoutManager;
    SwipeItemHelper swipeHelper;
    CollectionClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_menu_collection_page);

        Analytics.trackScreen("Bookmark");

        populateSample();
        initViews();
        // setupRecycler uses the recyclerView found by initViews, so the two must run in this
        // order; the favorites request goes out last, once the adapter exists.
        setupRecycler();

        ApiClient.getInstance().request(this,this,favoritesUrl,true);
    }

    private void initViews(){
        this.clickListener = new CollectionClickListener();

        backButton = (ImageView)findViewById(R.id.back_btn);
        switcher = (ViewSwitcher)findViewById(R.id.collection_switcher);
        recyclerView = (RecyclerView)findViewById(R.id.collection_recycle_list);
        editButton = (ImageView)findViewById(R.id.edit_record);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Bookmark","tap","Back");
                finish();
            }
        });
        editButton.setOnClickListener(clickListener);
    }

    public void populateSample(){
        sampleItems = new ArrayList<>();
        for(int x = 0 ;x < 30;x++){
            sampleItems.add("I am "+x);
        }
    }

    private void setupRecycler(){
        collectionItems = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // Set Adapter
        adapter = new CollectionAdapter(this,collectionItems,this);
        recyclerView.setAdapter(adapter);

        // The list's own size does not depend on the adapter content
        recyclerView.setHasFixedSize(true);

        // The touch callback wraps the adapter, and SwipeItemHelper attaches it to the list;
        // onItemRecycled later passes recycled holders to this same helper.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        swipeHelper = new SwipeItemHelper(callback);
        swipeHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Sends a request for the given URL; the reply arrives in onResponse, which acts only on the
     * two favorites endpoints matched there.
     */
    public void fetchData(String url){
        ApiClient.getInstance().requestUrl(this,this,url,true);
    }

    @Override
    public void onResponse(JSONObject jsonObject, String endpoint, String params) {
        try {
            JSONArray dataArray;

            // Endpoints are matched by exact path, and any other endpoint is ignored.
            if (endpoint.equals("/users/profile/me/posts/favorites/list")) {
                if (jsonObject != null && jsonObject.has("data")) {

                    dataArray = jsonObject.getJSONObject("data").getJSONArray("posts");
                    if (dataArray != null) {

                        // Posts are appended, not replaced. For example, 3 posts add three items,
                        // refresh the adapter and show child 0. With 0 posts, the edit icon goes
                        // back to the white edit image and child 1 is shown.
                        if (dataArray.length() > 0) {
                            for (int x = 0; x < dataArray.length(); x++) {
                                JSONObject item = dataArray.getJSONObject(x);
                                CollectionItem collectionItem = new CollectionItem();

                                // A missing key throws here, and the catch below only logs it.
                                // Posts added before it stay in collectionItems, but updateItems
                                // and the switcher change are skipped.
                                collectionItem.postId = item.getString("post_id");
                                collectionItem.nickname = item.getString("user_nickname");
                                collectionItem.content = item.getString("post_content");
                                collectionItem.totalLength = item.getString("post_total_length");
                                collectionItem.thumbnail = item.getString("post_thumbnail_image");

                                collectionItems.add(collectionItem);
                            }
                            adapter.updateItems();
                            switcher.setDisplayedChild(0);
                        } else {
                            editButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bbc_edit_button_white));
                            switcher.setDisplayedChild(1);
                        }
                    }
                }
            } else if(endpoint.equals("/users/profile/me/posts/favorites/remove")){
                if (jsonObject != null && jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String messageResult = dataObject.getString("message");
                    // Only the message "done" triggers the clear and reload; any other message
                    // leaves the list and the selection as they are.
                    if(messageResult.equals("done")){
                        // The list is loaded again from empty.
                        collectionItems.clear();
                        adapter.clearSelection();
                        ApiClient.getInstance().request(this,this,favoritesUrl,true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CollectionAdapter receives this activity as its third constructor argument. A recycled
     * holder is passed here to the swipe helper's clearView.
     */
    @Override
    public void onItemRecycled(RecyclerView.ViewHolder holder) {
        swipeHelper.clearView(holder);

    }

    /**
     * Acts only on the edit_record id. When adapter.isEmpty() is false and the adapter has items,
     * it shows the confirm image, logs a Confirm tap and calls deleteSelected. If that item count
     * is 0, it shows a no-record dialog instead. When isEmpty() is true, it sets the white edit
     * image, logs an Edit tap and calls enterEditMode.
     */
    class CollectionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_record:
                    if(!adapter.isEmpty()){

                        if(adapter.getItemCount() > 0) {
                            editButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bbc_confirm_button));
                            Analytics.trackEvent("Bookmark", "tap", "Confirm");
                            adapter.deleteSelected();
                        } else {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BBC_Collection_Activity.this);
                            dialogBuilder.setMessage(getString(R.string.no_record_for_now));
                            // A null listener means the OK button only dismisses the dialog.
                            dialogBuilder.setPositiveButton(R.string.ok, null);
                            dialogBuilder.show();
                        }
                    } else {
                        editButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bbc_edit_button_white));
                        Analytics.trackEvent("Bookmark", "tap", "Edit");
                        adapter.enterEditMode();
                    }

                    break;
            }

            // This runs after the switch on every click and logs the content of each item the
            // adapter reports as selected.
            for(CollectionItem item : adapter.getSelected()){
                Log.d(getClass().getSimpleName(),"the collection list = "+item.content);
            }
        }
    }
}
