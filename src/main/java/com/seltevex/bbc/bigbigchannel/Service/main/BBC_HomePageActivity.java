/*
 * Runs the app's main screen: four tab fragments share one container, with a side drawer menu and
 * an overlay that starts either a live broadcast or a video upload. Taps on tabs and menu entries
 * lead to ApiClient requests. Every reply comes back through onApiResponse, which branches on the
 * endpoint string and updates the views or opens the next screen. The fields createLiveMode,
 * categoryListJson, categoryJson, postId, pendingVideoPath, hasUnreadMessage and
 * messageTabSelected carry state between click handlers, server replies, permission results,
 * picker results and the two broadcast receivers. The receivers are registered in onResume and
 * unregistered in onPause, and the static instance is set in onCreate and cleared in onDestroy.
 */
package com.seltevex.bbc.bigbigchannel.Service.main;

import crypto.CryptoUtil;
import home.HomeFragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import com.google.android.material.navigation.NavigationView;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Common.FormValidator;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.MenuHelper;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Filter_Main.BBC_SearchFilterActivity;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_Broadcast_activity;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_UploadVideoActivity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.IDRegister.BBC_ID_Register_Activity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.performerRegister.BBC_PerformerRegisterActivity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_Collection_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_My_Upload_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_Notification_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_Setting_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_record_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Message.MessageFragment;
import com.seltevex.bbc.bigbigchannel.Service.Profile.ProfileFragment;
import com.seltevex.bbc.bigbigchannel.Service.Search.SearchFragment;
import com.seltevex.bbc.bigbigchannel.Service.Widget.AlertDialogBuilder;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_CircleImageView;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_Ratio_ImageView;

import hk.com.cydara.bigbigchannel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three roles: drawer navigation items, shared-preference changes (which
 * it only logs), and every ApiClient reply it requests. For each ApiClient call below, the
 * activity passes itself twice, once as the context and once as the ApiResponseListener, so each
 * reply lands in onApiResponse.
 */
public class BBC_HomePageActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener,  NavigationView.OnNavigationItemSelectedListener, ApiResponseListener {

    public static boolean measureFlag = false;

    /**
     * gone1Part, gone11Part, gone2Part, gone22Part and cancelBar all share one
     * DismissDialogClickListener. A tap on any of them fades the create-live overlay out and then
     * removes it from layout.
     */
    RelativeLayout gone1Part;
    RelativeLayout gone11Part;
    RelativeLayout gone2Part;
    RelativeLayout gone22Part;
    public FrameLayout fragmentContainer;
    /**
     * Holds home, search, message and profile, in that order. showFragment walks this list to hide
     * every entry except the one it shows, so a fragment missing from the list would stay visible.
     */
    List<Fragment> fragments;
    Fragment searchFragment;
    Fragment messageFragment;
    MenuHelper menuHelper;
    Fragment profileFragment;
    RelativeLayout listingContainer;
    LinearLayout liveClickItem;
    /**
     * Null until a tab handler or showMessageTab assigns it after calling showFragment.
     * showFragment compares its argument against this field to skip redundant show and hide work.
     */
    Fragment currentFragment;
    LinearLayout videoClickItem;
    LinearLayout menuItem;
    /**
     * Shows the raw room_reserve_remaining value from /users/me, then the minutes:seconds text
     * written by the CountDownTimer on each tick.
     */
    TextView countdownText;
    /**
     * Shows notifications_unread_count from /users/me as a raw string. The notification menu entry
     * resets the text to "0" locally before it opens the notification screen.
     */
    TextView notificationCountText;
    /**
     * Hidden at start-up and shown only while /users/me reports is_waiting other than "0". Tapping
     * it re-runs /live/check.
     */
    RelativeLayout waitingItem;
    RelativeLayout notificationMenuItem;
    RelativeLayout recordMenuItem;
    RelativeLayout uploadMenuItem;
    RelativeLayout settingMenuItem;
    RelativeLayout collectionMenuItem;
    DrawerLayout.DrawerListener drawerListener;
    Animation slideUpAnimation, slideDownAnimation;
    /**
     * Create-live overlay. It is shown by fading alpha to 1 over 250 ms and setting VISIBLE at the
     * end. It is hidden by fading alpha to 0 over 300 ms and setting GONE at the end.
     * onBackPressed tests its visibility to decide whether Back should close it first.
     */
    RelativeLayout createLiveDialogView;
    RelativeLayout cancelBar;
    ImageView cancelLiveButton;
    ImageView startLiveButton;
    RelativeLayout liveButtonContainer;
    TextView versionText;

    /**
     * Receives Facebook login results through onActivityResult. The registered callbacks are
     * empty, so results are consumed without effect here.
     */
    CallbackManager callbackManager;

    /**
     * Set only when a category reply arrives in live mode, and passed to the broadcast screen by
     * openBroadcast.
     */
    String categoryListJson;
    /**
     * Set on every non-empty category reply in either mode. It is passed to the upload screen from
     * both the video-pick and the cover-image results.
     */
    String categoryJson;

    /*for Upload Video*/
    int videoPickRequestCode=100;
    /**
     * Points at the file resolved from the picker's Uri; the four checks in onActivityResult read
     * its frames, dimensions and duration. Picker results are matched by videoPickRequestCode,
     * which is 100.
     */
    File selectedVideoFile;
    /**
     * Collects numbered errors from the video checks and builds the dialog message.
     * onActivityResult clears it after reading the message, so errors do not carry over to the
     * next pick.
     */
    com.seltevex.bbc.bigbigchannel.Common.FormValidator videoValidator;
    /**
     * Request code for a cover-image result. onActivityResult reads a bitmap from its "data" extra
     * and then opens the upload screen.
     */
    final int coverRequestCode = 2;
    final int heightRequestCode = 4;
    final int drawerMode = 3;
    final int maxCountValue = 100;

    /**
     * True only while the message tab is showing. The notification receiver uses it to choose
     * between the selected and unselected message icons.
     */
    boolean messageTabSelected = false;
    public DrawerLayout drawerLayout;
    Fragment homeFragment;
    /**
     * Set from message_unread_count in /users/me and forced true by a push broadcast. Every tab
     * switch reads it to choose between the plain and the notification variant of the message
     * icon.
     */
    boolean hasUnreadMessage = false;

    /**
     * These four flags are recomputed for each picked video. Any false flag shows the validator's
     * error dialog instead of opening the upload screen.
     */
    boolean videoResolutionOk=true;
    boolean videoSizeOk=true;
    boolean storageOk=true;
    boolean durationOk=true;

    /**
     * Enables the two-press exit: the first Back press sets it and a Handler clears it 2000 ms
     * later. Only a second press inside that window reaches super.onBackPressed.
     */
    boolean backPressedOnce = false;

    /**
     * The live tap sets this true and the video tap sets it false, before either request goes out.
     * It decides whether a category reply asks for camera permission or opens the video picker,
     * and whether a non-waiting /live/check asks for categories. The waiting item and
     * WAIT_NOTIFICATION also call /live/check but leave this flag unchanged. Trace: after a video
     * tap, such a reply with is_waiting "0" requests no category list.
     */
    boolean createLiveMode = true;
    /**
     * Copied from the last /live/check reply. The "enter live" button of the waiting-room dialog
     * passes it to the broadcast screen as "postID".
     */
    String postId;

    /**
     * Layout height of liveButtonContainer, first captured in initViews and captured again by
     * hideLiveButton just before collapsing.
     */
    int savedLiveHeight = 0;
    /**
     * Original layout height of the start-live button, captured once in initViews.
     * animateLiveButton uses it as the target for that button.
     */
    int liveButtonHeight = 0;

    /**
     * Read from the launching intent. When true, initViews ends by opening the settings screen,
     * and openMenuActivity forwards the flag once and then clears it.
     */
    boolean changeLanguage = false;
    String deeplink;
    /**
     * Absolute path of the last video that passed every check. The cover-image result reuses it,
     * because that result carries no video path of its own.
     */
    String pendingVideoPath;
    // current instance, used to check whether the activity is running
    static BBC_HomePageActivity instance;
    /**
     * Read from the launching intent's "postListResult" extra in onCreate.
     */
    String postListResult;

    public BBC_HomePageActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters in this method. userType must be read before initViews, which branches on
        // it. setContentView must run before any findViewById. The extras must be read before
        // initViews, so that changeLanguage is already set when initViews checks it.
        super.onCreate(savedInstanceState);

        // Analytics.userType is static. Later comparisons with "visitor" and "user" in initViews,
        // fetchUserInfo and sendMenuNotification all read the value stored here.
        Analytics.userType = prefs.getString("user_type");

        //init fb sdk
        FacebookSdk.sdkInitialize(getApplicationContext());

        // The callback manager has to exist before onActivityResult runs, because that method
        // forwards every result to it unconditionally.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        setContentView(R.layout.bbc_home_page);


        // With no extras, postListResult, changeLanguage and deeplink keep their defaults (null,
        // false, null), and no deeplink is handled.
        Bundle extra = getIntent().getExtras();
        if(extra!= null){
            postListResult = extra.getString("postListResult");
            changeLanguage = extra.getBoolean("ChangeLanguage");
            deeplink = extra.getString("deeplink");
            if(!TextUtils.isEmpty(deeplink)){
                Log.d(getClass().getSimpleName(),"home deeplink = "+ deeplink);
                handleDeeplink(deeplink);
            }
        }
        Log.d(getClass().getSimpleName(), "user type at appconfig = " + Analytics.userType);
        System.gc();
        initViews();

        // Assigned only after initViews has bound the views, so code reaching the activity through
        // getInstance finds its view fields filled.
        instance = this;

        // A stored register status of "1" shows the verification dialog once. Setting the status
        // back to null stops a later onCreate from showing the dialog again. A null status skips
        // the block.
        String oldUserType = BBC_Application.getInstance().getRegisterStatus();
        if(oldUserType != null){
            if(oldUserType.equals("1")){
                showVerificationDialog();
                BBC_Application.getInstance().setRegisterStatus(null);
            }
        }
    }

    public void hideLiveButton(){

        // Stores the container's current layout height before both views are collapsed and set
        // GONE, so a caller can pass the value back to animateLiveButton.
        savedLiveHeight = liveButtonContainer.getLayoutParams().height;
        AppConfig.collapseView(liveButtonContainer,200,0);
        liveButtonContainer.setVisibility(View.GONE);
        AppConfig.collapseView(startLiveButton,200,0);
        startLiveButton.setVisibility(View.GONE);
        liveButtonContainer.requestLayout();
        startLiveButton.requestLayout();
    }

    public void animateLiveButton(int height){
        // The container expands to the caller's height, and the start button to liveButtonHeight
        // from initViews. requestLayout makes both new heights take effect.
        AppConfig.expandView(liveButtonContainer,200,height);
        AppConfig.expandView(startLiveButton,200,liveButtonHeight);
        liveButtonContainer.requestLayout();
        startLiveButton.requestLayout();
    }

    public void initViews() {
        // Each time the drawer opens, this records a Menu tap and re-requests /users/me, so the
        // name, badge, counts and waiting item reflect the latest server state.
        drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Analytics.trackEvent("Menu","tap","Menu");
                fetchUserInfo();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };

        slideUpAnimation = AnimationUtils.loadAnimation(this,R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this,R.anim.slide_down);
        videoValidator = new com.seltevex.bbc.bigbigchannel.Common.FormValidator(BBC_HomePageActivity.this);
        fragments = new ArrayList<>();
        menuHelper = new MenuHelper(this);
        // Visitors get bare Fragment placeholders instead of the search, message and profile
        // screens. This keeps the four-entry list and the add and hide calls working the same for
        // every user type.
        if(!Analytics.userType.equals("visitor")){
            searchFragment = new SearchFragment();
            messageFragment = new MessageFragment();
            profileFragment = new ProfileFragment();
        } else {
            searchFragment = new Fragment();
            messageFragment = new Fragment();
            profileFragment = new Fragment();
        }

        homeFragment = new HomeFragment();

        /*start live listing*/
        liveButtonContainer = (RelativeLayout) findViewById(R.id.userlivelisting_rl4);
        // Captures the container's layout height from the inflated layout before anything
        // collapses it.
        savedLiveHeight = liveButtonContainer.getLayoutParams().height;
        gone1Part = (RelativeLayout) findViewById(R.id.gone1_part);
        gone11Part = (RelativeLayout) findViewById(R.id.gone11_part);
        gone2Part = (RelativeLayout) findViewById(R.id.gone2_part);
        gone22Part = (RelativeLayout) findViewById(R.id.gone22_part);
        cancelBar = (RelativeLayout) findViewById(R.id.cancel_bar);
        listingContainer = (RelativeLayout) findViewById(R.id.userlivelisting);
        liveClickItem = (LinearLayout) findViewById(R.id.live_click);
        videoClickItem = (LinearLayout) findViewById(R.id.video_click);
        menuItem = (LinearLayout) findViewById(R.id.menu_item);
        countdownText = (TextView) findViewById(R.id.optional_icon);
        notificationCountText = (TextView) findViewById(R.id.optional_icon_non_waiting);
        waitingItem = (RelativeLayout) findViewById(R.id.notification_waiting_item);

        notificationMenuItem = (RelativeLayout) findViewById(R.id.notification_menu_item);
        recordMenuItem = (RelativeLayout) findViewById(R.id.record_menu_item);
        uploadMenuItem = (RelativeLayout) findViewById(R.id.upload_menu_item);
        settingMenuItem = (RelativeLayout) findViewById(R.id.setting_menu_item);
        collectionMenuItem = (RelativeLayout) findViewById(R.id.collection_menu_item);

        // One listener instance is shared by the five dismiss areas, since they all do the same
        // fade-out.
        DismissDialogClickListener dismissDialogClickListener = new DismissDialogClickListener();
        gone1Part.setOnClickListener(dismissDialogClickListener);
        gone11Part.setOnClickListener(dismissDialogClickListener);
        gone2Part.setOnClickListener(dismissDialogClickListener);
        gone22Part.setOnClickListener(dismissDialogClickListener);
        cancelBar.setOnClickListener(dismissDialogClickListener);

        liveClickItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.trackEvent("Live","tap","CreateLive");

                // createLiveMode is set before checkLive is sent, so the /live/check reply and the
                // category reply it may trigger follow the live path.
                createLiveMode = true;
                ApiClient.getInstance().checkLive(BBC_HomePageActivity.this,BBC_HomePageActivity.this,getToken());

            }
        });

        videoClickItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Live","tap","UploadVideo");

                // createLiveMode is set to false before the category request, so the reply opens
                // the video picker instead of the camera permission chain. The overlay fades out
                // straight away without waiting for that reply.
                createLiveMode = false;
                Log.d(getClass().getSimpleName(), "vvvvvc");
                ApiClient.getInstance().getCategoryList(BBC_HomePageActivity.this, BBC_HomePageActivity.this);

                createLiveDialogView.animate()
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Setting GONE at the end of the fade, rather than leaving the
                                // view transparent, matters because onBackPressed tests visibility
                                // to decide whether the overlay is still open.
                                createLiveDialogView.setVisibility(View.GONE);
                            }
                        });

            }
        });
        // Assigned after the video listener above captures the field. That listener reads the
        // field only when tapped, by which point this line has run.
        createLiveDialogView = (RelativeLayout) findViewById(R.id.create_live_dialog_view);
        cancelLiveButton = (ImageView)findViewById(R.id.cancel_live);
        cancelLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.trackEvent("Live","tap","Cancel");

                createLiveDialogView.animate()
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                createLiveDialogView.setVisibility(View.GONE);
                            }
                        });


            }
        });

        startLiveButton = (ImageView) findViewById(R.id.button_start_live);
        // Captured while the button still has its inflated height, so animateLiveButton can
        // restore that height after hideLiveButton collapses it.
        liveButtonHeight = startLiveButton.getLayoutParams().height;

        /*end live listing*/

        fragments.add(homeFragment);
        fragments.add(searchFragment);
        fragments.add(messageFragment);
        fragments.add(profileFragment);

        ((ImageView)findViewById(R.id.button_home)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bbc_tabbar_home_selected));

        fragmentContainer = (FrameLayout)findViewById(R.id.fragment_container);

        // The four fragments are added to the container in reverse tab order, so home is added
        // last. showFragment then hides the other three. currentFragment stays null here, so the
        // first tap on the home tab still passes showFragment's inequality check and runs in full.
        addFragment(profileFragment);
        addFragment(messageFragment);
        addFragment(searchFragment);
        addFragment(homeFragment);
        showFragment(homeFragment);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(drawerListener);

        // Visitors get the default drawer background and the non-login avatar. Other users get a
        // placeholder background until /users/me loads their images.
        if(Analytics.userType.equals("visitor")){
            ((BBC_Ratio_ImageView)drawerLayout.findViewById(R.id.userIcon_big)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_drawer_bg));
            ((BBC_CircleImageView)drawerLayout.findViewById(R.id.userIcon)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_profile_non_login));

        } else {
            ((BBC_Ratio_ImageView)drawerLayout.findViewById(R.id.userIcon_big)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meun_profile_non_log_in));

        }

        String userHash = prefs.getString("BC_user_hash");
        // An empty stored user hash turns the bottom drawer button into a login button: it
        // finishes this activity and starts the login screen. Otherwise user info is fetched now
        // and the button asks for confirmation before calling logout.
        if(userHash.isEmpty()){
            ((TextView)drawerLayout.findViewById(R.id.logout_btn)).setText(getString(R.string.bbc_login_login_button));
            ((RelativeLayout)findViewById(R.id.logout_btn_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BBC_HomePageActivity.this.finish();
                    Intent startLogin = new Intent(BBC_HomePageActivity.this, BBC_LoginActivity.class);
                    startActivity(startLogin);

                }
            });
        } else {
            fetchUserInfo();
            ((RelativeLayout)findViewById(R.id.logout_btn_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Analytics.trackEvent("Menu","tap","Logout");

                    AlertDialog.Builder builder = new AlertDialog.Builder(BBC_HomePageActivity.this);
                    builder.setMessage(getString(R.string.menu_firm_logout));
                    builder.setPositiveButton(R.string.menu_logout, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The logout result is handled in onApiResponse under "/users/logout",
                            // which stores the returned hashes and moves to the login screen.
                            ApiClient.getInstance().logout(BBC_HomePageActivity.this, BBC_HomePageActivity.this, getUserHash(), getToken());

                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                }
            });
        }


        versionText = (TextView) drawerLayout.findViewById(R.id.version_num);
        versionText.setText("v1.0.1(1)");

        // Hidden until a /users/me reply reports that the user is waiting for a room.
        waitingItem.setVisibility(View.GONE);
        // Re-runs the room check from the drawer without changing createLiveMode. The reply shows
        // the queue or room-available dialog.
        waitingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance().checkLive(BBC_HomePageActivity.this, BBC_HomePageActivity.this,getToken());
            }
        });
        notificationMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Menu","tap","Notification");

                // Resets the displayed count at once. The server value returns on the next
                // /users/me reply.
                notificationCountText.setText("0");
                openMenuActivity(BBC_Notification_Activity.class);
            }
        });
        recordMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.trackEvent("Menu","tap","History");

                openMenuActivity(BBC_record_Activity.class);
            }
        });
        uploadMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Menu","tap","Uploads");

                openMenuActivity(BBC_My_Upload_Activity.class);

            }
        });

        // The record entry is hidden when AppConfig reports recording unavailable. The "user"
        // block below runs afterwards and makes it visible again for that type. Trace: a "user"
        // with recording unavailable still sees the entry.
        if(!AppConfig.isRecordAvailable(this)){
            recordMenuItem.setVisibility(View.GONE);
        }
        settingMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Menu","tap","Settings");

                openMenuActivity(BBC_Setting_Activity.class);
            }
        });
        collectionMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Menu","tap","Bookmark");

                openMenuActivity(BBC_Collection_Activity.class);
            }
        });

        // Visitors lose the notification, upload and collection entries. The "user" type loses
        // only upload.
        if(Analytics.userType.equals("visitor")){
            notificationMenuItem.setVisibility(View.GONE);
            uploadMenuItem.setVisibility(View.GONE);
            collectionMenuItem.setVisibility(View.GONE);
        }

        if(Analytics.userType.equals("user")){
            uploadMenuItem.setVisibility(View.GONE);
            recordMenuItem.setVisibility(View.VISIBLE);
        }


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ((ImageView)findViewById(R.id.menu_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        ((ImageView)findViewById(R.id.filter_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(BBC_HomePageActivity.this, BBC_SearchFilterActivity.class);
                startActivity(filterIntent);
            }
        });

        // guestMode decides, for all five tab buttons together, whether taps go to the guest
        // prompt or to normal tab switching.
        TabBarClickListener tabBarClickListener = new TabBarClickListener();
        GuestTabClickListener guestListener = new GuestTabClickListener();

        ((ImageButton)findViewById(R.id.button_home)).setOnClickListener(guestMode?guestListener:tabBarClickListener);
        ((ImageButton)findViewById(R.id.button_search)).setOnClickListener(guestMode?guestListener:tabBarClickListener);
        ((ImageView)findViewById(R.id.button_start_live)).setOnClickListener(guestMode?guestListener:tabBarClickListener);
        ((ImageButton)findViewById(R.id.button_message)).setOnClickListener(guestMode?guestListener:tabBarClickListener);
        ((ImageButton)findViewById(R.id.button_profile)).setOnClickListener(guestMode?guestListener:tabBarClickListener);

        // This runs last because openMenuActivity closes the drawer, and drawerLayout is only
        // assigned earlier in this method.
        if(changeLanguage){
            openMenuActivity(BBC_Setting_Activity.class);
        }

    }

    @Override
    protected void onResume() {
        // A pending request to open the message tab is consumed here and then cleared, so it acts
        // once per request.
        super.onResume();
        Log.d(getClass().getSimpleName(), "homepage onresume");
        if (BBC_Application.getInstance().shouldShowMessageTab()) {
            showMessageTab();
            BBC_Application.getInstance().setShowMessageTab(false);
        }
        // Both receivers are registered here and unregistered in onPause. MSG_NOTIFICATION and
        // WAIT_NOTIFICATION are handled only while the activity is resumed.
        registerReceiver(notificationReceiver, new IntentFilter("MSG_NOTIFICATION"));
        registerReceiver(registerReceiverStatus , new IntentFilter("WAIT_NOTIFICATION"));
    }

    /**
     * Comparing simple names detects the settings screen. Only that screen gets the ChangeLanguage
     * extra, and the flag is cleared after being sent, so it is forwarded once. The drawer closes
     * after the new activity is started.
     */
    private void openMenuActivity(Class myView){
        Intent intent = new Intent(this, myView);
        if(myView.getSimpleName().equals(BBC_Setting_Activity.class.getSimpleName())){
            intent.putExtra("ChangeLanguage",changeLanguage);
            changeLanguage = false;
        }
        BBC_HomePageActivity.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        startActivity(intent);
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void fetchUserInfo(){
       // Visitors never send /users/me. The reply fills the drawer, counts and waiting state in
       // onApiResponse.
       if(!Analytics.userType.equals("visitor")){
           ApiClient.getInstance().getUserInfo(this, this, BBC_Application.getInstance().getAuthToken());
       }
    }

    /**
     * Every WAIT_NOTIFICATION broadcast triggers a fresh /live/check, whose reply may show the
     * queue or room-available dialog.
     */
    public BroadcastReceiver registerReceiverStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiClient.getInstance().checkLive(BBC_HomePageActivity.this, BBC_HomePageActivity.this,getToken());

        }
    };

    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Three boolean extras, each defaulting to false, select the case. The
            // MSG_NOTIFICATION this activity sends after /users/me carries no extras, so it takes
            // the all-false path and repaints the message icon from hasUnreadMessage.
            boolean incomingPushMsg = intent.getBooleanExtra("gcmMsg",false);
            boolean hasUnread = intent.getBooleanExtra("msgTag",false);
            boolean hasMsg = intent.getBooleanExtra("still_unRead",false);
            // Trace for the non-push case: with msgTag false, the icon follows hasUnreadMessage
            // and messageTabSelected. With msgTag true, still_unRead chooses between the selected
            // notification icon and the plain selected icon.
            if(!incomingPushMsg){
                if(!hasUnread){
                    if(hasUnreadMessage){

                        ((ImageButton)findViewById(R.id.button_message)).setImageDrawable(ContextCompat.getDrawable(BBC_HomePageActivity.this ,messageTabSelected?R.drawable.bbc_tabbar_message_notification_selected:R.drawable.bbc_tabbar_message_notification_unselected));

                    }else{
                        ((ImageButton)findViewById(R.id.button_message)).setImageDrawable(ContextCompat.getDrawable(BBC_HomePageActivity.this ,messageTabSelected?R.drawable.bbc_tabbar_message_selected:R.drawable.bbc_tabbar_message_unselected));

                    }
                }else{
                    ((ImageButton)findViewById(R.id.button_message)).setImageDrawable(ContextCompat.getDrawable(BBC_HomePageActivity.this,hasMsg?R.drawable.bbc_tabbar_message_notification_selected:R.drawable.bbc_tabbar_message_selected));
                }
            } else {
                // A push message always marks messages unread. The visible message list is
                // refreshed only when the message tab is the one on screen.
                hasUnreadMessage = true;
                ((ImageButton)findViewById(R.id.button_message)).setImageDrawable(ContextCompat.getDrawable(BBC_HomePageActivity.this ,messageTabSelected?R.drawable.bbc_tabbar_message_notification_selected:R.drawable.bbc_tabbar_message_notification_unselected));
                if(messageTabSelected){
                    ((MessageFragment) messageFragment).refreshMessages(true);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back resolves in priority order: close the overlay, then close the drawer, then exit
        // only on a second press within 2000 ms.
        if(createLiveDialogView.getVisibility() == View.VISIBLE){
            createLiveDialogView.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createLiveDialogView.setVisibility(View.GONE);
                        }
                    });
        } else if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if(backPressedOnce){
            super.onBackPressed();
        }else {
            // The first press shows a toast and opens a 2000 ms window. The posted runnable clears
            // the flag, so a press after the window starts over.
            backPressedOnce = true;
            Toast.makeText(BBC_HomePageActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bc__home_page, menu);
        return true;
    }

    private void addFragment(Fragment fragment) {
        // Each add runs in its own committed transaction, so fragments are attached in call order.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    private void showFragment(Fragment fragment) {
        // showFragment shows the target fragment and hides each other entry of fragments, each in
        // a separate transaction. It leaves currentFragment unchanged; callers assign it right
        // after the call.
        System.gc();
        System.runFinalization();
        Log.d(getClass().getSimpleName(), "fragmenty = " + fragment);
        // Repeated taps on the tab already showing do nothing here, provided currentFragment was
        // assigned on the earlier tap.
        if(fragment != currentFragment){
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            // The profile is refreshed each time it becomes the shown fragment, not on every
            // profile tap.
            if (fragment == profileFragment){
                ((ProfileFragment)profileFragment).refreshProfile();
            }
            for(int i = 0; i < fragments.size(); i ++){
                if(fragments.get(i) != fragment){
                    getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commit();

                    getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commit();

                    getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commit();

                }
            }
        }

    }

    /**
     * Routes tab taps by view id. Each case updates messageTabSelected, the listing container, the
     * header logo, title and filter button, and all four tab icons. The message case delegates to
     * showMessageTab and the start-live case only opens the overlay or checks registration.
     */
    class TabBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.button_home:

                    Analytics.trackEvent("TabBar","tap","Home");

                    // refreshHome runs on every home tap, even when home is already showing. The
                    // message icon keeps its notification variant while hasUnreadMessage is true.
                    messageTabSelected = false;
                    listingContainer.setVisibility(View.GONE);
                    ((HomeFragment)homeFragment).refreshHome();
                    showFragment(homeFragment);
                    currentFragment = homeFragment;



                    ((ImageView)findViewById(R.id.filter_btn)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.main_app_logo)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.app_title)).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.filter_btn)).setVisibility(View.VISIBLE);

                    ((ImageButton)findViewById(R.id.button_home)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_home_selected));
                    ((ImageButton)findViewById(R.id.button_search)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_search_unselected));
                    ((ImageButton)findViewById(R.id.button_message)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),hasUnreadMessage?R.drawable.bbc_tabbar_message_notification_unselected:R.drawable.bbc_tabbar_message_unselected));
                    ((ImageButton)findViewById(R.id.button_profile)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_profile_unselected));

                    break;
                case R.id.button_search:

                    Analytics.trackEvent("TabBar","tap","Search");
                    Analytics.trackScreen("Search");

                    // The search tab hides the filter button and shows the listing container. The
                    // home tab does the reverse.
                    messageTabSelected = false;
                    listingContainer.setVisibility(View.VISIBLE);

                    ((ImageView)findViewById(R.id.filter_btn)).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.main_app_logo)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.app_title)).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.filter_btn)).setVisibility(View.GONE);

                    showFragment(searchFragment);
                    currentFragment = searchFragment;

                    ((ImageButton)findViewById(R.id.button_home)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_home_unselected));
                    ((ImageButton)findViewById(R.id.button_search)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_search_selected));
                    ((ImageButton)findViewById(R.id.button_message)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),hasUnreadMessage?R.drawable.bbc_tabbar_message_notification_unselected:R.drawable.bbc_tabbar_message_unselected));
                    ((ImageButton)findViewById(R.id.button_profile)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_profile_unselected));


                    break;
                case R.id.button_message:

                    Analytics.trackEvent("TabBar","tap","Message");
                    Analytics.trackScreen("Message");

                    // showMessageTab sets the flag, header and icons and refreshes the list. This
                    // case only adds the listing container.
                    showMessageTab();
                    listingContainer.setVisibility(View.VISIBLE);

                    break;
                case R.id.button_start_live:


                    Analytics.trackEvent("TabBar","tap","CreateLive");

                    // Reads user_type straight from prefs, not from Analytics.userType. Performers
                    // get the overlay faded in over 250 ms. Anyone else gets a
                    // performer-registration check, whose reply is handled under
                    // "/users/performer/register/check".
                    if(prefs.getString("user_type").equals("performer")){
                        createLiveDialogView.animate()
                                .alpha(1.0f)
                                .setDuration(250)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        Analytics.trackScreen("Live");

                                        createLiveDialogView.setVisibility(View.VISIBLE);
                                    }
                                });
                    }else {
                        ApiClient.getInstance().checkPerformerRegister(BBC_HomePageActivity.this,BBC_HomePageActivity.this,loginToken,true);
                    }
                    break;
                case R.id.button_profile:

                    Analytics.trackEvent("TabBar","tap","Profile");
                    Analytics.trackScreen("Profile");

                    // The profile tab hides the filter button like search does. showFragment also
                    // triggers refreshProfile when the profile was not already current.
                    listingContainer.setVisibility(View.VISIBLE);
                    messageTabSelected = false;
                    showFragment(profileFragment);
                    currentFragment = profileFragment;

                    ((ImageView)findViewById(R.id.filter_btn)).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.main_app_logo)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.app_title)).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.filter_btn)).setVisibility(View.GONE);

                    ((ImageButton)findViewById(R.id.button_home)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_home_unselected));
                    ((ImageButton)findViewById(R.id.button_search)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_search_unselected));
                    ((ImageButton)findViewById(R.id.button_message)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),hasUnreadMessage?R.drawable.bbc_tabbar_message_notification_unselected:R.drawable.bbc_tabbar_message_unselected));
                    ((ImageButton)findViewById(R.id.button_profile)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_profile_selected));

                    break;

            }
        }
    }

    /**
     * Used for all five tab buttons in guest mode, so every tab tap only shows the guest prompt.
     */
    class GuestTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AppConfig.showGuestPrompt(BBC_HomePageActivity.this);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // No menu id is checked: any navigation item just closes the drawer. Returning true marks
        // the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    public void openBroadcast(){

        // Carries the category JSON saved by the last live-mode category reply. This is null if no
        // such reply has arrived.
        Intent intent = new Intent(this, BBC_Broadcast_activity.class);
        intent.putExtra("categoryList",categoryListJson);
        startActivity(intent);
    }

    @Override
    public void onApiResponse(JSONObject response, String endpoint, String tag) {
        // Any JSONException or other exception thrown by a branch is caught at the end and only
        // printed. Views already updated before the failing key stay as they are, and later steps
        // are skipped.
        try {
            if (endpoint.equals("/users/logout")) {
                // A null response, such as no reply at all, leaves the screen unchanged. An
                // "error" object is shown as a dialog with its message.
                if(response != null){
                    if (!response.has("error")) {
                        String deviceHash = response.getJSONObject("data").getString("device_hash");
                        String userHash = response.getJSONObject("data").getString("user_hash");
                        // The encrypted device hash is passed to CryptoUtil.decrypt with the
                        // device token's bytes, and the result is only logged. What is stored is
                        // the encrypted device hash and the new user hash. The activity then
                        // finishes, logs out of Facebook and opens login.
                        String decryptedDeviceHash = CryptoUtil.decrypt(BBC_Application.getInstance().getDeviceToken().getBytes(), deviceHash);
                        Log.d(getClass().getSimpleName(), "device hash = " + decryptedDeviceHash);
                        prefs.putString("BC_user_hash", userHash);
                        prefs.putString("BC_device_hash", deviceHash);
                        BBC_HomePageActivity.this.finish();
                        LoginManager.getInstance().logOut();
                        Intent intent = new Intent(BBC_HomePageActivity.this, BBC_LoginActivity.class);
                        startActivity(intent);
                    } else {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                        builder.setMessage(response.getJSONObject("error").getString("message"));
                        builder.setPositiveButton(R.string.ok, null);
                        builder.show();
                    }
                }
            } else if (endpoint.equals("/users/me")) {
                // Fills the drawer from the /users/me reply. Every field is read with getString,
                // so a missing key throws and the remaining drawer updates are skipped.
                if (response != null) {
                    if(!response.has("error")){
                        JSONObject data = response.getJSONObject("data");
                        // The level and nickname are also kept in the application object, where
                        // other screens can read them.
                        BBC_Application.getInstance().setUserLevel(data.getString("user_level"));

                        ((TextView) drawerLayout.findViewById(R.id.user_name)).setText(data.getString("user_nickname"));
                        BBC_Application.getInstance().setUserNickname(data.getString("user_nickname"));
                        notificationCountText.setText(data.getString("notifications_unread_count"));
                        sendMenuNotification(!data.getString("notifications_unread_count").equals("0"));
                        prefs.putString("push_notification_status",data.getString("push_notifications_status"));

                        // hasUnreadMessage is updated before the broadcast is sent, because this
                        // activity's own receiver repaints the message icon from it. The receiver
                        // is registered only while the activity is resumed.
                        Intent showMessage = new Intent("MSG_NOTIFICATION");
                        if(!response.getJSONObject("data").getString("message_unread_count").equals("0")){
                            hasUnreadMessage = true;
                        }else{
                            hasUnreadMessage = false;
                        }
                        sendBroadcast(showMessage);
                        // A background URL saved in prefs takes priority. Only when none is stored
                        // does the thumbnail image double as the drawer background.
                        String backgroundUrl;
                        if(prefs.getString("user_background_url") == null){
                            backgroundUrl = data.getString("user_thumbnail_image");
                        } else {
                            backgroundUrl = prefs.getString("user_background_url");
                        }
                        if(data.has("user_badge")){

                            // The badge is visible only for "kol" or "artist", each with its own
                            // icon. Any other value, or a missing key, hides it.
                            drawerLayout.findViewById(R.id.user_badge).setVisibility(View.VISIBLE);
                            if(data.getString("user_badge").equals("kol")){
                                ((ImageView)drawerLayout.findViewById(R.id.user_badge)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_performer_kol_icon));
                            }else if(data.getString("user_badge").equals("artist")){
                                ((ImageView)drawerLayout.findViewById(R.id.user_badge)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_performer_artist_icon));
                            }else{
                                ((ImageView)drawerLayout.findViewById(R.id.user_badge)).setVisibility(View.GONE);

                            }
                        }else
                        {
                            ((ImageView)drawerLayout.findViewById(R.id.user_badge)).setVisibility(View.GONE);

                        }

                        // The background goes into the large drawer image and the thumbnail into
                        // the round avatar.
                        CircleImageLoader.loadImage(backgroundUrl, ((BBC_Ratio_ImageView)drawerLayout.findViewById(R.id.userIcon_big)), false);
                        CircleImageLoader.loadImage(data.getString("user_thumbnail_image"), ((ImageView)drawerLayout.findViewById(R.id.userIcon)), false);

                        //reset wait when user is not waiting when on waiting room with user option
                        if(data.getString("is_waiting").equals("0")){
                            // is_waiting "0" hides the waiting item. Any other value shows it,
                            // puts the raw remaining time into countdownText, and signals the menu
                            // notification even when the unread count is zero.
                            waitingItem.setVisibility(View.GONE);
                        }else{
                            waitingItem.setVisibility(View.VISIBLE);
                            countdownText.setText(data.getString("room_reserve_remaining"));
                            sendMenuNotification(true);
                            if(!data.getString("room_reserve_remaining").equals("")){

                                // room_reserve_remaining is used directly as milliseconds. An
                                // empty value skips the timer and leaves the raw text. Minutes and
                                // seconds are not zero-padded. Trace: "125000" ms gives 2 minutes
                                // and 125 − 120 = 5 seconds, shown as "2:5". Each qualifying reply
                                // starts a new timer.
                                new CountDownTimer(Long.valueOf(data.getString("room_reserve_remaining")), 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        countdownText.setText(""+String.format("%d:%d",
                                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                                    }

                                    @Override
                                    public void onFinish() {
                                        // When the reservation time runs out, the waiting item is
                                        // hidden without asking the server.
                                        waitingItem.setVisibility(View.GONE);
                                    }
                                }.start();
                            }
                        }
                    }
                }
            } else if (endpoint.equals("/posts/category/list")) {
                // Nothing happens on an error reply or an empty categories array, so neither the
                // broadcast screen nor the picker opens.
                if (response!= null && !response.has("error") ) {
                    if (response.getJSONObject("data").getJSONArray("categories").length() > 0) {
                        categoryJson = response.toString();
                        // Live mode first checks CAMERA (request code 111) and then RECORD_AUDIO
                        // (request code 110). onRequestPermissionsResult continues the same chain.
                        // Below Android M no runtime check is made and the broadcast opens at
                        // once.
                        if (createLiveMode) {
                            categoryListJson = response.toString();
                            String[] permissions = {Manifest.permission.CAMERA};
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            {
                                if (!Analytics.hasPermissions(this, permissions))
                                {
                                    requestPermissions(permissions, 111);
                                }
                                else {
                                    String[] permission = {Manifest.permission.RECORD_AUDIO};
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    {
                                        if (!Analytics.hasPermissions(this, permission))
                                        {
                                            requestPermissions(permission, 110);
                                        }
                                        else {
                                            openBroadcast();
                                        }
                                    }

                                }
                            }
                            else {
                                openBroadcast();
                            }
                        } else {
                            //open video picker
                            Intent pickVideoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            // The picker result comes back to onActivityResult with request code
                            // 100, which runs the resolution, size, storage and duration checks.
                            startActivityForResult(pickVideoIntent, videoPickRequestCode);

                        }
                    }
                }
            } else if (endpoint.equals("/live/check")) {
                // A reply without "data" is ignored. postId is stored before the waiting state is
                // tested, so the room-available dialog below can use it.
                if (response != null && response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    postId = data.getString("post_id");
                    if (data.getString("is_waiting").equals("0")) {
                        // Not waiting: in live mode this requests categories, whose reply starts
                        // the permission chain, and fades the overlay out. Otherwise nothing
                        // happens.
                        if (createLiveMode) {
                            ApiClient.getInstance().getCategoryList(BBC_HomePageActivity.this, BBC_HomePageActivity.this);

                            createLiveDialogView.animate()
                                    .alpha(0.0f)
                                    .setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            createLiveDialogView.setVisibility(View.GONE);
                                        }
                                    });

                        }
                    } else {
                        // Waiting with no reserved time: the queue dialog shows the waiting count.
                        // "Cancel queue" sends /live/cancel and "continue queue" only dismisses.
                        if (data.getString("room_reserve_remaining").equals("")) {
                            final AlertDialogBuilder alertDialog = new AlertDialogBuilder(this, true, false, false);
                            alertDialog.setMessage(getString(R.string.no_idle_room_now));
                            alertDialog.setWaitingCount(data.getString("waiting_count"));
                            alertDialog.setupButtons();
                            alertDialog.setFirstButtonText(getString(R.string.cancel_queue));
                            alertDialog.setSecondButtonText(getString(R.string.cont_queue));
                            alertDialog.showWaitingInfo();
                            alertDialog.setSecondButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.setFirstButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ApiClient.getInstance().cancelLive(BBC_HomePageActivity.this, BBC_HomePageActivity.this,getToken());

                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        } else {
                            //show popup
                            final AlertDialogBuilder alertDialog = new AlertDialogBuilder(this, true, false, false);
                            // Waiting with a reserved room: the dialog shows a countdown. "Enter
                            // live" opens the broadcast from the waiting room with postId, and
                            // "cancel" sends /live/cancel.
                            alertDialog.setMessage(getString(R.string.idle_room_available));
                            alertDialog.setWaitingCount(data.getString("waiting_count"));
                            alertDialog.setupButtons();
                            alertDialog.setFirstButtonText(getString(R.string.cancel_live));
                            alertDialog.setSecondButtonText(getString(R.string.enter_live));
                            alertDialog.showCountdown();
                            alertDialog.showWaitingInfo();

                            // The dialog receives minutes and remaining seconds as separate
                            // strings on each one-second tick. Trace: 90000 ms gives "1" and 90 −
                            // 60 = "30".
                            new CountDownTimer(Long.valueOf(data.getString("room_reserve_remaining")), 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    alertDialog.setCountdown(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)),String.valueOf(
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                                }
                                // The dialog stays open when the countdown ends; only the ticks
                                // stop.
                                @Override
                                public void onFinish() {
                                }
                            }.start();
                            alertDialog.setSecondButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(BBC_HomePageActivity.this, BBC_Broadcast_activity.class);
                                    intent.putExtra("fromWaitingRoom",true);
                                    intent.putExtra("postID",postId);
                                    startActivity(intent);
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.setFirstButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ApiClient.getInstance().cancelLive(BBC_HomePageActivity.this, BBC_HomePageActivity.this,getToken());
                                    alertDialog.dismiss();

                                }
                            });
                            alertDialog.show();
                        }
                    }
                }
            } else if (endpoint.equals("/live/cancel")){
                if(response != null){
                    // After a successful cancel, /users/me is requested again, so the waiting item
                    // and countdown follow the server's new state.
                    if(!response.has("error")){

                        BBC_HomePageActivity.this.fetchUserInfo();
                    }
                }

            } else if (endpoint.equals("/live/ready")){

            } else if(endpoint.equals("/live/check")){

                        try {
                            if (response != null && response.has("data")) {
                                JSONObject data = response.getJSONObject("data");
                                String postId = data.getString("post_id");
                                if (data.getString("is_waiting").equals("0")) {
                                    ApiClient.getInstance().getCategoryList(BBC_HomePageActivity.this, BBC_HomePageActivity.this);
                                    createLiveDialogView.animate()
                                            .alpha(0.0f)
                                            .setDuration(300)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    createLiveDialogView.setVisibility(View.GONE);
                                                }
                                            });
                                } else {
                                    if (data.getString("room_reserve_remaining").equals("")) {
                                        final AlertDialogBuilder alertDialog = new AlertDialogBuilder(this, true, false, false);
                                        alertDialog.setMessage(getString(R.string.no_idle_room_now));
                                        alertDialog.setWaitingCount(data.getString("waiting_count"));
                                        alertDialog.setupButtons();
                                        alertDialog.setFirstButtonText(getString(R.string.cancel_queue));
                                        alertDialog.setSecondButtonText(getString(R.string.cont_queue));
                                        alertDialog.showWaitingInfo();
                                        alertDialog.setSecondButtonListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alertDialog.setFirstButtonListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApiClient.getInstance().cancelLive(BBC_HomePageActivity.this, BBC_HomePageActivity.this,getToken());
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
            } else if (endpoint.equals("/users/performer/register/check")) {
                // has_request "0" offers the upgrade dialog, whose apply button opens performer
                // registration. Any other request_status except "1" shows the processing notice.
                // Status "1" shows the ID verification dialog.
                if (response != null && response.has("data")) {

                    if(response.getJSONObject("data").getString("has_request").equals("0")){
                        final AlertDialogBuilder alertDialog = new AlertDialogBuilder(this,false,false,true);
                        alertDialog.setupButtons();
                        alertDialog.setSecondButtonText(getString(R.string.cancel_later));
                        alertDialog.setFirstButtonText(getString(R.string.ok_apply_now));
                        alertDialog.showUpgradeContent();
                        alertDialog.setFirstButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.trackEvent("UpgradeUser","tap","Register");

                                alertDialog.dismiss();
                                Intent intent = new Intent(BBC_HomePageActivity.this,BBC_PerformerRegisterActivity.class);
                                startActivity(intent);
                            }
                        });
                        alertDialog.setSecondButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.trackEvent("UpgradeUser","tap","Cancel");

                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        Analytics.trackScreen("UpgradePerformerDialog");
                    } else if(!response.getJSONObject("data").getString("request_status").equals("1")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.register_id_result_title));
                        builder.setMessage(getString(R.string.register_id_result_content));
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Analytics.trackEvent("PerformerRegistrationProcessing","tap","Finish");

                            }
                        });
                        Analytics.trackScreen("PerformerRegistrationProcessingDialog");
                        builder.show();

                    } else {
                        showVerificationDialog();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also called from onCreate when the application reports register status "1". The positive
     * button opens the ID register screen, and "later" only closes the dialog.
     */
    public void showVerificationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.register_id_apply_result_title));
        builder.setMessage(getString(R.string.register_id_apply_result_content));
        builder.setPositiveButton(R.string.register_id_input_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent("PerformerRegistrationVerification","tap","Start");

                Intent intent = new Intent(BBC_HomePageActivity.this, BBC_ID_Register_Activity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel_later,null);
        Analytics.trackScreen("PerformerRegistrationVerificationDialog");
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the same two receivers that onResume registered, keeping the register and
        // unregister calls paired across pause and resume.
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(registerReceiverStatus);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference here makes getInstance and getSession return null once the
        // activity is destroyed.
        instance = null;
    }

    class DismissDialogClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Uses the same 300 ms fade and end-of-fade GONE as the other close paths, so
            // onBackPressed sees the overlay as closed afterwards.
            createLiveDialogView.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createLiveDialogView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public void sendMenuNotification(boolean showNotification){
        // Visitors never send MENU_NOTIFICATION. Other users send it with a showNotification flag,
        // and whichever registered receiver handles that action decides what to display.
        if(!Analytics.userType.equals("visitor")){
            Intent showMessage = new Intent("MENU_NOTIFICATION");
            showMessage.putExtra("showNotification",showNotification);
            sendBroadcast(showMessage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);

        // Code 110 is RECORD_AUDIO and 111 is CAMERA, matching the requests made from the category
        // reply. An empty grantResults array, which occurs when the request is cancelled, is
        // treated as a denial.
        switch (requestCode){
            case 110:

                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //if granted
                    openBroadcast();


                } else {
                    //if denied
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        //show alert saying that these permission is required for this app to function properly then request permission
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO))
                        {
                            // When the rationale check returns false after a denial, the system
                            // will not show the prompt again. The only way forward is the app's
                            // settings page, which this dialog opens with a package Uri.
                            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
                            alert.setMessage("Unable to LIVE.Tap SETTINGS to allow the permission and try again");
                            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                }
                            });
                            alert.setNegativeButton(R.string.cancel, null);
                            alert.show();

                        }
                        else {
                            // The rationale case explains the denial and re-requests the same
                            // code. "Deny anyway" just closes the dialog.
                            final String[] permission = {Manifest.permission.RECORD_AUDIO};

                            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
                            alert.setMessage("If you deny this permission,  basic features of your device may no longer function as intended.");
                            alert.setNegativeButton("DENY ANYWAY", null);
                            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                        requestPermissions(permission, 110);

                                    }
                                }
                            });
                            alert.show();

                        }
                    }
                }
                break;
            case 111:

                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //if granted
                    String[] permissions = {Manifest.permission.RECORD_AUDIO};
                    // A granted camera permission moves on to the audio check. The broadcast opens
                    // only when both permissions are held.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (!Analytics.hasPermissions(this, permissions))
                        {
                            requestPermissions(permissions, 110);
                        }
                        else {
                            openBroadcast();
                        }
                    }

                } else {
                    //if denied
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        //show alert saying that these permission is required for this app to function properly then request permission
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                        {
                            // The camera denial is handled the same way as audio: a settings link
                            // when the system will not ask again, otherwise an explanation and a
                            // new request with code 111.
                            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
                            alert.setMessage(getString(R.string.unable_use_camera));
                            alert.setPositiveButton(R.string.menu_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            alert.setNegativeButton(R.string.cancel, null);
                            alert.show();
                        }
                        else {
                            final String[] permission = {Manifest.permission.CAMERA};

                            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
                            alert.setMessage(getString(R.string.deny_anyway_permission_text));
                            alert.setNegativeButton(getString(R.string.deny_anyway_btn), null);
                            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                        requestPermissions(permission, 111);

                                    }
                                }
                            });
                            alert.show();
                        }
                    }
                }
                break;

            default:
                break;

        }


    }

    /*for upload video*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first. Only RESULT_OK results for the
        // video picker or the cover request are handled after that. Any exception inside,
        // including one from a null frame or missing duration metadata, is printed and the method
        // ends with no dialog and no upload screen.
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

        try {


            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == videoPickRequestCode){
                    if (data.getData() != null) {

                        // The picker's content Uri is turned into a filesystem path.
                        // MediaMetadataRetriever then reads the video from that path.
                        String realPath = getRealPathFromUri(data.getData());
                        Log.d(getClass().getSimpleName(),"real Path = "+realPath);
                        selectedVideoFile = new File(realPath);
                        Log.d(getClass().getSimpleName(), "file path = " + selectedVideoFile.getAbsolutePath());

                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(selectedVideoFile.getAbsolutePath());
                        // getFrameAtTime takes microseconds, so 1000L asks for the frame near 1
                        // ms. That frame is saved as the cover and its size is used for the
                        // resolution checks.
                        Bitmap bmp = mediaMetadataRetriever.getFrameAtTime(1000L);



                        //check the dimensions, add a warning message if out of range
                        saveCoverImage(bmp);
                        // Both sides must be at least 720, otherwise error 2 is added. Both must
                        // be at most 1920, otherwise error 3 is added. Trace: 1280×720 passes both
                        // checks, 640×480 fails the first, and 2560×1440 fails the second.
                        if(bmp.getHeight() >= 720 && bmp.getWidth() >= 720){
                            videoResolutionOk = true;
                        } else {
                            videoResolutionOk = false;
                            videoValidator.addError(2);
                        }

                        if(bmp.getHeight() <= 1920 && bmp.getWidth() <= 1920){
                            videoSizeOk = true;
                        } else {
                            videoSizeOk = false;
                            videoValidator.addError(3);
                        }


                        //check available storage, if not enough, add error message
                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Casting each factor to long before multiplying keeps large volumes from
                        // overflowing int. Dividing by 1048576 converts bytes to mebibytes. Trace:
                        // 4096 × 30000 = 122,880,000 bytes, which is 117, so the 100 minimum
                        // passes.
                        long bytesAvailable = (long) stat.getBlockSize() *
                                (long) stat.getAvailableBlocks();
                        long megAvailable = bytesAvailable / 1048576;

                        Log.e("", "Available GB : " + megAvailable);
                        if(megAvailable >= 100){
                            storageOk = true;
                        } else {
                            videoValidator.addError(4);
                            storageOk = false;
                        }

                        //check video time, if it is under 30 seconds, add error message

                        long duration = Long.parseLong( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION ) );
                        // Integer division truncates milliseconds to whole seconds. Trace: 29,999
                        // ms becomes 29, which fails the 30-second minimum and adds error 5.
                        long seconds = duration / 1000;
                        Log.e(getClass().getSimpleName(),"video time lenght  seconds : " + seconds  );
                        if(seconds >= 30){
                            durationOk  = true;
                        } else {
                            videoValidator.addError(5);
                            durationOk = false;
                        }

                        // One dialog lists every failed check together. The errors are cleared
                        // after the message is read, so they do not pile up into the next pick.
                        if(!videoResolutionOk || !videoSizeOk || !storageOk || !durationOk){
                            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
                            alert.setMessage(videoValidator.getErrorMessage());
                            alert.setPositiveButton(R.string.ok, null);
                            videoValidator.clearErrors();
                            alert.show();
                        }else{

                            // The path is kept in a field so a later cover-image result can send
                            // the same video to the upload screen.
                            pendingVideoPath = selectedVideoFile.getAbsolutePath();

                            Intent intent = new Intent(BBC_HomePageActivity.this, BBC_UploadVideoActivity.class);
                            intent.putExtra("categoryList",categoryJson);
                            intent.putExtra("videoFilePath",pendingVideoPath);
                            startActivity(intent);
                        }
                    }
                } else if (requestCode == coverRequestCode) {
                    // The cover bitmap arrives as the "data" extra. It is written as PNG to the
                    // private file coverImage.png, and the same Parcelable is also sent to the
                    // upload screen under "coverFilePath".
                    Bundle extras = data.getExtras();
                    Bitmap coverBitmap = extras.getParcelable("data");

                    final FileOutputStream stream = openFileOutput("coverImage.png", Context.MODE_PRIVATE);
                    coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();

                    Intent intent = new Intent(BBC_HomePageActivity.this, BBC_UploadVideoActivity.class);
                    intent.putExtra("categoryList",categoryJson);
                    intent.putExtra("videoFilePath",pendingVideoPath);
                    intent.putExtra("coverFilePath",(Parcelable) extras.getParcelable("data"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up,0);

                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public String getRealPathFromUri(Uri uri) {
        // Returns null for a null Uri. When the query gives no cursor, it falls back to the Uri's
        // own path. Otherwise it reads the DATA column of the first row.
        String result = null;
        if (uri != null) {
            String[] projection = { MediaStore.Video.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null ) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } else
                result = uri.getPath();
        }
        return result;
    }

    private void saveCoverImage(Bitmap bitmapImage){
        // Writes to VideoCover.png in the app-private "imageDir" directory, replacing the previous
        // cover. For PNG the quality argument 100 is ignored because the format is lossless. Write
        // failures are only printed.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // private app directory "imageDir"
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory,"VideoCover.png");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showMessageTab(){
        // Unlike the other tabs, this path also updates the header title and calls
        // refreshMessages(true) every time, even when the message tab is already showing. onResume
        // calls it too, when the application asks for the message tab.
        showFragment(messageFragment);
        // Set after showFragment so the notification receiver treats the message tab as visible
        // from here on.
        messageTabSelected = true;
        currentFragment = messageFragment;

        ((ImageView)findViewById(R.id.main_app_logo)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.app_title)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.app_title)).setText(getString(R.string.message_title));
        ((ImageView)findViewById(R.id.filter_btn)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.filter_btn)).setVisibility(View.GONE);

        ((ImageButton)findViewById(R.id.button_home)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_home_unselected));
        ((ImageButton)findViewById(R.id.button_search)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_search_unselected));
        ((ImageButton)findViewById(R.id.button_message)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),hasUnreadMessage?R.drawable.bbc_tabbar_message_notification_selected:R.drawable.bbc_tabbar_message_selected));
        ((ImageButton)findViewById(R.id.button_profile)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_tabbar_profile_unselected));
        ((MessageFragment)messageFragment).refreshMessages(true);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only logs the changed key; no view or field depends on it.
        Log.d(TAG, "SharePreference = "+ key);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "new Config change home page activity");
        // Only logs before deferring to the default handling.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns null before onCreate assigns the instance and again after onDestroy clears it.
     * Callers have to check for null.
     */
    public static BBC_HomePageActivity getInstance() {
        return instance;
    }

    /** Set by a screen whose change the home screen's lists must show when it comes back. */
    public static boolean needsRefresh;

    /** The signed-in session while the home screen is up; null before start-up has run. */
    public static String getSession() {
        // The token is read from the application object only while instance is non-null. After
        // onDestroy this returns null even if the application still holds a token.
        return instance == null ? null : BBC_Application.getInstance().getAuthToken();
    }
}
