/*
 * Lazily created singleton that screens read and write as shared in-memory state. Only the tokens
 * and the language come from storage, through DeviceStore and AppConfig. The flags, nickname and
 * playback values last only as long as the process. The context-based getters and enqueueIntent
 * rely on attach() having run first.
 */
package com.seltevex.bbc.bigbigchannel.Application;

import android.content.Context;
import android.content.Intent;

import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;

import storage.DeviceStore;

/**
 * The older native app's state holder (sign-in, guest mode, push token, performer registration).
 * It is no Application of its own: MainApplication stays the program's application, and the first
 * screen that starts hands this holder the application context.
 */
public class BBC_Application {

    private static BBC_Application instance;
    private Context context;
    private boolean loggedIn;
    /**
     * Starts true, so a fresh process counts as a guest until told otherwise.
     */
    private boolean guestMode = true;
    private String gcmToken;
    private String performerRegistrationRequest;

    /**
     * Synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized BBC_Application getInstance() {
        if (instance == null) {
            instance = new BBC_Application();
        }
        return instance;
    }

    public void attach(Context context) {
        // Keeps the application context rather than the caller's activity, so the static instance
        // does not hold on to a screen; each call replaces the stored context.
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The language the user picked at start-up: "hk", "cn" or "en". */
    public String getLanguage() {
        return AppConfig.getLanguage(context);
    }

    public String getAccessToken() {
        // A new DeviceStore is made on each call, and this class caches nothing from it.
        return new DeviceStore(context).getString("BC_Access_token");
    }

    public String getDeviceToken() {
        // Returns the same stored value as getAccessToken; no separate device token is kept.
        return getAccessToken();
    }

    public String getAuthToken() {
        return new DeviceStore(context).getString("BC_session_token");
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Both completion callbacks only set loggedIn; the flag goes back to false only through
     * setLoggedIn(false).
     */
    public void onLoginCompleted() {
        loggedIn = true;
    }

    public void onLoginFinished() {
        loggedIn = true;
    }

    public void setGuestMode(boolean guestMode) {
        this.guestMode = guestMode;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    public void setPerformerRegistrationRequest(String performerRegistrationRequest) {
        this.performerRegistrationRequest = performerRegistrationRequest;
    }

    private String userNickname, userLevel, registerStatus, currentConversation;
    private boolean showMessageTab, active;

    public String getUserName() {
        return userNickname;
    }

    /** The channel of a performer's live is named after the performer. */
    public String getChannelName() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /** The role the user had before a performer or ID registration ("1" once one is sent). */
    public String getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(String registerStatus) {
        this.registerStatus = registerStatus;
    }

    /** A push for a message asks the home screen to open its messages tab once. */
    public boolean shouldShowMessageTab() {
        return showMessageTab;
    }

    public void setShowMessageTab(boolean showMessageTab) {
        this.showMessageTab = showMessageTab;
    }

    public void setCurrentConversation(String currentConversation) {
        this.currentConversation = currentConversation;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Starts a background service, such as a video upload, from the application's context. */
    public void enqueueIntent(Intent service) {
        // Uses the attached context, so attach() must have run before any service is queued.
        context.startService(service);
    }

    // Set by the profile screens when what the profile shows has changed.

    private boolean needsRefresh;
    private boolean profileUpdated;

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void setProfileUpdated(boolean profileUpdated) {
        this.profileUpdated = profileUpdated;
    }

    /**
     * Both start at zero or false in a fresh process, before any player has stored a value.
     */
    private int resumePosition;
    private boolean playbackCompleted;

    /** Where the full-screen cookbook player stopped; the cookbook page resumes from it. */
    public int getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(int resumePosition) {
        this.resumePosition = resumePosition;
    }

    /**
     * Alias for resumePosition; getResumePosition and getVideoPosition read the same field.
     */
    public int getVideoPosition() {
        return resumePosition;
    }

    /**
     * Writes the same field as setResumePosition, so the most recent of the two calls wins.
     */
    public void setVideoPosition(int videoPosition) {
        resumePosition = videoPosition;
    }

    /** The full-screen player played the video to its end: the page shows its replay once. */
    public boolean isPlaybackCompleted() {
        return playbackCompleted;
    }

    public void setPlaybackCompleted(boolean playbackCompleted) {
        this.playbackCompleted = playbackCompleted;
    }

    /**
     * Another setter for playbackCompleted, the same as setPlaybackCompleted.
     */
    public void markCompleted(boolean completed) {
        playbackCompleted = completed;
    }
}
