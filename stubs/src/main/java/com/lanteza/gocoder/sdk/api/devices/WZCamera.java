/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: a camera. The stand-in camera has no capabilities (no torch, no focus modes). */
package com.lanteza.gocoder.sdk.api.devices;

public class WZCamera {
    public static final int TORCH = 1;
    public static final int FOCUS_MODE_CONTINUOUS = 2;

    private final boolean front;
    private boolean torchOn;

    WZCamera(boolean front) {
        this.front = front;
    }

    public boolean hasCapability(int capability) {
        return false;
    }

    public void setFocusMode(int mode) {
    }

    public boolean isFront() {
        return front;
    }

    public boolean isBack() {
        return !front;
    }

    public void setTorchOn(boolean on) {
        torchOn = on && hasCapability(TORCH);
    }

    public boolean isTorchOn() {
        return torchOn;
    }
}
