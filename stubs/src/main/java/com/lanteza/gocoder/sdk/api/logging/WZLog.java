/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: its log. */
package com.lanteza.gocoder.sdk.api.logging;

import com.lanteza.gocoder.sdk.api.errors.WZError;

import android.util.Log;

public final class WZLog {
    private WZLog() {
    }

    public static void error(String tag, WZError error) {
        error(tag, String.valueOf(error));
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
