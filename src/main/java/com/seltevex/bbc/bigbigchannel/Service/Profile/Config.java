/*
 * Reads a string from a new DeviceStore built on the application's context, so callers need no
 * Context of their own.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;

import storage.DeviceStore;

/** The device store's values, read without a screen at hand. */
public class Config {

    public static String getValue(String key) {
        return new DeviceStore(BBC_Application.getInstance().getApplicationContext()).getString(key);
    }
}
