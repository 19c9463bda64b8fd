/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: a broadcast. This stand-in has no streaming engine, so starting one reports an error. */
package com.lanteza.gocoder.sdk.api.broadcast;

import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

public class WZBroadcast {
    private final WZStatus status = new WZStatus();

    public WZStatus getStatus() {
        return status;
    }

    public void startBroadcast(WZBroadcastConfig config, WZStatusCallback callback) {
        status.setError(new WZError("No streaming engine in this stand-in"));
        callback.onWZError(status);
    }

    public void endBroadcast() {
        status.setState(WZStatus.IDLE);
    }

    public void endBroadcast(WZStatusCallback callback) {
        endBroadcast();
        callback.onWZStatus(status);
    }
}
