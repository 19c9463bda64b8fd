/*
 * Keeps the context for subclasses and works out the tablet flag once, at construction. getAppName
 * reads the app's label again on every call.
 */
package com.cydara.media.extension.ima.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cydara.media.util.Util;

/**
 * The base of the ad agents: the context they run in, whether the device is a tablet, and the
 * app's name for the ad requests.
 */
public class TVBMobileAd {
    private final Context context;
    protected boolean isTablet;

    public TVBMobileAd(Context context) {
        this.context = context;
        // Computed once here; nothing shown recomputes it.
        this.isTablet = Util.isTabletDevice(context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppName() {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // A null label gives null instead of throwing.
        return label == null ? null : label.toString();
    }
}
