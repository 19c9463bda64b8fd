/*
 * Stand-in for play-services-iid (GCM's Instance ID), which no registry serves. Google's servers
 * are not rebuilt: the instance hands out a token of its own, one per install, kept in the app's
 * data until deleteInstanceID; the next getToken then hands out a new one.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String TOKEN = "token";
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return getToken(authorizedEntity, scope, null);
    }

    /**
     * Every authorizedEntity and scope gets the same locally made UUID here, extras are ignored,
     * and no IOException is thrown. The play-services-iid class fetches a token from Google's
     * servers for each entity and scope.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        synchronized (InstanceID.class) {
            String token = store.getString(TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                store.edit().putString(TOKEN, token).commit();
            }
            return token;
        }
    }

    public void deleteInstanceID() throws IOException {
        store.edit().remove(TOKEN).commit();
    }
}
