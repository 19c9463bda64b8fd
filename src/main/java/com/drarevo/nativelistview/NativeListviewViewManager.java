/*
 * React Native view manager that exposes a RecyclerView-based list to JavaScript as a native
 * component. createViewInstance builds each view with a reversed linear layout, a chat adapter and
 * a default item animator. Props are forwarded to the view or written onto the adapter. Insert and
 * delete commands from JavaScript arrive in receiveCommand and are run on the view 300 ms later.
 * Three direct events are registered so JavaScript handlers can receive them.
 */
package com.drarevo.nativelistview;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

@SuppressWarnings("all")
public class NativeListviewViewManager extends ViewGroupManager<NativeListviewView> {
    /**
     * Command ids returned by getCommandsMap; JavaScript sends these numbers back, and
     * receiveCommand switches on them.
     */
    private static final int COMMAND_ADAPER_INSERT_ITEM_DATA = 1;
    private static final int COMMAND_ADAPER_DETELE_ITEM_DATA = 2;

    @Override
    protected NativeListviewView createViewInstance(ThemedReactContext context) {
        NativeListviewView myListView = new NativeListviewView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        myListView.setLayoutParams(layoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Index errors raised during layout are logged and ignored.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        // With reverse layout, adapter position 0 is laid out at the bottom and later positions
        // stack upward.
        layoutManager.setReverseLayout(true);
        myListView.setLayoutManager(layoutManager);
        // The prop setters below cast getAdapter() to this class, so replacing the adapter with
        // another type would make those casts fail.
        BBC_RecycleView_ChitChat_adapter adapter = new BBC_RecycleView_ChitChat_adapter(context);
        myListView.setAdapter(adapter);
        myListView.setItemAnimator(new DefaultItemAnimator());
        return myListView;
    }

    private void insertAdapterItemData(final NativeListviewView listView, final ReadableMap item){
        listView.insertAdapterData(item);
    }

    private void deteleAdapterItemData(final NativeListviewView listView, final ReadableMap item){
        listView.deteleAdapterData(item);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Keys are the command names JavaScript uses; each value must match a case label in
        // receiveCommand.
        return MapBuilder.of(
                "insertAdapterItemData",
                COMMAND_ADAPER_INSERT_ITEM_DATA,
		"deteleAdapterItemData",
                COMMAND_ADAPER_DETELE_ITEM_DATA
        );
    }

    @Override
    public void receiveCommand(final NativeListviewView listView, int commandID, @Nullable final ReadableArray args) {
        Assertions.assertNotNull(listView);
        Assertions.assertNotNull(args);

        switch (commandID) {
            case COMMAND_ADAPER_INSERT_ITEM_DATA: {
                if (args==null) {
                    return;
                }
                // The item is read only when the runnable runs, 300 ms later on the view's thread,
                // from the first element of args. A JavaScript caller must pass the item map as
                // the first argument.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        insertAdapterItemData(listView, args.getMap(0));
                    }
                }, 300);
                break;
            }
            case COMMAND_ADAPER_DETELE_ITEM_DATA: {
                if (args==null) {
                    return;
                }
                // The delete command takes the same path as insert: it waits the same 300 ms and
                // uses the map in the first argument.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deteleAdapterItemData(listView, args.getMap(0));
                    }
                }, 300);
                break;
            }
        }
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
	    // Each registrationName equals its event name, so the JavaScript prop with that name
	    // receives the event.
	    return MapBuilder.<String, Object>builder()
                .put("onMessageIconTouch", MapBuilder.of("registrationName", "onMessageIconTouch"))
                .put("onBanMessage", MapBuilder.of("registrationName", "onBanMessage"))
                .put("onMessageHold", MapBuilder.of("registrationName", "onMessageHold"))
                .build();
  }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        System.gc();
    }

    @Override
    public void addView(NativeListviewView parent, View child, int index) {
        // The index is not used; the child is handed to addNewView, which decides where it goes.
        parent.addNewView(child);
    }

    @ReactProp(name="numRows")
    public void setNumRows(final NativeListviewView listView, int Rows){
        listView.setNumRows(Rows);
    }

    @ReactProp(name="rowHeight")
    public void setRowHeight(final NativeListviewView listView, int height){
        listView.setRowHeight(height);
    }

    @ReactProp(name="canDeleChat")
    public void setCanDeleChat(final NativeListviewView listView, boolean canDele){
        // The flag is written straight onto the adapter instance that createViewInstance attached
        // to this view.
        BBC_RecycleView_ChitChat_adapter adapter = (BBC_RecycleView_ChitChat_adapter)listView.getAdapter();
        adapter.canDeleChat = canDele;
    }

    @ReactProp(name="maxChatCount")
    public void setChatCount(final NativeListviewView listView, int maxCount){
        // Zero or negative values are ignored and the previous limit is kept. MAX_CHAT_MSG_COUNT
        // is static, so a value set on one list applies to every adapter of this class.
        if(maxCount>0){
            BBC_RecycleView_ChitChat_adapter adapter = (BBC_RecycleView_ChitChat_adapter)listView.getAdapter();
            BBC_RecycleView_ChitChat_adapter.MAX_CHAT_MSG_COUNT = maxCount;
        }
    }

    @Override
    public int getChildCount(NativeListviewView parent) {
        // The count comes from the view's own children as seen by Android.
        return parent.getChildCount();
    }

    @Override
    public String getName() {
        // JavaScript uses this name to look up the native component.
        return "RNNativeListview";
    }
}
