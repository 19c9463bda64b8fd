/*
 * Sends a GET request to a URL on a new background thread, trying up to five times until the
 * server answers HTTP 200. Each response code is only logged, and startTask returns before any
 * request is made.
 */
package com.cydara.reactnative.gatagmanager;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ServerTaskManager {
    public void startTask(final String str, HashMap headers, HashMap params, TVBServerTaskListener callbackListener) {
        new Thread() {

            public void run() {
                HttpURLConnection connEvent = null;
                try {
                    int _status = 0;
                    // This static setter changes redirect handling for every HttpURLConnection in
                    // the process.
                    HttpURLConnection.setFollowRedirects(true);
                    URL url = new URL(str);
                    int nrTries = 0;
                    // Example: codes 500, 500, 200 stop the loop after the third try; five answers
                    // other than 200 end the loop; any exception ends all tries at once.
                    while (nrTries < 5) {
                        nrTries++;
                        connEvent = (HttpURLConnection) url.openConnection();
                        connEvent.addRequestProperty("Content-Type", "image/gif");
                        connEvent.setRequestMethod("GET");
                        _status = connEvent.getResponseCode();
                        Log.e("******Response :: ", Integer.toString(_status));
                        if (_status == HttpURLConnection.HTTP_OK) {
                            break;
                        }
                    }
                } catch (Exception exc) {
                } finally {
                    if (connEvent != null)
                        connEvent.disconnect();
                }
            }

        }.start();


    }
}
