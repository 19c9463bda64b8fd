/*
 * Backs a native chat list inside a React Native view. Messages arrive from JavaScript as maps,
 * become BBC_MsgContent entries, and are kept newest first in recordList, capped by
 * MAX_CHAT_MSG_COUNT. Each row shows an avatar and the bold name followed by the message text,
 * with background and text colour chosen by the artist flag. Avatar taps and ban-button taps go
 * back to JavaScript as events through the attached NativeListviewView, so the adapter must be
 * attached before any tap. Deletions come either from JavaScript by message id or from a row's ban
 * button.
 */
package com.drarevo.nativelistview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BBC_RecycleView_ChitChat_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "RecycleView_ChitChat";
    /**
     * Newest message first, so index 0 is the top row; every position passed to a notify call
     * refers to this list.
     */
    List<BBC_MsgContent> recordList = new ArrayList<>();
    private NativeListviewView mRecyclerView;
    Dialog banUserDik;
    String uid;
    String reportMessageContent;
    /**
     * Read only when a row holder is created, so setting it later affects only rows created
     * afterward.
     */
    public boolean canDeleChat;
    boolean isOpen = false;
    int displaySize;
    private int mDataSize;
    boolean limitItemCount = false;
    /**
     * Public and not final, so other code can change the cap; insertMsg reads it on every insert.
     */
    public static int MAX_CHAT_MSG_COUNT = 50;
    RecyclerView.ViewHolder holder;
    Context mContext;
    boolean isMsg;


    public BBC_RecycleView_ChitChat_adapter(Context context) {
        Log.d(getClass().getSimpleName(), "record chat adapter oncreate");
        mContext = context;

    }


    /**
     * Stores the count and forces a full rebind; getItemCount still reports the size of
     * recordList.
     */
    public void setNumRows(int count) {
        mDataSize = count;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the adapter to be attached to a NativeListviewView; the click handlers
        // use the stored reference to emit JavaScript events.
        mRecyclerView = (NativeListviewView) recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this one layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bbc_viewer_chat_list_item, parent, false);
        return new ChatRecordItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BBC_MsgContent bbcBean = recordList.get(position);
        final String name = bbcBean.user_name;
        final String content = bbcBean.msg_content;
        // The name fills characters 0 to name.length(), which is the range the bold span covers;
        // name "Ann" with content "hi" gives "Ann hi" with only "Ann" bold.
        SpannableString ss = new SpannableString(name + " " + content);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (bbcBean != null) {
            // These shared fields are overwritten on every bind, so they hold the values of the
            // most recently bound row, not of any tapped one.
            this.holder = holder;
            isMsg = true;
            uid = bbcBean.user_id;
            ((ChatRecordItem) holder).speakerIcon.setImageURI(bbcBean.header_image);
            ((ChatRecordItem) holder).name.setText(ss);
            // A recycled row comes with the ban button of the message it showed before.
            ((ChatRecordItem) holder).ban_message.setVisibility(View.GONE);
            ((ChatRecordItem) holder).ban_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChatRecordItem) holder).ban_message.setVisibility(View.GONE);
                    // Removes the row locally first, then reports every field except header_image
                    // to JavaScript as onBanMessage. The listener captures this bind's bbcBean and
                    // replaces any listener set earlier on the same button.
                    removeMsgByID(bbcBean.msg_id);
                    WritableMap params = Arguments.createMap();
                    params.putString("user_id", bbcBean.user_id);
                    params.putString("msg_id", bbcBean.msg_id);
                    params.putString("user_name", bbcBean.user_name);
                    params.putString("msg_content", bbcBean.msg_content);
                    params.putString("is_artist", bbcBean.is_artist);
                    mRecyclerView.emitJSEvnet("onBanMessage", params);
                }
            });
        }

        // Compared with equals, so any value other than exactly "1", including the empty string
        // from a missing key, gets the default look. Both branches set the background and the
        // colour, so a recycled row never keeps the other style.
        if (bbcBean.is_artist.equals("1"))
        {
            ((ChatRecordItem) holder).textView_area.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bc_gift_background_in_live_orange_90));
            ((ChatRecordItem) holder).name.setTextColor(Color.WHITE);
        }
        else
        {
            ((ChatRecordItem) holder).textView_area.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbc_chatlist_item_background));
            ((ChatRecordItem) holder).name.setTextColor(Color.BLACK);
        }
    }

    /**
     * Newest message goes to index 0. Once the list reaches MAX_CHAT_MSG_COUNT, the element at
     * index MAX_CHAT_MSG_COUNT - 1, the oldest, is dropped, so the list stays one below the
     * limit. The view is told of the insert, then of the removal.
     */
    public void insertMsg(BBC_MsgContent data) {
        recordList.add(0, data);
        notifyItemInserted(0);
        if (recordList.size() >= MAX_CHAT_MSG_COUNT) {
            recordList.remove(MAX_CHAT_MSG_COUNT - 1);
            notifyItemRemoved(MAX_CHAT_MSG_COUNT - 1);
        }
    }

    /**
     * Scans the whole list, keeps the last index whose msg_id equals the argument, and removes
     * only that entry; ids [a, b, a] with a remove index 2. A null or empty argument is ignored.
     */
    private void removeMsgByID(String uid) {

        if (uid == null || uid.length() == 0) return;

        int remove_index = -1;
        for (int i = 0; i < recordList.size(); i++) {
            if (recordList.get(i).msg_id.equals(uid)) {
                remove_index = i;
            }
        }
        if (remove_index > -1) {
            recordList.remove(remove_index);
            notifyItemRemoved(remove_index);
        }
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Looks up its child views once and wires the avatar tap and, when deletion is enabled, the
     * ban toggle.
     */
    public class ChatRecordItem extends RecyclerView.ViewHolder {
        SimpleDraweeView speakerIcon;
        TextView content;
        LinearLayout whole_content;
        TextView name;
        LinearLayout show_ban_area;
        ImageButton ban_message;
        RelativeLayout textView_area;

        public ChatRecordItem(@NonNull View itemView) {
            super(itemView);
            Log.e(TAG, "ChatRecordItem:=========createItem=========");
            speakerIcon = itemView.findViewById(R.id.chatter_icon_view);
            name = itemView.findViewById(R.id.user_name);
            content = itemView.findViewById(R.id.user_content);

            show_ban_area = itemView.findViewById(R.id.show_ban_area);
            ban_message = itemView.findViewById(R.id.ban_message);
            textView_area = itemView.findViewById(R.id.textView_area);

            // The ban button starts hidden; a tap on show_ban_area toggles it.
            ban_message.setVisibility(View.GONE);

            speakerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row on its way out of the list has no position any more.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Reads the message at the row's current adapter position rather than a
                    // captured one, so the data still matches after inserts shift the rows.
                    BBC_MsgContent params = recordList.get(getAdapterPosition());
                    WritableMap rst = Arguments.createMap();
                    rst.putString("user_id", params.user_id);
                    rst.putString("is_artist", params.is_artist);
                    rst.putString("header_image", params.header_image);
                    rst.putString("msg_id", params.msg_id);
                    rst.putString("msg_content", params.msg_content);
                    rst.putString("user_name", params.user_name);
                    // Sends every message field, header_image included, as onMessageIconTouch.
                    mRecyclerView.emitJSEvnet("onMessageIconTouch", rst);


                }
            });

            if (canDeleChat) {
                show_ban_area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ban_message.getVisibility() == View.VISIBLE) {
                            ban_message.setVisibility(View.GONE);
                        } else {
                            ban_message.setVisibility(View.VISIBLE);
                        }
                        // Requests a new layout of the list after the visibility change.
                        mRecyclerView.requestLayout();
                    }
                });

                // onBindViewHolder sets its own listener on ban_message at each bind, and that
                // listener takes the place of this one once the row is bound.
                ban_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(getClass().getSimpleName(), "test click item positon = " + recordList.get(getAdapterPosition()).msg_content + "  |  " + recordList.get(getAdapterPosition()).msg_id);
                        ban_message.setVisibility(View.GONE);
                        recordList.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        if (recordList == null)
            return 0;
        return recordList.size();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public void insertData(ReadableMap obj) {
        // Only maps that carry user_id are inserted; any other field may be missing and then
        // becomes an empty string.
        if (obj !=null && obj.hasKey("user_id")){
           insertMsg(getMapToBBCMsg(obj));
        }
    }
    public void deteleData(ReadableMap obj){
        if (obj != null && obj.hasKey("msg_id")){
            if (recordList == null || recordList.size() == 0) return;
            Log.e(TAG, "deteleData:==============" + obj);
            // Builds a full message from the map only to read its msg_id for the removal.
            removeMsgByID(getMapToBBCMsg(obj).msg_id);
        }

    }

    @NonNull
    private BBC_MsgContent getMapToBBCMsg(ReadableMap obj) {
        // The value of each present key is turned to text with toString, and absent keys give "";
        // a map holding only user_id "7" yields a message whose user_id is "7" and whose other
        // fields are all empty. The arguments follow the constructor's order.
        HashMap<String, Object> Map = obj.toHashMap();
        return new BBC_MsgContent(
                obj.hasKey("msg_id")?Map.get("msg_id").toString():"",//msg id
                obj.hasKey("user_id")?Map.get("user_id").toString():"",//user id
                obj.hasKey("user_name")?Map.get("user_name").toString():"",//user name
                obj.hasKey("header_image")?Map.get("header_image").toString():"",//header image
                obj.hasKey("msg_content")?Map.get("msg_content").toString():"",//msg content
                obj.hasKey("is_artist")?Map.get("is_artist").toString():""//artist flag
        );
    }
}
