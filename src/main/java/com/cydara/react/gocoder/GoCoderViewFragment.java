/*
 * Hosts a GoCoder SDK camera preview and live broadcast inside a fragment, and reports preview,
 * stream, camera, torch and mute changes to JS through wrapperLayout.emitJSEvnet. onViewCreated
 * builds everything in a fixed order: the camera view, the SDK instance, the broadcast and its
 * config, then the audio and video devices. Settings that arrive before the view exists are stored
 * and applied later: stream parameters go into tempGoCoderBroadcastConfig, and orientation and
 * camera changes set the delayOrientation and delaySwitchCamera flags. The isCloseState flag keeps
 * onWZStatusIsStopping to one event per broadcast. onDestroyView drops the SDK objects and resets
 * most state for the next view.
 */
package com.cydara.react.gocoder;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.devices.WZCamera;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

public class GoCoderViewFragment extends Fragment implements WZCameraView.PreviewStatusListener, WZStatusCallback {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Must be assigned before the view is created, because initView and every SDK callback emit
     * events through it without a null check.
     */
    public GoCoderViewWrapperLayout wrapperLayout;

    public interface RNFragmentLifeCircleListener {
        public void onPause();
        public void onDestroyView();
    }

    private static final Object sBroadcastLock = new Object();

    private WowzaGoCoder goCoder;
    // GoCoder SDK Views
    private WZCameraView goCoderCameraView;

    // GoCoder SDK Components
    private WZAudioDevice goCoderAudioDevice;
    private WZBroadcast goCoderBroadcast;

    // GoCoder SDK Broadcaster Configuration Settings
    private WZBroadcastConfig goCoderBroadcastConfig;
    private WZBroadcastConfig tempGoCoderBroadcastConfig;

    private boolean isSetWowZa = false;

    // Sample application state
    private boolean sBroadcastEnded = false;
    private String mOrientationConfig;
    private boolean mDevicesInitialized = false;

    /**
     * Requested camera: PREPOSITION marks the front camera and POST_POSITION the back camera,
     * matching how resolvedGoCoderCamera reports isFront. onResume switches cameras when the
     * active one disagrees with this value.
     */
    private String curCameraDirection = "preposition";

    /**
     * Set when setOrientation is called before the fragment is added; onViewCreated then calls
     * resolveOrientation again.
     */
    private boolean delayOrientation;
    /**
     * Set when a camera switch is asked for before the fragment is added; onViewCreated then
     * replays it through resolvedGoCoderCamera.
     */
    private boolean delaySwitchCamera;

    public static final String GOCODEC_SDK_SAMPLE_APP_LICENSE_KEY = "GOSK-XXXX-XXXX-XXXX-XXXX-XXXX";
    
    private boolean mMuteOn;
    
    private boolean mTorchOn;

    private static final String PREPOSITION = "preposition";

    private static final String POST_POSITION = "post_position";

    @Override
    public void onWZCameraPreviewStarted(final WZCamera camera, final WZSize previewSize, final int frameRate) {
        // Sends the preview size to JS, then applies focus mode 3 if the camera view's current
        // camera reports capability 3.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("height", previewSize.height);
        writableMap.putInt("width", previewSize.width);
        wrapperLayout.emitJSEvnet("onWZCameraPreviewStarted", writableMap);

        Log.w(TAG, "hasCapability:=0==");
        WZCamera camera1 = goCoderCameraView.getCamera();
        Log.w(TAG, "hasCapability=1==");

        if (null != camera1) {
            Log.w(TAG, "hasCapability=2==" + camera1.hasCapability(3));
        }

        if (null != camera1 && camera1.hasCapability(3))
            camera1.setFocusMode(3);
    }

    @Override
    public void onWZCameraPreviewStopped(final int code) {
        wrapperLayout.emitJSEvnet("onWZCameraPreviewStopped", Arguments.createMap());
    }

    @Override
    public void onWZCameraPreviewError(final WZCamera camera, final WZError error) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("wzCameraPreviewError", error.getErrorDescription());
        wrapperLayout.emitJSEvnet("onWZCameraPreviewError", writableMap);
    }

    private boolean isCloseState;
    
    @Override
    public void onWZStatus(final WZStatus goCoderStatus) {
        // Work is posted to the main looper because it changes window flags and emits events; the
        // branches are checked in order, so only the first matching state is handled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // A successful status transition has been reported by the GoCoder SDK
                final WritableMap writableMap = Arguments.createMap();
                if (goCoderStatus.isReady()) {
                } else if (goCoderStatus.isIdle()) {
                    if (getActivity() != null) {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } else if (goCoderStatus.isRunning()) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    Log.d(TAG, "video sink = " + goCoderBroadcastConfig.getVideoSinks().toString());
                } else if (goCoderStatus.isStopping()) {
                    Log.e(TAG, "onWZStatus: goCoderStatus.isStopping()====isCloseState==" + isCloseState);
                    // endLiveBroadcast's delayed fallback can also emit this event, so the flag
                    // lets only the first one through. startLiveBroadcast clears it for the next
                    // broadcast.
                    if(!isCloseState) {
                        wrapperLayout.emitJSEvnet("onWZStatusIsStopping", writableMap);
                        isCloseState = true;
                    }
                } else if (goCoderStatus.isPaused()) {
                }
            }
        });
    }

    @Override
    public void onWZError(final WZStatus goCoderStatus) {
        final WritableMap writableMap = Arguments.createMap();
        // Reads the last error from the status; the error description is the only payload sent to
        // JS.
        writableMap.putString("wzError", goCoderStatus.getLastError().getErrorDescription());
        wrapperLayout.emitJSEvnet("onWZError", writableMap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_gocoder_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView needs getView, which is only available from here on.
        // iniBroadcastConfig reads goCoder, and initGoCoderDevices dereferences the config that
        // iniBroadcastConfig creates.
        initView();
        initGoCoder();
        iniBroadcastConfig();
        initGoCoderDevices();

        // Replays orientation and camera requests that resolveOrientation or resolvedGoCoderCamera
        // deferred because the fragment was not added yet.
        if (delayOrientation) {
            Log.e(TAG, "onViewCreated: delayOrientation ");
            resolveOrientation();
        }
        
        if (delaySwitchCamera) {
            resolvedGoCoderCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (goCoderCameraView != null) {
            goCoderCameraView.onPause();
        }
        // wrapperLayout is told about the pause even when there is no camera view.
        wrapperLayout.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A broadcast that is still running is ended when the fragment stops, so streaming does
        // not continue in the background.
        if (goCoderBroadcast != null && goCoderBroadcast.getStatus().isRunning()) {
            Log.e(TAG, "onStop: goCoderBroadcast isRunning ");
            endLiveBroadcast(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (goCoderCameraView != null) {
            // A paused preview is simply resumed. Otherwise the camera is reconciled first: for
            // example, if the front camera is active but curCameraDirection is POST_POSITION,
            // switchCamera runs before startPreview.
            if (goCoderCameraView.isPreviewPaused()){
                Log.e(TAG, "onResume: ========= isPreviewPaused");
                goCoderCameraView.onResume();
            } else {
                if ((goCoderCameraView.getCamera().isFront() && POST_POSITION.equals(curCameraDirection))
                || (goCoderCameraView.getCamera().isBack() && PREPOSITION.equals(curCameraDirection))) {
                    goCoderCameraView.switchCamera();
                }
                goCoderCameraView.startPreview();
            }
        }
    }

    private void initView() {
        iniGoCoderCameraView();
        mTorchOn = false;
        mMuteOn = false;
        // Resets JS torch and mute state to false for every new view, since the device state is
        // not carried across views.
        sendGoCoderViewEvent(  "torchOn", mTorchOn, "onGoCoderTorchChange");
        sendGoCoderViewEvent(  "muteOn", mMuteOn, "onGoCoderMuteChange");
        if (goCoderCameraView != null) {
            // The camera's capability 1 is reported to JS as canTorchOn; setGoCoderViewTorchOn
            // checks the same capability.
            sendGoCoderViewEvent(  "canTorchOn", goCoderCameraView.getCamera().hasCapability(1), "onGoCoderCanTorchChange");
        }

    }

    private void initGoCoder() {
        // iniBroadcastConfig and initGoCoderDevices skip their setup when this leaves goCoder
        // null.
        goCoder = WowzaGoCoder.init(getContext(), GOCODEC_SDK_SAMPLE_APP_LICENSE_KEY);
    }

    private void iniGoCoderCameraView() {
        // Registering this fragment as the preview listener is what routes the onWZCameraPreview
        // callbacks here.
        goCoderCameraView = (WZCameraView) getView().findViewById(R.id.cameraPreview);
        goCoderCameraView.setPreviewReadyListener(this);
    }

    private void iniBroadcastConfig() {
        if (goCoder == null) {
            WZError configValidationError = WowzaGoCoder.getLastError();
        } else {
            // The broadcast and its config are created together and cleared together in
            // onDestroyView; the other methods rely on this pairing when they check only one of
            // them.
            goCoderBroadcast = new WZBroadcast();
            goCoderBroadcastConfig = new WZBroadcastConfig(goCoder.getConfig());
            // Only the host, application, stream, username and password are carried over from the
            // stored config. The other settings are reapplied by setGoCoderBroadcastConfig. The
            // stored config is then cleared so it is applied only once.
            if (tempGoCoderBroadcastConfig != null) {
                setGoCoderBroadcastConfig(tempGoCoderBroadcastConfig.getHostAddress(), tempGoCoderBroadcastConfig.getApplicationName(),
                        tempGoCoderBroadcastConfig.getStreamName(), tempGoCoderBroadcastConfig.getUsername(),
                        tempGoCoderBroadcastConfig.getPassword(), goCoderBroadcastConfig);
                tempGoCoderBroadcastConfig = null;
            }
        }
    }

    public void initGoCoderDevices() {
        if (goCoder != null) {
            if (goCoderCameraView != null) {
                // The camera view becomes the video source only when it reports at least one
                // camera; otherwise video is disabled. Audio is attached in every case once
                // goCoder exists.
                if (goCoderCameraView.getCameras().length > 0) {
                    goCoderBroadcastConfig.setVideoBroadcaster(goCoderCameraView);
                    // Video starts paused; it is never resumed in this class.
                    goCoderBroadcastConfig.getVideoBroadcaster().setVideoPaused(true);
                    goCoderBroadcastConfig.setVideoEnabled(true);
                } else {
                    goCoderBroadcastConfig.setVideoEnabled(false);
                }
            } else {
                goCoderBroadcastConfig.setVideoEnabled(false);
            }
            goCoderAudioDevice = new WZAudioDevice();
            goCoderBroadcastConfig.setAudioBroadcaster(goCoderAudioDevice);
            mDevicesInitialized = true;
        }
    }

    public void setWowZa(String HostAddr, String appName, String streamName,
                         String username, String pass) {
        try {
            // With a live config the values are applied at once; otherwise they are kept in a
            // temporary 640x480 config that iniBroadcastConfig copies from. Any exception is
            // printed and swallowed, so callers get no failure signal.
            if (goCoderBroadcastConfig != null) {
                setGoCoderBroadcastConfig(HostAddr, appName, streamName, username, pass, goCoderBroadcastConfig);
                Log.e(TAG, "goCoderBroadcastConfig Config = " + goCoderBroadcastConfig.toString());
            } else {
                /*
                 * 在銋始化GoCoderView，WowZa链接可能还没有参数，所以先设定给默认值，等需要链接WowZa时再传参数
                 */
                tempGoCoderBroadcastConfig = new
                        WZBroadcastConfig(WZMediaConfig.FRAME_SIZE_640x480);
                setGoCoderBroadcastConfig(HostAddr, appName, streamName, username, pass, tempGoCoderBroadcastConfig);
                Log.e(TAG, "tempGoCoderBroadcastConfig Config = " + tempGoCoderBroadcastConfig.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the connection fields and then fixed encoder settings: ABR on with a 0.3 low-bandwidth
     * scaling factor, an 800 video bitrate, 25 fps, a key-frame interval of 50, 640x480 frames, a
     * frame buffer multiplier of 8, and log level 1. Earlier values for these settings are
     * overwritten.
     */
    private void setGoCoderBroadcastConfig(String hostAddress, String applicationName, String streamName,
                                           String username, String password, WZBroadcastConfig config) {
        config.setHostAddress(hostAddress);
        config.setApplicationName(applicationName);
        config.setStreamName(streamName);
        config.setUsername(username);
        config.setPassword(password);
        config.setABREnabled(true);
        config.setLowBandwidthScalingFactor(0.3f);
        config.setVideoBitRate(800);
        config.setVideoFramerate(25);
        config.setVideoKeyFrameInterval(50);
        config.set(WZMediaConfig.FRAME_SIZE_640x480);
        config.setFrameBufferSizeMultiplier(8);
        config.setLogLevel(1);
    }

    /**
     * Acts as a toggle: a config that fails validation does nothing, a running broadcast is ended,
     * and an idle one is started with this fragment as its status callback.
     */
    public void startLiveBroadcast() {
        if (goCoderBroadcast == null) {
            return;
        }
        final WZStreamingError configValidationError = goCoderBroadcastConfig.validateForBroadcast();
        if (configValidationError != null) {
        } else if (goCoderBroadcast.getStatus().isRunning()) {
            goCoderBroadcast.endBroadcast();
        } else {
            goCoderBroadcast.startBroadcast(goCoderBroadcastConfig, this);
            isCloseState = false;
        }
    }

    /**
     * Ends the broadcast on a new thread. The local copy keeps that thread working on the same
     * broadcast even if onDestroyView clears the field meanwhile. The method is synchronized, so
     * concurrent calls are serialized.
     */
    public synchronized void endLiveBroadcast(boolean isKillApp) {
        if (goCoderBroadcast != null && !goCoderBroadcast.getStatus().isIdle()) {
            final WZBroadcast broadcast = goCoderBroadcast;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    broadcast.endBroadcast(GoCoderViewFragment.this);
                    // A fallback run 1000 ms later on the main thread: if onWZStatus has not
                    // emitted onWZStatusIsStopping yet, it is emitted here and isCloseState is
                    // set.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "endLiveBroadcast: ====isCloseState==" + isCloseState);
                            if (!isCloseState) {
                                wrapperLayout.emitJSEvnet("onWZStatusIsStopping", Arguments.createMap());
                                isCloseState = true;
                            }
                        }
                    }, 1000);
                }
            }).start();
        } else {
            WZLog.error(TAG, "endBroadcast() called without an active broadcast");
        }
    }

    public void setOrientation(String orientation) {
        mOrientationConfig = orientation;
        resolveOrientation();
    }

    /**
     * Values other than LANDSCAPE and PORTRAIT change nothing. When the fragment is not added, the
     * request is kept in delayOrientation; on that path mOrientationConfig has already been set by
     * setOrientation, so the equals calls are safe.
     */
    private void resolveOrientation() {
        Log.e(TAG, "resolveOrientation: " + isAdded());
        if (isAdded()) {
            if (mOrientationConfig.equals("LANDSCAPE")) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (mOrientationConfig.equals("PORTRAIT")) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            delayOrientation = true;
        }
    }

    public void closeGoCoderChangeOrientation(Boolean isClose) {
        Log.e(TAG, "closeGoCoderChangeOrientation: =====closeGoCoder==" + isClose
      + "==mOrientationConfig==" + mOrientationConfig);
    }

    public void switchGoCoderCamera(String cur) {
        Log.e(TAG, "switchGoCoderCamera: =======" + cur + "==curCameraDirection==" + curCameraDirection);
        // A request for the direction already recorded is ignored, so only real changes reach
        // switchCamera.
        if (curCameraDirection.equals(cur)) return;
        curCameraDirection = cur;
        resolvedGoCoderCamera();
    }

    public void resolvedGoCoderCamera() {
        Log.e(TAG, "switchGoCoderCamera: =========curCameraDirection==" + curCameraDirection);
        // switchCamera returns the newly active camera. The direction sent to JS comes from that
        // camera's isFront, not from curCameraDirection. When the fragment is not added, the
        // switch is deferred to onViewCreated.
        if (isAdded() && curCameraDirection != null) {
            WZCamera camera = goCoderCameraView.switchCamera();
            if (camera.hasCapability(3)) {
                camera.setFocusMode(3);
            }
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("curCameraDirection", camera.isFront() ? PREPOSITION : POST_POSITION);
            wrapperLayout.emitJSEvnet("onGoCoderCameraChange", writableMap);
            sendGoCoderViewEvent(  "canTorchOn", camera.hasCapability(1), "onGoCoderCanTorchChange");
        } else {
            delaySwitchCamera = true;
        }
    }

    public void setGoCoderViewTorchOn(boolean torchOn) {
        // The torch changes only when the requested value differs and the current camera has
        // capability 1. JS receives camera.isTorchOn(), the state the camera reports, not the
        // requested value.
        if (mTorchOn != torchOn) {
            if (goCoderCameraView != null && goCoderCameraView.getCamera().hasCapability(1)) {
                WZCamera camera = goCoderCameraView.getCamera();
                camera.setTorchOn(torchOn);
                mTorchOn = torchOn;
                sendGoCoderViewEvent(  "torchOn", camera.isTorchOn(), "onGoCoderTorchChange");
            }
        }
    }

    public void setGoCoderViewMuteOn(boolean muteOn) {
        // Muting takes effect only once the audio device and config exist and a host address has
        // been set. JS receives the muted state the audio device reports.
        if (goCoderAudioDevice != null) {
            if (goCoderBroadcastConfig != null) {
                if (goCoderBroadcastConfig.getHostAddress() != null ) {
                    goCoderAudioDevice.setMuted(muteOn);
                    mMuteOn = muteOn;
                    sendGoCoderViewEvent(  "muteOn", goCoderAudioDevice.isMuted(), "onGoCoderMuteChange");
                }
            }
        }
    }

    /**
     * Wraps a single boolean under the given key and emits it as the named event.
     */
    private void sendGoCoderViewEvent(String key, boolean value, String eventName) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean(key, value);
        wrapperLayout.emitJSEvnet(eventName, writableMap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A landscape orientation set by this fragment is turned back to portrait before its state
        // is cleared.
        if (mOrientationConfig != null && mOrientationConfig.equals("LANDSCAPE")) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mOrientationConfig = null;
        Log.e(TAG, "onDestroyView: ");
        // Drops the SDK objects and resets flags so the next onViewCreated builds them from
        // scratch. curCameraDirection returns to the front camera. tempGoCoderBroadcastConfig and
        // delaySwitchCamera are left unchanged.
        goCoder = null;
        goCoderBroadcast = null;
        goCoderCameraView = null;
        goCoderAudioDevice = null;
        goCoderBroadcastConfig = null;
        isSetWowZa = false;
        sBroadcastEnded = false;
        mDevicesInitialized = false;
        curCameraDirection = PREPOSITION;
        delayOrientation = false;
        mMuteOn = false;
        mTorchOn = false;
    }
}
