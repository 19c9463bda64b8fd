/*
 * Shows one message conversation: it takes a read id from the intent extras or from a deep link,
 * asks the server for pages of messages through ApiClient, and renders them in a RecyclerView
 * backed by ChatAdapter. Every server reply comes back to onResponse, which branches on the
 * request path. A "/users/message/read" reply prepends a page plus a date header, while
 * "/users/message/send" and "/users/message/receive" replies append one message at the bottom.
 * Scrolling back to the top asks for the next page, with lastMessageTime as the cursor and
 * loadingMore as the guard. While resumed, a "MessageBC" broadcast receiver marks incoming
 * messages read for this conversation.
 */
package com.seltevex.bbc.bigbigchannel.Service.Message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.ChatAdapter;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;
import com.seltevex.bbc.bigbigchannel.Service.main.BBC_HomePageActivity;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_ChatActivty extends BaseActivity implements ApiResponseListener{
    /**
     * True from the moment a top-scroll fetch starts until a read reply arrives. It stops repeated
     * onScrolled calls from firing duplicate requests, and onResponse uses it to tell an older
     * page (keep position) from the first page (scroll to bottom).
     */
    boolean loadingMore = false;
    ChatAdapter chatAdapter;
    RecyclerView historyList;
    EditText messageInput;
    ImageButton sendButton;
    TextView userNameView;
    TextView centerTime;
    /**
     * Filled from each read reply; the send button passes it to ApiClient.sendMessage.
     */
    String conversationId;
    String conversationName;
    boolean isSystemConversation = false;
    InputMethodManager inputMethodManager;
    /**
     * Paging cursor: empty for the first request, then the datetime of the last element of the
     * most recent read page's array.
     */
    String lastMessageTime = "";
    String title;
    String readId;
    boolean fromLiveView;
    boolean initialLoad = true;
    ArrayList<ChatMessage> messages;
    List<String> messageIds = new ArrayList<>();
    List<ChatMessage> pendingMessages = new ArrayList<>();
    HashMap<String, List<ChatMessage>> messagesByDate = new HashMap<>();
    /**
     * Mirrors conversationId statically, set on every read reply.
     */
    static String currentConversationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("MessageConversation");

        // Extras present means an in-app launch; fromLiveView only decides which getMessages
        // argument slot receives readId.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readId = bundle.getString("read_id");
            Log.d(getClass().getSimpleName(), "id ms = " + readId);
            fromLiveView = bundle.getBoolean("fromLiveView");
        } else {
            // Opened from a deep link: the read id is the second-to-last path segment
            Intent intent = getIntent();
            intent.getAction();
            Uri data = intent.getData();
            Log.d(getClass().getSimpleName(), "deep data = " + data.toString() + " | action =  " + data.getSchemeSpecificPart());
            String[] splitpath = data.getSchemeSpecificPart().split("/");
            for (String s : splitpath)
                System.out.println("uri : " + s);
            // The link is "message/<read id>/<message id>", as MyGcmListenerService reads it, so
            // length - 2 picks the read id; split drops a trailing empty segment, so a slash at
            // the end changes nothing. A path with fewer than two segments throws here.
            readId = splitpath[splitpath.length - 2];
        }

        // The layout is inflated only after readId is resolved, so every view lookup below comes
        // after the intent parsing.
        setContentView(R.layout.bbc_chat_page_activity);

        // Published for getInstance; onPause, onStop and onDestroy all set it back to null.
        instance = this;
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButton = (ImageButton) findViewById(R.id.user_chat_send_msg);
        userNameView = (TextView) findViewById(R.id.user_name_chat);
        centerTime = (TextView) findViewById(R.id.centertime);
        userNameView.setText(title);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        historyList = (RecyclerView) findViewById(R.id.chat_history_list);
        // Not stacked from the end, so new rows land at the bottom and onResponse scrolls to the
        // last item itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyList.setNestedScrollingEnabled(false);
        linearLayoutManager.setStackFromEnd(false);
        historyList.setLayoutManager(linearLayoutManager);
        messages = new ArrayList<>();
        chatAdapter = new ChatAdapter(this, messages, this);
        historyList.setAdapter(chatAdapter);
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    if (linearLayoutManager.findLastVisibleItemPosition() == chatAdapter.getItemCount() - 1) {
                    }
                } else {

                    // Scrolled back to the top: load older messages, once until the page comes
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && !loadingMore) {
                        loadingMore = true;
                        // With exactly one item in the adapter, its loading state is shown before
                        // the request.
                        if (chatAdapter.getItemCount() == 1)
                            chatAdapter.showLoading();
                        loadMessages();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (linearLayoutManager.findFirstVisibleItemPosition() != 0) {

                }
            }
        });

        messageInput = (EditText) findViewById(R.id.user_chat_edittext);
        sendButton = (ImageButton) findViewById(R.id.user_chat_send_msg);
        // The input starts empty, so sending starts disabled; the watcher below keeps the button
        // in step with the text length.
        disableSendButton();
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (messageInput.getText().toString().length() > 0) {
                    enableSendButton();
                } else {
                    disableSendButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(getClass().getSimpleName(), "send click");
                Analytics.trackEvent("Message", "tap", "SendMessage");
                // The login check and the send are both fired at once. The input is cleared
                // without waiting for a reply, and the sent message only appears when the send
                // reply with "data" reaches onResponse.
                ApiClient.getInstance().checkLogin(BBC_ChatActivty.this, BBC_ChatActivty.this);
                ApiClient.getInstance().sendMessage(BBC_ChatActivty.this, BBC_ChatActivty.this, conversationId, messageInput.getText().toString());
                messageInput.setText("");
            }
        });

        loadMessages();
    }

    /**
     * Example: on first load lastMessageTime is "", so "" goes as the datetime. After a page whose
     * last element has datetime T, the next call sends T.
     */
    public void loadMessages() {
        String datetime = "";
        if (lastMessageTime.length() > 0) {
            datetime = lastMessageTime;
        }

        if (fromLiveView) {
            ApiClient.getInstance().getMessages(this, this, readId, null, datetime, true);
        } else {
            ApiClient.getInstance().getMessages(this, this, null, readId, datetime, true);
        }
    }

    /**
     * Reads the header text, which holds the conversation name once a read reply has arrived.
     */
    public String getUserName() {
        return userNameView.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(getClass().getSimpleName(), "chatst act onresume");
        BBC_Application.getInstance().setActive(true);
        // Registered here and unregistered in onPause, so read broadcasts are handled only while
        // the screen is in the foreground.
        registerReceiver(readReceiver, new IntentFilter("MessageBC"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.instance = null;
        unregisterReceiver(readReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public void disableSendButton() {
        sendButton.setEnabled(false);
        sendButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bbc_send_message_grey_button));
    }

    public void enableSendButton() {
        sendButton.setEnabled(true);
        sendButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bbc_send_message_button));
    }

    @Override
    public void onResponse(JSONObject response, String url, String code) {
        // A read that brought no page lets the next scroll to the top ask again.
        if (url.equals("/users/message/read") && (response == null || !response.has("data"))) {
            loadingMore = false;
        }
        if (response != null) {
            try {
                if (url.equals("/users/message/read")) {
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        // For a system conversation the input area is hidden and the adapter is
                        // told. The else branch only updates the adapter and the flag.
                        if (data.getString("conversation_is_system").equals("1")) {
                            isSystemConversation = true;
                            ((RelativeLayout) findViewById(R.id.input_area)).setVisibility(View.GONE);
                            chatAdapter.setSystemConversation(true);
                        } else {
                            chatAdapter.setSystemConversation(false);
                            isSystemConversation = false;
                        }

                        conversationId = data.getString("conversation_id");
                        // The id is published both statically and to the application object, so
                        // code outside this screen can see which conversation is open.
                        currentConversationId = conversationId;
                        BBC_Application.getInstance().setCurrentConversation(conversationId);
                        conversationName = data.getString("conversation_name");
                        userNameView.setText(conversationName);
                        JSONArray messages = data.getJSONArray("messages");
                        String lastDate = "";
                        // Each message is inserted at index 0, so the array ends up reversed on
                        // screen. For [A, B, C] the list goes A, then B A, then C B A. C is at the
                        // top, and both lastDate and lastMessageTime hold C's datetime.
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject object = messages.getJSONObject(i);
                            // Apart from the optional badge, the keys read here are required. A
                            // missing one throws JSONException, which aborts the rest of the page,
                            // while rows already inserted stay.
                            lastMessageTime = object.getString("message_datetime");
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.messageId = object.getString("message_id");
                            chatMessage.isSelf = object.getString("is_self");
                            chatMessage.fromId = object.getString("from_id");
                            chatMessage.content = object.getString("message_content");
                            chatMessage.datetime = object.getString("message_datetime");
                            chatMessage.profileImageUrl = object.getString("profile_user_image_url");
                            if (object.has("profile_user_badge")) {
                                chatMessage.badge = object.getString("profile_user_badge");
                            }
                            chatMessage.isHeader = false;
                            chatAdapter.addMessage(0, chatMessage);
                            lastDate = chatMessage.datetime;
                        }

                        // Date header above the loaded batch
                        if (lastDate.length() > 0) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.messageId = "";
                            chatMessage.isSelf = "";
                            chatMessage.fromId = "";
                            chatMessage.content = "";
                            chatMessage.datetime = "";
                            chatMessage.profileImageUrl = "";
                            chatMessage.displayDate = AppConfig.formatDateTime(lastDate);
                            chatMessage.isHeader = true;
                            // The header goes above the batch, dated from the top-most message (C
                            // in the example above).
                            chatAdapter.addMessage(0, chatMessage);
                        }

                        // An older page clears the flag and leaves the scroll position alone; the
                        // first page instead jumps to the newest message at the bottom.
                        if (loadingMore) {
                            loadingMore = false;
                        } else {
                            historyList.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }

                    }
                } else if (url.equals("/users/message/send")) {
                    if (response.has("data")) {
                        // The sent message is nested under data.message and has no profile image
                        // URL. It is appended at the end and the list is scrolled to it.
                        JSONObject data = response.getJSONObject("data");
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.messageId = data.getJSONObject("message").getString("message_id");
                        chatMessage.isSelf = data.getJSONObject("message").getString("is_self");
                        chatMessage.fromId = data.getJSONObject("message").getString("from_id");
                        chatMessage.content = data.getJSONObject("message").getString("message_content");
                        chatMessage.datetime = data.getJSONObject("message").getString("message_datetime");
                        chatMessage.profileImageUrl = "";
                        chatMessage.isHeader = false;
                        chatAdapter.appendMessage(chatMessage);

                        historyList.scrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                } else if (url.equals("/users/message/receive")) {
                    if (response != null) {
                        if (response.has("data")) {
                            // An incoming message comes flat under "data" and is appended and
                            // scrolled to like a sent one.
                            JSONObject object = response.getJSONObject("data");
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.messageId = object.getString("message_id");
                            chatMessage.isSelf = object.getString("is_self");
                            chatMessage.fromId = object.getString("from_id");
                            chatMessage.content = object.getString("message_content");
                            chatMessage.datetime = object.getString("message_datetime");
                            chatMessage.profileImageUrl = object.getString("profile_user_image_url");
                            chatMessage.isHeader = false;
                            chatAdapter.appendMessage(chatMessage);
                            historyList.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles "MessageBC" broadcasts. Only a broadcast whose read_id equals this screen's readId
     * leads to a markMessageRead call with its msgID.
     */
    private BroadcastReceiver readReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("read_id");
            String msgId = intent.getStringExtra("msgID");
            if (id.equals(readId)) {
                Log.d(getClass().getSimpleName(), "GCM msgID  = " + msgId);
                ApiClient.getInstance().markMessageRead(BBC_ChatActivty.this, BBC_ChatActivty.this, msgId);
            }

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(getClass().getSimpleName(), "bbc_chatactiviy on New Intent");
        finish();
        startActivity(intent);
    }

    /**
     * Non-null only from onCreate until the first pause, stop or destroy.
     */
    static BBC_ChatActivty instance;

    @Override
    protected void onStop() {
        // Leaving the chat with no home screen alive starts one, so a deep-link entry does not
        // close the app; going to the background or rotating is no leaving. This happens before
        // super.onStop.
        if (isFinishing() && BBC_HomePageActivity.getInstance() == null) {
            this.startActivity(new Intent(this, BBC_HomePageActivity.class));
        }

        super.onStop();
        Log.d(getClass().getSimpleName(), "onStop chatactivity");
        instance = null;
        // Set on every stop, whether the screen is finishing or not.
        BBC_HomePageActivity.needsRefresh = true;
    }

    /**
     * Returns null whenever the screen is paused, stopped or gone.
     */
    public static BBC_ChatActivty getInstance() {
        return instance;
    }
}
