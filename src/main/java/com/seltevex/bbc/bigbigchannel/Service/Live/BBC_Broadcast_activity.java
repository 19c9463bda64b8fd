/*
 * Runs a performer's live broadcast screen: a setup form, a countdown, then a GoCoder stream with
 * socket-driven chat. onCreate reads extras and builds GoCoder, the camera view and the views;
 * onResume attaches camera and audio to the broadcast config. Starting live validates the form,
 * uploads a cover, then creates or updates the live post. That reply supplies upstream credentials
 * and a chat secret, which set up the stream and chat and start a countdown; its end calls the
 * start API, and that reply starts streaming. Socket events and API replies share flags such as
 * stopRequested and the pending-profile flags to finish work begun elsewhere.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.BaseInputConnection;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import adapter.ChatAdapter;
import adapter.GiftListAdapter;
import adapter.ViewerAdapter;
import androidx.appcompat.app.AlertDialog;
import model.Category;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Common.FormValidator;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.ConnectionType;
import com.seltevex.bbc.bigbigchannel.Helper.SocketClient;
import com.seltevex.bbc.bigbigchannel.Helper.TouchGestureListener;
import com.seltevex.bbc.bigbigchannel.Service.Widget.AlertDialogBuilder;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_Broadcast_btn;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_CirculeTextView_Black;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_EditText;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_LiveCircleView;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_TimerView;
import com.seltevex.bbc.bigbigchannel.Service.Widget.CategoryToggleView;
import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.devices.WZCamera;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

import hk.com.cydara.bigbigchannel.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_Broadcast_activity extends BaseLiveActivity implements ApiResponseListener, WZCameraView.PreviewStatusListener, WZStatusCallback {
    /**
     * Set in onCreate and onResume and cleared in onPause, onStop and onDestroy, so getInstance
     * returns this activity only between a resume and the next pause.
     */
    static BBC_Broadcast_activity instance;
    private BBC_EditText tagEditText;
    /**
     * Shows the seconds left of the go-live countdown; it is visible only while goLiveTimer ticks.
     */
    private BBC_CirculeTextView_Black countdownText;
    /**
     * Created in initViews and started only by startStreamFromResponse, after the stream
     * credentials and chat are set up.
     */
    CountDownTimer goLiveTimer;
    ImageButton startLiveButton;
    /**
     * Overlay of live controls; hidden on every countdown tick and shown again when the countdown
     * ends or when touchArea is tapped.
     */
    private RelativeLayout liveWhole;
    /**
     * Child 0 is the setup form and child 1 the live view; configureStream switches to child 1.
     */
    private ViewSwitcher detailSwitcher;

    private BBC_TimerView timerView;
    private BBC_Broadcast_btn cameraChangeButton, muteButton, torchButton;

    private TextView totalViewText, currentViewText;
    private FrameLayout giftContainer;
    private RelativeLayout heartScope, touchArea;

    /**
     * Viewer avatars along the top; viewerItems is refilled from userList when the profile-picture
     * reply arrives.
     */
    RecyclerView pictureRecycler;
    ViewerAdapter viewerAdapter;
    List<ViewerItem> viewerItems;

    RecyclerView chatRecycler, giftRecycler;
    ChatAdapter chatAdapter;
    /**
     * chatMessages backs chatAdapter and is also edited directly by removeBannedMessages;
     * giftMessages backs the gift list.
     */
    List<ChatMessage> chatMessages, giftMessages;
    GiftListAdapter giftAdapter;

    private EditText titleInput;
    private LinearLayout categoryLayout;
    private ImageView coverImage, backButton, deleteButton;
    private CheckBox locationCheckbox;

    //Gocoder
    private WowzaGoCoder goCoder;
    private WZBroadcastConfig broadcastConfig;
    /**
     * Created only when GoCoder initialises; its running status decides whether stopping, pausing
     * and going back end the live.
     */
    private WZBroadcast broadcast;
    private WZCameraView cameraView;
    /**
     * Replaced in configureBroadcast, so mute acts on the instance attached to broadcastConfig
     * there rather than the one from initGoCoder.
     */
    private WZAudioDevice audioDevice;
    private WZSinkAPI.StreamingVideoSink videoSink = null;

    /**
     * Set by configureBroadcast only when goCoder exists, so each resume retries that setup until
     * it has succeeded once.
     */
    private boolean initialized = false;
    private BBC_Broadcast_btn cameraButton;
    /**
     * Chooser for the cover source, built once in setupToolDialog and shown by onSelectCoverClick.
     */
    private AlertDialog.Builder toolDialog;

    /**
     * Toggles the performer picked, at most five, in the order picked; created in readExtras and
     * changed only by the toggle click listener in showCategories.
     */
    List<CategoryToggleView> selectedCategories;
    HashMap<String, Boolean> categoryChecked;
    List<BBC_LiveCircleView> viewerCircles;
    /**
     * Parsed from the category JSON in showCategories, one entry for each toggle drawn.
     */
    List<Category> categories;

    private LocationToggleListener locationListener;
    /**
     * Empty until the location toggle reads a last known position; passed as text to createLive or
     * updateLive.
     */
    private String longitude = "", latitude = "";

    /**
     * Each validity flag is recomputed on every start tap; hasCover starts true because initFields
     * loads a default preview bitmap.
     */
    boolean hasCover = false, categorySelected = true, titleValid = true, tagsValid = true, coverValid = true, networkOk = true;

    /**
     * Monitor for endBroadcast(true): the caller waits on it until a GoCoder callback sets
     * endAcked and calls notifyAll. Both fields are static, so every instance of the activity
     * shares them.
     */
    private static Object stateLock = new Object();
    private static boolean endAcked = true;
    int chatHeight;
    /**
     * May return null, since the field is cleared whenever the activity pauses, stops or is
     * destroyed.
     */
    public static BBC_Broadcast_activity getInstance() {
        return instance;
    }

    FormValidator validator;
    /**
     * postId comes from the extras when arriving from the waiting room and is overwritten by
     * post_id in each stream reply; readyPostId is set only when /live/ready reports not ready,
     * and names the post that updateLive edits.
     */
    String postId, readyPostId;
    /**
     * setupVisible tracks whether the setup form is on screen, stopRequested marks a stop the
     * performer confirmed, and fromWaitingRoom chooses between the readiness fetch and the plain
     * form.
     */
    boolean setupVisible = true, stopRequested = false, fromWaitingRoom = false;
    /**
     * Ids whose pictures were last requested; rebuilt by updateOnlineCount and reset by the chat
     * and viewer-enter handlers.
     */
    List<String> userIds;
    ArrayList<UserEntry> userList = new ArrayList<>();
    /**
     * The profile-picture reply checks these flags to learn which request it answers; each branch
     * clears its own flag after applying the picture.
     */
    boolean chatUpdatePending = false, profilesPending = false, giftPending = false, weiboShared = false;
    /**
     * Message built by the latest chat, viewer-enter or follower event; the profile reply may fill
     * its picture before it is added to a list.
     */
    ChatMessage pendingMessage;

    /**
     * Receives every activity result at the end of onActivityResult for the Facebook SDK.
     */
    com.facebook.CallbackManager callbackManager;
    /**
     * Cover media id from /live/media/request, sent with the live post when hasCover is true.
     */
    String mediaId;
    /**
     * Gift id and count pairs from the end-of-live event, handed to the end screen.
     */
    ArrayList<GiftInfo> giftInfos;

    /**
     * Kept in step with the share_btn icon and the chat height: true pairs with the less icon and
     * full chat, false with the more icon and short chat.
     */
    boolean chatExpanded = true;
    /**
     * Entries of the cover chooser; index 0 opens the camera and any other index picks an existing
     * photo.
     */
    String[] toolNames;

    /**
     * Created and shown on the end-of-live socket event; the /live/publish reply dismisses it and
     * closes the activity.
     */
    DialogFragment endScreen;

    /**
     * setContentView must come first because readExtras may already look up the category layout.
     * initGoCoder runs before initViews because initViews asks the camera view for torch support,
     * and readExtras runs before initViews because it sets fromWaitingRoom, which picks the
     * starting screen.
     */
    @Override
    protected void onCreate(Bundle InstanceState) {
        super.onCreate(InstanceState);
        Analytics.logScreen("CreateLive");
        instance = this;

        setContentView(R.layout.bbc_broadcasting_layout_with_details);
        // Fullscreen plus keep-screen-on apply to both the setup and live screens;
        // onWindowFocusChanged also hides the navigation bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        readExtras(getIntent().getExtras());
        setupToolDialog();
        initGoCoder();
        initFields();

        initViews();
    }

    /**
     * From the waiting room only the post id is kept and readiness is fetched later in initViews;
     * otherwise the category JSON passed in the extras is rendered at once. With null extras
     * nothing is read, so selectedCategories and categoryLayout stay unset.
     */
    public void readExtras(Bundle extras) {
        if (extras != null) {
            fromWaitingRoom = extras.getBoolean("fromWaitingRoom");

            if (fromWaitingRoom) {
                selectedCategories = new ArrayList<>();
                postId = extras.getString("postID");
            }
            else {
                selectedCategories = new ArrayList<>();
                showCategories(extras.getString("categoryList"));
            }
        }
    }

    /**
     * Resume is where the camera and audio devices are attached to the broadcast config and the
     * preview is started, so they come back after every pause. A cover picked in another activity
     * is also applied here through pendingImageUri.
     */
    @Override
    protected void onResume() {
        super.onResume();
        instance = this;

        if (!initialized) {
            configureBroadcast();
        }
        if (goCoder != null) {
            cameraView.setCameraConfig(broadcastConfig);

            if (broadcastConfig.isVideoEnabled() && cameraView != null) {

                // onPause pauses the preview, so a paused preview is resumed rather than started
                // again.
                if (cameraView.isPreviewPaused()) {
                    cameraView.onResume();
                } else {
                    cameraView.startPreview();
                }
                WZCamera activeCamera = cameraView.getCamera();
                // Continuous focus is set only when the active camera supports it; the same check
                // follows each camera switch.
                if (activeCamera != null && activeCamera.hasCapability(WZCamera.FOCUS_MODE_CONTINUOUS)) {
                    activeCamera.setFocusMode(WZCamera.FOCUS_MODE_CONTINUOUS);
                }
            }
        }
        // loadCoverImage clears this only after the bitmap loads, so a failed load is tried again
        // on the next resume.
        if (pendingImageUri != null) {
            loadCoverImage();
        }
    }

    /**
     * Video is enabled only when the camera view reports at least one camera, and then starts with
     * the video broadcaster paused. A new audio device replaces the one made in initGoCoder, so
     * from then on the audioDevice field names the device the config uses.
     */
    public void configureBroadcast() {
        if (goCoder != null) {
            if (cameraView != null) {

                WZCamera[] cameras = cameraView.getCameras();
                if (cameras.length > 0) {
                    broadcastConfig.setVideoBroadcaster(cameraView);
                    broadcastConfig.getVideoBroadcaster().setVideoPaused(true);
                    broadcastConfig.setVideoEnabled(true);
                }
                else {
                    broadcastConfig.setVideoEnabled(false);
                }
            }
            else {
                broadcastConfig.setVideoEnabled(false);
            }

            // Set up the audio broadcaster
            audioDevice = new WZAudioDevice();

            broadcastConfig.setAudioBroadcaster(audioDevice);
            initialized = true;
        }
    }

    /**
     * The broadcast and its config exist only when GoCoder initialises; the camera view, its
     * preview listener and an audio device are set up either way.
     */
    private void initGoCoder() {
        goCoder = WowzaGoCoder.init(getApplicationContext(), "YOUR_GOCODER_LICENSE_KEY");
        if (goCoder == null) {
            WZError goCoderInitError = WowzaGoCoder.getLastError();
        }
        else if (goCoder != null) {
            broadcast = new WZBroadcast();
            // The config is seeded from GoCoder's own config; configureStream later overwrites the
            // host, credentials and video settings.
            broadcastConfig = new WZBroadcastConfig(goCoder.getConfig());
            broadcastConfig.setLogLevel(1);
        }
        cameraView = (WZCameraView)findViewById(R.id.cameraPreview);
        cameraView.setPreviewReadyListener(this);
        audioDevice = new WZAudioDevice();
    }

    /**
     * Builds the countdown, binds the live views, wires the touch gestures and the three lists,
     * then picks the first screen.
     */
    private void initViews() {
        callbackManager = com.facebook.CallbackManager.Factory.create();
        goLiveTimer = new CountDownTimer(4000, 1000) {
            // millisUntilFinished / 1000 is whole seconds left, e.g. 3999 shows 3 and 1500 shows
            // 1; a full 4000 would show 4, which the check suppresses, so the count never shows
            // more than 3. Every tick also keeps the live overlay hidden.
            @Override
            public void onTick(long millisUntilFinished) {
                liveWhole.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                if (!String.valueOf(millisUntilFinished / 1000).equals("4")) {
                    countdownText.setText(String.valueOf(millisUntilFinished / 1000));
                }
            }

            // Only here is the start API called, and its /live/start reply starts the GoCoder
            // stream, so streaming begins after the countdown rather than when credentials arrive.
            // The elapsed timer starts at the same moment.
            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                liveWhole.setVisibility(View.VISIBLE);

                timerView.start();
                ApiClient.getInstance().startLive(BBC_Broadcast_activity.this,
                        BBC_Broadcast_activity.this, sessionToken, postId, "1", prefs.getPref("BC_device_hash"), true);
            }
        };

        startLiveButton = (ImageButton)findViewById(R.id.button_start_live_other_view);
        liveWhole = (RelativeLayout)findViewById(R.id.live_whole);
        detailSwitcher =(ViewSwitcher)findViewById(R.id.detail_switcher);
        countdownText = (BBC_CirculeTextView_Black)findViewById(R.id.countdown_text);
        timerView = (BBC_TimerView)findViewById(R.id.timer_text_with_counter);
        timerIcon = (ImageView)findViewById(R.id.imageView_timer);
        cameraChangeButton = (BBC_Broadcast_btn)findViewById(R.id.camera_changebtn_living);
        muteButton = (BBC_Broadcast_btn)findViewById(R.id.mute_btn);
        torchButton = (BBC_Broadcast_btn)findViewById(R.id.lighting_btn);

        totalViewText = (TextView)findViewById(R.id.totalView_user);
        currentViewText = (TextView)findViewById(R.id.current_view_user);

        pictureRecycler = (RecyclerView)findViewById(R.id.view_pic_rec);
        chatRecycler = (RecyclerView)findViewById(R.id.chatmsg_recycler_view);
        giftRecycler = (RecyclerView)findViewById(R.id.gift_part);
        heartScope = (RelativeLayout)findViewById(R.id.rl_user_heart_scope);

        touchArea = (RelativeLayout)findViewById(R.id.touch_area);
        giftContainer = (FrameLayout)findViewById(R.id.rel_chat_gift);

        // The torch button is enabled only if the current camera has a torch, and then shows that
        // torch's current state.
        boolean torchEnabled = false;
        WZCamera activeCamera = cameraView.getCamera();
        if (activeCamera != null && activeCamera.hasCapability(WZCamera.TORCH)) {
            torchEnabled = true;
        }
        torchButton.setEnabled(torchEnabled);
        if (torchEnabled) {
            torchButton.setState(activeCamera.isTorchOn());
        }

        // Touching the gift area shrinks the chat while the finger is down and restores it on
        // release.
        giftContainer.setOnTouchListener(new TouchGestureListener(this) {
            @Override
            public void onTouchStart() {
                super.onTouchStart();
                collapseChat();
            }

            @Override
            public void onTouchEnd() {
                super.onTouchEnd();
                expandChat();
            }
        });
        // touchArea is the tap target while the live overlay is gone; a tap brings the overlay
        // back and hides the target itself.
        touchArea.setOnTouchListener(new TouchGestureListener(this) {
            @Override
            public void onTouchEnd() {
                super.onTouchEnd();
                if (liveWhole.getVisibility() == View.GONE) {
                    liveWhole.setVisibility(View.VISIBLE);
                    touchArea.setVisibility(View.GONE);
                }
            }
        });

        setupPictureList();
        setupChatList();
        setupGiftList();

        // From the waiting room the setup form is not shown yet; the /live/ready reply either
        // starts streaming or switches to the form. Otherwise the form, child 0, is shown at once.
        if (fromWaitingRoom) {
            setupVisible = false;

            ApiClient.getInstance().fetchLiveReady(this, this, sessionToken, postId);
        }
        else {
            detailSwitcher.setDisplayedChild(0);
            setupVisible = true;
        }
    }

    private void setupPictureList() {
        // Exceptions from laying out the viewer list are printed and swallowed instead of
        // propagating, so that layout pass just ends early.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pictureRecycler.setLayoutManager(layoutManager);

        viewerItems = new ArrayList<>();
        viewerAdapter = new ViewerAdapter(this, viewerItems, BBC_Broadcast_activity.this, false, true);
        pictureRecycler.setAdapter(viewerAdapter);

        // The scroll state matters elsewhere too: updateOnlineCount only rebuilds the viewer list
        // while this list is idle.
        pictureRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Toast.makeText(BBC_Broadcast_activity.this, "Current view DRAGGING", Toast.LENGTH_SHORT).show();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Toast.makeText(BBC_Broadcast_activity.this, "Current view IDLE", Toast.LENGTH_SHORT).show();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(BBC_Broadcast_activity.this, "Current view SETTLING", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Touching the avatar row shrinks the chat and releasing restores it, the same as the gift
        // area.
        pictureRecycler.setOnTouchListener(new TouchGestureListener(this) {
            @Override
            public void onTouchStart() {
                super.onTouchStart();
                collapseChat();
            }
            @Override
            public void onTouchEnd() {
                super.onTouchEnd();
                expandChat();
            }
        });
    }

    private void setupChatList() {
        // Read from the layout params before collapseChat or expandChat can change them, so it
        // holds the height declared in the layout.
        chatHeight = chatRecycler.getLayoutParams().height;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chatRecycler.setLayoutManager(layoutManager);

        chatMessages = new ArrayList<>();
        chatAdapter = new ChatAdapter(this, chatMessages, this, false, true);
        chatRecycler.setAdapter(chatAdapter);

        // Touching the chat collapses it and releasing expands it; the flag and the share_btn icon
        // change alongside, matching onExpandBtnClick, and the list scrolls to its last item so
        // the newest message stays in view.
        chatRecycler.setOnTouchListener(new TouchGestureListener(this) {
            @Override
            public void onTouchStart() {
                super.onTouchStart();
                collapseChat();
                chatExpanded = false;
                ImageView shareBtn = (ImageView)findViewById(R.id.share_btn);
                shareBtn.setImageDrawable(ContextCompat.getDrawable(BBC_Broadcast_activity.this, R.drawable.performer_live_more_button));
                chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
            }

            @Override
            public void onTouchEnd() {
                super.onTouchEnd();
                expandChat();
                chatExpanded = true;
                ImageView shareBtn = (ImageView)findViewById(R.id.share_btn);
                shareBtn.setImageDrawable(ContextCompat.getDrawable(BBC_Broadcast_activity.this, R.drawable.performer_live_less_button));
                chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        });
    }

    private void setupGiftList() {
        LinearLayoutManager layoutManagerGift = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        giftRecycler.setLayoutManager(layoutManagerGift);

        giftMessages = new ArrayList<>();
        // Follower notices go in this separate list; showNewFollower feeds it through giftAdapter
        // once the follower's picture arrives.
        giftAdapter = new GiftListAdapter(this, giftMessages, false, true);
        giftRecycler.setAdapter(giftAdapter);
    }

    /**
     * Binds and prefills the setup form. Everything runs in one try block, so an exception stops
     * the remaining steps and leaves the later fields unbound.
     */
    private void initFields() {
        try {
            // A bundled image is the default cover, so hasCover starts true and the cover check in
            // onStartLiveClick passes even if no photo is chosen.
            previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.preview_image_live);
            hasCover = true;
            validator = new FormValidator(this);
            backButton = (ImageView) findViewById(R.id.back_btn);
            cameraButton = (BBC_Broadcast_btn) findViewById(R.id.camera_changebtn);
            coverImage = (ImageView) findViewById(R.id.coverImage_video);
            locationCheckbox = (CheckBox) findViewById(R.id.location_checkbox);
            deleteButton = (ImageView) findViewById(R.id.del);
            titleInput = (EditText) findViewById(R.id.live_title_input);

            // The default title joins today's date as yyyy-MM-dd, the title hint string and the
            // user name. For a locale whose text contains en, the hint sits between date and name,
            // each separated by a space; for others the name comes straight before the hint with
            // no space.
            Date todayDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(todayDate);
            Locale current = getResources().getConfiguration().locale;
            Log.d(logTag, "current = " + current.toString());

            if (current.toString().contains("en")) {
                titleInput.setText(currentDate + " " + getString(R.string.live_default_title_hint) + " " + BBC_Application.getInstance().getUserName());
            } else {
                titleInput.setText(currentDate + " " + BBC_Application.getInstance().getUserName() + getString(R.string.live_default_title_hint));
            }

            titleInput.addTextChangedListener(new ClearButtonWatcher());
            titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Analytics.logEvent("CreateLive", "tap", "InputTitle");
                    }
                }
            });
            tagEditText = (BBC_EditText) findViewById(R.id.tag_edit_text);
            // The tag field starts with the hint and a trailing space; onCoverUploaded turns
            // spaces into commas and drops one trailing comma, so a hint with no inner spaces
            // becomes a single tag.
            tagEditText.setText(getString(R.string.live_default_hashtag_hint_1) + " ");
            tagEditText.applyTagStyle();

            tagEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Analytics.logEvent("CreateLive", "tap", "InputTags");
                }
            });

            // Delivers a pound-key press to the tag field through an input connection, the same
            // path a key typed on a keyboard takes.
            BaseInputConnection mInputConnection = new BaseInputConnection(tagEditText, true);
            mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));

            locationListener = new LocationToggleListener();
            locationCheckbox.setOnCheckedChangeListener(locationListener);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cover source chooser: index 0 takes a photo and every other index picks one; both come back
     * through onActivityResult.
     */
    private void setupToolDialog() {
        toolNames = getResources().getStringArray(R.array.tool_list);

        toolDialog = new AlertDialog.Builder(this);
        toolDialog.setItems(toolNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    takePhoto();
                } else {
                    pickPhoto();
                }
            }
        });
    }

    /**
     * Leaving the screen while streaming ends the live: the server is told, the stream is ended
     * and this call waits until GoCoder reports completion, then the socket closes and the
     * activity finishes. Only after that is the preview paused, so the camera stays attached until
     * the stream has stopped.
     */
    @Override
    protected void onPause() {
        if ((broadcast != null) && broadcast.getStatus().isRunning()) {
            ApiClient.getInstance().endLive(this, this, sessionToken, postId, liveId, true);
            // Stop the broadcast in case we have an active broadcast open

            endBroadcast(true);
            socket.disconnect();

            finish();
        }

        super.onPause();
        // Stop camera preview
        if (cameraView != null) cameraView.onPause();
        instance = null;

    }

    @Override
    protected void onStop() {
        super.onStop();
        instance = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        View decorView = getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Preview status events are accepted and ignored; preview setup is driven from onResume
     * instead.
     */
    @Override
    public void onWZCameraPreviewStarted(WZCamera camera, WZSize previewSize, int frameRate) {

    }

    @Override
    public void onWZCameraPreviewStopped(int lastError) {

    }

    @Override
    public void onWZCameraPreviewError(WZCamera camera, WZError error) {

    }

    /**
     * Leaves the setup screen without any server call.
     */
    public void onCloseActivityClick(View v) {
        Analytics.logEvent("CreateLive", "tap", "Cancel");
        finish();
    }

    /**
     * Setup-screen camera switch: the torch button is updated only when the new camera has a
     * torch; otherwise it keeps its previous state.
     */
    public void onSwitchCameraClick(View v) {
        Analytics.logEvent("CreateLive", "tap", "SwitchCamera");
        if (cameraView != null) {
            WZCamera newCamera = cameraView.switchCamera();
            if (newCamera != null) {
                if (newCamera.hasCapability(WZCamera.FOCUS_MODE_CONTINUOUS)) {
                    newCamera.setFocusMode(WZCamera.FOCUS_MODE_CONTINUOUS);
                }

                if (newCamera.hasCapability(WZCamera.TORCH)) {
                    torchButton.setState(newCamera.isTorchOn());
                    torchButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Posted to the main looper so the dialog is always built on the UI thread, whichever thread
     * calls this.
     */
    public void onStopBroadcastClick(View v) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Stop the broadcast that is currently running
                Analytics.logEvent("PerformerLive", "tap", "StopLive");
                showStopConfirm();
            }
        });
    }

    /**
     * On OK with a running stream, stopRequested is set, the end API is called, the timer stops
     * and the stream ends without waiting; onWZStatus then sends the socket end event, and the
     * later end-of-live event only disconnects because of the flag. With no stream running, OK
     * just finishes.
     */
    public void showStopConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.stop_live);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.logEvent("PerformerLive", "tap", "ConfirmEndLive");
                if (broadcast.getStatus().isRunning()) {
                    stopRequested = true;
                    ApiClient.getInstance().endLive(BBC_Broadcast_activity.this, BBC_Broadcast_activity.this, sessionToken, postId, liveId, true);
                    timerView.stop();

                    stopBroadcast();
                }
                else {
                    finish();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.logEvent("PerformerLive", "tap", "CancelEndLive");
            }
        });
        builder.show();
        // show does not block, so this reset runs before any button is tapped; the OK handler sets
        // the flag afterwards.
        stopRequested = false;
    }

    /**
     * Live-screen camera switch: the torch is reset and disabled first, then re-enabled only when
     * the new camera has one, so the button never stays enabled for a camera without a torch.
     */
    public void onSwitchBroadcastCameraClick(View v) {
        if (cameraView != null) {
            torchButton.setState(false);
            torchButton.setEnabled(false);
            WZCamera newCamera = cameraView.switchCamera();
            if (newCamera != null) {
                if (newCamera.hasCapability(WZCamera.FOCUS_MODE_CONTINUOUS)) {
                    newCamera.setFocusMode(WZCamera.FOCUS_MODE_CONTINUOUS);
                }

                if (newCamera.hasCapability(WZCamera.TORCH)) {
                    torchButton.setState(newCamera.isTorchOn());
                    torchButton.setEnabled(true);
                }
            }

            Analytics.logEvent("PerformerLive", "tap", "ChangeCamera");
        }
    }

    /**
     * The icon is chosen from the state before toggling: a muted device gets the unmute icon and
     * is unmuted, and the reverse. Only the device attached in configureBroadcast is affected.
     */
    public void onMuteBtnClick(View button) {
        if (this.cameraView != null) {
            if (audioDevice.isMuted()) {
                muteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.performer_live_unmute_button));
                audioDevice.setMuted(false);
            } else {
                muteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.performer_live_mute_button));
                audioDevice.setMuted(true);
            }

            Analytics.logEvent("PerformerLive", "tap", ((BBC_Broadcast_btn) button).isChecked() ? "Mute" : "Unmute");
        }
    }

    /**
     * The camera torch follows the button's isOn state, and the icon follows what the camera
     * reports after that request.
     */
    public void onTorchClick(View button) {
        if (this.cameraView != null) {
            WZCamera activeCamera = this.cameraView.getCamera();

            activeCamera.setTorchOn(torchButton.isOn());
            if (activeCamera.isTorchOn()) {
                torchButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.performer_live_light_button));
            } else {
                torchButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.performer_live_unlight_button));
            }

            Analytics.logEvent("PerformerLive", "tap", ((BBC_Broadcast_btn) button).isChecked() ? "Light_On" : "Light_Off");
        }
    }

    /**
     * Flips the chat size and the share_btn icon together, keeping chatExpanded in step with both.
     */
    public void onExpandBtnClick(View shareBtn) {
        if (chatExpanded) {
            ((ImageView)shareBtn).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.performer_live_more_button));
            collapseChat();
            chatExpanded = false;
        }
        else {
            ((ImageView)shareBtn).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.performer_live_less_button));
            expandChat();
            chatExpanded = true;
        }
    }

    /**
     * Clearing the title also hides the delete button through ClearButtonWatcher.
     */
    public void onDelTextbtnClick(View v) {
        titleInput.setText("");
    }

    /**
     * Checks title, tags, cover, category and network, then uploads the cover; onCoverUploaded
     * continues the chain. The button is made unclickable at once so a second tap cannot start a
     * second upload, and it becomes clickable again on the failure paths here, after a failed
     * upload, and after a create or update error without details.
     */
    public void onStartLiveClick(View v) {
        this.hideKeyboard((FrameLayout)getWindow().getDecorView());
        v.setClickable(false);

        if (TextUtils.isEmpty(titleInput.getText())) {
            validator.showError(0, getResources().getString(R.string.live_title_warning));
            titleValid = false;
        }
        else {
            titleValid = true;
        }

        if (TextUtils.isEmpty(tagEditText.getText())) {
            validator.showError(0, getResources().getString(R.string.live_mark_warning));
            tagsValid = false;
        }
        else {
            tagsValid = true;
        }

        if (!hasCover) {
            validator.showError(6, getResources().getString(R.string.custom_cover_text));
            coverValid = false;
        }
        else {
            coverValid = true;
        }

        boolean categoryCheck = false;
        // A category counts when any toggle in the layout is selected; each child is a
        // CategoryToggleView because showCategories adds only those.
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            CategoryToggleView catToggle = (CategoryToggleView)categoryLayout.getChildAt(i);
            if (catToggle.isSelected()) {
                categoryCheck = true;
                break;
            }
        }

        if (!categoryCheck) {
            validator.showError(6, getResources().getString(R.string.live_type_warning));
            categorySelected = false;
        }
        else {
            categorySelected = true;
        }

        // Only Wi-Fi, mobile and Ethernet count as a usable connection; any other type fails the
        // check.
        switch (ConnectionType.getType(this)) {
            case ConnectionType.WIFI:
                networkOk = true;
                break;
            case ConnectionType.MOBILE:
                networkOk = true;
                break;
            case ConnectionType.ETHERNET:
                networkOk = true;
                break;
            default:
                networkOk = false;
        }

        // The network problem is reported first; field errors are shown only when the connection
        // is usable.
        if (!networkOk) {
            hideLoading();
            AlertDialog.Builder networkDialog = new AlertDialog.Builder(this);
            networkDialog.setMessage(R.string.internet_not_stable);
            networkDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    validator.reset();
                }
            });
            networkDialog.show();
            v.setClickable(true);
        }
        else if (!titleValid || !tagsValid || !categorySelected || !coverValid) {
            hideLoading();
            AlertDialog.Builder titleDialog = new AlertDialog.Builder(this);
            titleDialog.setMessage(validator.buildMessage());
            validator.reset();
            titleDialog.setPositiveButton(R.string.ok, null);
            titleDialog.show();
            v.setClickable(true);
        }
        else {
            ApiClient.getInstance().uploadCover(this, this, sessionToken);
        }
    }

    public void onSelectCoverClick(View v) {
        Analytics.logEvent("CreateLive", "tap", "AddCoverImage");
        toolDialog.show();
    }

    /**
     * Every API reply arrives here and is routed by its path; loadType is not consulted. Each
     * branch reads only the data it needs, and any exception thrown inside is printed by the outer
     * catch and the reply dropped.
     */
    @Override
    public void onApiResponse(JSONObject response, String apiUrl, String loadType) {
        try {
            if (apiUrl.equals("/live/media/request")) {
                try {
                    // The media id is kept for the later create or update call, and the upload URL
                    // is stored before UploadTask starts.
                    if ((response != null) && response.has("data")) {
                        mediaId = response.getJSONObject("data").getString("media_id");
                        uploadUrl = response.getJSONObject("data").getString("media_upload_url");
                        Log.d(getClass().getSimpleName(), "media id = " + mediaId + "  | upload id = " + uploadUrl);

                        UploadTask uploadPhoto = new UploadTask();
                        uploadPhoto.execute();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (apiUrl.equals("/live/create")) {
                handleLiveResponse(response);
            } else if (apiUrl.equals("/live/update")) {
                handleLiveResponse(response);
            } else if (apiUrl.equals("/live/start")) {
                // Streaming starts only when the reply has no error and validateForBroadcast finds
                // nothing wrong. If a stream is already running, the same reply ends it instead.
                if (!response.has("error") && broadcastConfig.validateForBroadcast() == null) {
                    if (broadcast.getStatus().isRunning()) {
                        broadcast.endBroadcast();
                    }
                    else {
                        Log.d(logTag, "----------Start streaming!----------");
                        broadcast.startBroadcast(broadcastConfig, this);
                    }
                }
            } else if (apiUrl.equals("/users/profile/picture")) {
                try {
                    if ((response != null) && !response.has("error")) {
                        // profilesPending marks the viewer-list request from updateOnlineCount:
                        // each returned picture is copied onto the userList entry with the same
                        // id, then one ViewerItem per user is appended and the avatars redrawn.
                        if (profilesPending) {
                            JSONObject dataObject = response.getJSONObject("data");
                            Log.d(logTag, "profilePicture Post success ");
                            if ((userIds != null) || (userIds.size() > 0)) {
                                for (String userId : userIds) {
                                    for (UserEntry user : userList) {
                                        if (user.id.equals(userId)) {
                                            user.picture = dataObject.getString(userId);
                                        }
                                    }
                                }
                            }

                            for (UserEntry user : userList) {
                                ViewerItem viewerItem = new ViewerItem();
                                viewerItem.id = user.id;
                                viewerItem.picture = user.picture;
                                viewerItem.giftCount = user.giftCount;
                                viewerItem.hasGift = user.hasGift;
                                viewerItems.add(viewerItem);
                            }
                            viewerAdapter.notifyDataSetChanged();

                            profilesPending = false;
                        }

                        // The same reply may also finish a pending chat or follower notice; the
                        // picture is looked up under the pending message's user id.
                        if (chatUpdatePending) {
                            pendingMessage.setPicture(response.getJSONObject("data").getString(pendingMessage.userId));
                            chatAdapter.addMessage(pendingMessage);

                            Log.d(getClass().getSimpleName(), "recycle view come = " + chatRecycler.getHeight());
                            chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
                            chatUpdatePending = false;
                        }

                        // Follower notices go to the gift list rather than the chat.
                        if (giftPending) {
                            pendingMessage.setPicture(response.getJSONObject("data").getString(pendingMessage.userId));
                            giftAdapter.addGift(pendingMessage);
                            giftPending = false;
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (apiUrl.equals("/live/gifts/icons/get")) {
                try {
                    if ((response != null) && response.has("data")) {
                        loadGiftIcons(response.getJSONObject("data").getJSONArray("gifts_icons").toString());
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (apiUrl.equals("/live/publish")) {
                // A successful publish closes the end screen and the activity.
                if ((response != null) && response.has("data")) {
                    endScreen.dismiss();
                    finish();
                }
            } else if (apiUrl.equals("/live/ready")) {
                try {
                    if ((response != null) && response.has("data")) {
                        // is_ready equal to 1 skips the form and streams at once with the returned
                        // credentials. Otherwise the form is shown and readyPostId stored, so the
                        // later updateLive edits that post.
                        if (response.getJSONObject("data").getString("is_ready").equals("1")) {
                            startStreamFromResponse(response);
                        } else {
                            detailSwitcher.setDisplayedChild(0);
                            readyPostId = response.getJSONObject("data").getString("post_id");
                            ApiClient.getInstance().checkReady(this, this);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (apiUrl.equals("/posts/category/list")) {
                // Categories are redrawn only when the list is non-empty, so an empty reply keeps
                // the current toggles.
                if ((response != null) && !response.has("error")) {
                    if (response.getJSONObject("data").getJSONArray("categories").length() > 0) {
                        showCategories(response.toString());
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the create and update replies. The loading indicator is hidden for any non-null
     * reply; an error opens the queue dialog or re-enables the start button, and data starts the
     * stream.
     */
    public void handleLiveResponse(JSONObject response) {
        if (response != null) {
            hideLoading();
            // The response carries stream credentials and the chat secret, so its body is not logged
            Log.d(getClass().getSimpleName(), "url name response received");

            try {
                if (response.has("error")) {
                    if (response.getJSONObject("error").has("details")) {
                        // A queue dialog is shown only when the error carries details. Any other
                        // error makes the start button clickable again once the loading indicator is hidden.
                        final AlertDialogBuilder waitingDialog = new AlertDialogBuilder(this, true, false, false);
                        waitingDialog.setMessage(response.getJSONObject("error").getString("message"));
                        // details holds JSON as a string, so it is parsed again to read the
                        // waiting_queue position shown in the dialog.
                        waitingDialog.setQueueNumber(new JSONObject(response.getJSONObject("error").getString("details")).getString("waiting_queue"));
                        waitingDialog.buildViews();
                        waitingDialog.setCancelText(getString(R.string.cancel_queue));
                        waitingDialog.showButtons();
                        waitingDialog.setContText(getString(R.string.cont_queue));
                        // Cancelling the queue leaves the screen; continuing sends the stored
                        // device id to continueQueue and closes the dialog.
                        waitingDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                waitingDialog.dismiss();
                                finish();
                            }
                        });
                        waitingDialog.setContListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String deviceId = prefs.getPref("BC_device_id");
                                ApiClient.getInstance().continueQueue(BBC_Broadcast_activity.this, BBC_Broadcast_activity.this, deviceId);
                                waitingDialog.dismiss();
                            }
                        });
                        waitingDialog.show();
                    }
                    else {
                        startLiveButton.setClickable(true);
                    }
                }
                else if (response.has("data")) {
                    startStreamFromResponse(response);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every field is read before anything acts, so a missing key throws before chat, stream setup
     * or the countdown. post_id replaces postId, so the start and end calls use the id from this
     * reply. Chat is connected and the stream configured before the countdown starts, and the
     * countdown's end calls the start API.
     */
    public void startStreamFromResponse(JSONObject response) {
        try {
            String upstreamHost = response.getJSONObject("data").getString("upstream1");
            String backupUrlName = response.getJSONObject("data").getString("upstream2");
            String upstreamApp = response.getJSONObject("data").getString("upstream_app_name");
            String upstreamStreamName = response.getJSONObject("data").getString("upstream_stream_name");
            String upstreamUser = response.getJSONObject("data").getString("upstream_user");
            String upstreamPass = response.getJSONObject("data").getString("upstream_pass");
            postId = response.getJSONObject("data").getString("post_id");
            String chatSecret = response.getJSONObject("data").getString("chat_secret");

            if (response.getJSONObject("data").getJSONArray("iis").length() > 0) {
                setupIis(response.getJSONObject("data").getJSONArray("iis").toString(), false);
                ApiClient.getInstance().requestIis(this, this, sessionToken, false);
            }
            connectChat(chatSecret);
            configureStream(upstreamHost, upstreamApp, upstreamStreamName, upstreamUser, upstreamPass);

            goLiveTimer.start();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the config at the upstream host, application and stream with its credentials, then
     * sets the video: adaptive bitrate on with a 0.40 low-bandwidth scaling factor, bitrate 1200,
     * 30 fps and 1280x720. A key frame every 30 frames at 30 fps gives one key frame per second.
     * The live view, child 1, is then shown.
     */
    public void configureStream(String hostName, String appName, String streamName, String userName, String password) {
        try {
            broadcastConfig.setHostAddress(hostName);
            broadcastConfig.setApplicationName(appName);
            broadcastConfig.setStreamName(streamName);
            broadcastConfig.setUsername(userName);
            broadcastConfig.setPassword(password);
            broadcastConfig.setABREnabled(true);
            broadcastConfig.setLowBandwidthScalingFactor(0.40f);
            broadcastConfig.setVideoBitRate(1200);
            broadcastConfig.setVideoFramerate(30);
            broadcastConfig.setVideoKeyFrameInterval(30);
            broadcastConfig.setVideoFrameSize(new WZSize(1280, 720));

            Log.d(getClass().getSimpleName(), "Wowza Config = " + broadcastConfig.toString());

            detailSwitcher.setDisplayedChild(1);
            Analytics.logScreen("PerformerLive");
            setupVisible = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each socket message is JSON with an integer event code e and an argument array a; parsing
     * and handling are posted to the main looper because they touch views. Outgoing messages in
     * this class use the same shape: 5 on a confirmed stop, 8 to ban and 9 to remove messages.
     */
    @Override
    void initSocketListener() {
        socketListener = new SocketClient.Listener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onMessage(final String message) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            Log.d(logTag, "ws jsonObject msgType = " + jsonObject);
                            int messageType = jsonObject.getInt("e");
                            JSONArray args = jsonObject.getJSONArray("a");
                            // Every argument is turned into a string, so nested arrays arrive as
                            // JSON text and are parsed again by the handlers that need them.
                            ArrayList<String> argumentList = new ArrayList<>();
                            for (int i = 0; i < args.length(); i++) {
                                argumentList.add(args.getString(i));
                            }

                            switch (messageType) {
                                case 3:
                                    updateOnlineCount(argumentList);
                                    break;
                                case 1:
                                    showChatMessage(argumentList);
                                    break;
                                case 16:
                                    startLiveTimer(argumentList);
                                    break;
                                // End-of-live summary, read by position: duration, total viewers,
                                // likes, gifts, shares, ban count and a gift array at index 6.
                                // Fewer than seven arguments throws, which the catch below prints,
                                // and no end screen is shown.
                                case 7:
                                    String duration = argumentList.get(0);
                                    String totalViewers = argumentList.get(1);
                                    String likes = argumentList.get(2);
                                    String gifts = argumentList.get(3);
                                    String shares = argumentList.get(4);
                                    String banCount = argumentList.get(5);

                                    // Each gift entry is a pair of id and count; e.g. [[12,3]]
                                    // gives one GiftInfo with giftId "12" and count "3", and
                                    // elements after the first two are ignored.
                                    if (argumentList.get(6) != null) {
                                        JSONArray giftArray = new JSONArray(argumentList.get(6));
                                        giftInfos = new ArrayList<GiftInfo>();
                                        for (int i = 0; i < giftArray.length(); i++) {
                                            JSONArray giftPair = giftArray.getJSONArray(i);
                                            GiftInfo information = new GiftInfo();

                                            for (int j = 0; j < giftPair.length(); j++) {
                                                if (j == 0) {
                                                    information.giftId = giftPair.getString(j);
                                                } else if (j == 1) {
                                                    information.count = giftPair.getString(j);
                                                }
                                            }
                                            giftInfos.add(information);
                                        }
                                    }

                                    endScreen =
                                            new LiveEndScreen(giftInfos, postId, duration, totalViewers, likes, gifts, shares, banCount);
                                    Analytics.logScreen("PerformerEndLive");
                                    endScreen.show(getSupportFragmentManager(), null);

                                    // After a confirmed stop only the socket is closed, since the
                                    // end call and stream stop were already made; otherwise the
                                    // summary arrived without a confirmed stop, so the end call is
                                    // sent and a still-running stream is stopped.
                                    if (stopRequested) {
                                        socket.disconnect();
                                    } else {
                                        if (broadcast.getStatus().isRunning()) {
                                            ApiClient.getInstance().endLive(BBC_Broadcast_activity.this, BBC_Broadcast_activity.this, sessionToken, postId, liveId, true);
                                            stopBroadcast();
                                        }
                                    }
                                    break;
                                case 14:
                                    showViewerEnter(argumentList);
                                    break;
                                case 4:
                                    showNewFollower(argumentList);
                                    break;
                                case 2:
                                    // The user id is always stored, but the heart animation runs
                                    // here only below Lollipop.
                                    heartUserId = argumentList.get(0);

                                    if (androidVersion < Build.VERSION_CODES.LOLLIPOP) {
                                        showHeartAnimation(heartUserId, heartScope);
                                    }
                                    break;
                                case 9:
                                    removeBannedMessages(argumentList);
                                    break;
                                default:
                                    break;
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onBinary(byte[] bytes) {
            }

            @Override
            public void onError(Exception error) {
            }

            @Override
            public void onClose(int code, String reason) {
            }
        };
    }

    /**
     * A null result means the cover upload failed: the start button is re-enabled and an error
     * shown. Otherwise the selected categories' slugs are collected and the live is either
     * updated, for a post from the waiting room, or created.
     */
    @Override
    void onCoverUploaded(Integer result) {
        if (result != null) {
            Analytics.logEvent("CreateLive", "tap", "StartLive");
            List<String> categoryList = new ArrayList<>();
            for (int i = 0; i < categoryLayout.getChildCount(); i++) {
                CategoryToggleView catToggle = (CategoryToggleView) categoryLayout.getChildAt(i);
                if (catToggle.isSelected()) {
                    Analytics.logEvent("CreateLive", "tap", "ChooseCategory_" +
                            catToggle.getCategory().name + "_" + catToggle.getCategory().id);
                    categoryList.add(catToggle.getCategory().slug);
                }
            }

            // Tags are the tag text with spaces turned into commas and one trailing comma removed;
            // e.g. "#music #live " becomes "#music,#live," then "#music,#live". The text must be
            // non-empty, which onStartLiveClick checks before uploading.
            String tags = tagEditText.getText().toString().replaceAll(" ", ",");
            if (tags.substring(tags.length() - 1).equals(",")) {
                tags = tags.replaceFirst(".$", "");
            }

            if (fromWaitingRoom) {
                // Without a cover an empty media id is sent.
                ApiClient.getInstance().updateLive(BBC_Broadcast_activity.this, BBC_Broadcast_activity.this, sessionToken,
                        hasCover ? mediaId : "", titleInput.getText().toString(), tags, categoryList, latitude, longitude, readyPostId, true);
            }
            else {
                ApiClient.getInstance().createLive(BBC_Broadcast_activity.this, BBC_Broadcast_activity.this, sessionToken, hasCover ? mediaId : "", titleInput.getText().toString(),
                        tags, categoryList, latitude, longitude, true);
            }
        }
        else {
            hideLoading();
            startLiveButton.setClickable(true);
            AlertDialog.Builder uploadFailDialog = new AlertDialog.Builder(this);
            uploadFailDialog.setMessage(getString(R.string.image_upload_fail));
            uploadFailDialog.setPositiveButton(R.string.ok, null);
            uploadFailDialog.show();
        }
    }

    /**
     * Request code 1 processes the photo at mCurrentPhotoPath, 2 marks a cover as present and 4
     * processes the URI returned in data. Results that are not OK skip these branches, and all
     * results then go to the Facebook callback manager unless a branch above throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    processImage(mCurrentPhotoPath, 1);
                }
                else if (requestCode == 2) {
                    hasCover = true;
                }
                else if (requestCode == 4) {
                    String imageUriPath = data.getData().toString();
                    processImageUri(imageUriPath, 1);
                }
            }
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the picked image as previewBitmap. Images wider than 400 px are scaled to exactly
     * 400x300 without keeping the aspect ratio, e.g. 1200x1600 becomes 400x300, and the scaled
     * copy replaces both the shown image and previewBitmap. pendingImageUri is cleared only on
     * success.
     */
    private void loadCoverImage() {
        Bitmap scaledBitmap = null;

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pendingImageUri);
            previewBitmap = bitmap;

            if (previewBitmap.getWidth() > 400) {
                scaledBitmap = Bitmap.createScaledBitmap(previewBitmap, 400, 300, false);
                Log.d(logTag, "scaleImage size width = " + scaledBitmap.getWidth() + " | height = " + scaledBitmap.getHeight());
            }

            coverImage.setImageBitmap(bitmap);
            if (scaledBitmap != null) {
                coverImage.setImageBitmap(scaledBitmap);
                previewBitmap = scaledBitmap;
            }
            pendingImageUri = null;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses data.categories into Category objects, then rebuilds the layout with one toggle per
     * category and a 25 px right margin. Selection is capped at five: picking a sixth shows the
     * limit dialog and changes nothing, and deselecting removes that exact toggle from the list.
     */
    private void showCategories(String jResponse) {
        try {
            categoryLayout = (LinearLayout) findViewById(R.id.content_slug_scroll_linearLayout);
            JSONObject response = new JSONObject(jResponse);
            categories = new ArrayList<>();
            categoryChecked = new HashMap<>();
            JSONArray categoryArray = response.getJSONObject("data").getJSONArray("categories");
            Log.d(getClass().getSimpleName(), "category array = " + categoryArray.length());

            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject object = categoryArray.getJSONObject(i);
                Category category = new Category();
                category.id = object.getString("category_id");
                category.slug = object.getString("category_slug");
                category.name = object.getString("category_name");
                categoryChecked.put(category.id, false);
                categories.add(category);
            }

            categoryLayout.removeAllViews();

            for (final Category category : categories) {
                Log.d(getClass().getSimpleName(), category.toString());

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 25, 0);

                final CategoryToggleView toggle = new CategoryToggleView(this, category, true);
                toggle.setText(category.name);
                toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedCategories.size() <= 5) {
                            if (toggle.isSelected()) {
                                for (int i = 0; i < selectedCategories.size(); i++) {
                                    if (selectedCategories.get(i) == toggle) {
                                        selectedCategories.remove(selectedCategories.get(i));
                                        toggle.deselect();
                                    }
                                }
                            } else {
                                if (selectedCategories.size() < 5) {
                                    if (selectedCategories.size() < 5) {
                                        selectedCategories.add(toggle);
                                        toggle.select();
                                    }
                                } else {
                                    AlertDialog.Builder slugBuilder = new AlertDialog.Builder(BBC_Broadcast_activity.this);
                                    slugBuilder.setMessage(getString(R.string.max_5_slug));
                                    slugBuilder.setPositiveButton(R.string.ok, null);
                                    slugBuilder.show();
                                }
                            }
                        }
                        Log.d(getClass().getSimpleName(), "selected slug = " + selectedCategories.size());
                        for (CategoryToggleView catToggle : selectedCategories) {
                            Log.d(getClass().getSimpleName(), "selected slug = " + catToggle.getSlug());
                        }
                    }
                });

                categoryLayout.addView(toggle, params);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handling is posted to the main looper because it touches the window. Idle and running keep
     * the screen on, and running also logs the sinks and bitrate.
     */
    @Override
    public void onWZStatus(final WZStatus goCoderStatus) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (goCoderStatus.isReady()) {
                } else if (goCoderStatus.isIdle()) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else if (goCoderStatus.isRunning()) {
                    // If the status returned is Running
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    Log.d(logTag, "video sink = " + broadcastConfig.getVideoSinks().toString());
                    Log.d(logTag, "video bitrate = " + broadcastConfig.getVideoBitRate());
                } else if (goCoderStatus.isStopping()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // Only a performer-confirmed stop sends event 5, with the session token as its
                    // only argument.
                    if (stopRequested) {
                        try {
                            JSONObject message = new JSONObject();
                            message.put("e", 5);
                            message.put("a", new JSONArray(Arrays.asList(new String[] {sessionToken})));
                            Log.d(logTag, "send json end l test");
                            socket.send(message.toString());
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (goCoderStatus.isPaused()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onWZError(final WZStatus goCoderStatus) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WZLog.error(logTag, goCoderStatus.getLastError());
            }
        });
    }

    /**
     * With isWaiting the caller blocks on stateLock until either callback of the end request sets
     * endAcked. Without it the end is reported to this activity's onWZStatus, which sends the
     * socket end event on a confirmed stop. Calling it while idle only logs an error.
     */
    private synchronized void endBroadcast(boolean isWaiting) {
        // Stop the broadcast that is currently running
        if (!broadcast.getStatus().isIdle()) {
            if (isWaiting) {
                // Cleared before the end request, so a callback that arrives before the wait below
                // is still seen.
                endAcked = false;
                broadcast.endBroadcast(new WZStatusCallback() {
                    @Override
                    public void onWZStatus(WZStatus status) {
                        synchronized (stateLock) {
                            endAcked = true;
                            stateLock.notifyAll();
                        }
                    }

                    @Override
                    public void onWZError(WZStatus goCoderStatus) {
                        WZLog.error(logTag, goCoderStatus.getLastError());
                        synchronized (stateLock) {
                            endAcked = true;
                            stateLock.notifyAll();
                        }
                    }
                });
                // The loop re-checks endAcked after each wakeup, so a spurious or interrupted wait
                // goes back to waiting; interrupts are swallowed.
                synchronized (stateLock) {
                    while (!endAcked) {
                        try {
                            stateLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } else {
                broadcast.endBroadcast(this);
            }

        } else {
            WZLog.error(logTag, "endBroadcast() called without an active broadcast");
        }
    }

    /**
     * Stop the active broadcast
     */
    protected synchronized void stopBroadcast() {
        // Never waits, so the end is reported through onWZStatus.
        endBroadcast(false);
    }

    /**
     * Argument 0 is the total view count and 1 the current count; any further arguments describe
     * viewers, each a plain id or a JSON pair of id and gift count. E.g. ["120","3","[45,2]","78"]
     * shows 120 and 3, builds user 45 with 2 gifts and user 78 with none, and requests both
     * pictures. The avatars appear only when that picture reply arrives.
     */
    private void updateOnlineCount(ArrayList<String> argumentList) {
        try {
            Log.d(getClass().getSimpleName(), "online status receive | " + argumentList.toString());
            totalViewText.setText(String.valueOf(argumentList.get(0)));
            currentViewText.setText(String.valueOf(argumentList.get(1)));
            if (pictureRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                // A current count of 1 clears the avatars at once.
                if (java.lang.Integer.valueOf(argumentList.get(1)) == 1) {
                    viewerItems.clear();
                    viewerAdapter.notifyDataSetChanged();
                }

                if (argumentList.size() > 2) {
                    ArrayList<String> viewerList = new ArrayList<>();
                    viewerList.addAll(argumentList);
                    viewerList.remove(0);
                    viewerList.remove(0);
                    userList.clear();
                    Log.d(logTag, "after remove web socket result = " + viewerList.toString());
                    viewerCircles = new ArrayList<>();
                    viewerItems.clear();
                    for (int i = 0; i < viewerList.size(); i++) {
                        // A bracket marks an id-and-count pair; its values are read with getInt,
                        // so both must be numbers.
                        if (viewerList.get(i).contains("[") || viewerList.get(i).contains("]")) {
                            UserEntry userEntry = new UserEntry();
                            JSONArray giftArray = new JSONArray(viewerList.get(i));

                            for (int j = 0; j < giftArray.length(); j++) {
                                int value = giftArray.getInt(j);
                                Log.e("json", "gift array with out key " + j + "=" + value);

                                if (j == 0) {
                                    userEntry.id = String.valueOf(value);
                                } else if (j == 1) {
                                    userEntry.giftCount = String.valueOf(value);
                                    userEntry.hasGift = true;
                                }
                            }
                            userList.add(userEntry);
                        } else {
                            Log.e(logTag, "no gift send before current load userid = " + viewerList.get(i));
                            UserEntry userEntry = new UserEntry();
                            userEntry.id = viewerList.get(i);
                            userEntry.giftCount = "0";
                            userEntry.hasGift = false;

                            userList.add(userEntry);
                        }
                    }

                    userIds = new ArrayList<>();
                    for (int i = 0; i < userList.size(); i++) {
                        userIds.add(userList.get(i).id);
                    }

                    // The flag tells onApiResponse that the next picture reply belongs to this
                    // viewer list.
                    profilesPending = true;
                    ApiClient.getInstance().requestProfiles(this, this, userIds);
                }
                else {
                    viewerItems.clear();
                    viewerAdapter.notifyDataSetChanged();
                }
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are sender id, name, text, time and picture; the message goes straight into the
     * chat, since it already carries a picture, and the list scrolls to it.
     */
    private void showChatMessage(ArrayList<String> argumentList) {
        Log.d(logTag, "ttteeesssttt : " + argumentList.get(0));
        String id = argumentList.get(0);
        String name = argumentList.get(1);
        String message = argumentList.get(2);
        String time = argumentList.get(3);

        pendingMessage = new ChatMessage(id, name, message, time, this, ChatMessage.MESSAGE);
        pendingMessage.setPicture(argumentList.get(4));
        userIds = new ArrayList<>();
        userIds.add(pendingMessage.userId);
        chatAdapter.addMessage(pendingMessage);
        Log.d(getClass().getSimpleName(), " view enter recycle view come = " + chatRecycler.getHeight());
        chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * A viewer entering becomes a notice in the chat with the picture from the event; no profile
     * request is made.
     */
    private void showViewerEnter(ArrayList<String> argumentList) {
        String id = argumentList.get(0);
        String name = argumentList.get(1);
        String picture = argumentList.get(2);

        pendingMessage = new ChatMessage("", id, name, getString(R.string.viewer_enter), this, ChatMessage.NOTICE);
        userIds = new ArrayList<>();
        pendingMessage.setPicture(picture);
        chatAdapter.addMessage(pendingMessage);
        Log.d(getClass().getSimpleName(), " view enter recycle view come = " + chatRecycler.getHeight());
        chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * The follower animation plays at once; the notice waits for the follower's profile reply,
     * which adds it to the gift list with the fetched picture.
     */
    private void showNewFollower(ArrayList<String> argumentList) {
        String id = argumentList.get(0);
        String name = argumentList.get(1);
        String picture = argumentList.get(2);
        showFollowerAnimation(name, picture, heartScope);

        pendingMessage = new ChatMessage("", id, name, "", this, ChatMessage.NOTICE);

        giftPending = true;
        ApiClient.getInstance().requestUserProfile(this, this, id, false);
    }

    /**
     * Iterates backwards so removing an item never shifts an index still to be visited; every
     * message whose senderId equals argument 0 is removed.
     */
    private void removeBannedMessages(ArrayList<String> argumentList) {
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
            if (argumentList.get(0).equals(chatMessages.get(i).senderId)) {
                chatMessages.remove(chatMessages.get(i));
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Argument 0 is a number of seconds, e.g. 125 becomes 125000 ms. The elapsed timer stops and a
     * countdown takes its place, flashing in red.
     */
    private void startLiveTimer(ArrayList<String> argumentList) {
        Long millisLeft = Long.valueOf(argumentList.get(0)) * 1000;
        timerView.stop();
        new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For 125000 ms: hours 0, minutes 2, seconds 125 minus 120 = 5, and single digits
                // get a leading zero, giving 00:02:05.
                Long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                Long minutes =  TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                Long seconds =  TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                String hourStr = String.valueOf(hours).length() == 1 ? "0" + hours : String.valueOf(hours);
                String minuteStr = String.valueOf(minutes).length() == 1 ? "0" + minutes : String.valueOf(minutes);
                String secondStr = String.valueOf(seconds).length() == 1 ? "0" + seconds : String.valueOf(seconds);
                timerView.setText(hourStr + ":" + minuteStr + ":" + secondStr);
            }

            @Override
            public void onFinish() {
                // When time runs out only the flashing stops; the red colour and icon stay.
                timerView.clearAnimation();
                timerIcon.clearAnimation();
            }
        }.start();
        timerView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flash_leave_now));
        timerIcon.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flash_leave_now));
        timerIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.performer_live_live_time_red_icon));
        timerView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bbc_live_red));
    }

    /**
     * Sends event 9, the same code whose incoming form removes a sender's messages, with the
     * sender id as its only argument; a JSON error is ignored and nothing is sent.
     */
    public void removeMessage(String senderId) {
        try {
            Analytics.logEvent("PerformerLive", "tap", "RemoveMessage");
            String[] argList = new String[] {senderId};
            JSONObject message = new JSONObject();
            message.put("e", 9);
            message.put("a", new JSONArray(Arrays.asList(argList)));
            Log.d(logTag, "send ban message = " + message.toString());
            socket.send(message.toString());
        }
        catch (JSONException e) {
        }
    }

    /**
     * Sends event 8 with the sender id as its only argument; a JSON error is ignored and nothing
     * is sent.
     */
    public void sendBanMessage(String senderId) {
        try {
            String[] argList = new String[] {senderId};
            JSONObject message = new JSONObject();
            message.put("e", 8);
            message.put("a", new JSONArray(Arrays.asList(argList)));
            Log.d(logTag, "send ban message = " + message.toString());
            socket.send(message.toString());
        }
        catch (JSONException e) {
        }
    }

    /**
     * While streaming, back asks for confirmation instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (broadcast.getStatus().isRunning()) {
            showStopConfirm();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * The flag and the icon change together; one tap turns sharing on and the next turns it off.
     */
    public void live_weibo_shareClickEvent(View shareView) {
        if (!weiboShared) {
            weiboShared = true;
            ((ImageView) shareView).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bbc_live_weibo_on_button));
        }
        else {
            weiboShared = false;
            ((ImageView) shareView).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bbc_live_weibo_off_button));
        }
    }

    /**
     * Shrinks the chat to the chitchat_height dimension only when it is taller; the 100 ms delay
     * lets the new height be laid out before scrolling to the last message.
     */
    public void collapseChat() {
        int chatViewHeight = (int) getResources().getDimension(R.dimen.chitchat_height);

        if (chatRecycler.getHeight() > chatViewHeight) {
            chatRecycler.getLayoutParams().height = chatViewHeight;
            chatRecycler.requestLayout();

            if (chatAdapter.getItemCount() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                }, 100);
            }
        }
    }

    /**
     * Replaces the layout params with match-parent width and wrap-content height, so the chat
     * grows with its content, then scrolls to the end after the same 100 ms delay.
     */
    public void expandChat() {
        int chatViewHeight = (int) getResources().getDimension(R.dimen.chitchat_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chatRecycler.setLayoutParams(params);

        if (chatAdapter.getItemCount() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }, 100);
        }
    }

    /**
     * Shows the title's delete button only while the title has text.
     */
    class ClearButtonWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turning sharing on first needs GPS; if it is off, a dialog offers the settings screen and
     * either answer unchecks the box, so the user must check it again. With GPS on and coarse
     * location granted, the last passive location is reverse-geocoded to one address and its
     * coordinates stored.
     */
    class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            try {
                if (isChecked) {
                    Analytics.logEvent("CreateLive", "tap", "ShareLocation_On");
                    if (!mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        AlertDialog.Builder gpsAlertBuilder = new AlertDialog.Builder(BBC_Broadcast_activity.this);
                        gpsAlertBuilder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                locationCheckbox.setChecked(false);
                                            }
                                        }
                                )
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                                locationCheckbox.setChecked(false);
                                            }
                                        }
                                );
                        final AlertDialog alert = gpsAlertBuilder.create();
                        alert.show();
                    } else {
                        String locationProvider = mlocManager.getBestProvider(new Criteria(), false);
                        if ((locationProvider != null) && (locationProvider != "")) {
                            if (ContextCompat.checkSelfPermission(BBC_Broadcast_activity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                Location lastLocation = mlocManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                                Geocoder gcd = new Geocoder(BBC_Broadcast_activity.this, Locale.getDefault());
                                // If no address comes back, get(0) throws after latitude and
                                // longitude are set, so the coordinates are kept but the label
                                // does not change.
                                List<Address> addresses = gcd.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                                latitude = String.valueOf(lastLocation.getLatitude());
                                longitude = String.valueOf(lastLocation.getLongitude());
                                String cityName = addresses.get(0).getAddressLine(0);
                                String stateName = addresses.get(0).getAddressLine(1);
                                String countryName = addresses.get(0).getAddressLine(2);
                                locationCheckbox.setText(getString(R.string.share_location) + "  |  " + stateName + " , " + cityName);
                            }
                        }
                    }
                } else {
                    Analytics.logEvent("CreateLive", "tap", "ShareLocation_Off");
                    locationCheckbox.setText(getString(R.string.share_location));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
