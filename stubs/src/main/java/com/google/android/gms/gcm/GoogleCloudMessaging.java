/* Stand-in for play-services-gcm, which no registry serves: Google Cloud Messaging is a Google service that is not rebuilt. */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
