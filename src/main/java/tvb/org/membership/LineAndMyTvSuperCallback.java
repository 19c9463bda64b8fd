package tvb.org.membership;

import android.content.Intent;

import com.facebook.react.bridge.Promise;

/**
 * Bridges results from the membership login flows back to a pending JS promise.
 */
public interface LineAndMyTvSuperCallback {
    /**
     * mytv super resume callback
     */
    void onMytvSuperResume(String identifier);

    /**
     * line activity callback
     */
    void onLineActivityResult(Intent data);
    
    /**
     * Stores the promise to settle once a later callback arrives.
     */
    void setPromise(Promise promise);
}
