/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: the state of a broadcast, and its last error. */
package com.lanteza.gocoder.sdk.api.status;

import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WZStatus {
    public static final int IDLE = 0;
    public static final int READY = 1;
    public static final int RUNNING = 2;
    public static final int STOPPING = 3;
    public static final int PAUSED = 4;

    private int state = IDLE;
    private WZError lastError;

    public void setState(int state) {
        this.state = state;
    }

    public void setError(WZError error) {
        lastError = error;
        state = IDLE;
    }

    public boolean isIdle() { return state == IDLE; }
    public boolean isReady() { return state == READY; }
    public boolean isRunning() { return state == RUNNING; }
    public boolean isStopping() { return state == STOPPING; }
    public boolean isPaused() { return state == PAUSED; }

    public WZError getLastError() {
        return lastError;
    }
}
