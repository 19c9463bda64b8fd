/*
 * Sends tracking events as local broadcasts with the action "bbcl_membershipTracking". Each
 * carries the caller's serial and a HashMap of event fields under "data". click and screen differ
 * only in the map keys: resCategory and resType for clicks, scnName for screens. Local broadcasts
 * stay inside this process, so the receiver must be registered with LocalBroadcastManager in the
 * same app.
 */
package com.cydara.bbcmembership.components;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class Tracker {
    public static void click(Activity a, String serial, String event, String resCategory, String resType){
        Intent intent = new Intent("bbcl_membershipTracking");
        intent.putExtra("serial", serial);
        HashMap<String, String> clickEventHash = new HashMap<>();
        clickEventHash.put("event", event);
        clickEventHash.put("resCategory", resCategory);
        clickEventHash.put("resType", resType);
        intent.putExtra("data", clickEventHash);
        LocalBroadcastManager.getInstance(a).sendBroadcast(intent);
    }

    public static void screen(Activity a, String serial, String event, String scnName){
        Intent intent = new Intent("bbcl_membershipTracking");
        intent.putExtra("serial", serial);
        HashMap<String, String> clickEventHash = new HashMap<>();
        clickEventHash.put("event", event);
        clickEventHash.put("scnName", scnName);
        intent.putExtra("data", clickEventHash);
        LocalBroadcastManager.getInstance(a).sendBroadcast(intent);
    }
}
