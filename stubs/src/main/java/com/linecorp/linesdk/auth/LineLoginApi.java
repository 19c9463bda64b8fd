/*
 * Stand-in for the LINE SDK's sign-in entry point. No LINE app or server is reachable here, so no
 * sign-in ever succeeds: the result of every sign-in is CANCEL.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent("com.linecorp.linesdk.auth.LOGIN").putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        // This ignores the intent, from which the LINE SDK reads the result.
        return new LineLoginResult(LineApiResponseCode.CANCEL, "LINE sign-in is not available");
    }
}
