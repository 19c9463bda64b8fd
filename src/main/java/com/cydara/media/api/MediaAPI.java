/*
 * Sets the server address and sends a video heartbeat, then maps the parsed reply to a
 * HeartBeatStatus for a listener. The public request method wraps the listener in an ApiHelper
 * callback and hands the token, uuid and duration to a new VideoHeartBeatAPI.
 */
package com.cydara.media.api;

import com.cydara.android.api.ApiHelper;
import com.cydara.media.api.dataobject.HeartBeatResult;
import com.cydara.media.api.helper.VideoHeartBeatAPI;
import com.cydara.media.config.ServerConfig;

public class MediaAPI {
    public static final String TAG = "MediaAPI";
    
    public static void init(boolean isHTTPS, String app_domain)  {
        // Uses port 443 for HTTPS and 80 otherwise.
        ServerConfig.initialServerConfig(isHTTPS, app_domain, isHTTPS?443:80, "");
    }
    
    private static void requestVideoHeartBeat(ApiHelper.Callback callback, String token, String uuid, long duration){
    	VideoHeartBeatAPI videoHeartBeatAPI = new VideoHeartBeatAPI();
    	videoHeartBeatAPI.setExtraInfo(token);
    	// The long duration is autoboxed to Long, which matches the cast in
    	// VideoHeartBeatAPI.generateURL.
    	videoHeartBeatAPI.execute(callback,uuid,duration);
    }
    
    public static void requestVideoHeartBeat(final VideoHeartBeatListener listener, String token, String uuid, long duration){
    	requestVideoHeartBeat(new ApiHelper.Callback() {			
			@Override
			public void onCallback(Object obj) {
				// A null obj casts to null and falls through to UNKNOWN; an object of any other
				// type throws ClassCastException.
				HeartBeatResult result = HeartBeatResult.class.cast(obj);
				// The error field wins over status. A non-null error matching neither string,
				// ignoring case, makes no listener call at all.
				if(result != null && result.error != null){
					if("Kick Out".equalsIgnoreCase(result.error)){
						listener.onReceiveHeartBeat(HeartBeatStatus.KICK_OUT);
					} else if("Usage Exceed Limit".equalsIgnoreCase(result.error)){
						listener.onReceiveHeartBeat(HeartBeatStatus.USAGE_EXCEED_LIMIT);
					}					
				} else if(result != null && result.status != null){
					listener.onReceiveHeartBeat(HeartBeatStatus.NORMAL);
				} else {
					// Reached for a null result or for one with neither error nor status set.
					listener.onReceiveHeartBeat(HeartBeatStatus.UNKNOWN);
				}
			}
		}, token, uuid, duration);
 
    }
    
    public interface VideoHeartBeatListener{
		public void onReceiveHeartBeat(HeartBeatStatus status);
	}
    
    public enum HeartBeatStatus {
    	KICK_OUT,
    	USAGE_EXCEED_LIMIT,
    	UNKNOWN,
    	NORMAL;
    }
}
