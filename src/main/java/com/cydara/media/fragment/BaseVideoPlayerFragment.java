/*
 * Base contract for video player fragments: subclasses supply the controller, player, channel,
 * subtitle, audio and quality switching, UI status and video updates. The base holds a lifecycle
 * listener and a tracking controller, set by setListener, which subclasses call back through. It
 * also resolves a video URL through a background HTTP POST. The response may name a replacement
 * "url", and the handler always gets either that or the original URL. A few methods have empty or
 * zero defaults that subclasses may override.
 */
package com.cydara.media.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.timelogmanager.info.AdEventPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class BaseVideoPlayerFragment extends BaseMediaSupportFragment {

    /**
     * Both stay null until assigned.
     */
    protected SoldaBexLifeCycleListener lifeCycleListener = null;
    protected SoldaBexTrackingController trackingController = null;
    /**
     * Keeps the last redirect task so the next call can tell whether it has already been started.
     */
    protected AsyncTask<String, JSONObject, JSONObject> redirectVideoURLTask = null;

    public static final int PLAY_MODE_OTHER = 0;
    public static final int PLAY_MODE_MPM = 1;
    /**
     * Starts as PLAY_MODE_OTHER; PLAY_MODE_MPM is the only other mode constant.
     */
    public int mPlayMode = PLAY_MODE_OTHER;

    protected interface RedirectHandler {
        void onRedirect(String url);
    }

    /**
     * Default does nothing.
     */
    public void onConfigurationChanged(boolean isFullScreen) { }

    public abstract ViewController getController();
    public abstract AdaptivePlayer getPlayer();
    public abstract <E extends ViewController.ViewEvent> void setViewVisibility(E event, int visibility);
    public abstract boolean onkeyevent(View v, int keyCode, KeyEvent event);
    public abstract void changeVideoChannel(String channelId, String programId);
    public abstract void changeSubtitle(String subititleLanguage, String programId);
    public abstract void forceStop();
    public abstract boolean setUIStatus(VideoPlayerUIComponent key, DisplayStatus status);
    public abstract boolean canLoadAd();
    public abstract void updateVideo(Bundle bundle);
    public abstract void changeQuality(String xBitrateValue, String programId);
    public abstract void updateUI(VideoPlayerUIComponent type, Object... params);
    public abstract List<String> getSubtitleLanguage();
    public abstract List<String> getAudioLanguage();
    public abstract String getCurrentSubtitleLanguage();
    public abstract String getCurrentAudioLanguage();
    protected abstract void extractBundledMetadate(Bundle bundle);

    public abstract int getPosition();

    public abstract void changeSubtitleTitle(String title);
    public abstract void changeQualityTitle(String title);
    public abstract void changeVideoChannelTitle(String title);
    /**
     * Default does nothing with the given list.
     */
    public void updateFlashSyncUwall(ArrayList<AdEventPoint> adsetList) { }
    
    public abstract String getVideoPath();
    
    /**
     * Default ignores the timestamp and returns 0.
     */
    public int timeshiftForTimestamp(long timestamp) {
        return 0;
    }

    public abstract void changeQuality(String xBitrateValue, String programId,
            HashMap<String, String> otherParams);

    public static enum PlayerStatus {
        ORIENTATION_CHANGE,
        IN_STREAM_AD_START,
        IN_STREAM_AD_END,
        IN_STRRAM_AD_ERROR,
        IN_STRRAM_AD_SET_COMPLETED,
        MAIN_VIDEO_START,
        MAIN_VIDEO_END,
        MAIN_VIDEO_COMPLETION,
        MAIN_VIDEO_ERROR,
        MAIN_VIDEO_PREPAREDSTART,
        MAIN_VIDEO_PLAY,
        MAIN_VIDEO_PAUSE,
        SHARING_START,
        SHARING_END,
        INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER,
    }

    public static interface PlayerAction {
    }

    public static interface TrackingType {
    }

    public static interface Listener {
    }

    public static interface SoldaBexLifeCycleListener extends Listener {
        public void onSoldaBexError(PlayerStatus status, Object... params);
        public void onSoldaBexShareToSocialNetwork(Object... params);
        public void onSoldaBexAction(PlayerAction action, Object... params);
        public void onSoldaBexChangeStatus(PlayerStatus status, Object... params);
    }

    public static interface SoldaBexTrackingController extends Listener {
        public void doSoldaBexPageImpressionTracking(Object... params);
        public void doSoldaBexVideoTracking(Object... params);
        public void doSoldaBexClickEventTracking(Object... params);
        public void doTvbInStreamAdTracking(TrackingType type, Object... params);
    }
    
    /**
     * The order of arguments matters: the first must be a SoldaBexLifeCycleListener and the
     * second, if present, a SoldaBexTrackingController. Any other type throws a
     * ClassCastException. Extra listeners after the second are ignored.
     */
    public void setListener(Listener... listeners) {
        // A null or empty argument list leaves both fields unchanged. With a single element, only
        // the lifecycle listener is replaced.
        if(listeners != null && listeners.length != 0) {
            lifeCycleListener = (SoldaBexLifeCycleListener)SoldaBexLifeCycleListener.class.cast(listeners[0]);
        
            if (listeners.length > 1) {
                trackingController = (SoldaBexTrackingController)SoldaBexTrackingController.class
                        .cast(listeners[1]);
            }
        }
    }

    /**
     * POSTs to the URL off the main thread and hands the handler a redirect target or the original
     * URL.
     */
    protected void handleRedirectVideoURL(final RedirectHandler handler, final String urlString) {
        // An AsyncTask can execute only once, so a new task is created for each call whose
        // previous task has already been started.
        if (redirectVideoURLTask == null || redirectVideoURLTask.getStatus() != AsyncTask.Status.PENDING) {
            redirectVideoURLTask = new AsyncTask<String, JSONObject, JSONObject>() {

                @Override
                protected JSONObject doInBackground(String... params) {

                    try {
                        HttpParams httpParams = new BasicHttpParams();
                        // 30000 ms, so 30 seconds each for connecting and for waiting on data.
                        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                        HttpConnectionParams.setSoTimeout(httpParams, 30000);
                        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
                        HttpClient httpClient = new DefaultHttpClient(httpParams);

                        HttpPost post = new HttpPost(urlString);

                        HttpResponse response = httpClient.execute(post);
                        int responseCode = response.getStatusLine().getStatusCode();

                        // The 403 object has only an "error" key, so onPostExecute finds no "url"
                        // and falls back to the original URL.
                        if (responseCode == 403) {
                            JSONObject object = new JSONObject();
                            object.put("error", "forbidden");
                            return object;
                        }
                        if (responseCode == 200) {
                            String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                            // The body is parsed only if the text "url" appears anywhere in it. A
                            // body that fails to parse throws and yields null.
                            if (json != null && json.contains("url")) {
                                return new JSONObject(json);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    // Any other status, or a 200 body without "url", yields null.
                    return null;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    // optString with a null fallback returns null when the key is absent. The
                    // handler therefore gets the redirect target or the unchanged input, once per
                    // completed task, on the main thread.
                    if (result != null && result.optString("url", null) != null) {
                        handler.onRedirect(result.optString("url"));
                    } else {
                        handler.onRedirect(urlString);
                    }
                }
            };
        }
        // An AsyncTask that is running or finished throws IllegalStateException on execute, which
        // the check above avoids.
        redirectVideoURLTask.execute();
    }
}
