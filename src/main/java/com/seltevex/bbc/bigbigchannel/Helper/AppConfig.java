package com.seltevex.bbc.bigbigchannel.Helper;

import android.content.Context;

import storage.DeviceStore;

/** The older screens' app-wide settings, read from the device store. */
public class AppConfig {

    /** Called as a screen starts; every setting here is read from the device store when asked. */
    public static void init() {
    }

    /** The language the user picked at start-up: "hk", "cn" or "en" ("hk" until one is picked). */
    public static String getLanguage(Context context) {
        String language = new DeviceStore(context).getString("language_id");
        return language == null ? "hk" : language;
    }

    public static String getDeviceHash(Context context) {
        return new DeviceStore(context).getString("BC_device_hash");
    }
}
