/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: where and how a broadcast is sent. */
package com.lanteza.gocoder.sdk.api.broadcast;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;

import java.util.ArrayList;
import java.util.List;

public class WZBroadcastConfig extends WZMediaConfig {
    private String hostAddress;
    private String applicationName;
    private String streamName;
    private String username;
    private String password;
    private WZCameraView videoBroadcaster;
    private boolean videoEnabled = true;
    private int videoBitRate;

    public WZBroadcastConfig(WZMediaConfig mediaConfig) {
        super(0, 0);
        set(mediaConfig);
    }

    public String getHostAddress() { return hostAddress; }
    public void setHostAddress(String hostAddress) { this.hostAddress = hostAddress; }
    public String getApplicationName() { return applicationName; }
    public void setApplicationName(String applicationName) { this.applicationName = applicationName; }
    public String getStreamName() { return streamName; }
    public void setStreamName(String streamName) { this.streamName = streamName; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    /**
     * This stub ignores these settings, so adaptive bitrate, frame rate, key frame interval,
     * buffer size, log level and the audio broadcaster have no effect. The GoCoder SDK applies
     * them to the broadcast.
     */
    public void setABREnabled(boolean enabled) { }
    public void setLowBandwidthScalingFactor(float factor) { }
    public void setVideoBitRate(int bitRate) { videoBitRate = bitRate; }
    public int getVideoBitRate() { return videoBitRate; }
    public void setVideoFramerate(int frameRate) { }
    public void setVideoKeyFrameInterval(int interval) { }
    public void setFrameBufferSizeMultiplier(int multiplier) { }
    public void setLogLevel(int level) { }

    public void setVideoEnabled(boolean enabled) { videoEnabled = enabled; }
    public boolean isVideoEnabled() { return videoEnabled; }
    public void setVideoFrameSize(WZSize size) { set(new WZMediaConfig(size.width, size.height)); }
    public void setVideoBroadcaster(WZCameraView broadcaster) { videoBroadcaster = broadcaster; }
    public WZCameraView getVideoBroadcaster() { return videoBroadcaster; }
    public void setAudioBroadcaster(WZAudioDevice broadcaster) { }

    public List<Object> getVideoSinks() {
        return new ArrayList<>();
    }

    /** Returns null when the config can be broadcast, else what is missing. */
    public WZStreamingError validateForBroadcast() {
        if (hostAddress == null || hostAddress.isEmpty()) {
            return new WZStreamingError("No host address is set");
        }
        if (streamName == null || streamName.isEmpty()) {
            return new WZStreamingError("No stream name is set");
        }
        return null;
    }
}
