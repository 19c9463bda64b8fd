/*
 * Handles incoming push messages that carry a message text and an optional deeplink URI. For links
 * with the bigbigchannel scheme it sends app-wide broadcasts that switch on menu, message and wait
 * indicators, and it posts a system notification that opens BBC_Redirect_Activity with the link.
 * Message links go straight to an open chat screen through a "MessageBC" broadcast instead of a
 * notification. onMessageReceived must set the context, contentIntent and pathSegments fields
 * before showMessageNotification runs, because that method reads them.
 */
package com.seltevex.bbc.bigbigchannel.Service.GCMService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_Broadcast_activity;
import com.seltevex.bbc.bigbigchannel.Service.Message.BBC_ChatActivty;
import com.seltevex.bbc.bigbigchannel.Service.main.BBC_Redirect_Activity;

import bi.DeviceStore;

import hk.com.cydara.bigbigchannel.R;

import java.util.List;

public class MyGcmListenerService extends GcmListenerService {

    int notificationCount = 0;

    Context context;
    PendingIntent contentIntent;
    DeviceStore deviceStore;
    List<String> pathSegments;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        context = getApplicationContext();
        deviceStore = new DeviceStore(this);

        String message = data.getString("message");
        // Without a deeplink, nothing runs beyond the logging and the PendingIntent set-up: no
        // broadcast and no notification.
        Uri deeplink = data.getString("deeplink") != null ? Uri.parse(data.getString("deeplink")) : null;

        Log.d("MyGcmListenerService", "message: " + data.toString());
        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);
        Log.d("MyGcmListenerService", "google.message_id: " + data.getString("google.message_id"));
        // The redirect activity is started with the deeplink as its intent data.
        Intent intent = new Intent(context, BBC_Redirect_Activity.class);
        intent.setData(deeplink);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT updates a matching existing PendingIntent
        // instead of creating a second one.
        contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (deeplink != null) {
            pathSegments = deeplink.getPathSegments();
            // Links with any other scheme are dropped without notifying.
            if (deeplink.getScheme().equals("bigbigchannel")) {
                if (!deeplink.getHost().equals("message")) {
                    Log.d("MyGcmListenerService", "deep link segment = " + pathSegments.toString());
                    // Every non-message host gets a notification. A "live" host also lights the
                    // menu indicator and, when no broadcast screen exists, sends the wait
                    // broadcast.
                    showMessageNotification(message, deeplink);
                    /**
                     * Live
                     */
                    if (deeplink.getHost().equals("live")) {
                        showMenuNotification();
                        /*Only when no broadcast screen is open*/
                        if (BBC_Broadcast_activity.getInstance() == null) {
                            showWaitNotification();
                        }
                    }
                } else {//scan Any Messageview open or not
                    // When a chat screen exists, the message is handed to it and no notification
                    // is shown.
                    if (BBC_ChatActivty.getInstance() != null) {
                        Intent readBroadcast = new Intent("MessageBC");
                        readBroadcast.putExtra("read_id", pathSegments.get(pathSegments.size() - 2));
                        readBroadcast.putExtra("msgID", pathSegments.get(pathSegments.size() - 1));//message id
                        readBroadcast.putExtra("fromLiveView", false);
                        sendBroadcast(readBroadcast);
                    } else {
                        showMessageNotification(message, deeplink);
                    }
                }
            }
        }
    }

    //via Sending Notification Just Open Wait Notification
    private void showWaitNotification() {
        // Sent only for live links, and only while BBC_Broadcast_activity has no instance.
        sendBroadcast(new Intent("WAIT_NOTIFICATION"));
    }

    //Via sending broadcast Enable Homescreen Notification Icon.
    private void showMenuNotification() {
        Intent menuIntent = new Intent("MENU_NOTIFICATION");
        menuIntent.putExtra("showNotification", true);
        sendBroadcast(menuIntent);
    }

    //Via sending broadcast Enable message Notification Icon.
    private void showMessageNotification(String message, Uri deeplink) {
        // The gcmMsg broadcast goes out before the system notification is built.
        Intent messageIntent = new Intent("MSG_NOTIFICATION");
        messageIntent.putExtra("gcmMsg", true);
        sendBroadcast(messageIntent);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Tapping opens the contentIntent built in onMessageReceived, and auto-cancel then
        // dismisses the notification. Priority 1 equals NotificationCompat.PRIORITY_HIGH.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(1)
                        .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = 0;
        try {
            id = deeplink.getHost().equals("message") ? Integer.valueOf(pathSegments.get(pathSegments.size() - 2)) : Integer.valueOf(pathSegments.get(pathSegments.size() - 1));
        } catch (RuntimeException e) {
            // A link without a numeric id, such as a bare live link, shows under 0.
        }
        // A later push with the same id replaces the earlier notification rather than adding
        // another.
        notificationManager.notify(id /* ID of notification */, notificationBuilder.build());
    }

}
