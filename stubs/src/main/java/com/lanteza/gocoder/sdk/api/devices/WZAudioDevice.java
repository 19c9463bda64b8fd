/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: the microphone. */
package com.lanteza.gocoder.sdk.api.devices;

public class WZAudioDevice {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
