/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: a video frame size. */
package com.lanteza.gocoder.sdk.api.configuration;

public class WZMediaConfig {
    public static final WZMediaConfig FRAME_SIZE_640x480 = new WZMediaConfig(640, 480);

    private int videoFrameWidth;
    private int videoFrameHeight;

    public WZMediaConfig(int videoFrameWidth, int videoFrameHeight) {
        this.videoFrameWidth = videoFrameWidth;
        this.videoFrameHeight = videoFrameHeight;
    }

    public void set(WZMediaConfig other) {
        videoFrameWidth = other.videoFrameWidth;
        videoFrameHeight = other.videoFrameHeight;
    }

    @Override
    public String toString() {
        return videoFrameWidth + "x" + videoFrameHeight;
    }
}
