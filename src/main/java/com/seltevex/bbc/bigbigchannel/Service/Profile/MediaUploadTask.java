/*
 * Runs one upload off the main thread: doInBackground streams the content at the host's
 * pickedImageUri, opened through the resolver, as the body of a PUT to uploadUrl. onPostExecute
 * then calls the callback only when the server answered 200. The host must be a BaseActivity whose
 * pickedImageUri is set before execute.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.util.Log;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.UploadCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** PUTs the photo that the screen picked to the upload address the server gave; tells the callback once stored. */
public class MediaUploadTask extends AsyncTask<Void, Void, Boolean> {

    private final String uploadUrl;
    private final ContentResolver resolver;
    private final UploadCallback callback;
    private final Activity activity;

    public MediaUploadTask(String uploadUrl, ContentResolver resolver, UploadCallback callback, Activity activity) {
        this.uploadUrl = uploadUrl;
        this.resolver = resolver;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... nothing) {
        try (InputStream in = resolver.openInputStream(((BaseActivity) activity).pickedImageUri)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Only exactly 200 counts as stored; other success codes such as 201 or 204 give
            // false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // Any exception, a failed cast, a missing stream or a network error alike, is logged
            // and turns into false.
            Log.d("MediaUploadTask", "upload failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean uploaded) {
        // On false nothing is called, so the callback hears only of success.
        if (uploaded) {
            callback.onUploadComplete();
        }
    }
}
