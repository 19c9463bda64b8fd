/*
 * Decides how an incoming GCM message is handled and keeps that decision in private shared
 * preferences so it outlives the process. An IsBundleHandler is the persistable description:
 * writeTo saves its settings, readFrom rebuilds one, and toBundleHandler produces the
 * BundleHandler that processes a message. DelegateToJs forwards the message to the running
 * RNGcmModule. ByBundleField posts a system notification whose body comes from a named bundle
 * field and which opens the app's launch activity when tapped.
 */
package com.cydara.reactnative.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Smart notifications with background fallback.
 */
public final class RNNotifications {
    private static final String TAG = RNNotifications.class.getSimpleName();

    private static final String PREF_NAME = "com.cydara.reactnative.gcm.RNNotifications";
    private static final String KEY_KIND = "kind";

    static SharedPreferences prefFor(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Nonnull
    static IsBundleHandler readFrom(SharedPreferences pref) {
        // A missing kind defaults to DelegateToJs. ByBundleField is used only if both its title
        // and its field were stored; otherwise the code falls back to DelegateToJs, so the result
        // is never null.
        String kind = pref.getString(KEY_KIND, DelegateToJs.KIND);
        IsBundleHandler h = null;
        if (ByBundleField.KIND.equals(kind)) h = ByBundleField.readFrom(pref);
        if (DelegateToJs.KIND.equals(kind) || h == null) h = DelegateToJs.INSTANCE;
        return h;
    }

    /**
     * This core of {@link #handleBundle} may run solely in the background.
     */
    interface BundleHandler {
        void handleBundle(Context context, String message, Bundle bundle);
    }

    /**
     * An {@link BundleHandler} that delegates to JS, only meant to be invoked when
     * app is at the foreground.
     */
    static class DelegateToJs implements IsBundleHandler, BundleHandler {
        static final String KIND = "DelegateToJs";

        /**
         * Single shared instance; it holds no state.
         */
        static DelegateToJs INSTANCE = new DelegateToJs();

        private DelegateToJs() {
        }

        @Override
        public BundleHandler toBundleHandler() {
            return this;
        }

        @Override
        public SharedPreferences.Editor writeTo(SharedPreferences.Editor editor) {
            return editor.putString(KEY_KIND, KIND);
        }

        /**
         * If no module exists, the message is logged and dropped, not queued.
         */
        @Override
        public void handleBundle(Context context, String message, Bundle bundle) {
            RNGcmModule m = RNGcmModule.getInstance();
            if (m != null) {
                m.onMessageReceived(message, bundle);
            } else {
                Log.w(TAG, "Failed to deliver " + bundle + " to JS since the React activity has been killed.");
            }
        }
    }

    interface IsBundleHandler {
        /**
         * Which state needs to sustain between processes for
         * {@link #toBundleHandler()} to work reasonably well.
         */
        SharedPreferences.Editor writeTo(SharedPreferences.Editor editor);

        BundleHandler toBundleHandler();
    }

    /**
     * Holds a fixed notification title and the bundle key whose value becomes the body. Both must
     * be stored for readFrom to rebuild it.
     */
    static class ByBundleField implements IsBundleHandler {
        static final String KIND = "ByBundleField";

        private static final String KEY_FIELD = "field";
        private static final String KEY_TITLE = "title";

        final @Nonnull String title;
        final @Nonnull String bundleField;

        ByBundleField(@Nonnull String title, @Nonnull String bundleField) {
            this.title = title;
            this.bundleField = bundleField;
        }

        @Override
        public SharedPreferences.Editor writeTo(SharedPreferences.Editor editor) {
            //@formatter:off
            return editor.putString(KEY_TITLE, title)
                    .putString(KEY_FIELD, bundleField)
                    .putString(KEY_KIND, KIND);
            //@formatter:on
        }

        static @Nullable ByBundleField readFrom(SharedPreferences pref) {
            String title = pref.getString(KEY_TITLE, null);
            String field = pref.getString(KEY_FIELD, null);
            // Returns null if either key is absent, for example when only DelegateToJs was ever
            // written.
            return title != null && field != null ? new ByBundleField(title, field) : null;
        }

        @Override
        public BundleHandler toBundleHandler() {
            final IntentBuilder intentBuilder = new IntentBuilder() {
                @Override
                public Intent makeIntent(Context context) {
                    return getLaunchIntent(context);
                }
            };

            return new BundleHandler() {
                // The counter lives in each handler that toBundleHandler creates, so ids start at
                // 1 per handler. The GCM receiver builds a new handler for every message, so
                // successive notifications all get id 1 and replace one another.
                private int nextId = 0;

                public void handleBundle(Context context, String message, Bundle bundle) {
                    // Yields a null body when the bundle lacks the field.
                    String body = bundle.getString(bundleField);
                    showSimple(context, title, body, ++nextId, intentBuilder);
                }
            };
        }
    }

    /**
     * An interface to {@link Intent} building.
     */
    interface IntentBuilder {
        Intent makeIntent(Context context);
    }

    private static int getLauncherIcon(Context context) {
        Resources res = context.getResources();
        // Looks up the app's own mipmap "ic_launcher" resource by name; getIdentifier returns 0
        // when it is absent.
        return res.getIdentifier("ic_launcher", "mipmap", context.getPackageName());
    }

    private static Intent getLaunchIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getLaunchIntentForPackage(context.getPackageName());
    }

    private static void showSimple(
            Context context, String title, String body, int notificationId,
            IntentBuilder intentBuilder
    ) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(getLauncherIcon(context))
                .setContentTitle(title)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setVibrate(new long[]{1000, 200, 200})
                .setContentText(body)
                .setAutoCancel(true);

        Intent intent = intentBuilder.makeIntent(context);
        // If the launch activity is already in the task, CLEAR_TOP closes the activities above it
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT, so the PendingIntent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0 /* requestCode */, intent, PendingIntent.FLAG_ONE_SHOT
        );
        notificationBuilder.setContentIntent(contentIntent);
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
