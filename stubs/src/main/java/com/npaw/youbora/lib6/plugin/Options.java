package com.npaw.youbora.lib6.plugin;

import android.os.Bundle;

/**
 * Stand-in for NPAW's Youbora library (see Plugin): what is reported of the content.
 */
public class Options {
    private boolean enabled = true;
    private boolean contentIsLive;

    /**
     * Setters without a field drop their argument here, while Youbora's Options keeps every value
     * for its reports; only enabled and the live flag can be read back.
     */
    public void setAccountCode(String accountCode) { }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setUsername(String username) { }
    public void setHttpSecure(boolean httpSecure) { }
    public void setHost(String host) { }
    public void setContentResource(String resource) { }
    public void setContentIsLive(boolean isLive) { contentIsLive = isLive; }
    public boolean getContentIsLive() { return contentIsLive; }
    public void setContentTitle(String title) { }
    public void setContentPlaybackType(String type) { }
    public void setContentMetadata(Bundle metadata) { }
    public void setContentDrm(String drm) { }
    public void setProgram(String program) { }
    public void setDeviceCode(String code) { }
    public void setDeviceType(String type) { }
    public void setContentCustomDimension1(String value) { }
    public void setContentCustomDimension2(String value) { }
    public void setContentCustomDimension3(String value) { }
    public void setContentCustomDimension4(String value) { }
    public void setContentCustomDimension5(String value) { }
    public void setContentCustomDimension6(String value) { }
    public void setContentCustomDimension7(String value) { }
    public void setContentCustomDimension8(String value) { }
    public void setContentCustomDimension9(String value) { }
    public void setContentCustomDimension10(String value) { }
    public void setContentCustomDimension11(String value) { }
}
