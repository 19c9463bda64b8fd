/*
 * Decides whether to reuse or create a player fragment, based on static state shared by all
 * callers. init must set the device type first; otherwise creation matches no branch and returns
 * null. getPlayerInstance remembers the live flag, DRM type and quality of its last call. It
 * reuses the given fragment, passing it the new bundle, only when all three match. Otherwise it
 * creates one and sets the bundle as its arguments. Every supported combination yields a
 * NexStreamingPlayerFragment with the first lifecycle listener and the first tracking controller
 * found among the listeners. The remaining helpers map the DRM type to text and expose the stored
 * state.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.os.Bundle;

import com.cydara.media.fragment.BaseVideoPlayerFragment.Listener;
import com.cydara.media.fragment.BaseVideoPlayerFragment.SoldaBexLifeCycleListener;
import com.cydara.media.fragment.BaseVideoPlayerFragment.SoldaBexTrackingController;

public class VideoPlayerFactory {
    public static enum PlayMode {
        LIVE,
        VOD,
        CATCH_UP,
    }

    public static enum DrmType {
        VMX,
        MPS,
        PLAIN,
        WIDEVINE,
    }

    public static enum DeviceType {
        MOBILE,
        TABLET,
        STB,
    }

    public static enum QualityType {
        QUALITY_1080P,
        QUALITY_4K,
        QUALITY_VR,
    }

    /**
     * The device type comes from init; the other three record the most recent getPlayerInstance
     * call.
     */
    private static DeviceType mDeviceType = null;
    private static DrmType mDrmType = null;
    private static QualityType mQualityType = null;
    private static boolean mIsLive = false;

    private static String ns_uniqueID = null;
    private static String nu_uniqueID = null;

    public static void init(DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * Synchronized on the class, so the compare-and-update of the shared state happens as one
     * step. For example, after a live WIDEVINE 1080P call, the same settings with that fragment
     * call updateVideo. Switching to non-live creates a new fragment.
     */
    public static synchronized BaseVideoPlayerFragment getPlayerInstance(BaseVideoPlayerFragment fragment,
            boolean isLive, DrmType drmType, QualityType qualityType, boolean catchupSwitch,
            Bundle bundle, Listener... listenerOld) {
        if (fragment == null || mIsLive != isLive || mDrmType != drmType || mQualityType != qualityType) {
            fragment = createPlayerInstance(mDeviceType, isLive, drmType,
                    qualityType, catchupSwitch, listenerOld);
            // createPlayerInstance returns null for an unsupported combination, and then null is
            // returned.
            if (fragment != null) {
                fragment.setArguments(bundle);
            }
        } else {
            fragment.updateVideo(bundle);
        }
        // The state is updated even when creation returned null. A later call with the same
        // settings and a non-null fragment then goes straight to updateVideo.
        mIsLive = isLive;
        mDrmType = drmType;
        mQualityType = qualityType;
        return fragment;
    }

    private static BaseVideoPlayerFragment createPlayerInstance(DeviceType deviceType,
            boolean isLive, DrmType drmType, QualityType qualityType,
            boolean catchupSwitch, Listener... listenerOld) {
        SoldaBexLifeCycleListener lifeCycleListener = null;
        SoldaBexTrackingController trackingController = null;
        // Unlike setListener, position does not matter here: types are matched with instanceof,
        // and null elements are skipped.
        if (listenerOld != null) {
            for (Listener listener : listenerOld) {
                if (lifeCycleListener == null &&
                        listener instanceof SoldaBexLifeCycleListener) {
                    lifeCycleListener = (SoldaBexLifeCycleListener) listener;
                    // Here continue means an object implementing both interfaces fills only the
                    // lifecycle slot, so a later element must supply the tracking controller.
                    continue;
                }
                if (trackingController == null &&
                        listener instanceof SoldaBexTrackingController) {
                    trackingController = (SoldaBexTrackingController) listener;
                }
            }
        }

        // A null device type, as when init was never called, matches neither branch and reaches
        // return null.
        if (deviceType == DeviceType.MOBILE || deviceType == DeviceType.TABLET) {
            if (isLive) {
                if (drmType == DrmType.VMX) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.MPS) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.WIDEVINE) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.PLAIN) {
                    // catchupSwitch is read only for live PLAIN, and both outcomes give the same
                    // fragment type.
                    if (catchupSwitch) {
                        return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                                trackingController);
                    } else {
                        return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                                trackingController);
                    }
                }
            } else {
                if (drmType == DrmType.VMX) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.MPS) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.WIDEVINE) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.PLAIN) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                }
            }
        } else if (deviceType == DeviceType.STB) {
            if (isLive) {
                // For STB, VMX has empty branches, live or not, and falls through to return null.
                if (drmType == DrmType.VMX) {
                } else if (drmType == DrmType.MPS) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.WIDEVINE) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.PLAIN) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                }
            } else {
                if (drmType == DrmType.VMX) {
                } else if (drmType == DrmType.MPS) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.WIDEVINE) {
                    return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                            trackingController);
                } else if (drmType == DrmType.PLAIN) {
                    // For non-live STB with PLAIN, only QUALITY_1080P gets a fragment; 4K, VR or
                    // null quality give null.
                    if (qualityType == QualityType.QUALITY_1080P) {
                        return NexStreamingPlayerFragment.newInstance(lifeCycleListener,
                                trackingController);
                    }
                }
            }
        }
        return null;
    }

    public static DeviceType getDeviceType() {
        return mDeviceType;
    }

    public static QualityType getQualityType() {
        return mQualityType;
    }

    public static DrmType getDrmType() {
        return mDrmType;
    }

    public static String getDrmTypeString(DrmType drmType) {
        // PLAIN and null both stay "plain"; the other types map to their lower-case names.
        String drmTypeString = "plain";
        if (drmType != null) {
            if (drmType == DrmType.VMX) {
                drmTypeString = "vmx";
            } else if (drmType == DrmType.MPS) {
                drmTypeString = "mps";
            } else if (drmType == DrmType.WIDEVINE) {
                drmTypeString = "widevine";
            }
        }
        return drmTypeString;
    }

    public static String getDeviceID(Context context) {
        return "";
    }

    public static String getUniqueID(Context context, DeviceType deviceType) {
        return "";
    }
}
