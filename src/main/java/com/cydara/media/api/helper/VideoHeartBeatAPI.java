/*
 * Describes a heartbeat POST request for the ApiHelper base class: its URL, form body, optional
 * token header, JSON parser and zero cache time. generateURL stores the uuid and duration from its
 * arguments, and getHttpEntity builds the body from those stored fields, so the body reflects the
 * last generateURL call. setExtraInfo supplies the token that getExtraHttpHeaders sends.
 */
package com.cydara.media.api.helper;

import android.text.TextUtils;

import com.cydara.android.api.ApiHelper;
import com.cydara.media.api.parser.VideoHeartBeatParser;
import com.cydara.media.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class VideoHeartBeatAPI extends ApiHelper {
    public static final  String TAG = "VideoHeartBeatAPI";
    public static final String PATH = "/rest_app_user_subscription_api/vdoheartbeat/";
    private String token = null;
    private String uuid = null;
    private long duration = 0;
    
    @Override
    protected ApiParser<?> getApiParser() {
        return new VideoHeartBeatParser();
    }

    @Override
    protected String generateURL(Object... object) {
    	// String.valueOf turns a null uuid into the text "null". object[1] must be a Long, or the
    	// cast throws.
    	uuid = String.valueOf(object[0]);
    	duration = (Long)object[1];
        // The URL never depends on the arguments, which are kept only for the request body.
        return getURLTemplate();
    }

    @Override
    protected String getURLTemplate() {
        return ServerConfig.SERVER_URL + PATH + "format/" + "json";
    }

    @Override
    protected RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected long getCacheExpirationTime() {
        // A zero expiry asks the base class not to reuse a cached reply.
        return 0L;
    }

    @Override
    protected ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }
    
	@Override
	protected HashMap<String, String> getExtraHttpHeaders() {
		// A null or empty token sends no extra headers, and null is returned instead of an empty
		// map.
		if(!TextUtils.isEmpty(token)){
			HashMap<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("token", token);
			return extraHeaders;
		} else {
			return null;
		}
	}
	
	@Override
	protected HttpEntity getHttpEntity(){
		// For uuid abc and duration 30 the body is register_id=abc&duration=30&format=json.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("register_id", uuid));
        params.add(new BasicNameValuePair("duration", Long.valueOf(duration).toString()));
        params.add(new BasicNameValuePair("format", "json"));
        try {
        	// UTF-8 is a charset every Java platform must support, so the catch branch and the
        	// null return are not expected in practice.
        	return new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return null;
	};
	
	/**
	 * Set the API access token in a single extra info object
	 */
    @Override
    public void setExtraInfo(Object... object) {
        try {
        	if(object != null){    
        		// Only the first element is used. An empty array throws inside the try, and the
        		// throw is caught, leaving token unchanged. A null first element becomes "null",
        		// which passes the non-empty check in getExtraHttpHeaders.
        		token = String.valueOf(object[0]);
        	}           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
