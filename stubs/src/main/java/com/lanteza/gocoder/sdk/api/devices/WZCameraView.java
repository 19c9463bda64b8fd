/*
 * Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: the camera preview. The camera is a device that is not rebuilt: the view lists no cameras,
 * and a preview it is asked to start fails with an error: the licence refusal, if the SDK refused to start.
 */
package com.lanteza.gocoder.sdk.api.devices;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;

public class WZCameraView extends FrameLayout {
    public interface PreviewStatusListener {
        void onWZCameraPreviewStarted(WZCamera camera, WZSize previewSize, int frameRate);

        void onWZCameraPreviewStopped(int code);

        void onWZCameraPreviewError(WZCamera camera, WZError error);
    }

    private WZCamera camera = new WZCamera(false);
    private PreviewStatusListener listener;
    private boolean paused;

    public WZCameraView(Context context) {
        super(context);
    }

    public WZCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WZCamera getCamera() {
        return camera;
    }

    public WZCamera[] getCameras() {
        return new WZCamera[0];
    }

    public void setPreviewReadyListener(PreviewStatusListener listener) {
        this.listener = listener;
    }

    public boolean isPreviewPaused() {
        return paused;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public WZCamera switchCamera() {
        camera = new WZCamera(!camera.isFront());
        return camera;
    }

    public void startPreview() {
        if (listener != null) {
            WZError licenceError = WowzaGoCoder.getLastError();
            listener.onWZCameraPreviewError(camera, licenceError != null ? licenceError : new WZError("No camera in this stand-in"));
        }
    }

    public void setCameraConfig(WZMediaConfig config) {
        // no camera, so nothing to configure
    }

    public void setVideoPaused(boolean paused) {
        // no camera, so no video to pause
    }
}
